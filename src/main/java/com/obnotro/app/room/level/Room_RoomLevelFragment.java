/*
 * Fills the level page for the logged-in user. afterInject binds the views in initView, then
 * initData sends the room level query with the user id. A non-null response goes to refreshData,
 * which writes grade labels, an experience ratio, the cover image, a percentage progress bar and
 * two coloured per-channel counters. Views must be bound before the query starts, because the
 * callback writes to those fields.
 */
package com.obnotro.app.room.level;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnotro.app.room.R;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.freecall.common.base.BaseFragment;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.List;

public class Room_RoomLevelFragment extends BaseFragment {

    public static final String TAG = Room_RoomLevelFragment.class.getSimpleName();

    private ProgressBar progressBar;
    private TextView tv_cur_grade;
    private TextView tv_next_grade;
    private TextView tv_cur_exp;
    private ImageView iv_cover;
    private TextView tv_mic_cur_exp;
    private TextView tv_mic_next_exp;
    private ImageView iv_bonus;

    public Room_RoomLevelFragment() {
    }

    private void initData() {
        Room_RoomLevelAo levelAo = new Room_RoomLevelAo();
        levelAo.userId = PelvobexUserModel.getUserId();
        // A null response is ignored, leaving the views with their layout defaults.
        RoomServiceProxy.queryRoomLevelDetail(levelAo, new RetrofitCallback<Room_RoomLevelBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Room_RoomLevelBean data) {
                if (data != null) {
                    refreshData(data);
                }
            }
        });
    }

    private void initView(View view) {
        progressBar = view.findViewById(R.id.progressView);
        tv_cur_grade = (TextView) view.findViewById(R.id.room_level_cur_grade);
        tv_next_grade = (TextView) view.findViewById(R.id.room_level_next_grade);
        tv_cur_exp = (TextView) view.findViewById(R.id.room_level_cur_exp);
        iv_cover = (ImageView) view.findViewById(R.id.room_level_cover);
        tv_mic_cur_exp = (TextView) view.findViewById(R.id.room_level_mic_cur_exp);
        // This field gets the gift-id text view and is filled from channel 1 entries.
        tv_mic_next_exp = (TextView) view.findViewById(R.id.room_level_gift_cur_exp);
        iv_bonus = (ImageView) view.findViewById(R.id.room_level_bonus_icon);
        iv_bonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public static Fragment newInstance() {
        return new Room_RoomLevelFragment();
    }

    private void refreshData(Room_RoomLevelBean data) {
        // The response can arrive after the host activity is finishing or destroyed; the method
        // then returns before touching views or resources.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        tv_cur_grade.setText("Lv." + data.getGrade());
        tv_next_grade.setText("Lv." + data.getNextGrade());
        // Earned experience is total minus upgrade, e.g. totalExp 1000 and upgradeExp 300 give
        // "700/1000", passed into the str_exp_s format.
        tv_cur_exp.setText(getActivity().getString(R.string.str_exp_s, data.getTotalExp() -
                data.getUpgradeExp() + "/" + data.getTotalExp()));
        ImageUtils.loadImg(iv_cover, data.getCover());
        float total = data.getTotalExp();
        float exp = data.getTotalExp() - data.getUpgradeExp();
        // Continuing the example, 700 / 1000 * 100 gives 70; a totalExp of 0 makes the division
        // NaN or infinite, which the int cast turns into 0 or an int extreme.
        progressBar.setProgress((int) (exp / total * 100));

        List<Room_RoomLevelBean.ChannelBean> channels = data.getChannels();
        if (channels != null) {
            for (Room_RoomLevelBean.ChannelBean channelBean : channels) {
                // Channel 0 fills the mic counter and channel 1 the other counter; other codes are
                // ignored, and when a code repeats the last entry with a nonzero limit wins.
                if (channelBean.getChannel() == 0) {
                    if (channelBean.getExpLimit() != 0) {
                        String expStr = channelBean.getCurExp() + "/" + channelBean.getExpLimit();
                        SpannableString spannableString = new SpannableString(expStr);
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_25d4d0));
                        // The colour covers only the characters of curExp, e.g. "45" in "45/100",
                        // so the current value stands out from the limit.
                        spannableString.setSpan(span, 0, String.valueOf(channelBean.getCurExp()).length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_mic_cur_exp.setText(spannableString);
                    }
                } else if (channelBean.getChannel() == 1) {
                    if (channelBean.getExpLimit() != 0) {
                        String expStr = channelBean.getCurExp() + "/" + channelBean.getExpLimit();
                        SpannableString spannableString = new SpannableString(expStr);
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_25d4d0));
                        spannableString.setSpan(span, 0, String.valueOf(channelBean.getCurExp()).length(),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv_mic_next_exp.setText(spannableString);
                    }
                }
            }
        }
    }

    @Override
    public void afterInject(View startView) {
        super.afterInject(startView);
        initView(startView);
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_room_level;
    }
}
