/*
 * Lists songs found on the device so the user can add them to the selected song list held by
 * AppActivityManager. Setup reads that list, then scans local songs once storage permission is
 * held, either directly or through the callbacks of a permission fragment. Each scanned song
 * already in the selected list is marked as added. Tapping a song appends it to the list and saves
 * the whole list as JSON under "select_song_list". It then re-marks the scanned songs, posts the
 * song on EventBus and notifies the manager's music listener.
 */
package com.app.activitylib.music.ui;

import com.app.activitylib.R;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import app.activity.AppPreferences;
import app.music.MusicScanner;
import app.music.adapter.SongAddAdapter;
import com.app.activitylib.music.bean.NativeSong;
import app.music.callback.SongClickListener;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.util.FileUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.util.XYPermissionConstant;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MusicAddActivity extends BaseActivity {

    public static final String TAG = MusicAddActivity.class.getSimpleName();

    private RecyclerView songRecycler;
    private LinearLayout emptyLayout;
    /**
     * Taken from AppActivityManager.getSongs() in initView; the click listener and refreshAddState
     * both read it, so it must be set before either runs.
     */
    private List<NativeSong> selectedSongs;
    private ImageView backButton;
    private SongAddAdapter addAdapter;
    /**
     * Stays null until storage permission is held and MusicScanner has run; until then
     * refreshAddState only hands null to the adapter.
     */
    private List<NativeSong> localSongs;

    public static void createActivity(Context context) {
        context.startActivity(new Intent(context, MusicAddActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_add;
    }

    @Override
    public void afterInject() {
        // initView must run before initListener, because the listeners are attached to backButton
        // and addAdapter, which initView creates.
        super.afterInject();
        initView();
        initListener();
    }

    private void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addAdapter.setClickListener(new SongClickListener() {
            @Override
            public void onSongClick(NativeSong song) {
                // NativeSong does not override equals, so only the same object counts as a
                // duplicate, not another object with an equal path.
                if (selectedSongs.contains(song)) {
                    return;
                }
                // From Android 9 on, keep the original path in internalpath and use the one FileUtils resolves
                if (Build.VERSION.SDK_INT >= 28) {
                    // If FileUtils gives no file, the song is not added and nothing is saved,
                    // posted or reported to the listener.
                    File file = FileUtils.getFileWithPath(mContext, song.path);
                    if (file == null) {
                        Toast.makeText(MusicAddActivity.this, "add music failed,please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Order matters: internalpath must take the old path before path is
                    // overwritten, otherwise both fields would hold the resolved path.
                    song.internalpath = song.path;
                    song.path = file.getPath();
                }
                selectedSongs.add(song);
                // The whole list is written each time, so the stored JSON mirrors selectedSongs
                // after every add.
                String songJson = JsonUtil.parseObj2Json(selectedSongs);
                AppPreferences.getInstance().putString("select_song_list", songJson);
                refreshAddState();
                // MusicListActivity subscribes to NativeSong events on the main thread and redraws
                // its list when this one arrives.
                EventBus.getDefault().post(song);
                if (AppActivityManager.getInstance().getMusicListener() != null) {
                    AppActivityManager.getInstance().getMusicListener().onSongListChanged(selectedSongs,null);
                }
            }
        });
    }

    /**
     * Marks each scanned song whose path equals a selected song's path or its saved internalpath,
     * so a song stored under a resolved path still matches its scanned entry. For example, a
     * selected song with path P2 and internalpath P1 marks the scanned song at P1. It only sets
     * isAdd to true and never clears it. The adapter is updated even when either list is null.
     */
    private void refreshAddState() {
        if (selectedSongs != null && localSongs != null) {
            for(NativeSong selectSong: selectedSongs) {
                for (NativeSong song : localSongs) {
                    if (TextUtils.equals(selectSong.path, song.path)||(TextUtils.equals(selectSong.internalpath, song.path))) {
                        song.isAdd = true;
                    }
                }
            }
        }
        addAdapter.updateSongs(localSongs);
    }


    private void initView() {
        songRecycler = findViewById(R.id.music_add_rv);
        emptyLayout = findViewById(R.id.music_list_empty_layout);
        backButton = findViewById(R.id.music_add_back);
        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        addAdapter = new SongAddAdapter(null, this);
        songRecycler.setAdapter(addAdapter);
        selectedSongs = AppActivityManager.getInstance().getSongs();

        if(EasyPermissions.hasPermissions(this, XYPermissionConstant.EXTERNAL_STRORAGE)) {
            localSongs = MusicScanner.loadLocalSongs(this);
            refreshAddState();
            // When the adapter reports no items, the empty layout replaces the list.
            if (addAdapter.getItemCount() != 0) {
                songRecycler.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }else {
                songRecycler.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Without permission, scanning is left to the grant callback in storagePermissionTask.
            storagePermissionTask();
        }

    }

    /**
     * EasyPermissions runs methods tagged with request code 123 once that code's permissions are
     * granted; the same 123 is handed to PermissionDialogConfig.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment xyPermissionRxProxyFragment = XYPermissionProxyFragment.newInstance(
                new PermissionDialogConfig(XYPermissionConstant.EXTERNAL_STRORAGE, 123, "MusicAddActivity", 1002),
                new XYPermissionProxyFragment.OnRationalListener() {

                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        // Repeats the scan-and-show steps of initView, because here the scan can
                        // only run after the grant.
                        localSongs = MusicScanner.loadLocalSongs(MusicAddActivity.this);
                        refreshAddState();
                        if (addAdapter.getItemCount() != 0) {
                            songRecycler.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }else {
                            songRecycler.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        // Without storage access there is nothing to scan, so the screen closes.
                        finish();
                    }
                });

        // commitNowAllowingStateLoss attaches the fragment synchronously and does not throw if
        // state was already saved.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, xyPermissionRxProxyFragment)
                .commitNowAllowingStateLoss();
    }
}
