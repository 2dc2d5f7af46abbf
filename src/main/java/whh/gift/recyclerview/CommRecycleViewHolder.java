package whh.gift.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnotro.freecall.common.svga.WebpUtils;
import com.obnotro.freecall.common.util.ImageUtils;

/**
 * Common RecyclerView view holder that caches its child views.
 */
public class CommRecycleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Keyed by view id; a missing id is cached as null and looked up again on the next call.
     */
    private SparseArray<View> mViews;//cache of looked-up child views
    private View itemView;//item root view
    private int pos;//position of this item in the list

    public CommRecycleViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public int getPos() {
        return pos;
    }

    /**
     * Throws ClassCastException if the id refers to a view that is not a TextView.
     */
    public TextView getTextView(int viewId) {
        return (TextView) getView(viewId);
    }

    /**
     * Returns the cached view, calling findViewById only on the first lookup.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // Only the first lookup for an id walks the view tree; later lookups come from the
            // cache.
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type fails at the caller's assignment, not
        // here.
        return (T) view;
    }

    /**
     * set picture from a resource
     */
    public CommRecycleViewHolder setImageRes(int viewId, int resId) {
        // The view with this id must be a SimpleDraweeView, or the cast throws.
        WebpUtils.loadLocalResImage(resId, (SimpleDraweeView) getView(viewId));
        return this;
    }

    /**
     * set picture from a url
     */
    public CommRecycleViewHolder setImage(int viewId, String url) {
        ImageUtils.loadNetImage((SimpleDraweeView) getView(viewId), url);
        return this;
    }

    /**
     * 本地图片
     */
    public CommRecycleViewHolder setImageLocal(int viewId, String path) {
        ImageUtils.loadLocaPathImage((SimpleDraweeView) getView(viewId), path);
        return this;
    }

    /**
     * set the position of this holder in the list
     *
     * @param positon list position
     */
    public CommRecycleViewHolder setPos(int positon) {
        // Holds the position from the most recent bind, not a live adapter position, so it can go
        // stale after items move.
        this.pos = positon;
        return this;
    }

    //set text of the view with the given id
    public void setText(int viewId, String content) {
        TextView textview = (TextView) getView(viewId);
        textview.setText(content);
    }

    //set text of the view with the given id
    public void setText(int viewId, CharSequence charSequence) {
        TextView textview = (TextView) getView(viewId);
        textview.setText(charSequence);
    }

    //set a number as text of the view with the given id
    public void setText(int viewId, int content) {
        TextView textview = (TextView) getView(viewId);
        // Appending an empty string makes this the string setText; passing the int alone would be
        // read as a string resource id.
        textview.setText(content + "");
    }

}
