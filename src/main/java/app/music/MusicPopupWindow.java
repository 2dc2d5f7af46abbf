/*
 * Bottom popup that lets the user play, pause, skip and stop a local song list and set its volume
 * and play mode, driving playback through the AppActivityManager singleton and the voice stream
 * service. The constructor builds the views, restores the saved play mode and volume, and
 * registers an audio-mixing listener; callers then supply the list with setSongs and the index
 * with setPosition. When a service callback arrives with autoPlay true, the listener advances or
 * replays according to the play mode. State is shared through AppActivityManager's isStopped,
 * isPlaying and autoPlay fields and DataHandler.isUserHandChangeMusic, and visibility and playback
 * changes are reported to the FloatMusicController as integer codes.
 */
package app.music;

import app.R;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.activity.AppPreferences;
import app.music.callback.FloatMusicController;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.music.bean.NativeSong;
import com.app.activitylib.music.ui.MusicListActivity;
import com.video.voice.agora.impl.IVoiceStreamService;
import com.video.voice.agora.impl.OnAudioMixingListener;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ThreadUtils;

import java.util.List;

public class MusicPopupWindow extends PopupWindow implements View.OnClickListener {
    public static final String tag = MusicPopupWindow.class.getSimpleName();

    /**
     * 播放模式:顺序播放
     */
    private static final int PLAY_MODE_SEQUENCE = 0;
    /**
     * 播放模式:单曲播放
     */
    private static final int PLAY_MODE_SINGLE = 1;
    private Context context;
    private TextView titleView;
    private ImageView playButton;
    private ImageView modeIcon;
    private List<NativeSong> songs;
    private FloatMusicController musicListener;
    private boolean userStopped;
    /**
     * 当前播放的歌曲索引
     */
    private int position;
    /**
     * 播放模式
     */
    private int playMode;

