package io.agora.openlive.activities;

public class RetryOnException implements Runnable {
    public final  MatchRequestCallback outer ;
    public RetryOnException(MatchRequestCallback outer){
        this.outer = outer ;
    }
    @Override
    public void run() {
        outer.helper.likeSent = false ;
        if(outer.hashMap != null && MatchUIHelper.isMatchActive(outer.helper))
            MatchUIHelper.startFainLinkFor(outer.helper, outer.hashMap);
    }
}
