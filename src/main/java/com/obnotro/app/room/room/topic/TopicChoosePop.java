/*
 * A bottom popup for picking room topics. On construction it inflates its layout, starts a
 * spinning loader and asks TopicProxy for the room's topic groups. It then builds one two-column
 * grid page per group and gives the groups and pages to TopicPagerAdapter, with the tabs tied to
 * the pager. Taps on grid items come back through each page's listener and toggle entries in
 * selectedTopics, one list shared by every page, which also decides whether confirm is enabled.
 * Confirm sends the chosen ids, dismisses on success and logs one event per topic; showing dims
 * the host window and dismissing restores it.
 */
package com.obnotro.app.room.room.topic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.context.AppContextHolder;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.app.room.R;
import com.obnotro.app.room.mine.helper.TopicItemDecoration;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.TopicBean;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.message.pojo.TopicDetailData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicChoosePop extends PopupWindow implements View.OnClickListener {

    public static final String TAG = TopicChoosePop.class.getSimpleName();

    /**
     * Pending picks from every page; it grows and shrinks only in selectTopic and is read by
     * confirm and reporting.
     */
    private List<TopicDetailData> selectedTopics = new ArrayList<>();
    /**
     * Cast to Activity in setBackgroundAlpha, so the popup must be built with an Activity context.
     */
    private Context mContext;
    private RelativeLayout rl_loading;
    private ImageView iv_loading;
    private ImageView tv_close;
    private TextView tv_confirm;
    private ViewPager vp_topic;
    private TabLayout tl_topic;

    private TopicPagerAdapter topicPagerAdapter;


    public TopicChoosePop(Context context) {
        super(context);
        mContext = context;
        initUI(context);
    }

    /**
     * The order matters: the views are bound before the listeners and adapter use them, and the
     * confirm state is set after its click listener is attached.
     */
    private void initUI(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.topic_choose_layout, null);
        setContentView(rootView);
        rootView.measure(0, 0);

        setOutsideTouchable(false);
        // 设置弹出窗体的高
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        setFocusable(true);
        // An empty ColorDrawable gives the popup a transparent background behind the inflated
        // layout.
        setBackgroundDrawable(new ColorDrawable());
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.waka_bottom_ver_pop);

        rl_loading = (RelativeLayout) rootView.findViewById(R.id.topic_loading_layout);
        iv_loading = (ImageView) rootView.findViewById(R.id.topic_ivLoading);

        tv_close = (ImageView) rootView.findViewById(R.id.tv_topic_close);
        tv_confirm = (TextView) rootView.findViewById(R.id.tv_topic_confirm);

        vp_topic = (ViewPager) rootView.findViewById(R.id.vp_topic);
        tl_topic = (TabLayout) rootView.findViewById(R.id.tl_topic);
        // Keeps the selected tab's title bold and the others normal by rebuilding each title as a
        // styled span.
        tl_topic.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tabs are built from the adapter's page titles, so they appear only once the pager has
        // pages.
        tl_topic.setupWithViewPager(vp_topic);

        topicPagerAdapter = new TopicPagerAdapter();
        vp_topic.setAdapter(topicPagerAdapter);


        initListener();
        loadAnimation();
        // Must follow initListener, because setOnClickListener makes a view clickable again;
        // starting from an empty list leaves confirm dimmed and unclickable.
        setConfirmState(new ArrayList<>());
        queryTopic();
    }

    private void initListener() {
        tv_confirm.setOnClickListener(TopicChoosePop.this);
        tv_close.setOnClickListener(TopicChoosePop.this);
    }

    /** 加载动画*/
    private void loadAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0, 359, Animation
                .RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setStartOffset(0);
        rotate.setDuration(1500);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.addAnimation(rotate);
        iv_loading.startAnimation(animationSet);
    }

    /**
     * Needs current room data, since the room id is read without a null check.
     */
    private void queryTopic() {
        RoomData roomData = RoomManager.getInstance().getRoomData();
        TopicProxy.queryTopic(roomData.getRoomBean().roomId, new RetrofitCallback<List<TopicBean>>() {
            @Override
            public void onSuccess(List<TopicBean> data) {
                // A null result leaves the pager empty; each group gets its own page in the same
                // order, so page i matches group i.
                if (data != null) {
                    topicPagerAdapter.updateTopicInfo(data, generateTopics(data));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                iv_loading.clearAnimation();
                rl_loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 为每个标签生成一个ViewPager页面
     */
    private List<View> generateTopics(List<TopicBean> topicBeans) {
        List<View> viewPagerContentList = new ArrayList<>();
        for (TopicBean bean: topicBeans) {
            View topicView = createTopicView(bean.topics);
            viewPagerContentList.add(topicView);
        }
        return viewPagerContentList;
    }

    /**
     * 设置窗口背景透明度
     */
    private void setBackgroundAlpha(float alpha) {
        if(mContext!=null && !((Activity)mContext).isFinishing()) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.alpha = alpha;
            window.setAttributes(layoutParams);
        }
    }


    /**
     * 创建包含话题列表的页面
     */
    private View createTopicView(List<TopicDetailData> topics) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.topic_choose_fm, null);
        RecyclerView rv_topics =  (RecyclerView) inflate.findViewById(R.id.rv_topic);
        rv_topics.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_topics.addItemDecoration(new TopicItemDecoration(mContext));

        TopicDetailsAdapter detailsAdapter = new TopicDetailsAdapter(mContext, topics);
        rv_topics.setAdapter(detailsAdapter);

        detailsAdapter.setOnTopicSelectListener(new TopicDetailsAdapter.OnTopicSelectListener() {

            @Override
            public void selectTopic(TopicDetailData topicDetailData) {
                // The cap counts topics already in the room plus pending picks, and it applies
                // only when selecting: 98 in the room plus 2 pending gives 100, so a third pick
                // only shows a toast, while unselecting is always allowed.
                if (!topicDetailData.isSelected && RoomManager.getInstance().getRoomData().topicDetailDataList.size()+ selectedTopics.size() >= 100) {
                    Toast.makeText(mContext, mContext.getString(R.string.str_topic_limited), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The flag lives on the shared data object, so the item adapter shows the check
                // mark from it, and the contains checks keep selectedTopics free of duplicates.
                topicDetailData.isSelected = !topicDetailData.isSelected;
                if (topicDetailData.isSelected) {
                   if (!selectedTopics.contains(topicDetailData)) {
                       selectedTopics.add(topicDetailData);
                   }
                } else {
                    if (selectedTopics.contains(topicDetailData)) {
                        selectedTopics.remove(topicDetailData);
                    }
                }
                // Rebinds the whole page so the check mark follows the new flag.
                detailsAdapter.notifyDataSetChanged();
                TopicChoosePop.this.setConfirmState(selectedTopics);
            }
        });

        return inflate;

    }

    /**
     * 根据已选话题更新确认按钮状态
     */
    private void setConfirmState(List<TopicDetailData> list) {
        boolean clickable = true;
        if (list.size() > 0) {
            clickable = true;
            tv_confirm.setAlpha(1F);
        } else {
            clickable = false;
            tv_confirm.setAlpha(0.4F);
        }
        tv_confirm.setClickable(clickable);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // Only this entry point dims the window; dismiss always resets the alpha to 1.
        setBackgroundAlpha(0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {

        setBackgroundAlpha(1f);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id ==  R.id.tv_topic_confirm) {
            confirmTopic();
        } else if (id == R.id.tv_topic_close) {
            dismiss();
        }
    }

    /**
     * 提交已选话题
     */
    private void confirmTopic() {
        // Joins ids with a trailing comma and then cuts the last character, so ids 5 and 9 give
        // "5,9". This needs at least one pick, which is the only state in which confirm is
        // clickable.
        StringBuilder idList = new StringBuilder();
        for (TopicDetailData topicDetailData: selectedTopics) {
            idList.append(topicDetailData.topicId);
            idList.append(",");
        }

        // Operation type 1 is one of the two types for which TopicProxy sends the id list.
        TopicProxy.updateRoomTopic(1, idList.toString().substring(0, idList.toString().length()-1),
                new RetrofitCallback<Integer>() {
            @Override
            public void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Integer successCount) {
                TopicChoosePop.this.dismiss();
                // When the server accepts fewer than were picked, it shows the accepted and
                // rejected counts. For example, 3 picked with 2 accepted formats the string with 2
                // and 1.
                if (successCount != null && selectedTopics.size() > successCount) {
                    String localString = mContext.getString(R.string.str_topic_selected, successCount, selectedTopics.size()-successCount);
                    Toast.makeText(mContext, localString, Toast.LENGTH_SHORT).show();
                }
                // selectedTopics is untouched by dismiss, so it still holds the submitted topics
                // here.
                reportEvent();
            }
        });
    }


    /**
     * 选中的标签文字加粗
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean selected) {
        if (tab != null && tab.getText() != null) {
            String tabStr = tab.getText().toString().trim();
            SpannableString ss = new SpannableString(tabStr);
            StyleSpan styleSpan = new StyleSpan(selected?Typeface.BOLD:Typeface.NORMAL);
            ss.setSpan(styleSpan, 0, tabStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tab.setText(ss);
        }
    }

    /**
     *  上报选择话题成功事件
     */
    private void reportEvent(){
        // One event per submitted topic, each carrying the topic text under "content".
        for (TopicDetailData topicDetailData: selectedTopics) {
            HashMap<String, String> map = new HashMap<>();
            map.put("content", topicDetailData.topic);
            PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getAppContext(), "waka_room_choosetopic_success", map);
        }
    }

}
