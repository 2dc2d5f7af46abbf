package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AccountDetail;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.home.login.LoginActivity;
import com.obnotro.freecall.home.mine.data.UserAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Issue 4: the app's requests through its services and CallProxy to the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest extends StandInTest {

    static <T> RetrofitCallback<T> into(AtomicReference<Object> out) {
        return new RetrofitCallback<T>() {
            @Override public void onSuccess(T t) { out.compareAndSet(null, t); }
            @Override public void onError(int code, String msg) { out.compareAndSet(null, code); }
            @Override public void onException(Throwable e) { out.compareAndSet(null, e); }
        };
    }

    static Object call(java.util.function.Consumer<AtomicReference<Object>> request) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        request.accept(out);
        await(() -> out.get() != null);
        return out.get();
    }

    @Test
    public void quickLoginThenAccountDetailOfThatUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserAo ao = new UserAo();
        ao.accountType = 7;
        ao.device = "dev-" + System.nanoTime();
        RegisterBean user = (RegisterBean) call(o -> UserProxy.register(ao, into(o)));
        assertNotNull(user.token);
        PelvobexUserModel.insertUser(app, user);
        AccountDetail detail = (AccountDetail) call(o -> PurchaseProxy.getAccountDetail(new AccountAo(), into(o)));
        assertEquals(user.userInfo.headImg, detail.headImg);
        assertTrue(gateway.received.contains("v.ac.getUserAccountDetail"));
    }

    @Test
    public void unknownUserAnswerSendsTheUserToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisterBean ghost = new RegisterBean();
        ghost.token = "t";
        ghost.userInfo = new UserInfoBean();
        ghost.userInfo.userId = "no-such-user";
        PelvobexUserModel.insertUser(app, ghost);
        assertEquals(30010204, call(o -> PurchaseProxy.getAccountDetail(new AccountAo(), into(o))));
        await(() -> false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PelvobexUserModel.isLogin(app));
    }
}
