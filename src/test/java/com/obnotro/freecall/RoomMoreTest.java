/*
 * Drives further room flows end to end under Robolectric: a kick seen from the home screen, seat
 * voice heard by a second RtcEngine in the same channel, the topic picker, the owner's tag and
 * announcement screens, and the room's music player. Each test signs in, creates a room, enters it
 * through RoomTest, then clicks views and checks both the screen and the gateway store. Activities
 * started by a click are built from the shadow's next started intent. Store entries a test adds
 * are removed in finally blocks, and rooms end after every test. row() and find() locate list rows
 * by their shown text and are also used by RoomFansTest.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.music.ui.MusicAddActivity;
import com.app.activitylib.music.ui.MusicListActivity;
import com.obnotro.app.room.room.setting.RoomSettingActivity;
import com.obnotro.app.room.room.topic.TopicChoosePop;
import com.obnotro.app.room.room.updateinfo.RoomAnnouncementUpdateActivity;
import com.obnotro.app.room.room.updateinfo.RoomTagUpdateActivity;
import android.os.Looper;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.KickOutDialog;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.main.LiveRoomActivity;
import com.obnotro.app.room.widget.ReceiveRoomInviteDialog;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.service.room.RoomService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.gateway.ModuleHandlers;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.service.ServiceLocator;

/** The kicked notice, seat voice, topic, edit screens (RoomTest's helpers). */
@RunWith(RobolectricTestRunner.class)
public class RoomMoreTest extends StandInTest {

    @After
    public void stopRoomServices() {
        // Ends rooms after each test so a room left open does not leak into the next test.
        RoomTest.endRooms();
    }

