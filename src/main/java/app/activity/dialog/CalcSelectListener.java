/*
 * Callback that receives the calculator configuration a user selected.
 */
package app.activity.dialog;

import app.activity.model.CalculatorConfig;

public interface CalcSelectListener {
    void onSelected(CalculatorConfig bean);

}
