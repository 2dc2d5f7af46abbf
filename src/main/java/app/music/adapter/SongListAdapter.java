/*
 * RecyclerView adapter for the playlist. Each row shows a name, singer and duration and highlights
 * the song whose isPlay is set, and the first row also shows a total count. Taps and long presses
 * are forwarded to listeners that are read when the event fires. The constructor takes no list, so
 * the adapter stays empty until updateSongs copies one in.
 */
package app.music.adapter;

import app.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.music.callback.SongClickListener;
import app.music.callback.SongLongClickListener;

import com.app.activitylib.music.bean.NativeSong;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NativeSong> songs = new ArrayList<>();
    private SongClickListener clickListener;
    private SongLongClickListener longClickListener;

    public SongListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Row handlers read the listeners through these accessors when an event fires, so listeners
     * set after binding still take effect.
     */
    public static SongClickListener getClickListener(SongListAdapter songListAdapter) {
        return songListAdapter.clickListener;
    }

    public static SongLongClickListener getLongClickListener(SongListAdapter songListAdapter) {
        return songListAdapter.longClickListener;
    }

    public void setClickListener(SongClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(SongLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * A null list is ignored. Otherwise the copy is replaced and every row is redrawn.
     */
    public void updateSongs(List<NativeSong> songs) {
        if (songs != null) {
            this.songs.clear();
            this.songs.addAll(songs);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return songs != null ? songs.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NativeSong song = songs.get(position);
        // Only the row at position 0 shows the total, formatted with songs.size(). Every other row
        // hides it explicitly, because a recycled holder may still be showing it.
        if (position == 0) {
            SongItemHolder.getTotalView((SongItemHolder) holder).setVisibility(View.VISIBLE);
            SongItemHolder.getTotalView(((SongItemHolder) holder)).setText(context.getString(R.string.music_list_total, songs.size()));
        } else {
            SongItemHolder.getTotalView((SongItemHolder) holder).setVisibility(View.GONE);
        }
        ((SongItemHolder) holder).bindSong(song);

        ((SongItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getClickListener(SongListAdapter.this) != null) {
                    getClickListener(SongListAdapter.this).onSongClick(song);
                }
            }
        });
        ((SongItemHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getLongClickListener(SongListAdapter.this) != null) {
                    getLongClickListener(SongListAdapter.this).onSongLongClick(song);
                }
                // Returning true consumes the long press, so a normal click does not also fire.
                return true;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        view = LayoutInflater.from(context).inflate(R.layout.music_list_item, parent, false);
        return new SongItemHolder(view);
    }

    public static class SongItemHolder extends RecyclerView.ViewHolder {
        private ImageView startIcon;
        private TextView timeView;
        private TextView singerView;
        private TextView nameView;
        private TextView totalView;

        public SongItemHolder(@NonNull View itemView) {
            super(itemView);
            totalView = itemView.findViewById(R.id.music_list_item_total);
            nameView = itemView.findViewById(R.id.music_list_item_name);
            singerView = itemView.findViewById(R.id.music_list_item_singer);
            timeView = itemView.findViewById(R.id.music_list_item_time);
            startIcon = itemView.findViewById(R.id.music_list_item_start);
        }

        public static TextView getTotalView(SongItemHolder songItemHolder) {
            return songItemHolder.totalView;
        }

        /**
         * A playing song gets the highlight color and the start icon; any other song is reset to
         * the dark color and the stop icon. Both branches set the color and the icon, so a
         * recycled row never keeps the highlight.
         */
        public void bindSong(NativeSong song) {
            nameView.setText(song.song != null ? song.song : "");
            singerView.setText(song.singer != null ? song.singer : "");
            timeView.setText(song.songtime != null ? song.songtime : "");

            if (song.isPlay) {
                nameView.setTextColor(Color.parseColor("#D35AFF"));
                startIcon.setImageResource(R.drawable.music_list_item_start);
            } else {
                nameView.setTextColor(Color.parseColor("#1C2024"));
                startIcon.setImageResource(R.drawable.music_list_item_stop);
            }


        }
    }

}
