/*
 * RecyclerView adapter that lists songs which can be added, each row showing a name, singer,
 * duration and an add-state label. The adapter keeps its own copy of the list and replaces all of
 * it in updateSongs. On rows not yet added, taps on the label are forwarded to the
 * SongClickListener. Rows already added get a listener that does nothing.
 */
package app.music.adapter;

import app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.music.callback.SongClickListener;

import com.app.activitylib.music.bean.NativeSong;

import java.util.ArrayList;
import java.util.List;

public class SongAddAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<NativeSong> songs = new ArrayList<>();
    private SongClickListener clickListener;

    /**
     * Copies the given list into the adapter's own list; a null list leaves it empty.
     */
    public SongAddAdapter(List<NativeSong> songs, Context context) {
        if (songs != null) {
            this.songs.clear();
            this.songs.addAll(songs);
        }
        this.context = context;
    }

    /**
     * Click handlers read the listener through this accessor at click time, so a listener set
     * after binding still receives clicks.
     */
    public static SongClickListener getClickListener(SongAddAdapter songAddAdapter) {
        return songAddAdapter.clickListener;
    }

    public void setClickListener(SongClickListener clickListener) {
        this.clickListener = clickListener;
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
        // When the entry is null, nothing is bound, and the recycled holder keeps its previous
        // contents.
        final NativeSong song = songs.get(position);
        if (song != null) {
            AddItemHolder addItemHolder = (AddItemHolder) holder;
            addItemHolder.bindSong(context, song);

            // isAdd is checked again inside the click handler because the captured song object may
            // change after binding.
            if (!song.isAdd) {
                AddItemHolder.getAddStateView(addItemHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getClickListener(SongAddAdapter.this) != null) {
                            if (!song.isAdd) {
                                getClickListener(SongAddAdapter.this).onSongClick(song);
                            }
                        }
                    }
                });
            } else {
                // The no-op listener is needed because holders are recycled. Without it, an
                // already-added row could keep an earlier row's listener and still fire a click.
                AddItemHolder.getAddStateView(addItemHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //不能再添加了
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        view = LayoutInflater.from(context).inflate(R.layout.music_add_item, parent, false);
        return new AddItemHolder(view);
    }

    public static class AddItemHolder extends RecyclerView.ViewHolder {
        private TextView addStateView;
        private TextView timeView;
        private TextView singerView;
        private TextView nameView;

        public AddItemHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.music_add_item_name);
            singerView = itemView.findViewById(R.id.music_add_item_singer);
            timeView = itemView.findViewById(R.id.music_add_item_time);
            addStateView = itemView.findViewById(R.id.music_add_item_is_add);

        }

        public static TextView getAddStateView(AddItemHolder addItemHolder) {
            return addItemHolder.addStateView;
        }

        /**
         * Null text fields are shown as empty strings. Both the label text and its background are
         * chosen by isAdd, so a recycled holder always gets both reset.
         */
        public void bindSong(Context context, NativeSong song) {
            nameView.setText(song.song != null ? song.song : "");
            singerView.setText(song.singer != null ? song.singer : "");
            timeView.setText(song.songtime != null ? song.songtime : "");

            addStateView.setText(context.getString(song.isAdd ? R.string.music_add_no_already : R.string.music_add_no));
            addStateView.setBackgroundResource(song.isAdd ? R.drawable.shape_music_item_added : R.drawable.shape_add_music_bg);
        }
    }
}
