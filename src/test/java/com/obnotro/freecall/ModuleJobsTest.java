/*
 * Exercises the modules' entry points one at a time: the call gate's dialog choice, the room
 * activity picker, lucky wheel game updates, music scanned from the device and played, image
 * upload, behaviour logging, the deferred install link and the badge page. Most tests call a
 * module singleton or a service from ServiceLocator, then check the dialog, started activity,
 * popup or callback it produced. Music tests feed device songs through MediaProvider, whose static
 * rows each test clears and fills before registering it under the MediaStore authority. The
 * deferred link is set once before the class runs and cleared after it, so only this class sees
 * it.
 */
package com.obnotro.freecall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.coins.WeltaLixActivity;
import com.app.activitylib.music.ui.MusicAddActivity;
import com.app.activitylib.music.ui.MusicListActivity;
import com.elnerex.mobile.xyuserbehavior.UserBehaviorManager;
import com.elnerex.mobile.xyuserbehavior.userbehaviorutils.BaseBehaviorLog;
import com.elnerex.mobile.xyuserbehavior.userbehaviorutils.UserBehaviorLog;
import com.facebook.applinks.AppLinkData;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.home.dialog.PelvobexLiveDiamondsDialog;
import com.obnotro.service.badge.IBadgeService;
import com.obnotro.service.oss.IOssService;
import com.video.voice.agora.impl.IVoiceStreamService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.R;
import com.app.activitylib.elrerex.bean.ActivityBean;
import app.call.dialog.VipCallChecker;
import app.core.upload.UploadListener;
import app.mediasource.FacebookSource;
import app.mediasource.MediaSourceFacade;
import app.room.model.RoomItemStatus;
import app.service.ServiceLocator;
import standin.gateway.ModuleHandlers;
import waka.badge.call.impl.BadgeActivity;

/** The modules' jobs as the app reaches them: call gate, room activity picker, lucky wheel game, music, image upload, behaviour logs, deferred link, badges. */
@RunWith(RobolectricTestRunner.class)
public class ModuleJobsTest extends StandInTest {