    /**
     * Views and the audio-mixing listener are set up here, so each instance registers its own
     * listener with the service as soon as it is constructed.
     */
    public MusicPopupWindow(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    /**
     * These static accessors let the anonymous audio-mixing callback read fields and call private
     * methods of the enclosing instance.
     */
    public static FloatMusicController getMusicListener(MusicPopupWindow musicPopupWindow) {
        return musicPopupWindow.musicListener;
    }

    public static int getPlayMode(MusicPopupWindow musicPopupWindow) {
        return musicPopupWindow.playMode;
    }

    public static void autoNext(MusicPopupWindow musicPopupWindow) {
        musicPopupWindow.playNext();
    }

    public static void autoReplay(MusicPopupWindow musicPopupWindow) {
        musicPopupWindow.replayCurrent();
    }

    /**
     * Flips between sequence mode (loop icon) and single mode (repeat icon), then saves the result
     * under song_mode so that initViews restores it. Any other value leaves the mode unchanged,
     * but that value is still saved.
     */
    private void toggleMode() {
        if (playMode == PLAY_MODE_SEQUENCE) {
            modeIcon.setImageResource(R.drawable.music_repeat_icon);
            playMode = PLAY_MODE_SINGLE;
        } else if (playMode == PLAY_MODE_SINGLE) {
            modeIcon.setImageResource(R.drawable.music_loop_icon);
            playMode = PLAY_MODE_SEQUENCE;
        }
        AppPreferences.getInstance().put("song_mode", playMode);
    }

    /**
     * isStopped is set first so that audio-mixing callbacks arriving during the stop are ignored
     * at the isStopped check. The float controller then receives code 5, and playback stops with
     * showEndNotify passed through unchanged.
     */
    private void stopMusic(boolean showEndNotify) {
        AppActivityManager.getInstance().isStopped = true;

        if (musicListener != null) {
            musicListener.controlFloatMusic(5);
        }

        AppActivityManager.getInstance().stopMusic(showEndNotify);
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_activity_music, null);
        // Measuring with zero, which means unspecified specs, gives the content view its natural
        // size before it becomes the popup content.
        contentView.measure(0, 0);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.waka_bottom_alpha_pop);
        // A background drawable, together with the focusable and outside-touchable flags below,
        // lets touches outside the window dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        // A tap on the empty area above the panel closes the popup. Closing the popup does not
        // stop playback.
        contentView.findViewById(R.id.music_empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView closeButton = contentView.findViewById(R.id.music_pop_close);
        ImageView zoomButton = contentView.findViewById(R.id.music_pop_scale);
        titleView = contentView.findViewById(R.id.music_pop_song_title);
        ImageView nativeList = contentView.findViewById(R.id.music_pop_native);
        titleView.setSelected(true);
        modeIcon = contentView.findViewById(R.id.music_pop_mode);
        ImageView nextButton = contentView.findViewById(R.id.music_pop_next);
        playButton = contentView.findViewById(R.id.music_pop_play);
        SeekBar volumeBar = contentView.findViewById(R.id.music_pop_seekbar);

        nativeList.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        modeIcon.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // Each dismissal, whatever its cause, reports code 2 to the float controller.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (musicListener != null) {
                    musicListener.controlFloatMusic(2);
                }
            }
        });

        // The stored mode comes back as an Object, so it is applied only when it is an Integer.
        // Otherwise playMode keeps its default of 0, which is sequence mode.
        Object storedMode = AppPreferences.getInstance().get("song_mode", 0);
        if (storedMode instanceof Integer) {
            playMode = (int) storedMode;
        }

        // Uses the same icon mapping as toggleMode, so the icon matches the restored mode.
        if (playMode == PLAY_MODE_SEQUENCE) {
            modeIcon.setImageResource(R.drawable.music_loop_icon);
        } else if (playMode == PLAY_MODE_SINGLE) {
            modeIcon.setImageResource(R.drawable.music_repeat_icon);
        }

        IVoiceStreamService.getInstance().registerAudioListener(new OnAudioMixingListener() {
            @Override
            public void onAudioMixingChanged(boolean autoPlay, final boolean isPlaying, int state, int error) {
                LogUtil.loge("changeMusic", "onAudioMixingChanged  " + autoPlay + "" +
                        "  isPlaying " + isPlaying + "" +
                        " state  " + state);

                // A user-driven change, which the next button marks by setting this flag, uses up
                // exactly one callback: the flag is cleared and that callback is ignored. Because
                // of this, a manual skip does not also trigger an automatic advance.
                if (DataHandler.isUserHandChangeMusic) {
                    DataHandler.isUserHandChangeMusic = false;
                    return;
                }

                // After stopMusic, callbacks change no state until setPosition clears isStopped.
                if (AppActivityManager.getInstance().isStopped) {
                    return;
                }

                // This work touches views, so it is moved onto the UI thread through ThreadUtils.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (musicListener != null) {
                            // Sends code 3 while playing and code 4 otherwise.
                            musicListener.controlFloatMusic(isPlaying ? 3 : 4);
                        }

                        AppActivityManager.getInstance().isPlaying = isPlaying;

                        AppActivityManager.getInstance().autoPlay = autoPlay;
                        // Example: in sequence mode with 3 songs at position 2, playNext wraps
                        // position to 0 and plays the first song. In single mode, the song at the
                        // unchanged position is played again.
                        if (autoPlay) {
                            if (getPlayMode(MusicPopupWindow.this) == PLAY_MODE_SEQUENCE) {
                                autoNext(MusicPopupWindow.this);
                            } else if (getPlayMode(MusicPopupWindow.this) == PLAY_MODE_SINGLE) {
                                autoReplay(MusicPopupWindow.this);
                            }
                        }

                        // Updates the play icon from the isPlaying value just stored, and updates
                        // the title from the manager's current song.
                        refreshPlayIcon();
                    }
                });
            }
        });
        initVolume(volumeBar);

        closeButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
    }

    /**
     * The volume range is 0 to 100. A stored value that is missing, not an Integer, or 0 falls
     * back to 50. The starting value is sent to the service at once. Each drag changes the volume
     * live, but the value is saved under song_voice only when the touch is released.
     */
    private void initVolume(SeekBar seekBar) {
        if (seekBar == null) {
            return;
        }

        seekBar.setMax(100);
        int origin = 0;
        Object storedVolume = AppPreferences.getInstance().get("song_voice", 0);
        if (storedVolume instanceof Integer) {
            origin = (int) storedVolume;
        }

        if (origin == 0) {
            origin = 50; // 设置默认音量值
        }
        seekBar.setProgress(origin);
        IVoiceStreamService.getInstance().adjustPlayVolume(origin);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                IVoiceStreamService.getInstance().adjustPlayVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppPreferences.getInstance().put("song_voice", seekBar.getProgress());
            }
        });
    }

    /**
     * Advances the index, or wraps it to 0 when it is at the last song or negative. With 3 songs,
     * position 0 becomes 1, 1 becomes 2, and 2 becomes 0; position -1 also becomes 0. With an
     * empty list the index becomes 0 and playCurrent plays nothing. songs must already be set
     * through setSongs.
     */
    private void playNext() {
        if (position < songs.size() - 1 && position >= 0) {
            position++;
        } else {
            position = 0;
        }
        playCurrent();
    }

    /**
     * Delegates the pause to AppActivityManager.pauseMusic. No local state changes here.
     */
    private void togglePause() {
        AppActivityManager.getInstance().pauseMusic();
    }

    /**
     * Plays only when position is below the list size. The chosen song is handed to
     * AppActivityManager.changeMusic.
     */
    private void playCurrent() {
        if (position < songs.size()) {
            NativeSong song = songs.get(position);
            AppActivityManager.getInstance().changeMusic(song);
        }
    }

    /**
     * Restarts whatever song AppActivityManager holds as current, regardless of position and the
     * songs list.
     */
    private void playLastSong() {
        AppActivityManager.getInstance().changeMusic(AppActivityManager.getInstance().getCurrentSong());
    }

    /**
     * The title comes from the manager's current song, not from position. When that song is null,
     * the previous title stays.
     */
    private void refreshTitle() {
        NativeSong song = AppActivityManager.getInstance().getCurrentSong();
        if (song != null) {
            titleView.setText(song.song);
        }
    }

    /**
     * In single mode, the song at the unchanged position is played again through playCurrent.
     */
    private void replayCurrent() {
        playCurrent();
    }

    /**
     * 设置当前歌曲索引
     */
    public void setPosition(int position) {
        // Only stores the index. Nothing plays until the next button, an automatic advance, or
        // setSongs after the playing song is deleted.
        this.position = position;

        // 重置状态
        AppActivityManager.getInstance().isStopped = false;
    }

    /**
     * 设置监听器
     */
    public void setMusicListener(FloatMusicController listener) {
        this.musicListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_pop_native) {
            MusicListActivity.createActivity(context);
        } else if (id == R.id.music_pop_next) {
            // Marks this change as user-driven, so the listener skips the next audio-mixing
            // callback.
            DataHandler.isUserHandChangeMusic = true;
            playNext();
        } else if (id == R.id.music_pop_mode) {
            toggleMode();
        } else if (id == R.id.music_pop_play) {
            // While music is floating, the button pauses playback. Otherwise it restarts the
            // manager's current song and logs a play event.
            if (AppActivityManager.getInstance().isMusicFloating()) {
                togglePause();
            } else {
                playLastSong();
                PelvobexUserBehaviorManager.getInstance().onKVEvent(context, "waka_room_music_play", null);
            }
        } else if (id == R.id.music_pop_close) {
            // dismiss runs first and reports code 2. stopMusic then reports code 5 and stops
            // playback with the end notification.
            dismiss();
            stopMusic(true);
        } else if (id == R.id.music_pop_scale) {
            // Only hides the popup; playback continues.
            dismiss();
        }
    }

    /**
     * 设置歌曲列表
     */
    public void setSongs(List<NativeSong> songs, NativeSong deleteSong) {
        // The list is stored by reference and must not be null. An empty list stops playback
        // without the end notification. When the deleted song was playing, position falls back to
        // 0 if it is now past the end, and the song at position is played. Example: deleting the
        // last of 3 songs at position 2 leaves 2 songs, so position becomes 0.
        this.songs = songs;
        if (songs.size() == 0) {
            stopMusic(false);
            return;
        }
        if (deleteSong != null) {
            if (deleteSong.isPlay) {
                if (position >= this.songs.size()) {
                    position = 0;
                }
                playCurrent();
            }
        }
        refreshPlayIcon();
    }

    public void refreshPlayIcon() {
        // The icon reflects AppActivityManager.isPlaying, not any state held by this window.
        playButton.setImageResource(AppActivityManager.getInstance().isPlaying ? R.drawable.music_stop_icon : R.drawable.music_play_icon);
        refreshTitle();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Code 1 is reported only after the popup is shown.
        super.showAtLocation(parent, gravity, x, y);
        if (musicListener != null) {
            musicListener.controlFloatMusic(1);
        }
    }
}
