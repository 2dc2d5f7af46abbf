/*
 * Adds nothing to the room panel's indicator: it gives that class a name in this package, with the
 * constructor that layout inflation calls.
 */
package whh.gift.indicator;

import android.content.Context;
import android.util.AttributeSet;

/** The 1:1 gift panel's page dots (the room panel's indicator, as its layout names it here). */
public class CircleRecyclerPageIndicator extends com.obnotro.app.room.gift.indicator.CircleRecyclerPageIndicator {
    public CircleRecyclerPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