    /** The kicked user sees on the home screen who put them out and for which reason, and is still asked back to that room. */
    @Test
    public void kickedUserSeesWhoPutThemOutOnTheHomeScreen() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        String guest = login().userInfo.userId;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the home's own keep-alive service
        ServiceLocator.get(RoomService.class).enterRoom(home, roomId, 1, false);
        LiveRoomActivity room = RoomTest.openRoom(home);
        // Waits until the push server sees the guest online, so the kick caused by the owner's
        // call reaches the client.
        await(() -> pushServer.isOnline(guest));
        // The owner's manage call carries eventType 1004 and reasonType 3; the reason text
        // expected below is what reasonType 3 is shown as.
        RoomTest.postAs(owner, "manageRoomUser", "{\"roomId\":\"" + roomId + "\",\"targetUserId\":\"" + guest + "\",\"eventType\":1004,\"reasonType\":3}");
        await(() -> ShadowDialog.getLatestDialog() instanceof KickOutDialog);
        Dialog notice = ShadowDialog.getLatestDialog();
        // The room closes, and the notice shows over the home screen with the owner's nickname and
        // the reason filled into str_kicout_reason.
        assertTrue(room.isFinishing());
        assertTrue(notice.isShowing());
        assertEquals(owner.userInfo.nickname, ((TextView) notice.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(home.getString(R.string.str_kicout_reason, "Promote other application"), ((TextView) notice.findViewById(R.id.tv_reason)).getText().toString());
        RoomTest.click(notice.findViewById(R.id.tv_gotit));
        assertFalse(notice.isShowing());
        // out of the room, the user is still asked back to it
        RoomTest.androidClosesTheRoom();
        // An invite push for the same room, sent after the room is closed, still raises the invite
        // dialog.
        pushServer.push(guest, 103041003, new com.google.gson.Gson().toJson(Map.of("roomId", roomId, "title", "Owner's room", "username", owner.userInfo.nickname, "type", 1)));
        await(() -> ShadowDialog.getLatestDialog() instanceof ReceiveRoomInviteDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSeatMakesTheUserHeardInTheChannelAndTheirOwnMuteAndTheSeatMuteSilenceThem() throws Exception {
        RegisterBean owner = login();
        String roomId = RoomTest.createRoom(null);
        login();
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        await(() -> RoomManager.getInstance().getRoomData().getMicroBeans().size() == 10);
        // The list and counter are thread-safe types, so the engine's callbacks can write them
        // from any thread; -1 means no volume reading has arrived yet.
        List<String> heard = new CopyOnWriteArrayList<>();
        AtomicInteger volume = new AtomicInteger(-1);
        // A second engine joins the room's channel as a listener and records what it hears: joins,
        // leaves, mute changes and total volume.
        RtcEngine peer = new RtcEngine(new IRtcEngineEventHandler() {
            @Override public void onUserJoined(int uid, int elapsed) { heard.add("joined"); }
            @Override public void onUserOffline(int uid, int reason) { heard.add("offline"); }
            @Override public void onUserMuteAudio(int uid, boolean muted) { heard.add(muted ? "muted" : "unmuted"); }
            @Override public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) { volume.set(totalVolume); }
        });
        try {
            // Volume is reported every 1000 ms, so each one-second idle below brings a fresh
            // reading.
            peer.enableAudioVolumeIndication(1000, 3, true);
            // Joins the room's cname with no token and uid 0; a return of 0 means the join was
            // accepted.
            assertEquals(0, peer.joinChannel(null, RoomManager.getInstance().getRoomData().getRoomAo().cname, "", 0));
            shadowOf(Looper.getMainLooper()).idle();
            // Before taking a seat, the room user has not joined the voice channel, so the
            // listener records nothing.
            assertEquals("an audience member is not heard", List.of(), heard);
            RoomTest.click(RoomTest.seat(room, 3));
            await(() -> heard.contains("joined"));
            assertEquals(List.of("joined"), heard);
            // After a second on a seat, the listener's total volume rises above zero.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(volume.get() > 0);
            RoomTest.click(RoomTest.chatPanel(room).findViewById(R.id.ll_micro)); // the user mutes their own mic: heard as silence
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Self-mute sends silence rather than a mute event, so the volume drops to 0 while the
            // events list stays as just "joined".
            assertEquals(0, volume.get());
            assertEquals(List.of("joined"), heard);
            String seat3 = "{\"roomId\":\"" + roomId + "\",\"orderNo\":3,\"eventType\":";
            // Seat muting goes through the owner's updateSeatInfo on seat 3, with eventType 2007
            // and then 2009. Each reaches the listener as a mute event, in the order muted then
            // unmuted.
            RoomTest.postAs(owner, "updateSeatInfo", seat3 + "2007}"); // the owner mutes the seat
            await(() -> heard.contains("muted"));
            RoomTest.postAs(owner, "updateSeatInfo", seat3 + "2009}");
            await(() -> heard.contains("unmuted"));
            assertEquals(List.of("joined", "muted", "unmuted"), heard);
        } finally {
            // Leaves the channel even when an assertion fails, so the listener does not stay in
            // the channel for later tests.
            peer.leaveChannel();
        }
    }

    @Test
    public void topicPickerFromTheActivityMenuSendsThePickedTopic() throws Exception {
        login();
        String roomId = RoomTest.createRoom(null);
        // One activity-menu entry (category 6, named Topic) and one topic config row (Travel, id
        // 41) are seeded; the finally block removes both.
        Map<String, Object> entry = new LinkedHashMap<>(), travel = new LinkedHashMap<>();
        entry.put("category", 6);
        entry.put("name", "Topic");
        travel.put("type", "topic");
        travel.put("topicId", 41);
        travel.put("topic", "Travel");
        ModuleHandlers.state(gateway.store).activities.clear();
        ModuleHandlers.state(gateway.store).activities.add(entry);
        synchronized (gateway.store) { gateway.store.config.add(travel); }
        try {
            LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
            // The menu is opened only once the app's server activity list has loaded and is
            // non-empty.
            await(() -> !AppActivityManager.getInstance().getServerActivityList().isEmpty());
            Application app = RuntimeEnvironment.getApplication();
            RoomTest.click(room.findViewById(R.id.ll_activity));
            PopupWindow menu = shadowOf(app).getLatestPopupWindow();
            RoomTest.click(row(menu.getContentView(), "Topic"));
            PopupWindow picker = shadowOf(app).getLatestPopupWindow();
            assertTrue(picker instanceof TopicChoosePop && picker.isShowing());
            View confirm = picker.getContentView().findViewById(R.id.tv_topic_confirm);
            // Confirm stays unclickable until a topic is picked.
            assertFalse("nothing picked: confirm is off", confirm.isClickable());
            // Topics arrive after the picker shows, so the main looper is drained on each poll
            // until Travel is shown.
            await(() -> { shadowOf(Looper.getMainLooper()).idle(); return find(picker.getContentView(), "Travel") != null; });
            RoomTest.click(row(picker.getContentView(), "Travel"));
            assertTrue(confirm.isClickable());
            RoomTest.click(confirm);
            await(() -> !picker.isShowing());
            assertFalse(picker.isShowing());
            // The room record holds the picked id as the string "41", though it was seeded as the
            // number 41.
            assertEquals("41", gateway.store.rooms.get(roomId).get("topicId"));
        } finally {
            ModuleHandlers.state(gateway.store).activities.clear();
            AppActivityManager.getInstance().loadServerActivities(); // the app's menu forgets the entry too
            // Waits for the reload so the next test starts with an empty menu.
            await(() -> AppActivityManager.getInstance().getServerActivityList().isEmpty());
            synchronized (gateway.store) { gateway.store.config.remove(travel); }
        }
    }

    @Test
    public void ownerSetsTheTagAndTheAnnouncementThroughTheManagerMenusSettings() throws Exception {
        String owner = login().userInfo.userId;
        String roomId = RoomTest.createRoom(null);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("type", "topic");
        chat.put("tag", "Music");
        chat.put("tagId", 7);
        chat.put("topicId", 70);
        chat.put("topic", "Favourite song");
        // Adds a config row carrying tag Music (id 7) for the tag screen to list; the finally
        // block removes it.
        synchronized (gateway.store) { gateway.store.config.add(chat); }
        try {
            LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
            // Waits until the client knows the user is owner or admin before opening the manager
            // menu.
            await(() -> RoomManager.getInstance().getRoomData().isOwnerOrAdmin());
            RoomTest.click(room.findViewById(R.id.iv_room_manager));
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RoomTest.click(menu.getContentView().findViewById(R.id.tv_room_data));
            // The settings screen is built by the test from the intent the room started; each
            // screen below is opened the same way from its parent's next started intent.
            RoomSettingActivity settings = Robolectric.buildActivity(RoomSettingActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();

            RoomTest.click(settings.findViewById(R.id.rl_room_tag));
            RoomTagUpdateActivity tags = Robolectric.buildActivity(RoomTagUpdateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            await(() -> { shadowOf(Looper.getMainLooper()).idle(); return find(tags.getWindow().getDecorView(), "Music") != null; });
            RoomTest.click(row(tags.findViewById(R.id.rv_room_tag), "Music"));
            // Picking a tag saves it and closes the tag screen; after that, both the store and the
            // settings row read Music.
            await(tags::isFinishing);
            assertEquals("Music", RoomTest.roomOf(owner).get("tag"));
            assertEquals("Music", ((TextView) settings.findViewById(R.id.tv_room_tag)).getText().toString());

            RoomTest.click(settings.findViewById(R.id.rl_room_announcement));
            RoomAnnouncementUpdateActivity notice = Robolectric.buildActivity(RoomAnnouncementUpdateActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            ((EditText) notice.findViewById(R.id.et_room_name)).setText("Be kind");
            // The announcement is typed into the et_room_name field. Saving closes the screen and
            // writes the text to the owner's room as announcement.
            RoomTest.click(notice.findViewById(R.id.tv_save_name));
            await(notice::isFinishing);
            assertEquals("Be kind", RoomTest.roomOf(owner).get("announcement"));
        } finally {
            synchronized (gateway.store) { gateway.store.config.remove(chat); }
        }
    }

    /** In a room, a person adds two songs through the activity menu's music, plays the first, opens the player from the room and plays the next. */
    @Test
    public void musicPlayerInTheRoomPlaysTheNextSong() throws Exception {
        login();
        String roomId = RoomTest.createRoom(null);
        Application app = RuntimeEnvironment.getApplication();
        // Two media rows, each backed by a 900,000-byte temp file, are served by the test's media
        // provider, registered under MediaStore's authority.
        ModuleJobsTest.MediaProvider.rows.clear();
        for (String name : new String[]{"Singer-One", "Singer-Two"}) {
            File song = File.createTempFile(name, ".mp3");
            Files.write(song.toPath(), new byte[900_000]);
            ModuleJobsTest.MediaProvider.rows.add(new Object[]{name + ".mp3", name, song.getPath(), 185_000, song.length()});
        }
        Robolectric.buildContentProvider(ModuleJobsTest.MediaProvider.class).create(MediaStore.AUTHORITY);
        // Grants the storage permissions before the music screens open.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the saved song list so the music list opens empty and shows its add button.
        AppActivityManager.getInstance().setSongs(new ArrayList<>());
        LiveRoomActivity room = RoomTest.enterFromList(roomId, false);
        RoomTest.click(room.findViewById(R.id.ll_activity));
        RoomTest.click(row(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.music_title)));
        MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        RoomTest.click(list.findViewById(R.id.music_list_empty_add));
        MusicAddActivity add = Robolectric.buildActivity(MusicAddActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // Rows are matched by their exact shown text; the looper is drained until the second song
        // appears.
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); return find(add.getWindow().getDecorView(), "Two.mp3") != null; });
        RoomTest.click(row(add.findViewById(R.id.music_add_rv), "One.mp3").findViewById(R.id.music_add_item_is_add));
        RoomTest.click(row(add.findViewById(R.id.music_add_rv), "Two.mp3").findViewById(R.id.music_add_item_is_add));
        RoomTest.click(add.findViewById(R.id.music_add_back));
        // Picking One.mp3 in the list plays it. Leaving the list returns to the room, where the
        // floating music entry opens the player.
        RoomTest.click(row(list.findViewById(R.id.music_list_rv), "One.mp3"));
        RoomTest.click(list.findViewById(R.id.music_list_back));
        assertTrue(list.isFinishing());
        RoomTest.click(room.findViewById(R.id.rl_float_music));
        PopupWindow player = shadowOf(app).getLatestPopupWindow();
        TextView title = player.getContentView().findViewById(R.id.music_pop_song_title);
        RoomTest.click(player.getContentView().findViewById(R.id.music_pop_next));
        // Next moves to Two; the test checks both the player title and the manager's current song
        // path.
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); return title.getText().toString().contains("Two"); });
        assertTrue(AppActivityManager.getInstance().getCurrentSong().path.contains("Singer-Two"));
        assertTrue(AppActivityManager.getInstance().isPlaying);
    }

    /** The list row (an item of a RecyclerView) holding the text. */
    static View row(View root, String text) {
        // Finds the text first, then climbs parents up to the direct child of a RecyclerView, so
        // the text must sit inside a list item.
        View v = find(root, text);
        assertNotNull("no row " + text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static View find(View v, String text) {
        // Searches depth-first in child order and returns the first TextView whose whole text
        // equals text and that is shown; returns null when none matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
