/*
 * Exception retry: it clears likeSent, then restarts the link with the same params only if they
 * are non-null and the match is still active.
 */
package io.agora.openlive.activities;

public class RetryOnException implements Runnable {
    public final  MatchRequestCallback callback ;
    public RetryOnException(MatchRequestCallback callback){
        this.callback = callback ;
    }
    @Override
    public void run() {
        callback.helper.likeSent = false ;
        if(callback.hashMap != null && MatchUIHelper.isMatchActive(callback.helper))
            MatchUIHelper.startFainLinkFor(callback.helper, callback.hashMap);
    }
}
