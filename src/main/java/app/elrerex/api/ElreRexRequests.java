/*
 * Static entry points for the activity and voice-room server calls, each returning its result only
 * through the caller's RetrofitCallback. Each public method puts a request object into the
 * business field of a new BusinessAo envelope and calls the matching ElreRexService method. It
 * then passes the resulting Flowable and the callback to Builder.of and subscribes. Every method
 * uses the same ElreRexService instance, which is held in a static field and created the first
 * time it is needed. loadActivities and queryFirstCharge fill in the current user id themselves;
 * the other methods send what the caller supplies.
 */
package app.elrerex.api;

import com.app.activitylib.calculate.SwitchAo;
import com.app.activitylib.gembox.GemBoxBean;
import com.app.activitylib.elrerex.bean.ActivityBean;
import com.app.activitylib.elrerex.bean.GetGameAo;
import com.app.activitylib.elrerex.bean.UpdateGameAo;
import com.app.activitylib.priority.bean.ActivityAo;
import com.app.activitylib.priority.bean.ActivityPopBean;
import com.app.activitylib.recharge.RechargeAo;
import com.app.activitylib.recharge.RechargeBean;
import com.obnotro.freecall.common.user.BaseAo;
import com.obnotro.freecall.common.user.BusinessAo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.net.CallProxy;
import app.net.ServiceCache;

import app.activity.model.CalculatorConfig;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class ElreRexRequests extends CallProxy {

    /**
     * Holds the one ElreRexService used by every request method; it stays null until the first
     * call to getService.
     */
    private static ElreRexService service;


    /**
     * Gets the service from ServiceCache on the first call and returns the cached instance after
     * that, so later requests skip the lookup.
     */
    private static ElreRexService getService() {
        if (service == null) {
            service = ServiceCache.getDefaultService(ElreRexService.class);
        }
        return service;
    }

    public static void loadCalculatorConfig(@Nullable RetrofitCallback<List<CalculatorConfig>> callback) {
        BusinessAo<BaseAo> baseAoBusinessAo = new BusinessAo<BaseAo>();
        // The body is an envelope around an empty BaseAo, because this query takes no caller
        // input.
        BaseAo baseAo = new BaseAo();
        baseAoBusinessAo.business = baseAo;
        Builder.of(getService().queryCalculatorConfig(baseAoBusinessAo), callback).subscribe();
    }

    public static void loadActivities(RetrofitCallback<List<ActivityBean>> callback) {
        BusinessAo<ActivityAo> baseAoBusinessAo = new BusinessAo<ActivityAo>();
        ActivityAo baseAo = new ActivityAo();
        // The user id is read each time the method is called, so the request carries whichever
        // user is current at that moment.
        baseAo.userId = PelvobexUserModel.getUserId();
        baseAoBusinessAo.business = baseAo;
        Builder.of(getService().fetchGameCategories(baseAoBusinessAo), callback).subscribe();
    }

    public static void queryActivityPopups(ActivityAo activityAo, RetrofitCallback<List<ActivityPopBean>> callback) {
        BusinessAo<ActivityAo> baseAoBusinessAo = new BusinessAo<ActivityAo>();
        // The caller's ActivityAo is sent exactly as given; no user id is added here, unlike
        // loadActivities.
        baseAoBusinessAo.business = activityAo;
        Builder.of(getService().queryActivityPopups(baseAoBusinessAo), callback).subscribe();
    }

    public static void queryFirstCharge(BaseAo activityAo, RetrofitCallback<RechargeBean> callback) {
        BusinessAo<RechargeAo> baseAoBusinessAo = new BusinessAo<RechargeAo>();
        // The body is a RechargeAo built only from the current user id, read at call time.
        RechargeAo rechargeAo = new RechargeAo(PelvobexUserModel.getUserId());
        baseAoBusinessAo.business = rechargeAo;
        Builder.of(getService().queryFirstChargeConfig(baseAoBusinessAo), callback).subscribe();
    }

    public static void queryRoomBoxLevel(Map map, RetrofitCallback<List<GemBoxBean>> callback) {
        BusinessAo<Map> baseAoBusinessAo = new BusinessAo<Map>();
        // The raw Map goes in as the business field unchanged, so its keys and values are whatever
        // the caller put in.
        baseAoBusinessAo.business = map;
        Builder.of(getService().queryRoomBoxLevel(baseAoBusinessAo), callback).subscribe();
    }

    public static void updateGameInfo(UpdateGameAo gameAo, RetrofitCallback<UpdateGameInfoBean> callback) {
        BusinessAo<UpdateGameAo> baseAoBusinessAo = new BusinessAo<UpdateGameAo>();
        baseAoBusinessAo.business = gameAo;
        Builder.of(getService().updateGameInfoBean(baseAoBusinessAo), callback).subscribe();
    }

    public static void getGameInfo(GetGameAo gameAo, RetrofitCallback<UpdateGameInfoBean> callback) {
        BusinessAo<GetGameAo> baseAoBusinessAo = new BusinessAo<GetGameAo>();
        baseAoBusinessAo.business = gameAo;
        Builder.of(getService().fetchGameInfo(baseAoBusinessAo), callback).subscribe();
    }

    /**
     * Goes to the same server method as updateGameInfo but parses the response as WeltaLixInfo
     * instead of UpdateGameInfoBean.
     */
    public static void updateWeltaLixInfo(UpdateGameAo gameAo, RetrofitCallback<WeltaLixInfo> callback) {
        BusinessAo<UpdateGameAo> baseAoBusinessAo = new BusinessAo<UpdateGameAo>();
        baseAoBusinessAo.business = gameAo;
        Builder.of(getService().updateWeltaLix(baseAoBusinessAo), callback).subscribe();
    }

    public static void switchCounter(SwitchAo gameAo, RetrofitCallback<Object> callback) {
        BusinessAo<SwitchAo> baseAoBusinessAo = new BusinessAo<SwitchAo>();
        baseAoBusinessAo.business = gameAo;
        // The service declares the result as Object, so the callback receives an untyped body with
        // no fixed shape.
        Builder.of(getService().counterSwitch(baseAoBusinessAo), callback).subscribe();
    }
}
