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
import com.obnotro.freecall.message.pojo.WeltaLixInfo;
import com.obnotro.freecall.message.pojo.UpdateGameInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import app.activity.model.CalculatorConfig;

/**
 * Every endpoint posts to "/" and is routed only by its appId, method and module headers, so those
 * three strings decide which server method runs, not the path. The wrapped Flowable result is
 * unwrapped by Request.of in ElreRexRequests. updateGameInfoBean and updateWeltaLix carry
 * identical headers and body type; they differ only in how the response is parsed, so changing the
 * headers of one does not change the other.
 */
public interface ElreRexService {
    /***
     * 计算器和计数切换
     *
     * @param address
     * @return 切换状态
     */
    @POST("/")
    @Headers({"appId:v.v.r.counterSwitch", "method:counterSwitch", "module:vivalive-voice-room"})
    public Flowable<MiddleBaseDataWrapper<Object>> counterSwitch(
            @Body BusinessAo<SwitchAo> address);

    /***
     * 开箱礼物分类列表
     *
     * @param address
     * @return 分类列表
     */
    @POST("/")
    @Headers({"appId:v.acti.getGameCategory", "method:getGameCategory", "module:vivalive-activity"})
    public Flowable<MiddleBaseDataWrapper<List<ActivityBean>>> fetchGameCategories(
            @Body BusinessAo<ActivityAo> address);

    /**
     *
     * @param address
     * @return 活动列表
     */
    @POST("/")
    @Headers({"appId:v.acti.queryActivity", "method:queryActivity", "module:vivalive-activity"})
    public Flowable<MiddleBaseDataWrapper<List<ActivityPopBean>>> queryActivityPopups(
            @Body BusinessAo<ActivityAo> address);

    /**
     * 钻石箱规则
     *
     * @param address
     * @return 规则和档次
     */
    @POST("/")
    @Headers({"appId:v.acti.queryRoomBoxLevel", "method:queryRoomBoxLevel", "module:vivalive-activity"})
    public Flowable<MiddleBaseDataWrapper<List<GemBoxBean>>> queryRoomBoxLevel(
            @Body BusinessAo<Map> address);

    /**
     * 获取计算器配置档次
     *
     * @param address
     * @return 档次配置
     */
    @POST("/")
    @Headers({"appId:v.v.r.queryCalculatorConfig", "method:queryCalculatorConfig", "module:vivalive-voice-room"})
    public Flowable<MiddleBaseDataWrapper<List<CalculatorConfig>>> queryCalculatorConfig(
            @Body BusinessAo<BaseAo> address);

    /**
     * 钻石箱游戏信息 状态信息和任务信息
     *
     * @param address
     * @return 游戏信息 状态信息和任务信息
     */
    @POST("/")
    @Headers({"appId:v.acti.getGameInfo", "method:getGameInfo", "module:vivalive-activity"})
    public Flowable<MiddleBaseDataWrapper<UpdateGameInfoBean>> fetchGameInfo(
            @Body BusinessAo<GetGameAo> address);

    /**
     * 更新游戏数据
     *
     * @param address
     * @return 游戏数据
     */
    @POST("/")
    @Headers({"appId:v.acti.updateGameInfo", "method:updateGameInfo", "module:vivalive-activity"})
    public Flowable<MiddleBaseDataWrapper<UpdateGameInfoBean>> updateGameInfoBean(
            @Body BusinessAo<UpdateGameAo> address);

    /**
     * 更新游戏数据
     *
     * @param address
     * @return 游戏数据
     */
    @POST("/")
    @Headers({"appId:v.acti.updateGameInfo", "method:updateGameInfo", "module:vivalive-activity"})
    public Flowable<MiddleBaseDataWrapper<WeltaLixInfo>> updateWeltaLix(
            @Body BusinessAo<UpdateGameAo> address);

    /**
     * 检查是否首充
     *
     * @param address
     * @return 首充具体信息
     */
    @POST("/")
    @Headers({"appId:v.acti.queryFirstChargeConfig", "method:queryFirstChargeConfig", "module:vivalive-activity"})
    public Flowable<MiddleBaseDataWrapper<RechargeBean>> queryFirstChargeConfig(
            @Body BusinessAo<RechargeAo> address);

}
