/*
 * Checks two parts of the app's data layer through the running Application. The first is the
 * database service's free-call limit, which allows one call a day for each pair of ids. The second
 * is the tracker that passes behaviour events to its log producer only while it is enabled.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;

import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.service.db.DBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

import app.service.ServiceLocator;
import lib.tracking.SlsTracker;

/** The local DB's free-call limit and the behaviour tracking that the Application starts. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends StandInTest {

    /**
     * Looked up on each use rather than kept in a field, so every call reaches whatever DBService
     * the locator holds for this test's Application.
     */
    DBService db() {
        return ServiceLocator.get(DBService.class);
    }

    @Test
    public void freeCallOnceADay() throws Exception {
        long now = System.currentTimeMillis();
        assertTrue(db().canFreeCall("a1", "u1", now));
        db().insertFreeCallData("a1", "u1", now);
        // The insert may take effect after it returns, so the test waits for the limit to show
        // before asserting it. Changing a1 to a2 shows the limit is kept per first id, and adding
        // 86,400,000 ms, exactly 24 hours, frees it again.
        await(() -> !db().canFreeCall("a1", "u1", now));
        assertFalse(db().canFreeCall("a1", "u1", now));
        assertTrue(db().canFreeCall("a2", "u1", now));
        assertTrue(db().canFreeCall("a1", "u1", now + 86_400_000L));
    }

    @Test
    public void slsTrackerKeepsEventsOnlyWhileEnabled() throws Exception {
        // Reads the tracker's private producerClient by reflection so the queued logs can be
        // inspected; a null here means the Application never set the tracker up.
        Field f = SlsTracker.class.getDeclaredField("producerClient");
        f.setAccessible(true);
        LogProducerClient producer = (LogProducerClient) f.get(SlsTracker.getInstance());
        assertNotNull("the Application inits SlsTracker", producer);
        login();
        SlsTracker.getInstance().updateEnabled("0");
        PelvobexUserBehaviorManager.getInstance().onKVEvent("off_event", null);
        SlsTracker.getInstance().updateEnabled("1");
        PelvobexUserBehaviorManager.getInstance().onKVEvent("on_event", Collections.singletonMap("k", "v"));
        // The enabled event is waited for first, so any event sent while disabled would have had
        // the same chance to arrive before the loop checks for it. The map {k=v} must reach the
        // log as the JSON text {"k":"v"}.
        await(() -> producer.getLogs().stream().anyMatch(l -> "on_event".equals(l.getContent().get("eventID"))));
        for (Log l : producer.getLogs()) assertNotEquals("off_event", l.getContent().get("eventID"));
        assertTrue(producer.getLogs().stream().anyMatch(l -> "{\"k\":\"v\"}".equals(l.getContent().get("content"))));
    }
}
