/*
 * Shows ActivityBean items in a RecyclerView, each row with a title and an icon, and reports row
 * taps to the OnActivityClickListener given at construction. The list is kept as passed in, so the
 * caller changes it and notifies the adapter itself.
 */
package app.zalrivel.adapter;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.elrerex.bean.ActivityBean;
import com.obnotro.freecall.common.util.ImageUtils;

import java.util.List;

import app.activity.lucky.R;

public class ActivityListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ActivityBean> activities;
    private OnActivityClickListener clickListener;

    public ActivityListAdapter(Context mContext, OnActivityClickListener listener, List<ActivityBean> list) {
        this.context = mContext;
        this.activities = list;
        this.clickListener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return activities != null ? activities.size() : 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_list_item,
                parent, false);
        return new ActivityViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, final int position) {
        final ActivityBean activityBean = activities.get(position);

        // The listener is set again on each bind, so a recycled row reports the bean it now shows.
        // A null listener makes taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onActivityClick(activityBean);
                }
            }
        });

        ActivityViewHolder viewHolder = (ActivityViewHolder) holder;
        // A null name is shown as empty text, so a recycled row does not keep an old title.
        viewHolder.title.setText(activityBean.getName() != null ? activityBean.getName() : "");
        // A remote url takes priority over a local image resource, and a resource id of 0 is
        // treated as none.
        if (activityBean.getUrl() != null) {
            ImageUtils.loadImgWithout(viewHolder.icon, activityBean.getUrl());
        } else if (activityBean.getImageResource() != 0) {
            viewHolder.icon.setImageResource(activityBean.getImageResource());
        }
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView title;
        private ImageView icon;

        public ActivityViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.activity_list_item_im);
            title = itemView.findViewById(R.id.activity_list_item_tv);
        }
    }

    /**
     * Receives the bean of the tapped row.
     */
    public interface OnActivityClickListener {
        void onActivityClick(ActivityBean activityBean);
    }


}
