/*
 * Robolectric tests that go from the home screen's mine tab into the profile editor, the album and
 * private album, another user's profile, the network test and the daily wheel. They check the
 * results in the user data the gateway keeps and in the app's saved user. Each test signs in and
 * opens screens through open, which records them so closeOpened can destroy them in reverse order.
 * Started screens are followed with startedFrom, and answers that arrive asynchronously are polled
 * with waitFor. Helpers such as login, gateway, serverUser, menu and click come from the base
 * class and HomeProfileTest.
 */
package com.obnotro.freecall;

import static com.obnotro.freecall.HomeProfileTest.click;
import static com.obnotro.freecall.HomeProfileTest.menu;
import static com.obnotro.freecall.HomeProfileTest.serverUser;
import static com.obnotro.freecall.HomeProfileTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.KeyValueStore;
import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.home.ActivityMgr;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.dialog.LuckPanResultDialog;
import com.obnotro.freecall.home.dialog.LuckWeelDialog;
import com.obnotro.freecall.home.dialog.SignInDialog;
import com.obnotro.freecall.home.home.HomeActivity;
import com.obnotro.freecall.home.mine.edit.EditAlbumActivity;
import com.obnotro.freecall.home.mine.edit.EditBioActivity;
import com.obnotro.freecall.home.mine.edit.EditSecretActivity;
import com.obnotro.freecall.home.mine.edit.EditUserInfoActivity;
import com.obnotro.freecall.home.widget.datepicker.CustomDatePicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.rong.imkit.rongim.ConversationActivity;
import standin.gateway.HomeHandlers;

