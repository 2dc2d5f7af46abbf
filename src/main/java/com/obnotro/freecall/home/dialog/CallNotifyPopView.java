/*
 * A pre-call popup showing the price, the minimum minutes and the callee's name and avatar.
 * Tapping the call area hides it and calls onCallListener; tapping the background only hides it;
 * the "never notify" row toggles a checkbox. The checkbox state is saved to KeyValueStore under
 * callNeverNotify when the popup hides. The name and avatar set through setCallPersonalInfo(img,
 * name) are applied in a task posted from afterInject, so values stored before that task runs are
 * shown.
 */
package com.obnotro.freecall.home.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.fileutil.ClickGuard;
import app.fileutil.KeyValueStore;
import app.core.common.listener.FinishDoneCallback;
import app.context.AppContextHolder;

import com.obnotro.freecall.common.mmkv.MMKVConfigKey;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.widget.BasePopView;

public class CallNotifyPopView extends BasePopView implements View.OnClickListener{
    /**
     * Starts false. It is saved only when true, and hiding never writes false, so an earlier
     * stored true stays.
     */
    private boolean isCheck = false;
    private ImageView iv_check,img_background;
    private LinearLayout ll_never_notify;
    private ConstraintLayout cl_call;
    private TextView tvPrice1,tvPrice2,tv_content1,tv_content2,tv_nick_name;
    private String headImg,nickName;
    private ImageView img_head;
   private FinishDoneCallback onCallListener;
    public CallNotifyPopView(Context context) {
        super(context);
    }



    @Override
    public void afterInject(View rootView) {
        iv_check = rootView.findViewById(R.id.iv_check);
        tvPrice1 = rootView.findViewById(R.id.tv_price1);
        tvPrice2 = rootView.findViewById(R.id.tv_price2);
        ll_never_notify = rootView.findViewById(R.id.ll_never_notify);
        cl_call = rootView.findViewById(R.id.cl_call);
        img_background = rootView.findViewById(R.id.img_background);
        tv_content1 = rootView.findViewById(R.id.tv_content1);
        tv_content2 = rootView.findViewById(R.id.tv_content2);

        img_head = rootView.findViewById(R.id.img_head);
        tv_nick_name = rootView.findViewById(R.id.tv_nick_name);

        ll_never_notify.setOnClickListener(this);
        cl_call.setOnClickListener(this);
        img_background.setOnClickListener(this);
        img_head.post(new Runnable() {
            @Override
            public void run() {
                setCallPersonalInfo();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.popview_call_notify;
    }


    @Override
    public void hide(boolean anim) {
        // The anim argument is ignored and the popup always hides without animation; the
        // preference is written after hiding.
        super.hide(false);
        if(isCheck){
            KeyValueStore.putBoolean(mContext, MMKVConfigKey.callNeverNotify,true);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps return before super.onClick and before any toggle or hide.
        if (ClickGuard.isFastClick())
            return;
        super.onClick(v);
        if(v.equals(ll_never_notify)){
            if(isCheck){
                isCheck = false;
                iv_check.setBackgroundResource(R.drawable.icon_notify_not_check);
            }else{
                isCheck = true;
                iv_check.setBackgroundResource(R.drawable.icon_notify_check);
            }

        }else if(v.equals(cl_call)){
            hide(true);
            // setOnCallListener must be called before the call area can be tapped, since the
            // listener is invoked with no null check.
            onCallListener.finishDone();
        }else if(v.equals(img_background)){
            hide(true);
        }

    }
    public void setOnCallListener(FinishDoneCallback listener){
        this.onCallListener = listener;
    }
    /**
     * Does nothing until afterInject has found tvPrice1. With price 0, only the "at least" line
     * shows, e.g. times 3 gives "3min". Otherwise, with price 20 and times 3, tvPrice1 shows "60
     * at", tvPrice2 the per-minute price "20", and tv_content2 the minimum "3min".
     */
    public void setPrice(int price,int times){

        LogUtil.loge("taggs","times="+times);
        if(tvPrice1!=null){

            if(price==0){
                tv_content1.setText(mContext.getResources().getString(R.string.str_call_this_at_least,times+"min"));
                tv_content2.setVisibility(View.GONE);
                tvPrice1.setVisibility(View.GONE);
                tvPrice2.setVisibility(View.GONE);
            }else{
                tvPrice1.setText(price*times+" at");
                tvPrice2.setText(AppContextHolder.getContext().getString(R.string.str_price_min,String.valueOf(price)));
                tv_content2.setText(mContext.getResources().getString(R.string.str_leaset_2_min,times+"min"));

            }



        }



    }
    public void setCallPersonalInfo(String img, String name) {
        headImg = img;
        nickName = name;
    }
    /**
     * An empty name leaves tv_nick_name as laid out. An empty avatar makes img_head INVISIBLE, so
     * its space is kept; otherwise it is loaded as a circle with a default image.
     */
    public void setCallPersonalInfo() {

        if(!TextUtils.isEmpty(nickName)){
            tv_nick_name.setVisibility(View.VISIBLE);
            tv_nick_name.setText(nickName);
        }
        if(!TextUtils.isEmpty(headImg)){
            img_head.setVisibility(View.VISIBLE);
            ImageUtils.loadCirceImageWithDefault(img_head,headImg);
        }else{
            img_head.setVisibility(View.INVISIBLE);
        }
    }

}
