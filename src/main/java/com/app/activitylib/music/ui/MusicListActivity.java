/*
 * Shows the selected songs from AppActivityManager and lets the user play, pause or remove them,
 * or open MusicAddActivity to add more. The activity registers on EventBus in afterInject and
 * unregisters in onDestroy. A NativeSong event, which MusicAddActivity posts after an add, redraws
 * the list, and an EventBusBaseData keyed "MusicChange" refreshes the rows. Playback goes through
 * AppActivityManager's pause, resume and change calls. A removal rewrites the "select_song_list"
 * preference and tells the manager's music listener. Leaving with back also calls the listener's
 * onCleared.
 */
package com.app.activitylib.music.ui;

import com.app.activitylib.R;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import app.activity.AppPreferences;
import app.music.MusicScanner;
import app.music.adapter.SongListAdapter;
import com.app.activitylib.music.bean.NativeSong;
import app.music.callback.SongClickListener;
import app.music.callback.SongLongClickListener;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.FileUtils;
import com.obnotro.freecall.common.util.JsonUtil;
import com.obnotro.freecall.common.widget.AppCustomTipsDialog;
import com.obnotro.service.data.EventBusBaseData;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView addButton;
    private TextView emptyAddButton;

    private RecyclerView songRecycler;
    private LinearLayout emptyLayout;
    private SongListAdapter songAdapter;
    /**
     * Assigned in loadSongs; playSong, removeSong and refreshSongs all use this reference, and
     * refreshSongs redraws from it without reading it again.
     */
    private List<NativeSong> songs;

    public static void createActivity(Context context) {
        context.startActivity(new Intent(context, MusicListActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_list;
    }

    @Override
    public void afterInject() {
        super.afterInject();
        // Paired with unregister in onDestroy, so the activity stops receiving events once
        // destroyed.
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }


    @Override
    public void onClick(View v) {
        // The back button goes through onBackPressed, so the listener's onCleared runs as well.
        if (v.getId() == R.id.music_list_back)
            onBackPressed();
        else if (v.getId() == R.id.music_list_add) {
            MusicAddActivity.createActivity(this);
        } else if (v.getId() == R.id.music_list_empty_add) {
            MusicAddActivity.createActivity(this);
        }
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        emptyAddButton.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSongs(NativeSong song) {
        // The posted song itself is not used; the adapter gets the songs list again, which shows
        // an added song only if that list already holds it.
        songAdapter.updateSongs(songs);
        updateEmptyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusChange(EventBusBaseData event) {
        // Only events keyed "MusicChange" cause a redraw, and the null check skips it when no
        // adapter exists.
        if (TextUtils.equals(event.KEY, "MusicChange")) {
            if (songAdapter != null) {
                songAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        backButton = findViewById(R.id.music_list_back);
        addButton = findViewById(R.id.music_list_add);
        emptyAddButton = findViewById(R.id.music_list_empty_add);
        emptyLayout = findViewById(R.id.music_list_empty_layout);
        songRecycler = findViewById(R.id.music_list_rv);
        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        songAdapter = new SongListAdapter(this);
        songAdapter.setClickListener(new SongClickListener() {
            @Override
            public void onSongClick(NativeSong song) {
                // Set to true before every tap-triggered play; nothing in this file resets it.
                DataHandler.isUserHandChangeMusic = true;
                playSong(song);
            }
        });
        songAdapter.setLongClickListener(new SongLongClickListener() {
            @Override
            public void onSongLongClick(NativeSong song) {
                showDeleteDialog(song);
            }
        });
        songRecycler.setAdapter(songAdapter);
        loadSongs();
        updateEmptyState();
    }

    private void playSong(NativeSong song) {
        // The stored path may be gone; from Android 9 on, resolve it again from the original path
        if (!MusicScanner.fileExists(song.path)&&Build.VERSION.SDK_INT>=28) {
            // The lookup uses internalpath, which MusicAddActivity fills with the original path;
            // when it resolves, the whole list is saved again with the new path.
            File file = FileUtils.getFileWithPath(mContext,song.internalpath);
            if (file!=null){
                song.path = file.getPath();
                String songJson = JsonUtil.parseObj2Json(songs);
                AppPreferences.getInstance().putString("select_song_list", songJson);
            }
        }
        // Checked again after any re-resolution; a file that is still missing drops the song from
        // the list and from the stored JSON through removeSong.
        if (!MusicScanner.fileExists(song.path)) {
            Toast.makeText(mContext, getString(R.string.music_no_exist), Toast.LENGTH_SHORT).show();
            removeSong(song);
            return;
        }
        // A playing song pauses, the current but paused song resumes, and any other song becomes
        // the new track.
        if (song.isPlay) {
            AppActivityManager.getInstance().pauseMusic();
        } else {
            if (song.isCurrentSong) {
                AppActivityManager.getInstance().resumeOrPlay(song);
            } else {
                AppActivityManager.getInstance().changeMusic(song);
            }
        }
        // The whole list is redrawn after any of the three calls.
        songAdapter.notifyDataSetChanged();
    }

    private void showDeleteDialog(NativeSong song) {
        AppCustomTipsDialog dialog = new AppCustomTipsDialog.Builder(this)
                .setContent(getString(R.string.music_delete_song_content))
                .setConfirm(getString(R.string.lucky_wheel_tips_close_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is closed before removal; cancel only closes it and leaves
                        // the list unchanged.
                        removeSong(song);
                    }
                })
                .setCancel(getString(R.string.lucky_wheel_tips_close_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Saves the shortened list, refreshes the adapter and empty view, then passes the remaining
     * list and the removed song to the listener, whereas MusicAddActivity passes null as the
     * second argument.
     */
    private void removeSong(NativeSong song) {
        // remove relies on object identity, since NativeSong does not override equals; a song not
        // in the list leaves the contents unchanged, though the JSON is still rewritten.
        songs.remove(song);
        String songJson = JsonUtil.parseObj2Json(songs);
        AppPreferences.getInstance().putString("select_song_list", songJson);
        songAdapter.updateSongs(songs);
        updateEmptyState();
        if (AppActivityManager.getInstance().getMusicListener() != null) {
            AppActivityManager.getInstance().getMusicListener().onSongListChanged(songs, song);
        }
    }

    private void loadSongs() {
        songs = AppActivityManager.getInstance().getSongs();
        // A null or empty list is not passed to the adapter; updateEmptyState then decides from
        // the adapter's own count.
        if (songs != null && songs.size() > 0) {
            songAdapter.updateSongs(songs);
        }
    }

    /**
     * Shows the list when the adapter has items and the empty layout otherwise; it runs after the
     * first load, each removal and each NativeSong event.
     */
    private void updateEmptyState() {
        if (songAdapter.getItemCount() != 0) {
            songRecycler.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            songRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The listener's onCleared runs after the default back handling, both for the system back
        // action and for the back button.
        if (AppActivityManager.getInstance().getMusicListener() != null) {
            AppActivityManager.getInstance().getMusicListener().onCleared();
        }
    }
}
