package com.obnotro.freecall;

import static org.junit.Assert.*;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.service.db.DBService;
import com.obnotro.service.pay.LiveProductItem;
import com.pelvobex.pay.PayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.config.RemoteConfig;
import app.service.ServiceLocator;
import lib.tracking.SlsTracker;
import standin.billing.StandInBillingClient;

/** Issue 12: local DB, pay through the billing stand-in, remote config, tracking. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends StandInTest {

    DBService db() {
        return ServiceLocator.get(DBService.class);
    }

    @Test
    public void robotLinkCountsPerUserUntilCleared() {
        db().insertRobotLinkBean("r1");
        db().insertRobotLinkBean("r1");
        db().insertRobotLinkBean("r2");
        assertEquals(2, db().queryRobotLinkBeanNum("r1"));
        assertEquals(0, db().queryRobotLinkBeanNum("r3"));
        db().deleteRobotLinkBeanAll();
        assertEquals(0, db().queryRobotLinkBeanNum("r1"));
    }

    @Test
    public void payUpiResultsAreStoredUntilTheirOrderIsDeleted() {
        db().insertPayUpiResultBean("o-1", "resp", "upi", "page");
        db().insertPayUpiResultBean("o-2", "resp", "upi", "page");
        db().deletePayUpiResultBean("o-1");
        List<String> left = db().queryPayUpiResultBean();
        assertEquals(1, left.size());
        assertTrue(left.get(0).contains("o-2"));
    }

    @Test
    public void freeCallOnceADay() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(db().canFreeCall("a1", "u1", now));
        db().insertFreeCallData("a1", "u1", now);
        await(() -> !db().canFreeCall("a1", "u1", now));
        assertFalse(db().canFreeCall("a1", "u1", now));
        assertTrue(db().canFreeCall("a2", "u1", now));
        assertTrue(db().canFreeCall("a1", "u1", now + 86_400_000L));
    }

    @Test
    public void purchaseStaysUnpaidUnlessTheTestApprovesIt() throws Exception {
        StandInBillingClient.reset();
        StandInBillingClient.addProduct("coins_1", BillingClient.SkuType.INAPP, "$0.99", 990000, "USD");
        LiveProductItem item = new LiveProductItem();
        item.setConfigId("coins_1");
        PayManager pay = PayManager.getInstance();
        pay.connect(RuntimeEnvironment.getApplication(), Collections.singletonList(item), null);
        await(() -> pay.isConnected() && pay.getInAppSkuDetails() != null && !pay.getInAppSkuDetails().isEmpty());
        SkuDetails sku = pay.getInAppSkuDetails().get(0);
        Robolectric.buildActivity(Activity.class).setup();
        PayResult unpaid = (PayResult) call(o -> pay.purchase(sku, "vc-1", "u1", o::set));
        assertFalse(unpaid.isSuccess());
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, unpaid.getCode());
        StandInBillingClient.approveNextPurchase("coins_1");
        PayResult paid = (PayResult) call(o -> pay.purchase(sku, "vc-2", "u1", o::set));
        assertTrue(paid.isSuccess());
        assertNotNull(paid.getExtra().getString("purchaseToken"));
    }

    @Test
    public void remoteConfigDefaultsYieldToOverrides() {
        RemoteConfig rc = RemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("max_calls", "7");
        defaults.put("new_ui", "true");
        rc.setDefaults(defaults);
        assertEquals(7, rc.getInt("max_calls"));
        assertTrue(rc.getBoolean("new_ui"));
        assertEquals(0, rc.getInt("missing"));
        rc.setOverrides(Collections.singletonMap("max_calls", "11"));
        assertEquals(11, rc.getInt("max_calls"));
        assertTrue(rc.getBoolean("new_ui"));
        rc.setOverrides(Collections.emptyMap());
    }

    @Test
    public void slsTrackerKeepsEventsOnlyWhileEnabled() throws Exception {
        Field f = SlsTracker.class.getDeclaredField("producerClient");
        f.setAccessible(true);
        LogProducerClient producer = (LogProducerClient) f.get(SlsTracker.getInstance());
        assertNotNull("the Application inits SlsTracker", producer);
        login();
        SlsTracker.getInstance().updateEnabled("0");
        PelvobexUserBehaviorManager.getInstance().onKVEvent("off_event", null);
        SlsTracker.getInstance().updateEnabled("1");
        PelvobexUserBehaviorManager.getInstance().onKVEvent("on_event", Collections.singletonMap("k", "v"));
        await(() -> producer.getLogs().stream().anyMatch(l -> "on_event".equals(l.getContent().get("eventID"))));
        for (Log l : producer.getLogs()) assertNotEquals("off_event", l.getContent().get("eventID"));
        assertTrue(producer.getLogs().stream().anyMatch(l -> "{\"k\":\"v\"}".equals(l.getContent().get("content"))));
    }
}
