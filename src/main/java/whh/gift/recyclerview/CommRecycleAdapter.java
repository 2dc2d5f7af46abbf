package whh.gift.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Common RecyclerView adapter base class.
 * <p>
 * Subclasses implement convert to bind each item to its layout.
 */
public abstract class CommRecycleAdapter<T> extends RecyclerView.Adapter<CommRecycleViewHolder> {

    /**
     * The adapter reads this list directly and does not copy it, so changes to it must be followed
     * by a notify call before the next layout.
     */
    public List<T> list; //data set
    public Context context; //context
    private int resLayout;

    public CommRecycleAdapter(List<T> list, Context context, int resLayout) {
        this.list = list;
        this.context = context;
        this.resLayout = resLayout;
    }


    @Override
    public int getItemCount() {
        // A null list fails here, so callers must pass at least an empty list.
        return list.size();
    }

    //bind the item through convert
    @Override
    public void onBindViewHolder(CommRecycleViewHolder holder, int position) {
        // The position is stored before convert runs so that click handlers set up in convert can
        // read it later through getPos.
        holder.setPos(position);
        convert(holder, list.get(position));
    }

    @Override
    public CommRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(resLayout, parent, false);
        // Every view type gets the same layout, because resLayout is fixed when the adapter is
        // built.
        return new CommRecycleViewHolder(view);
    }

    public abstract void convert(CommRecycleViewHolder holder, T t);
}
