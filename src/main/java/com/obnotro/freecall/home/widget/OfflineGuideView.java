/*
 * Shows a horizontal row of host cards, each with a button that starts a live call with that host
 * and then closes the dialog. onCreateView inflates the layout and hands it to afterInject.
 * afterInject wires the back button to dismiss and attaches an OfflineGuideAdapter over
 * anchorShowItems. onStart then sizes the window and makes it transparent. A listener passed to
 * setOnDismissListener runs after the framework's own dismiss handling.
 */
package com.obnotro.freecall.home.widget;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnotro.freecall.common.user.DataHandler;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.RadiusImageView;
import com.obnotro.freecall.home.R;
import io.agora.openlive.data.AnchorShowItem;
import com.obnotro.service.agora.IArgoraService;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog with no dim that lists suggested hosts horizontally. The no-argument
 * constructor lets the framework rebuild it; the host list is not saved, so a rebuilt dialog
 * starts with an empty list.
 */
public class OfflineGuideView extends DialogFragment {
    private Context mContext;

    private ImageView mIvBack;
    private RecyclerView recyclerView;
    private View view;


    /**
     * Empty by default, so the no-argument constructor still hands the adapter a non-null list.
     */
    private List<AnchorShowItem> anchorShowItems = new ArrayList<>();
    private OfflineGuideAdapter guideAdapter;
    private DialogInterface.OnDismissListener mOnClickListener;


    public OfflineGuideView() {
    }

    public OfflineGuideView(List<AnchorShowItem> guideAnchorList) {
        // Keeps the caller's list reference, which afterInject later gives to the adapter, so the
        // list must be set before the view is created.
        anchorShowItems = guideAnchorList;
    }

    /**
     * Called from onCreateView; it needs getActivity() to be non-null, because the layout manager
     * is built from it.
     */
    public void afterInject(View view) {
        mIvBack = view.findViewById(R.id.iv_back_offline_guide);
        recyclerView = view.findViewById(R.id.recyclerView_offline_guide);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineGuideView.this.dismiss();
            }
        });
        guideAdapter = new OfflineGuideAdapter(R.layout.pelvobex_offline_guide_item, anchorShowItems);
        recyclerView.setAdapter(guideAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view = inflater.inflate(R.layout.pelvobex_offline_guide, container, false);
        afterInject(view);
        return view;
    }



    public class OfflineGuideAdapter extends BaseQuickAdapter<AnchorShowItem, BaseViewHolder> {
        /**
         * Held per adapter, so only the first item bound after the adapter is created gets the
         * start margin, normally position 0.
         */
        private boolean firstItem = true;

        public OfflineGuideAdapter(int layoutResId, List<AnchorShowItem> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, AnchorShowItem item) {
            if (item == null) {
                return;
            }
            // Holders are never recycled, so the view that got the margin is never reused for
            // another item and no margin ever needs clearing.
            helper.setIsRecyclable(false);
            ///为了实现第一个条目 在左边有一段间隔
            if (firstItem) {
                View mView = helper.getView(R.id.offline_guide_item_view);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mView.getLayoutParams();
                ///左间隔设置 48px
                lp.setMarginStart(48);
                mView.setLayoutParams(lp);
                firstItem = false;
            }
            //设置ui
            if (item.getHeadImg() != null) {
                // When the head image is null, the bundled default drawable is used instead; the
                // cast requires that view to be a RadiusImageView.
                ImageUtils.loadImg(helper.getView(R.id.iv_anchor_offline_guide), item.getHeadImg());
            } else {
                ((RadiusImageView) helper.getView(R.id.iv_anchor_offline_guide)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_anchor_defult));
            }
            // Nickname, age and price are filled only when a nickname exists; otherwise the price
            // view is hidden and the nickname and age views keep their layout text.
            if (!TextUtils.isEmpty(item.getNickName())) {
                helper.setText(R.id.tv_nickname, item.getNickName());
                // Prepending an empty string passes the age as a CharSequence; an int would be
                // taken as a string resource id.
                helper.setText(R.id.tv_age, "" + item.getAge());
                helper.setText(R.id.tv_price, AppContextHolder.get().getString(R.string.str_price_min, String.valueOf(item.getPrice())));
            } else {
                helper.getView(R.id.tv_price).setVisibility(View.GONE);
            }
            // The click listener captures this item, so each button calls its own host's vsid. It
            // records this dialog in DataHandler.goLiveActivityFrom before the call starts and
            // dismisses afterwards.
            helper.getView(R.id.iv_call_me_guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataHandler.goLiveActivityFrom = "OfflineGuideView";
                    ServiceLocator.get(IArgoraService.class).goLiveActivity(getActivity(), item.getVsid(), "FromMySelfCall");
                    OfflineGuideView.this.dismiss();
                }
            });

        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Instance state is not saved.
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The framework's dismiss handling runs first, then the external listener, if one is set.
        super.onDismiss(dialog);

        if (null != mOnClickListener) {
            mOnClickListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The transparent background and, below, zero dim leave only the inflated layout visible
        // over the activity.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0f;
        window.setAttributes(params);
    }

    /**
     * Kept in mOnClickListener and called from onDismiss; a later call replaces the earlier
     * listener.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnClickListener = listener;
    }
}
