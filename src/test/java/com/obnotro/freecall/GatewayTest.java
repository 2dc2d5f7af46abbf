/*
 * Sends the app's real requests through its services and CallProxy to the gateway and checks both
 * outcomes. One test is a login followed by an account-detail request; the other is a request for
 * a user the server has no record of, which must log the app out and open the login screen. Each
 * request runs through call(...), which yields either the answer object or an error code, as the
 * cast in one test and the int comparison in the other show.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.obnotro.freecall.common.user.AccountAo;
import com.obnotro.freecall.common.user.AccountDetail;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.home.login.LoginActivity;
import com.obnotro.freecall.home.purchase.data.PurchaseProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's requests through its services and CallProxy to the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest extends StandInTest {

    @Test
    public void quickLoginThenAccountDetailOfThatUser() throws Exception {
        RegisterBean user = login();
        assertNotNull(user.token);
        // The detail must belong to the user who just logged in. Its displayId is text while the
        // login's is numeric, hence String.valueOf; the gateway also records the request under its
        // method name.
        AccountDetail detail = (AccountDetail) call(o -> PurchaseProxy.getAccountDetail(new AccountAo(), into(o)));
        assertEquals(String.valueOf(user.userInfo.displayId), detail.displayId);
        assertTrue(gateway.received.contains("v.ac.getUserAccountDetail"));
    }

    @Test
    public void unknownUserAnswerSendsTheUserToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user saved locally with a token but an id the gateway does not know; insertUser makes
        // it the app's current user.
        RegisterBean ghost = new RegisterBean();
        ghost.token = "t";
        ghost.userInfo = new UserInfoBean();
        ghost.userInfo.userId = "no-such-user";
        PelvobexUserModel.insertUser(app, ghost);
        // The request must end with this code instead of an answer, after which the app must have
        // started LoginActivity and cleared the login.
        assertEquals(30010204, call(o -> PurchaseProxy.getAccountDetail(new AccountAo(), into(o))));
        await(() -> true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PelvobexUserModel.isLogin(app));
    }
}
