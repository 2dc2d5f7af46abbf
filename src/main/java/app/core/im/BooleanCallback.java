/*
 * Callback that delivers a single boolean result through onResult.
 */
package app.core.im;

public interface BooleanCallback {

   void  onResult(boolean res);
}
