package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.rook_pk.PkEndDialog;
import com.obnotro.app.room.rook_pk.api.RoomPkProxy;
import com.obnotro.app.room.rook_pk.bean.RoomPkAo;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.freecall.common.bean.GiftAo;
import com.obnotro.freecall.common.http.CommonProxy;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 10: room-vs-room PK (RoomPkHelper through the room screen, pushes from the push server). */
@RunWith(RobolectricTestRunner.class)
public class RoomPkTest extends RealAnimationsTest {

    /** "Other room"'s host invites the user's own room (open on screen) to a PK of this length; the invite banner shows. */
    static View invited(long duration) throws Exception {
        String other = RoomRestTest.hostRoom("Other room", "EG");
        String mine = RoomRestTest.hostRoom("My room", "EG");
        GiftTest.online(PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()));
        LiveRoomActivity room = GiftTest.enter(mine);
        View decor = room.getWindow().getDecorView();
        RoomPkAo ao = new RoomPkAo();
        ao.roomId = other;
        ao.targetRoomId = mine;
        ao.fireDuration = duration;
        assertNotNull(call(o -> RoomPkProxy.invitePk(ao, into(o))));
        await(() -> RoomRestTest.text(decor, "Other room") != null);
        assertNotNull("invite banner", RoomRestTest.text(decor, "Other room"));
        return decor;
    }

    @Test
    public void acceptedInviteShowsThePkBarAGiftMovesItAndTheEndShowsTheResult() throws Exception {
        View decor = invited(3000);
        RegisterBean me = PelvobexUserModel.getUser(RuntimeEnvironment.getApplication());
        RoomRestTest.text(decor, "Agree").performClick();
        await(() -> decor.findViewById(R.id.room_pk_p_self_tv) != null);
        TextView self = decor.findViewById(R.id.room_pk_p_self_tv), other = decor.findViewById(R.id.room_pk_p_other_tv);
        assertNotNull("PK bar", self);

        GiftTest.goods("77", 600, "Rose");
        gateway.store.users.get(me.userInfo.userId).put("gold", 5000L);
        GiftAo gift = new GiftAo();
        gift.goodsId = "77";
        gift.goodsNum = "2";
        gift.roomId = com.obnotro.app.room.room.RoomManager.getInstance().getMyRoomId();
        gift.receiverUserId = me.userInfo.userId;
        assertNotNull(call(o -> CommonProxy.sendGiftVc(gift, into(o))));
        await(() -> "1200".contentEquals(self.getText()));
        assertEquals("1200", self.getText().toString());
        assertEquals("0", other.getText().toString());

        TextView time = decor.findViewById(R.id.room_pk_remain_time);
        await(() -> ShadowDialog.getLatestDialog() instanceof PkEndDialog && "00:00".contentEquals(time.getText()));
        assertEquals("00:00", time.getText().toString());
        PkEndDialog end = (PkEndDialog) ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        ImageView state = end.findViewById(R.id.pk_end_state);
        assertEquals(R.drawable.room_pk_end_win, shadowOf(state.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedInviteClosesTheBannerAndStartsNoPk() throws Exception {
        View decor = invited(300000);
        RoomRestTest.text(decor, RuntimeEnvironment.getApplication().getString(android.R.string.cancel)).performClick();
        await(() -> gateway.received.contains("v.v.r.invitePkHandle") && RoomRestTest.text(decor, "Other room") == null);
        assertNull(RoomRestTest.text(decor, "Other room"));
        assertNull(decor.findViewById(R.id.room_pk_p_self_tv));
    }
}
