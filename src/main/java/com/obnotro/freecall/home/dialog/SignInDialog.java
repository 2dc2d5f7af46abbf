/*
 * Shows a seven-day sign-in reward grid inside a priority dialog and handles claiming today's
 * reward. afterInject() runs init(), which wires the close, claim and wheel taps and requests the
 * sign-in data. The success callback merges the awards per day, turns them into SignBean rows with
 * a state of "0", "1" or "2", and hands a copy of those rows to SignAdapter for a four-column
 * grid. The list and bean fields are filled only by that callback and are read later by onClick(),
 * so claiming depends on the query having succeeded. A successful claim closes this dialog, opens
 * DaiyLuckyDialog for the day in state "1", opens LuckWeelDialog once that closes, and asks for
 * the match-card count, whose completion posts two EventBus events.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ClickGuard;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.AppManager;
import com.obnotro.freecall.common.priority.DialogPriorityBase;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.QueryMatchCardHelper;
import com.obnotro.freecall.home.home.data.JionActivityBean;
import com.obnotro.freecall.home.home.data.SignBean;
import com.obnotro.freecall.home.network.NetworkProxy;
import com.obnotro.freecall.home.network.data.QueryDailySignInAo;
import com.obnotro.freecall.home.network.data.QueryDailySignInBean;
import com.obnotro.service.data.EventBusBaseData;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SignInDialog extends DialogPriorityBase implements View.OnClickListener{
    /**
     * Host activity, assigned in afterInject() from mContext; both network callbacks return
     * without touching the UI while it is null, finishing or destroyed.
     */
    public Activity activity;
    /**
     * Day rows in grid order, index 0 being day 1; filled by the query callback and scanned by the
     * claim callback for the row in state "1".
     */
    public final List<SignBean> list = new ArrayList<>();
    /**
     * Last sign-in response; null until the query succeeds, and onClick() reads its flag.
     */
    public QueryDailySignInBean bean;
    private View                mDialogView;
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;
    private boolean                 isDismissing;
    /**
     * Copy of the response's days count, which is also the number of leading rows marked "0".
     */
    private int days;

    public SignInDialog(@NonNull Context context) {
        super(context, false);
    }



    /**
     * Wires the views and starts the sign-in query; every view lookup here needs the layout from
     * getLayoutId() to be set on the dialog already.
     */
    private void init() {
        // Colour int 0 is fully transparent, so only the layout's own shapes show around the card.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The back key and outside taps do not close the dialog; it closes only through the
        // dismiss() calls below.
        setCancelable(false);

        mDialogView = findViewById(R.id.ll_dialog);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_claim).setOnClickListener(this);
        TextView tv_luckpan_num = findViewById(R.id.tv_luckpan_num);

        // The user id is read through userInfo of the stored user model, so that object must be
        // non-null when the dialog initialises.
        QueryDailySignInAo ao = new QueryDailySignInAo();
        ao.activityType = "19";
        ao.userId = PelvobexUserModel.getUser(AppContextHolder.getAppContext()).userInfo.userId;
        // The wheel area closes this dialog first and opens LuckWeelDialog on whatever activity is
        // on top, which need not be the one held in activity.
        findViewById(R.id.view_pan_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                new LuckWeelDialog(AppManager.getAppManager().getTopActivity()).show();
            }
        });
        NetworkProxy.queryDailyLucky(ao, new RetrofitCallback<QueryDailySignInBean>() {
            @Override
            public void onSuccess(QueryDailySignInBean queryDailySignInBean) {
                // The response can arrive after the activity has gone, and touching views then
                // would fail; a still-null activity also ends here.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                // A null response or a null award list closes the dialog through the else branch
                // below.
                if (queryDailySignInBean != null && queryDailySignInBean.awards != null) {
                    // flag true dims the claim button, and onClick() then only shows the
                    // already-received toast.
                    if (queryDailySignInBean.flag) {
                        findViewById(R.id.tv_claim).setAlpha(0.5f);
                    }
                    // merge awards of the same day (sort) into one entry
                    Map<Object, QueryDailySignInBean.AwardsBean> map = new HashMap<>();
                    // Walks from the end so that removing element i never shifts an index still to
                    // be visited. The first entry met for each sort (the highest index) is kept
                    // and collects the goodsValue of the others: goodsType 30 into mixCardNum, 31
                    // into panNum, other types add nothing. Example: [A sort 1 type 30 value 2, B
                    // sort 1 type 31 value 1] keeps B with panNum 1 and mixCardNum 2 and drops A.
                    for (int i = queryDailySignInBean.awards.size() - 1; i >= 0; i--) {
                        QueryDailySignInBean.AwardsBean awardsBean = queryDailySignInBean.awards.get(i);
                        if (map.containsKey(awardsBean.sort)) {
                            QueryDailySignInBean.AwardsBean bean = map.get(awardsBean.sort);
                            if (awardsBean.goodsType == 30) {
                                bean.mixCardNum = awardsBean.goodsValue;
                            } else if (awardsBean.goodsType == 31) {
                                bean.panNum = awardsBean.goodsValue;
                            }
                            queryDailySignInBean.awards.remove(awardsBean);
                        } else {
                            // The kept entry also copies its own goodsValue into the matching
                            // count, so a day with a single reward still has mixCardNum or panNum
                            // set.
                            if (awardsBean.goodsType == 30) {
                                awardsBean.mixCardNum = awardsBean.goodsValue;
                            } else if (awardsBean.goodsType == 31) {
                                awardsBean.panNum = awardsBean.goodsValue;
                            }
                            map.put(awardsBean.sort, awardsBean);
                        }
                    }

                    // Stored before the size check, so bean is set even when the dialog then
                    // closes.
                    bean = queryDailySignInBean;
                    // The grid needs exactly seven merged days; any other count closes the dialog
                    // without showing rows.
                    if (queryDailySignInBean.awards.size() != 7) {
                        dismiss();
                        return;
                    }
                    // Balance shown as "X" plus the number, so 3 gives "X3".
                    tv_luckpan_num.setText("X" + queryDailySignInBean.luckyWheelBalance);
                    for (int i = 0; i < queryDailySignInBean.awards.size(); i++) {
                        QueryDailySignInBean.AwardsBean awardsBean = queryDailySignInBean.awards.get(i);
                        SignBean bean = new SignBean();
                        bean.mixCardNum = awardsBean.mixCardNum;
                        bean.panNum = awardsBean.panNum;

                        // num holds "+" and the kept entry's own goodsValue, e.g. "+2"; the merged
                        // counts travel separately in mixCardNum and panNum.
                        bean.num = "+" + awardsBean.goodsValue;
                        // Day labels count from 1, so row 0 gets the day string formatted with
                        // "1".
                        int dayNumber = i + 1;
                        String index = dayNumber + "";
                        bean.dayName = mContext.getResources().getString(R.string.str_sign_day, index);
                        bean.dayNum = dayNumber;
                        list.add(bean);
                    }
                    days = queryDailySignInBean.days;
                    // With flag false, rows before days are "0", the row at index days is "1" and
                    // later rows are "2"; days 3 gives 0,0,0,1,2,2,2. With flag true no row gets
                    // "1", so days 3 gives 0,0,0,2,2,2,2. With flag false and days 7 or more,
                    // every row is "0".
                    for (int i = 0; i < list.size(); i++) {
                        if (!queryDailySignInBean.flag) {
                            if (i < queryDailySignInBean.days) {
                                list.get(i).state = "0";
                            } else if (i == queryDailySignInBean.days) {
                                list.get(i).state = "1";
                            } else {
                                list.get(i).state = "2";
                            }
                        } else {
                            if (i < queryDailySignInBean.days) {
                                list.get(i).state = "0";
                            } else {
                                list.get(i).state = "2";

                            }
                        }


                    }
                    // Four columns put the seven days into two rows of 4 and 3 cells.
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                    // The spacing is passed to SimplePaddingDecoration as 2, 2, 8 and 0 dp values
                    // converted to pixels.
                    int spanValuableSpacing = ScreenUtil.dp2px(AppContextHolder.getAppContext(), 2);
                    int spanValuableBottomSpacing = ScreenUtil.dp2px(AppContextHolder.getAppContext(), 8);
                    recyclerView.addItemDecoration(
                            new SimplePaddingDecoration(spanValuableSpacing, spanValuableSpacing, spanValuableBottomSpacing, 0));
                    // The adapter receives a separate list that holds the same SignBean objects as
                    // list.
                    List<SignBean> listA = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        listA.add(list.get(i));
                    }
                    recyclerView.setAdapter(new SignAdapter(getContext(), listA));
                } else {
                    dismiss();
                }
            }

            // A failed query only runs the base callback handling; the dialog stays open with the
            // layout's default content.
            @Override
            public void onError(int errCode, String message) {
                super.onError(errCode, message);
            }
        });

    }

    /**
     * init() runs before activity is assigned; the query callback reads activity, so it relies on
     * the field being set before a response arrives.
     */
    @Override
    public void afterInject() {
        init();
        activity = (Activity) mContext;
    }

    @Override
    public int getLayoutId() {
        return R.layout.signin_dialog;
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that ClickGuard reports as coming too soon after the previous one.
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_claim) {
            // bean is null until the query succeeds; the exception from reading its flag then
            // lands in the empty catch, and the tap does nothing.
            try {
                if (bean.flag){
                    ToastUtils.show(getContext().getString(R.string.str_you_have_received_it));
                    return;
                }
                QueryDailySignInAo joinActivityAo = new QueryDailySignInAo();
                joinActivityAo.activityType = "43";
                joinActivityAo.userId = PelvobexUserModel.getUser(AppContextHolder.getAppContext()).userInfo.userId;
                NetworkProxy.joinActivity(joinActivityAo, new RetrofitCallback<JionActivityBean>() {
                    @Override
                    public void onSuccess(JionActivityBean o) {
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // Only the first row in state "1" is used; when there is none (flag was
                        // true when the grid was built), no reward dialog opens, but
                        // queryMachCardNum() still runs.
                        for (SignBean signBean : list) {
                            if (!signBean.state.equals("1")){
                                continue;
                            }
                            // This dialog closes before DaiyLuckyDialog appears; closing that one
                            // then opens LuckWeelDialog on the same activity.
                            dismiss();
                            DaiyLuckyDialog daiyLuckyDialog =
                                    new DaiyLuckyDialog(activity, signBean);
                            daiyLuckyDialog.show();
                            daiyLuckyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    new LuckWeelDialog(activity).show();
                                }
                            });
                            break;
                        }
                        // Runs after every successful claim, whether or not a reward dialog was
                        // opened.
                        queryMachCardNum();
                    }

                    @Override
                    public void onError(int errCode, String message) {
                        super.onError(errCode, message);
                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                            // Only this error code changes the UI: this dialog closes and
                            // Recharge7Dialog opens; other errors leave it as it is.
                            if (errCode == 3015105) {
                                dismiss();
                                new Recharge7Dialog(activity).show();
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public void setOnNegativeClickListener(OnNegativeClickListener l) {
        mOnNegativeClickListener = l;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener l) {
        mOnPositiveClickListener = l;
    }

    /**
     * Queries the match-card count and, once it finishes, posts a getMatchCard event whose map has
     * from = "bevip", then a refreshFreeLinkState event, both on the default EventBus.
     */
    private void queryMachCardNum() {
        QueryMatchCardHelper.queryMatchCardNum(new QueryMatchCardHelper.MatchCradListener() {
            @Override
            public void queryMatchCardFinish(long matchCardNum) {
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.getMatchCard;
                eventBusBaseData.map = new HashMap<>();
                eventBusBaseData.map.put("from", "bevip");
                EventBus.getDefault().post(eventBusBaseData);
                EventBusBaseData data = new EventBusBaseData();
                data.KEY = EventBusBaseData.refreshFreeLinkState;
                EventBus.getDefault().post(data);
            }
        });
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    /**
     * Grid adapter with two item layouts registered for item types 0 and 1; which type a row uses
     * comes from SignBean.
     */
    public class SignAdapter extends BaseMultiItemQuickAdapter<SignBean, BaseViewHolder> {
        public SignAdapter(Context context, List<SignBean> data) {
            super(data);
            addItemType(0, R.layout.layout_item_sign_day_normal);
            addItemType(1, R.layout.layout_item_sign_day_seven);
        }

        /**
         * Styles one cell in two passes: the state branch sets background, text colours, opacity
         * and the done mark, then the reward branch picks between the two-count group and the
         * single icon with its count. All three state branches set the same properties, so a
         * recycled cell does not keep the state look of its previous row.
         */
        @Override
        public void convert(BaseViewHolder helper, SignBean item) {
            ImageView imageView = helper.getView(R.id.iv_sign_0);
            View view = helper.getView(R.id.iv_day1_bg);
            TextView tv_price = helper.getView(R.id.tv_price);
            // Default price text is "+goodsValue"; the reward branch below overwrites it with "x"
            // and a count for single-reward days.
            tv_price.setText(item.num);
            helper.setText(R.id.tv_day1, item.dayName);
            // State "1", the day to claim: highlighted background, white text, full opacity and no
            // done mark.
            if (TextUtils.equals(item.state, "1")) {
                tv_price.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.shape_42ffff5_px8);
                ((TextView) helper.getView(R.id.tv_sign_2_1)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.white));
                ((TextView) helper.getView(R.id.tv_sign_2_2)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.white));
                ((TextView) helper.getView(R.id.tv_price)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.white));
                TextView textView1 = helper.getView(R.id.tv_sign_2_1);
                TextView textView2 = helper.getView(R.id.tv_sign_2_2);

                textView1.setAlpha(1f);
                textView2.setAlpha(1f);
                helper.getView(R.id.iv_sign_2_1).setAlpha(1f);
                helper.getView(R.id.iv_sign_2_2).setAlpha(1f);
                helper.getView(R.id.iv_sign_0).setAlpha(1f);
                helper.getView(R.id.tv_price).setAlpha(1f);

                helper.getView(R.id.iv_sign_done).setVisibility(View.GONE);
            } else if (TextUtils.equals(item.state, "0")) {
                view.setBackgroundResource(R.drawable.shape_f1f4f8_r8);
                tv_price.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                ((TextView) helper.getView(R.id.tv_sign_2_1)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.color_131b23));
                ((TextView) helper.getView(R.id.tv_sign_2_2)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.color_131b23));
                ((TextView) helper.getView(R.id.tv_price)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.color_131b23));
                helper.getView(R.id.iv_sign_done).setVisibility(View.VISIBLE);
                ((TextView) helper.getView(R.id.tv_sign_2_1)).setAlpha(0.4f);
                ((TextView) helper.getView(R.id.tv_sign_2_2)).setAlpha(0.4f);
                helper.getView(R.id.iv_sign_2_1).setAlpha(0.4f);
                helper.getView(R.id.iv_sign_2_2).setAlpha(0.4f);
                helper.getView(R.id.iv_sign_0).setAlpha(0.4f);
                helper.getView(R.id.tv_price).setAlpha(0.4f);
            } else {
                view.setBackgroundResource(R.drawable.shape_f1f4f8_r8);
                imageView.setVisibility(View.VISIBLE);
                tv_price.setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_sign_done).setVisibility(View.GONE);
                ((TextView) helper.getView(R.id.tv_sign_2_1)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.color_131b23));
                ((TextView) helper.getView(R.id.tv_price)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.color_131b23));
                ((TextView) helper.getView(R.id.tv_sign_2_2)).setTextColor(
                        SignInDialog.this.getContext().getResources().getColor(R.color.color_131b23));
                TextView textView1 = helper.getView(R.id.tv_sign_2_1);
                TextView textView2 = helper.getView(R.id.tv_sign_2_2);

                textView1.setAlpha(1f);
                textView2.setAlpha(1f);
                helper.getView(R.id.iv_sign_2_1).setAlpha(1f);
                helper.getView(R.id.iv_sign_2_2).setAlpha(1f);
                helper.getView(R.id.iv_sign_0).setAlpha(1f);
                helper.getView(R.id.tv_price).setAlpha(1f);
            }
            TextView view1 = helper.getView(R.id.tv_sign_2_1);
            TextView view2 = helper.getView(R.id.tv_sign_2_2);
            // Runs after the state styling, so for a day with exactly one reward it makes the icon
            // and price visible again, also on a done day. When both counts are positive the group
            // shows "x" and the wheel count, then "x" and the card count (panNum 1 and mixCardNum
            // 2 give "x1" and "x2"), and the single icon and price are hidden. When both counts
            // are 0 no branch runs, and the cell keeps the state styling and the "+" text.
            if (item.mixCardNum > 0 && item.panNum > 0) {
                helper.getView(R.id.viewGrop).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_sign_0).setVisibility(View.GONE);
                helper.getView(R.id.tv_price).setVisibility(View.GONE);
                view1.setText("x" + item.panNum);
                view2.setText("x" + item.mixCardNum);
            } else if (item.mixCardNum > 0 && item.panNum==0) {
                helper.getView(R.id.viewGrop).setVisibility(View.GONE);
                helper.getView(R.id.iv_sign_0).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
                ((ImageView)helper.getView(R.id.iv_sign_0)).setImageResource(R.drawable.iv_live_freecard_left);
                tv_price.setText("x" + item.mixCardNum);
                //mixCard
            } else if (item.mixCardNum==0 && item.panNum>0){
                helper.getView(R.id.viewGrop).setVisibility(View.GONE);
                helper.getView(R.id.iv_sign_0).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
                ((ImageView)helper.getView(R.id.iv_sign_0)).setImageResource(R.drawable.iv_sign_luck_pan);
                tv_price.setText("x" + item.panNum);
            }

        }
    }

}
