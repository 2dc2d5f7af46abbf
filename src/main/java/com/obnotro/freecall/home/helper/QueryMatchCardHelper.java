/*
 * Fetches the current user's card counts from the server and caches them in DataHandler's static
 * fields. It then hands the card expiry time to an optional listener and broadcasts a refresh
 * event on the default EventBus.
 */
package com.obnotro.freecall.home.helper;

import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserBaseAo;
import com.obnotro.freecall.home.home.data.QueryMatchCardNumBean;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

public class QueryMatchCardHelper {

    public static void queryMatchCardNum(final MatchCradListener listener) {
        UserBaseAo sourcesBean = new UserBaseAo();
        sourcesBean.userId = PelvobexUserModel.getUserId();
        // The cached counts, the listener call and the event happen only in onSuccess.
        HomeModel.queryMatchCardNum( sourcesBean,new RetrofitCallback<QueryMatchCardNumBean>() {
            @Override
            public void onSuccess(QueryMatchCardNumBean queryMatchCardNumBean) {
                DataHandler.matchCardNum = queryMatchCardNumBean.matchCardNum;
                DataHandler.wafaDownloaded = queryMatchCardNumBean.downloaded;

                int linkCardNum = queryMatchCardNumBean.linkCardNum;
                int mixCardNum = queryMatchCardNumBean.mixCardNum;

                // Free cards are link plus mix cards: 2 link and 3 mix give freeCardNum 5.
                DataHandler.freeCardNum = linkCardNum + mixCardNum;
                DataHandler.linkCardNum = linkCardNum;
                DataHandler.mixCardNum = mixCardNum;
                DataHandler.pickCardCount = queryMatchCardNumBean.pickCardNum;
                DataHandler.cpCardCount = queryMatchCardNumBean.cpCardNum;

                // The listener may be null; the event is posted either way, after the cache is
                // updated, so subscribers read the new counts.
                if (listener != null) {
                    listener.queryMatchCardFinish(queryMatchCardNumBean.cardExpireTime);
                }
                EventBus.getDefault().post("refreshMatchCard");

            }
        });

    }

    /**
     * Receives cardExpireTime as returned by the server, once DataHandler already holds the new
     * counts.
     */
    public interface MatchCradListener {
        void queryMatchCardFinish(long cardExpireTime);
    }

}
