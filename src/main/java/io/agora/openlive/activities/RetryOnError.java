package io.agora.openlive.activities;

public class RetryOnError implements  Runnable {
    public final  MatchRequestCallback outer ;
    public RetryOnError(MatchRequestCallback outer){
        this.outer = outer ;
    }
    @Override
    public void run() {
        outer.helper.likeSent = false ;
        if(outer.hashMap != null && MatchUIHelper.isMatchActive(outer.helper))
            MatchUIHelper.startFainLinkFor(outer.helper, outer.hashMap);
    }
}
