/*
 * Decides what follows when the match wait dialog closes. VIP users stay on this screen: all three
 * of the helper's handlers drop their pending work, the overlay views are reset, price labels are
 * refreshed and billing starts. Other users send a like for the matched profile; then a configured
 * chance decides whether to open the live call with that user or start a new random chat.
 */
package io.agora.openlive.activities;

import android.content.DialogInterface;
import android.view.View;

import app.service.ServiceLocator;

import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.service.agora.IArgoraService;
import com.obnotro.service.pelvobex.PelvobexService;

import app.live.ViewIds;

import java.util.Random;

public class MatchDismissListener implements DialogInterface.OnDismissListener {
    public final  MatchDialogRunnable dialogRunnable ;
    public MatchDismissListener(MatchDialogRunnable dialogRunnable){
        this.dialogRunnable = dialogRunnable ;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(PelvobexUserModel.isVip()){
            //如果是vip, 撤销, 重新计价
            MatchUIHelper.getRequestHandler(dialogRunnable.helper).removeCallbacksAndMessages(null);
            MatchUIHelper.getInLineHandler(dialogRunnable.helper).removeCallbacksAndMessages(null);
            MatchUIHelper.getUiHandler(dialogRunnable.helper).removeCallbacksAndMessages(null);
            dialogRunnable.helper.activity.findViewById(ViewIds.id.parent_match_like).setVisibility(View.GONE);
            dialogRunnable.helper.activity.findViewById(ViewIds.id.parent_live_top_z).setVisibility(View.VISIBLE);
            dialogRunnable.helper.activity.findViewById(ViewIds.id.live_wait_bg).setVisibility(View.GONE);
            dialogRunnable.helper.activity.findViewById(ViewIds.id.iv_z_bg).setVisibility(View.GONE);
            dialogRunnable.helper.uiHelper.refresh();
            dialogRunnable.helper.activity.findViewById(ViewIds.id.parent_match_top_price).setVisibility(View.GONE);
            // Both price labels get the same text, the helper's price followed by " /min".
            dialogRunnable.helper.priceView.setText(MatchUIHelper.getPrice(dialogRunnable.helper) +" /min");
            dialogRunnable.helper.beforePriceView.setText(MatchUIHelper.getPrice(dialogRunnable.helper) +" /min");
            //计价
            dialogRunnable.helper.activity.startBilling();
        }else{
            //非vip，发送信令
            MatchUIHelper.sendRobotLikeFor(dialogRunnable.helper, dialogRunnable.params);
            //概率性通话并随机
            String probabilityDial = ServiceLocator.get(PelvobexService.class).getAppConfigByKey("Pelvobex_match_probability");

            // If the config value is missing or not an integer, parseInt throws and probability
            // stays 80.
            int randomInt = 0;
            int probability = 80;
            try {
                randomInt = new Random().nextInt(100);
                probability = Integer.parseInt(probabilityDial);
            }catch (Exception  e){
                e.printStackTrace();
            }
            // The check is inclusive, and randomInt runs from 0 to 99. With probability 80, the
            // values 0 to 80 match, so about 81 of 100 dismissals go to the live call. A value of
            // 99 or above always matches, and a negative value never does.
            if(randomInt <= probability) {
                // The flag is set before finish() is called.
                dialogRunnable.helper.activity.isJumpingToLive = true;
                dialogRunnable.helper.activity.finish();
                DataHandler.goLiveActivityFrom = "FromPelvobexStyleMatchUIHelper";
                // Passes the value stored under "otherUid" in params as the callee id; the cast
                // requires that value to be a String.
                ServiceLocator.get(IArgoraService.class).goLiveActivity(dialogRunnable.helper.activity, (String) dialogRunnable.params.get("otherUid"), "FromPelvobexStyle");
            }else{
                dialogRunnable.helper.startRandomChat();
            }
        }
    }
}
