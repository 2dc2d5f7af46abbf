/*
 * Lazily creates one shared instance; setAuthorizing passes result code 28 to cancelListener when
 * one is set and then calls clear(), while launch, onActivityResult and release do nothing.
 */
package app.activity2;

import android.app.Activity;
import android.content.Intent;

import dordeno.auth.base.BaseAuth;

public class Sns47Auth extends BaseAuth {
    private static final String TAG = "a";
    private static volatile Sns47Auth instance;

    private Sns47Auth() {
    }

    public static Sns47Auth getInstance() {
        // The volatile field plus the second null check inside the class lock keeps concurrent
        // first callers from building two instances.
        if (instance == null) {
            synchronized (Sns47Auth.class) {
                if (instance == null) {
                    instance = new Sns47Auth();
                }
            }
        }
        return instance;
    }

    @Override
    public void setAuthorizing(boolean isDisconnect) {
        if (this.cancelListener != null) {
            this.cancelListener.onResult(28);
        }
        clear();
    }

    @Override
    public void launch(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }
}
