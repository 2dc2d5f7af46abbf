package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.RoomVoiceService;
import com.obnotro.app.room.room.create.CreateNewRoomActivity;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.service.room.RoomService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.service.ServiceLocator;

/** Issue 9: the voice room (create, enter, seats, chat, members, kick, exit, settings, fans). */
@RunWith(RobolectricTestRunner.class)
public class RoomTest extends StandInTest {

    /** Opens the room screen the activity started and runs the room service it starts and binds, as Android would. */
    static LiveRoomActivity openRoom(Activity from) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null
                && LiveRoomActivity.class.getName().equals(next[0].getComponent().getClassName()));
        next[0] = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next[0].getComponent().getClassName());
        ServiceController<RoomVoiceService> service = Robolectric.buildService(RoomVoiceService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RoomVoiceService.class),
                service.get().onBind(null));
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, next[0]).setup().get();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(RoomVoiceService.class.getName(), start.getComponent().getClassName());
        service.withIntent(start).startCommand(0, 1);
        return room;
    }

    static Map<String, Object> roomOf(String ownerId) {
        synchronized (gateway.store) {
            return gateway.store.rooms.values().stream().filter(r -> ownerId.equals(r.get("ownerUserId"))).findFirst().orElse(null);
        }
    }

    @Test
    public void createRoomOpensItWithItsSeats() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String me = login().userInfo.userId;
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RoomManager.getInstance().createRoom(home);
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateNewRoomActivity.class.getName(), create.getComponent().getClassName());
        CreateNewRoomActivity screen = Robolectric.buildActivity(CreateNewRoomActivity.class, create).setup().get();
        screen.findViewById(R.id.tv_create_room).performClick();
        assertEquals(screen.getString(R.string.str_room_name_not_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_room_name)).setText("Evening talk");
        ((EditText) screen.findViewById(R.id.et_room_announce)).setText("Welcome all");
        screen.findViewById(R.id.tv_create_room).performClick();
        LiveRoomActivity room = openRoom(screen);
        assertEquals("Evening talk", roomOf(me).get("title"));
        RecyclerView seats = room.findViewById(R.id.recyclerView_micro);
        await(() -> seats.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, seats.getVisibility());
        assertEquals(10, seats.getAdapter().getItemCount());
        assertEquals("Evening talk", ((TextView) room.findViewById(R.id.tv_room_name)).getText().toString());
    }
}
