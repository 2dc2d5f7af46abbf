/*
 * Checks, before a paid call, that the current user is VIP and holds enough gold. A non-VIP user
 * gets the VIP dialog. A VIP user whose gold is below lowPrice times the configured minimum times
 * gets the diamond dialog. Both dialogs go on the top activity from AppManager, not on the
 * activity that was passed in. Each failed check calls listener.onFail once; when both checks
 * pass, the method returns without calling the listener.
 */
package app.call.dialog;

import android.app.Activity;

import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.user.AppDataUtilInstance;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.service.pelvobex.PelvobexService;

import app.service.ServiceLocator;

public class VipCallChecker {
  public static void showVipOrDiamondDialog(final boolean isSelfCall, long lowPrice, final Activity activity,
                                         final String userId, int from, final VipCheckListener listener) {
    com.obnotro.freecall.common.util.LogUtil.loge("tagss","111111");
    // Logs the class, method and line of the stack frame at index 3, to trace which code path
    // asked for the dialog.
    LogUtil.loge("OkHttpResult","walletInfo  insertUser  showDialog"
        +"\nclassName  "+Thread.currentThread().getStackTrace()[3].getClassName()+
        " methodNmae  "+Thread.currentThread().getStackTrace()[3].getMethodName()+
        " lineNum  "+Thread.currentThread().getStackTrace()[3].getLineNumber());
    // The user data is read from the activity that was passed in, even though any dialog is
    // attached to the top activity.
    UserInfoBean info = PelvobexUserModel.getUser(activity).userInfo;
    // vip
    if(!info.isVip()) {
      // A dialog is shown only on a live top activity that is not destroyed or finishing; onFail
      // still fires when no dialog can be shown.
      if(AppManager.getAppManager().getTopActivity() != null &&
          !AppManager.getAppManager().getTopActivity().isDestroyed() && !AppManager.getAppManager().getTopActivity().isFinishing()){
        PelvobexService service = ServiceLocator.getService(PelvobexService.class);
        service.getVipDialog(AppManager.getAppManager().getTopActivity(), from, null).show();
      }
      if (listener != null) listener.onFail();
    } // diamond
    else if(info.gold < lowPrice * AppDataUtilInstance.INSTANCE.getRealCallMinimumTimes()) {
      if(AppManager.getAppManager().getTopActivity() != null &&
          !AppManager.getAppManager().getTopActivity().isDestroyed() && !AppManager.getAppManager().getTopActivity().isFinishing()){
        PelvobexService service = ServiceLocator.getService(PelvobexService.class);
        service.getDiamondDialog(AppManager.getAppManager().getTopActivity(), null).show();
      }
      if (listener != null) listener.onFail();
    }
  }

  public interface VipCheckListener {
    void onPass();
    void onFail();
  }
}
