/*
 * Bottom popup that shows up to three four-column grids of room activities: default ones,
 * server-supplied ones and bottom ones. A tap dismisses the popup and then passes the chosen
 * activity to the optional listener. In the default grid, category 1000 also flips the call
 * silence state and its icon first. The bottom grid and its title are hidden when that list is
 * empty.
 */
package app.room.popup;

import app.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activitylib.AppActivityManager;
import com.app.activitylib.elrerex.bean.ActivityBean;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.widget.BottomPop;
import com.obnotro.service.pelvobex.PelvobexService;

import java.util.List;

import app.activity.callback.ActivitySelectListener;
import app.zalrivel.adapter.ActivityListAdapter;
import app.service.ServiceLocator;

/**
 * 房间内的活动列表
 */

public class ActivityListPop extends BottomPop {

    private ActivitySelectListener listener;

    public ActivityListPop(Context context, ActivitySelectListener listener) {
        super(context, false);
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.room_activity_list;
    }

    @Override
    public void afterInit(View contentView) {
        RecyclerView rvList = contentView.findViewById(R.id.activity_list_rv);

        rvList.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Default activities are the only grid whose clicks can toggle silence; the toggle runs
        // before dismiss so the icon and the service state change before the listener is told.
        rvList.setAdapter(new ActivityListAdapter(mContext,
                new ActivityListAdapter.OnActivityClickListener() {
                    @Override
                    public void onActivityClick(ActivityBean activityBean) {
                        // category 1000 toggles the call silence state
                        if(activityBean.getCategory() == 1000){
                            // The activity bean itself gets the new icon resource, so the
                            // adapter's data reflects the new state the next time it is drawn.
                            toggleSilenceState(activityBean);
                        }
                        ActivityListPop.this.dismiss();
                        if (listener != null) {
                            listener.onActivitySelect(activityBean);
                        }
                    }
                }, AppActivityManager.getInstance().getDefaultActivities()));

        RecyclerView rvGameList = contentView.findViewById(R.id.activity_list_rv_game);

        rvGameList.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Server-supplied activities only dismiss and forward the selection, with no special
        // category handling.
        rvGameList.setAdapter(new ActivityListAdapter(mContext,
                new ActivityListAdapter.OnActivityClickListener() {
                    @Override
                    public void onActivityClick(ActivityBean activityBean) {
                        ActivityListPop.this.dismiss();
                        if (listener != null) {
                            listener.onActivitySelect(activityBean);
                        }
                    }
                }, AppActivityManager.getInstance().getServerActivityList()));

        // Hide the play section when there are no bottom activities
        RecyclerView rvPlayList = contentView.findViewById(R.id.activity_list_rv_play);
        TextView tvPlay = contentView.findViewById(R.id.activity_room_play);
        List<ActivityBean> activities = AppActivityManager.getInstance().getBottomActivities();
        if(activities.size() == 0){
            rvPlayList.setVisibility(View.GONE);
            tvPlay.setVisibility(View.GONE);
        }else{
            // The layout manager and adapter are attached only in the non-empty case, so a hidden
            // list is never bound.
            rvPlayList.setLayoutManager(new GridLayoutManager(mContext, 4));
            rvPlayList.setAdapter(new ActivityListAdapter(mContext,
                    new ActivityListAdapter.OnActivityClickListener() {
                        @Override
                        public void onActivityClick(ActivityBean activityBean) {
                            ActivityListPop.this.dismiss();
                            if (listener != null) {
                                listener.onActivitySelect(activityBean);
                            }
                        }
                    }, activities));
        }
    }

    /**
     * Reads the stored silence state and flips it: 0 becomes 1 with the closed-call icon; any
     * other value, such as 1 or 2, becomes 0 with the open-call icon.
     */
    private void toggleSilenceState(ActivityBean activityBean){
        if (DataHandler.getSilenceState() == 0) {
            activityBean.setImageResource(R.drawable.iv_room_call_close);
            ServiceLocator.get(PelvobexService.class).changeSilenceState(1);
        } else {
            activityBean.setImageResource(R.drawable.iv_room_call_open);
            ServiceLocator.get(PelvobexService.class).changeSilenceState(0);
        }
    }
}
