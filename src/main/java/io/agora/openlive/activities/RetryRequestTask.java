/*
 * Runnable that asks the owning callback's helper to request a match again when it runs.
 */
package io.agora.openlive.activities;

public class RetryRequestTask implements Runnable {
    public final MatchRetryCallback owner ;
    public RetryRequestTask(MatchRetryCallback matchRetryCallback){
        super();
        this.owner = matchRetryCallback ;
    }
    @Override
    public void run() {
        MatchUIHelper.retryRequestMatch(owner.helper) ;
    }
}