    /** The device's media store: one song file (large enough to count) and one short clip. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the tests can fill the rows before Robolectric creates the provider instance;
         * every query returns these rows.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored; each row array must give name, artist,
            // path, duration and size in this column order.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
            for (Object[] r : rows) c.addRow(r);
            return c;
        }

        /**
         * Only query is used by the scan; the write methods change nothing and report nothing
         * done.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The row of a list whose text shows name, as the user finds it. */
    private static View row(RecyclerView rv, String name) {
        // The root is laid out first so the list has created its rows; the first row holding the
        // exact text is returned, and none found fails with its name.
        layout(rv.getRootView());
        for (int i = 0; i < rv.getChildCount(); i++) if (hasText(rv.getChildAt(i), name)) return rv.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void callGateOffersDiamondsWhenGoldIsShortOfTheCallPrice() throws Exception {
        RegisterBean user = login();
        Application app = RuntimeEnvironment.getApplication();
        Activity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialog count is taken before the check so the assertions can tell whether this call
        // showed a new one.
        int shown = ShadowDialog.getShownDialogs().size();
        // A newly logged-in user's gold does not cover the price of 60, so the diamonds dialog
        // opens.
        VipCallChecker.showVipOrDiamondDialog(false, 60, a, "anchor-1", 1, null);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PelvobexLiveDiamondsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // With 6000 gold stored for the user, the same check opens no further dialog.
        user.userInfo.gold = 6000;
        PelvobexUserModel.insertUser(app, user);
        VipCallChecker.showVipOrDiamondDialog(false, 60, a, "anchor-1", 1, null);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void roomActivityPickerListsDefaultsAndServerActivitiesAndDispatchesPicks() throws Exception {
        RegisterBean user = login();
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> coins = new LinkedHashMap<>();
        coins.put("category", 4);
        // The gateway is left serving one lucky-coins activity, category 4.
        ModuleHandlers.state(gateway.store).activities.clear();
        ModuleHandlers.state(gateway.store).activities.add(coins);
        AppActivityManager m = AppActivityManager.getInstance();
        // The manager is a singleton shared with other tests, so its cache and songs are reset
        // first.
        m.clearCache(app);
        m.setSongs(new ArrayList<>());
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RoomItemStatus room = new RoomItemStatus();
        room.count = 2;
        room.label = "room-1";
        room.subtitle = user.userInfo.userId;
        // A type 2 room owned by the logged-in user shows the activity entry.
        assertTrue(m.isShowActivityEntry(room));
        // The server's activities load asynchronously and must be in before the picker is built.
        await(() -> !m.getServerActivityList().isEmpty());

        AtomicReference<ActivityBean> picked = new AtomicReference<>();
        m.showActivityPop(a, picked::set);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        // The photo row hands its bean, category 3, to the callback and closes the popup.
        tap(row(pop.getContentView().findViewById(R.id.activity_list_rv), app.getString(R.string.photo_title)));
        assertEquals(3, picked.get().getCategory());
        assertFalse(pop.isShowing());

        m.showActivityPop(a, picked::set);
        pop = shadowOf(app).getLatestPopupWindow();
        // Lucky coins, in the game list, starts WeltaLixActivity instead of calling back.
        tap(row(pop.getContentView().findViewById(R.id.activity_list_rv_game), app.getString(R.string.lucky_coins_title)));
        assertEquals(WeltaLixActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        m.showActivityPop(a, picked::set);
        pop = shadowOf(app).getLatestPopupWindow();
        // Music starts MusicListActivity.
        tap(row(pop.getContentView().findViewById(R.id.activity_list_rv), app.getString(R.string.music_title)));
        assertEquals(MusicListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A three-player wheel game with free chips that user started, in the given state, as the room socket hands it on. */
    private static com.obnotro.freecall.message.pojo.UpdateGameInfoBean game(int status, String user) {
        com.obnotro.freecall.message.pojo.UpdateGameInfoBean g = new com.obnotro.freecall.message.pojo.UpdateGameInfoBean();
        g.setUserId(user);
        g.setGameId(5);
        // Chip type 0 is the free-chip game the wheel's closing tip reports; the players get uids
        // 1 to 3.
        g.setChipType(0);
        g.setUserType(1);
        g.setCurrentOutPosition(-1);
        g.isShowLuckyWheel = true;
        List<com.obnotro.freecall.message.pojo.UpdateGameInfoBean.PlayerInfoBean> players = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            com.obnotro.freecall.message.pojo.UpdateGameInfoBean.PlayerInfoBean p = new com.obnotro.freecall.message.pojo.UpdateGameInfoBean.PlayerInfoBean();
            p.setUid(i);
            p.setNickname("player" + i);
            players.add(p);
        }
        g.setPlayerInfo(players);
        g.setStatus(status);
        return g;
    }

    @Test
    public void luckyWheelShowsOnAGameStartAndClosesWithItsTips() throws Exception {
        RegisterBean user = login();
        Application app = RuntimeEnvironment.getApplication();
        // the wheel loads the players' pictures on background threads: image loading starts here first
        com.bumptech.glide.Glide.get(app);
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppActivityManager m = AppActivityManager.getInstance();
        RoomItemStatus room = new RoomItemStatus();
        room.count = 2;
        room.label = "room-1";
        room.subtitle = user.userInfo.userId;
        // The room is handed to the manager and the manager initialised with the activity before
        // any game update arrives.
        m.isShowActivityEntry(room);
        m.init(a);
        // It starts at -1 so any value passed to controlFloatLucky shows the callback ran.
        AtomicInteger state = new AtomicInteger(-1);
        m.setElreRexListener(new app.activity.callback.ElreRexListener() {
            @Override public void endGame() { }
            @Override public void showRecharge() { }
            @Override public void showIntroduce(String types) { }
            @Override public void controlFloatLucky(View view, int s) { state.set(s); }
        });
        // A status 0 update starts the wheel and sets the float state to 2.
        m.updateGameInfo(a, game(0, user.userInfo.userId));
        assertTrue(m.isLuckyWheelRunning());
        assertEquals(2, state.get());
        int shown = ShadowDialog.getShownDialogs().size();
        // A status 3 update closes the wheel with one tips dialog giving the free-game text, and
        // the float state becomes 5.
        m.updateGameInfo(a, game(3, user.userInfo.userId));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_tips_content);
        assertEquals(app.getString(R.string.lucky_wheel_close_free), tips.getText().toString());
        assertEquals(5, state.get());
    }

    @Test
    public void musicScannedFromTheDeviceIsAddedToThePlaylistAndPlayedThroughTheVoiceEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File song = File.createTempFile("Singer-Title", ".mp3");
        // 900_000 bytes and 185_000 ms make the song count, while the 1000-byte, 3_000 ms clip is
        // dropped, so the scan lists one item.
        Files.write(song.toPath(), new byte[900_000]);
        File clip = File.createTempFile("clip", ".mp3");
        Files.write(clip.toPath(), new byte[1000]);
        MediaProvider.rows.clear();
        MediaProvider.rows.add(new Object[]{"Singer-Title.mp3", "x", song.getPath(), 185_000, song.length()});
        MediaProvider.rows.add(new Object[]{"clip.mp3", "y", clip.getPath(), 3_000, clip.length()});
        // Registered under the MediaStore authority, the provider answers the page's audio query.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivityManager.getInstance().setSongs(new ArrayList<>());
        IVoiceStreamService voice = IVoiceStreamService.getInstance();
        voice.init(app, "standin");
        AtomicReference<Boolean> playing = new AtomicReference<>();
        // The listener records each reported playing flag so the awaits can see play start and
        // stop.
        voice.registerAudioListener((canPlay, isPlaying, state, reason) -> playing.set(isPlaying));
        try {
            MusicAddActivity add = Robolectric.buildActivity(MusicAddActivity.class).setup().get();
            RecyclerView found = add.findViewById(R.id.music_add_rv);
            layout(found.getRootView());
            assertEquals(1, found.getAdapter().getItemCount());
            // The row shows "Title.mp3" and the stored singer is "Singer", both taken from the
            // display name "Singer-Title.mp3" while the artist column holds "x".
            tap(row(found, "Title.mp3").findViewById(R.id.music_add_item_is_add));
            assertEquals(song.getPath(), AppActivityManager.getInstance().getSongs().get(0).path);
            assertEquals("Singer", AppActivityManager.getInstance().getSongs().get(0).singer);

            MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class).setup().get();
            RecyclerView playlist = list.findViewById(R.id.music_list_rv);
            // The first tap on the playlist row plays the song, the second tap on the same row
            // pauses it.
            tap(row(playlist, "Title.mp3"));
            await(() -> Boolean.TRUE.equals(playing.get()));
            assertTrue(AppActivityManager.getInstance().getCurrentSong().isPlay);
            tap(row(playlist, "Title.mp3"));
            await(() -> Boolean.FALSE.equals(playing.get()));
            assertFalse(AppActivityManager.getInstance().getCurrentSong().isPlay);
        } finally {
            // The engine is released in finally so a failed assertion does not leave it running
            // for later tests.
            voice.destory();
        }
    }

    /** In the music player, Next plays the playlist's next song and the player's title shows it. */
    @Test
    public void musicPlayersNextPlaysTheNextSongAndShowsItsTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaProvider.rows.clear();
        for (String name : new String[]{"Singer-One", "Singer-Two"}) {
            File song = File.createTempFile(name, ".mp3");
            Files.write(song.toPath(), new byte[900_000]);
            // Each song is large and long enough to count, so both appear in the scan.
            MediaProvider.rows.add(new Object[]{name + ".mp3", name, song.getPath(), 185_000, song.length()});
        }
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppActivityManager.getInstance().setSongs(new ArrayList<>());
        IVoiceStreamService voice = IVoiceStreamService.getInstance();
        voice.init(app, "standin");
        try {
            MusicAddActivity add = Robolectric.buildActivity(MusicAddActivity.class).setup().get();
            RecyclerView found = add.findViewById(R.id.music_add_rv);
            layout(found.getRootView());
            tap(row(found, "One.mp3").findViewById(R.id.music_add_item_is_add));
            tap(row(found, "Two.mp3").findViewById(R.id.music_add_item_is_add));
            MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class).setup().get();
            // Song One is started from the playlist before the player popup opens, so Next has a
            // current song to move on from.
            tap(row(list.findViewById(R.id.music_list_rv), "One.mp3"));
            AppActivityManager.getInstance().showMusicPop(list);
            View player = shadowOf(app).getLatestPopupWindow().getContentView();
            TextView title = player.findViewById(R.id.music_pop_song_title);
            tap(player.findViewById(R.id.music_pop_next));
            // The title changes once the next song has started, and the current song's path then
            // names Two.
            await(() -> title.getText().toString().contains("Two"));
            assertTrue(title.getText().toString(), title.getText().toString().contains("Two"));
            assertTrue(AppActivityManager.getInstance().getCurrentSong().path.contains("Singer-Two"));
        } finally {
            voice.destory();
        }
    }

    @Test
    public void imageUploadStoresTheFileAndReportsProgressAndItsUrl() throws Exception {
        login();
        File img = File.createTempFile("avatar", ".jpg");
        byte[] bytes = new byte[200_000];
        Files.write(img.toPath(), bytes);
        List<Integer> progress = new ArrayList<>();
        AtomicReference<String> url = new AtomicReference<>();
        // A failure stores its message in url too, so the await still ends and the assertion below
        // shows that message.
        ServiceLocator.get(IOssService.class).upLoadImage(img.getPath(), new UploadListener() {
            @Override public void progress(int value) { progress.add(value); }
            @Override public void onUploadSuccess(String localPath, String serverPath) { url.set(serverPath); }
            @Override public void onUploadFailed(String localPath, int httpCode, String errMsg) { url.set("failed " + errMsg); }
        });
        await(() -> url.get() != null);
        // The URL is the assertion's message, so a failed upload's text is shown when the progress
        // list differs.
        assertEquals(url.get(), List.of(32, 65, 98, 100), progress);
        // The file is read back from the returned URL and must match the uploaded bytes exactly.
        try (InputStream served = new URL(url.get()).openStream()) {
            assertArrayEquals(bytes, served.readAllBytes());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void behaviourEventsFanOutToEveryLoggerUnlessRouted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserBehaviorManager.get().onKVEvent(app, "gift_send_click", new HashMap<>(Map.of("giftId", "7")));
        // The logger list is a private static field, read by reflection and copied so later events
        // do not change the list being checked.
        Field f = UserBehaviorLog.class.getDeclaredField("mUserBehaviorLogList");
        f.setAccessible(true);
        List<Object> logs = new ArrayList<>((List<Object>) f.get(null));
        // With no route, the event reaches every logger, at least two of them, each with its
        // giftId 7.
        assertTrue(logs.size() >= 2);
        for (Object log : logs)
            assertTrue(((BaseBehaviorLog) log).getEvents().stream().anyMatch(e -> e.getKey().equals("gift_send_click") && "7".equals(e.getValue().get("giftId"))));
        Map<String, String> routed = new HashMap<>();
        // The route names the first logger's simple class name, so only that logger records
        // routed_event.
        routed.put(UserBehaviorLog.KEY_UBA_ROUTE, logs.get(0).getClass().getSimpleName());
        UserBehaviorManager.get().onKVEvent(app, "routed_event", routed);
        for (Object log : logs)
            assertEquals(log == logs.get(0), ((BaseBehaviorLog) log).getEvents().stream().anyMatch(e -> e.getKey().equals("routed_event")));
    }

    /** The ad click this install came from: Facebook keeps its link for the app's first start. */
    static final Uri INSTALL_LINK = Uri.parse("https://app.example/todocode?todocode=room&vcmid=77&todoContent=r1");

    @BeforeClass
    public static void installedFromAnAd() {
        // Set before any test of the class runs, so the app's start finds the link.
        AppLinkData.setDeferredLink(INSTALL_LINK);
    }

    @AfterClass
    public static void noInstallLink() {
        // Cleared after the class so other test classes start without an install link.
        AppLinkData.setDeferredLink(null);
    }

    /** The start reports the install source: the deferred link of the ad the app was installed from. */
    @Test
    public void theStartReportsTheInstallSourceFromTheDeferredLink() throws Exception {
        await(() -> FacebookSource.referrer != null);
        assertTrue(MediaSourceFacade.isFacebookStarted());
        // The recorded referrer is the link's encoded query exactly.
        assertEquals(INSTALL_LINK.getEncodedQuery(), FacebookSource.referrer);
    }

    @Test
    public void badgePageListsTheUsersBadgesAndOpensOneLarge() throws Exception {
        login();
        Application app = RuntimeEnvironment.getApplication();
        List<Map<String, Object>> badges = new ArrayList<>();
        for (String img : Arrays.asList(image("b1.png"), image("b2.png"))) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("imgUrl", img);
            badges.add(b);
        }
        // The badges are served for the other user, so the page shows that user's two images.
        ModuleHandlers.state(gateway.store).badges.put("u-other", badges);
        ServiceLocator.get(IBadgeService.class).openBadgeActivity(app, "u-other", "app-1");
        // Opening only records the start intent; the page is built from it below.
        Intent open = shadowOf(app).getNextStartedActivity();
        BadgeActivity page = Robolectric.buildActivity(BadgeActivity.class, open).setup().get();
        RecyclerView grid = page.findViewById(R.id.honor_badge_rv);
        // The grid's adapter is set after the badges load, so both the adapter and its two items
        // are awaited.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 2);
        layout(grid.getRootView());
        assertEquals(2, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size());
        int shown = ShadowDialog.getShownDialogs().size();
        // Tapping the second badge opens one detail dialog, whose owner line is formatted with the
        // user id.
        tap(grid.getChildAt(1));
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        TextView owner = ShadowDialog.getLatestDialog().findViewById(R.id.badge_detail_owner);
        assertEquals(app.getString(R.string.badge_of_user, "u-other"), owner.getText().toString());
    }
}