/** Edit profile (bio, birthday, language, avatar and album uploads), the profile's chat and report, the network test, the wheel's result. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditTest extends HomeScreenTest {

    /**
     * Controllers of the screens opened through open, in opening order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens a test opened close as the process ends: their event subscribers go with them. */
    @After
    public void closeOpened() {
        // Newest first, so a screen is destroyed before the one that started it. The bio editor
        // built directly with Robolectric.buildActivity is not in this list.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        // Puts back the default locale, which the Arabic test changes.
        Locale.setDefault(Locale.US);
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start, resume and visible before the test touches
        // its views.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The activity that from (or, given null, the app) started last, created and shown. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T startedFrom(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call follows the next
        // start. Null fails the test with "nothing started".
        Intent i = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        // The class is loaded from the intent's component, so the intent must be explicit. It is
        // passed on so the new screen sees its extras.
        return open((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** The home screen on its mine tab, as a signed-in user sees it. */
    private HomeActivity mineTab() throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        home.setChoiceItem(3);
        // The mine page comes from a transaction committed later, so the test waits until its
        // rl_store view is in the hierarchy.
        waitFor(() -> home.findViewById(R.id.rl_store) != null);
        return home;
    }

    /** The edit screen of the signed-in user. */
    private EditUserInfoActivity editScreen() throws Exception {
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.iv_edit));
        return startedFrom(home);
    }

    @Test
    public void bioBirthdayAndLanguageAreSavedThroughTheGatewayButAnEmptiedBioIsNot() throws Exception {
        RegisterBean me = login();
        EditUserInfoActivity edit = editScreen();

        // the screen's code hides its bio row; the bio editor is opened as that row would open it
        Activity bio = Robolectric.buildActivity(EditBioActivity.class).setup().get();
        EditText text = bio.findViewById(R.id.et_aboutme);
        // Typing then clearing takes the field through a change to empty, as a user deleting the
        // text would.
        text.setText("x");
        text.setText("");
        // Only requests sent after this count are checked, so earlier ones from login and the edit
        // screen don't count.
        int requests = gateway.received.size();
        click(bio.findViewById(R.id.tv_save));
        assertFalse(bio.isFinishing());
        // An emptied bio keeps the editor open and sends no updateUser.
        assertFalse(gateway.received.subList(requests, gateway.received.size()).contains("v.u.updateUser"));
        text.setText("Loves long calls");
        click(bio.findViewById(R.id.tv_save));
        waitFor(bio::isFinishing);
        assertEquals("Loves long calls", serverUser(me).get("extendInfo"));

        TextView age = edit.findViewById(R.id.tv_age);
        List<String> ages = new ArrayList<>();
        // Records every text tv_age takes while the birthday is saved.
        age.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence t, int a, int b, int c) { ages.add(t.toString()); }
            @Override public void afterTextChanged(android.text.Editable e) { }
        });
        click(edit.findViewById(R.id.rel_age));
        PopupWindow picker = menu();
        ((CustomDatePicker) picker.getContentView().findViewById(R.id.date_picker)).setDate(1990, 5, 7);
        // Month 5 here is May, giving 1990-05-07 00:00:00 on the server.
        click(picker.getContentView().findViewById(R.id.tv_define));
        waitFor(() -> "1990-05-07 00:00:00".equals(serverUser(me).get("birthday")));
        assertEquals("1990-05-07 00:00:00", serverUser(me).get("birthday"));
        // The bio saved earlier survives the birthday update.
        assertEquals("Loves long calls", serverUser(me).get("extendInfo"));
        // The LinkedHashSet drops repeats. The age may be written several times, but only ever
        // with the one value getAgeByBirth gives for 1990-05-07.
        assertEquals(List.of(String.valueOf(EditUserInfoActivity.getAgeByBirth("1990-05-07"))), new ArrayList<>(new java.util.LinkedHashSet<>(ages)));

        click(edit.findViewById(R.id.rel_language));
        Activity language = startedFrom(edit);
        // The third language row saves "te" on the server and in the saved user.
        click(language.findViewById(R.id.rl_language_3));
        waitFor(language::isFinishing);
        assertEquals("te", serverUser(me).get("lang"));
        assertEquals("te", PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.lang);
        // After saving, the language screen starts the home screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onAnArabicPhoneTheLanguageScreenSavesAndAppliesArabic() throws Exception {
        RegisterBean me = login();
        EditUserInfoActivity edit = editScreen();
        // The qualifier changes only after the edit screen is up, so only the language screen sees
        // "ar".
        RuntimeEnvironment.setQualifiers("ar");

        click(edit.findViewById(R.id.rel_language));
        Activity language = startedFrom(edit);
        // Nothing is tapped: on an "ar" phone the language screen saves "ar", sets the default
        // locale and finishes by itself.
        waitFor(language::isFinishing);
        assertEquals("ar", serverUser(me).get("lang"));
        assertEquals("ar", Locale.getDefault().getLanguage());
    }

    @Test
    public void aBirthdayAlreadyPastThisYearShowsTheYearsLived() throws Exception {
        RegisterBean me = login();
        EditUserInfoActivity edit = editScreen();
        // thirty years and a week ago: thirty years old, the birthday a week behind
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, -7);
        // Locale.US keeps the digits ASCII whatever the default locale is.
        String day = String.format(Locale.US, "%04d-%02d-%02d", birth.get(Calendar.YEAR),
                birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH));
        click(edit.findViewById(R.id.rel_age));
        PopupWindow picker = menu();
        ((CustomDatePicker) picker.getContentView().findViewById(R.id.date_picker)).setDate(birth.get(Calendar.YEAR),
                birth.get(Calendar.MONTH) + 1, birth.get(Calendar.DAY_OF_MONTH));
        click(picker.getContentView().findViewById(R.id.tv_define));
        waitFor(() -> (day + " 00:00:00").equals(serverUser(me).get("birthday")));
        assertEquals(day + " 00:00:00", serverUser(me).get("birthday"));
        // Born thirty years and seven days ago, this year's birthday has already passed, so the
        // age is 30, not 29.
        assertEquals("30", ((TextView) edit.findViewById(R.id.tv_age)).getText().toString());
        // the age the rooms show beside the user's name
        assertEquals("30", PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.getAge());
    }

    /** What the S3 stand-in serves at url. */
    private static byte[] served(String url) throws Exception {
        // A non-empty body shows the upload really stored the file behind the url.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The user's album (or private album) as the server keeps it (read under the gateway's lock). */
    private static List<Map<String, Object>> album(RegisterBean user, boolean secret) {
        // Read and copied under the same lock the tests use when writing the store. A user with no
        // album gives an empty list.
        synchronized (gateway.store) {
            HomeHandlers.State s = HomeHandlers.state(gateway.store);
            return new ArrayList<>((secret ? s.privateAlbums : s.albums).getOrDefault(user.userInfo.userId, new ArrayList<>()));
        }
    }

    @Test
    public void avatarAlbumAndPrivatePhotosPickedFromTheGalleryAreUploadedAndSaved() throws Exception {
        RegisterBean me = login();
        // With storage granted, the pickers open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(XYPermissionConstant.EXTERNAL_STRORAGE);
        // A 64×48 PNG in the cache dir is the picture every picker returns.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF6D28FF);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EditUserInfoActivity edit = editScreen();
        click(edit.findViewById(R.id.rel_profile));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The request the avatar row started is answered with RESULT_OK and the file's uri, as a
        // gallery would answer.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // headImg holds /upload/<userId>/ once the upload and save have finished.
        waitFor(() -> String.valueOf(serverUser(me).get("headImg")).contains("/upload/" + me.userInfo.userId + "/"));
        String avatar = String.valueOf(serverUser(me).get("headImg"));
        // The avatar url points at the local server and serves a non-empty file.
        assertTrue(avatar, avatar.startsWith("http://127.0.0.1:") && served(avatar).length > 0);
        // the server saves before it answers; the app keeps the new avatar once its answer is in
        waitFor(() -> avatar.equals(PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.headImg));
        assertEquals(avatar, PelvobexUserModel.getUser(RuntimeEnvironment.getApplication()).userInfo.headImg);

        click(edit.findViewById(R.id.rel_album));
        EditAlbumActivity album = startedFrom(edit);
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // An empty album shows one cell, and tapping it asks for content with ACTION_GET_CONTENT.
        waitFor(() -> grid.getChildCount() == 1);
        click(grid.getChildAt(0));
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> !album(me, false).isEmpty());
        String url = String.valueOf(album(me, false).get(0).get("url"));
        assertTrue(url, url.startsWith("http://127.0.0.1:") && served(url).length > 0);
        // The screen's first cover takes the server's url once the save has answered.
        waitFor(() -> url.equals(album.covers.get(0).url));
        assertEquals(url, album.covers.get(0).url);

        album.onBackPressed();
        TextView count = edit.findViewById(R.id.tv_album);
        // Back on the edit screen, the album count becomes 1.
        waitFor(() -> "1".contentEquals(count.getText()));
        assertEquals("1", count.getText().toString());

        // The private album takes a picture or a video; a picture goes through the system cropper.
        click(edit.findViewById(R.id.rel_secret));
        EditSecretActivity secret = startedFrom(edit);
        RecyclerView secrets = secret.findViewById(R.id.recyclerView);
        waitFor(() -> secrets.getChildCount() == 1);
        click(secrets.getChildAt(0));
        Intent media = shadowOf(secret).getNextStartedActivityForResult().intent;
        shadowOf(secret).receiveResult(media, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A picked picture leads to a second request for a result, the crop action. Its output uri
        // comes from EXTRA_OUTPUT.
        Intent cropper = shadowOf(secret).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropper.getAction());
        Uri cropped = cropper.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the cropped JPEG into that uri's file itself, then answers RESULT_OK
        // with an empty intent.
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(secret).receiveResult(cropper, Activity.RESULT_OK, new Intent());
        // Waits for both the server's private album and the cover's id, which is only filled after
        // the save.
        waitFor(() -> !album(me, true).isEmpty() && secret.covers.get(0).id != null);
        String secretUrl = String.valueOf(album(me, true).get(0).get("url"));
        assertTrue(secretUrl, served(secretUrl).length > 0);
        assertEquals(secretUrl, secret.covers.get(0).url);
        secret.onBackPressed();
        // Checked without polling: going back updates the private count at once.
        assertEquals("1", ((TextView) edit.findViewById(R.id.tv_secret)).getText().toString());
    }

    @Test
    public void profileOpensTheChatAndAReportThatNeedsAReasonAndWords() throws Exception {
        // The first login is the host, whose server record gets role "1,3". The second login makes
        // a viewer the signed-in user.
        RegisterBean host = login();
        serverUser(host).put("role", "1,3");
        login();
        HomeActivity home = mineTab();
        ActivityMgr.startPersonalPage(home, host.userInfo.userId, false, host.userInfo.appId, "test");
        Activity page = startedFrom(home);
        // The page has loaded once it shows the host's nickname.
        waitFor(() -> host.userInfo.nickname.contentEquals(((TextView) page.findViewById(R.id.tv_name)).getText()));
        click(page.findViewById(R.id.iv_message));
        Intent chat = shadowOf(page).getNextStartedActivity();
        // The chat intent is implicit, so it is resolved through the package manager. targetId is
        // the host's numeric id, not userId.
        assertEquals(ConversationActivity.class.getName(), page.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        assertEquals(String.valueOf(host.userInfo.id), chat.getData().getQueryParameter("targetId"));
        assertEquals(host.userInfo.nickname, chat.getData().getQueryParameter("title"));

        click(page.findViewById(R.id.iv_edit));
        // menu() is read anew on every check, until the popup is showing with its viewtop row.
        waitFor(() -> menu() != null && menu().isShowing() && menu().getContentView().findViewById(R.id.viewtop) != null);
        click(menu().getContentView().findViewById(R.id.viewtop));
        // The report screen is started from the application, not the page, so it is taken from the
        // application's shadow.
        Activity report = startedFrom(null);
        click(report.findViewById(R.id.tv_submit));
        // Submitting with no reason and no words keeps the report open.
        assertFalse(report.isFinishing());
        RecyclerView reasons = report.findViewById(R.id.recyclerView);
        // The report offers four reasons.
        waitFor(() -> reasons.getChildCount() == 4);
        click(reasons.getChildAt(2).findViewById(R.id.tv_content));
        click(report.findViewById(R.id.tv_submit));
        // A reason alone is not enough either.
        assertFalse(report.isFinishing());
        ((EditText) report.findViewById(R.id.editText)).setText("asks for money");
        click(report.findViewById(R.id.tv_submit));
        // With both a reason and words, it finishes, shows the success toast and adds the host's
        // userId to reportUserIdList.
        assertTrue(report.isFinishing());
        assertEquals(report.getString(R.string.str_reported_success), ShadowToast.getTextOfLatestToast());
        assertTrue(KeyValueStore.getString(RuntimeEnvironment.getApplication(), MMKVConfigKey.reportUserIdList, "").contains(host.userInfo.userId));
    }

    @Test
    public void networkTestRunsThenShowsItsReportWhichTheSameButtonCopies() throws Exception {
        RegisterBean me = login();
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.rl_network_test));
        Activity test = startedFrom(home);
        TextView button = test.findViewById(R.id.network_test_run_or_copy);
        click(button);
        String copy = test.getString(R.string.str_copy_results);
        // The main looper is advanced one second at a time, ten seconds at most, until the
        // button's text becomes the copy label.
        for (int second = 0; second < 10 && !copy.contentEquals(button.getText()); second++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(copy, button.getText().toString());
        String report = ((TextView) test.findViewById(R.id.network_test_result)).getText().toString();
        // The report names the user and has a popularList section.
        assertTrue(report, report.contains("userId : " + me.userInfo.userId) && report.contains("popularList:"));
        click(button);
        ClipboardManager clipboard = (ClipboardManager) test.getSystemService(Context.CLIPBOARD_SERVICE);
        // The second tap on the same button copies the whole report unchanged.
        assertEquals(report, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aWheelPrizeShowsItsCountOnceTheWheelStops() throws Exception {
        // Seven sign-in days and eight wheel slots go in before login, under the store lock, and
        // every slot is worth 3.
        HomeHandlers.State s = HomeHandlers.state(gateway.store);
        synchronized (gateway.store) {
            for (int day = 1; day <= 7; day++) s.signAwards.add(HomeShopTest.map("sort", day, "goodsType", 1, "goodsValue", 10));
            for (int slot = 1; slot <= 8; slot++) s.wheelAwards.add(HomeShopTest.map("sort", slot, "goodsType", 1, "goodsValue", 3));
        }
        RegisterBean me = login();
        synchronized (gateway.store) {
            // The user has exactly one spin.
            s.wheelBalance.put(me.userInfo.userId, 1);
        }
        HomeActivity home = mineTab();
        click(home.findViewById(R.id.iv_daily_lucky));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        Dialog signIn = ShadowDialog.getLatestDialog();
        // The sign-in dialog has loaded once it shows one row for each of the seven days.
        waitFor(() -> HomeShopTest.shownList(signIn.getWindow().getDecorView(), R.id.recyclerView).getChildCount() == 7);
        click(signIn.findViewById(R.id.view_pan_click));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LuckWeelDialog);
        Dialog wheel = ShadowDialog.getLatestDialog();
        // The wheel shows the single spin as x1.
        waitFor(() -> "x1".contentEquals(((TextView) wheel.findViewById(R.id.tv_pan_num)).getText()));
        click(wheel.findViewById(R.id.iv_spin));
        // The server credits the prize before it answers; the wheel turns once the app has the answer.
        View turning = wheel.findViewById(R.id.parent_gift);
        // A rotation above 0 shows the spin has started, which happens only after the server
        // answered.
        waitFor(() -> turning.getRotation() > 0);
        // All eight slots give 3, so the server's gold is 3 whichever slot wins.
        assertEquals(3, ((Number) serverUser(me).get("gold")).longValue());
        // a frame per step (frames follow the clock): the 4 s spin, then the 1 s pause before the prize
        for (int second = 0; second < 10 && !(ShadowDialog.getLatestDialog() instanceof LuckPanResultDialog); second++)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(prize instanceof LuckPanResultDialog);
        // The prize dialog shows the slot's count, x3.
        assertEquals("x3", ((TextView) prize.findViewById(R.id.tv_pan_num)).getText().toString());
    }
}
