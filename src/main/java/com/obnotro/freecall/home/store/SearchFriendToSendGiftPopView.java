/*
 * Bottom-sheet dialog for sending the selected goods option to another user, found by numeric
 * display id. A search runs when the keyboard's search or Enter action fires. It asks
 * HomeModel.searchUsersInfo for a single match and shows it as a one-row list, or shows an empty
 * view when nothing is returned. Tapping a row's send button opens a SendGiftFriendsDialog for
 * that user, passing the goods, option and order type. The dialog registers on the default
 * EventBus in show(), unregisters in dismissPopView, and closes itself when a "dismissPop" string
 * event arrives.
 */
package com.obnotro.freecall.home.store;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileutil.ScreenUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.gift.Room_GiftMap;
import com.obnotro.app.room.room.data.Ao.SearchUserAo;
import com.obnotro.app.room.room.data.SearchUserBean;
import com.obnotro.freecall.common.bean.PropDetailBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFriendToSendGiftPopView extends Dialog {

    private RecyclerView rv_search_friends;
    private EditText et_search_id;
    private TextView tv_empty;
    //搜索结果列表
    private List<SearchUserBean> mData = new ArrayList<>();
    private SearchFriendsAdapter searchFriendsAdapter;

    private Context mContext;
    private Room_GiftMap room_giftMap;
    private PropDetailBean propDetailBean;
    private int orderType;
    /**
     * The most recently opened gift dialog; each send tap replaces it, and it is closed together
     * with this sheet.
     */
    private SendGiftFriendsDialog sendGiftFriendsDialog;

    public SearchFriendToSendGiftPopView(Context context, Room_GiftMap room_giftMap, PropDetailBean propDetailBean, int orderType) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.room_giftMap = room_giftMap;
        this.propDetailBean = propDetailBean;
        this.orderType = orderType;
        // Failures during view setup are printed and swallowed, so construction still succeeds.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reached from the close icon, the dismiss listener and the "dismissPop" event, and it can run
     * again through that listener after its own dismiss(). Each step tolerates a repeat, and the
     * isRegistered check makes sure unregister happens only once.
     */
    private void dismissPopView(){
        // Clearing the results and the input leaves a blank sheet if the same instance is shown
        // again.
        mData.clear();
        et_search_id.setText("");
        if(sendGiftFriendsDialog!=null&&sendGiftFriendsDialog.isShowing()) {
            sendGiftFriendsDialog.dismiss();
            sendGiftFriendsDialog=null;
        }
        dismiss();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_search_friends_send_gifts, null);
        setContentView(view);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        rv_search_friends = view.findViewById(R.id.rv_search_friends);
        et_search_id = view.findViewById(R.id.et_search_id);
        tv_empty = view.findViewById(R.id.tv_empty);

        view.findViewById(R.id.iv_clear_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search_id.setText("");
            }
        });

        view.findViewById(R.id.iv_close_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopView();
            }
        });


        // Besides the search action, actionId 0 also matches, which is the value Android uses for
        // IME_NULL, so an Enter key without a declared IME action searches too.
        et_search_id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“search”键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }
                return false;
            }
        });

        rv_search_friends.setLayoutManager(new LinearLayoutManager(mContext));
        searchFriendsAdapter = new SearchFriendsAdapter(R.layout.item_search_friends_send_gift);
        rv_search_friends.setAdapter(searchFriendsAdapter);
        // Every way of closing, including Back or a touch outside, goes through dismissPopView, so
        // the bus registration is released.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissPopView();
            }
        });
        searchFriendsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows register only the send button through addOnClickListener, and the id check
                // below keeps any other child view ignored.
                SearchUserBean item = (SearchUserBean)adapter.getItem(position);
                if (view.getId() == R.id.tv_send_gift) {//送礼物给好友
                    // A new gift dialog is created for the user that was tapped.
                    if(sendGiftFriendsDialog!=null&&sendGiftFriendsDialog.isShowing()){
                        sendGiftFriendsDialog.dismiss();
                    }
                    // Each tap builds a fresh dialog for the tapped user; the field keeps only the
                    // latest one so dismissPopView can close it.
                    sendGiftFriendsDialog = new SendGiftFriendsDialog(mContext,room_giftMap,propDetailBean,item,orderType);
                    sendGiftFriendsDialog.show();


                }
            }
        });

    }

    private void search() {
        String et_search_id_text = et_search_id.getText().toString().trim();
        // Ids shorter than 5 characters after trimming are rejected before any request; "1234"
        // clears the field and shows the hint.
        if (et_search_id_text.length() < 5) {
            et_search_id.setText("");
            ToastUtils.show(R.string.str_please_enter_correct_user_id);
            return;
        }
        long displayId;
        try {
            // Non-numeric text such as "12ab5", and values beyond the long range such as twenty
            // nines, throw here and get the same hint.
            displayId = Long.parseLong(et_search_id_text);
        } catch (Exception e) {
            et_search_id.setText("");
            ToastUtils.show(R.string.str_please_enter_correct_user_id);
            return;
        }


        SearchUserAo ao = new SearchUserAo();
        ao.displayId = displayId;
        ao.userId = PelvobexUserModel.getUserId();
        // Only success is handled here. A non-null result replaces the list with that single user,
        // so earlier results never pile up.
        HomeModel.searchUsersInfo(ao, new RetrofitCallback<SearchUserBean>() {
            @Override
            public void onSuccess(SearchUserBean datas) {
                if (datas != null) {
                    tv_empty.setVisibility(View.GONE);
                    rv_search_friends.setVisibility(View.VISIBLE);
                    mData.clear();
                    mData.add(datas);
                    searchFriendsAdapter.setNewData(mData);
                } else {
                    tv_empty.setVisibility(View.VISIBLE);
                    rv_search_friends.setVisibility(View.GONE);
                    tv_empty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_no_popular_room, 0, 0);
                }
            }
        });
    }


    /**
     * 收到"dismissPop"事件时关闭弹窗
     *
     * @param message 事件内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissDialog(String message) {
        // Other string events on the bus, such as "goCheckMine", are ignored.
        if ("dismissPop".equals(message)) {
            dismissPopView();
        }
    }


    /**
     * Binds one searched user per row: circular avatar, nickname and id, plus a send button wired
     * as a child click.
     */
    public static class SearchFriendsAdapter extends BaseQuickAdapter<SearchUserBean, BaseViewHolder> {

        public SearchFriendsAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Uses the position as the item id; the list holds at most one user after each search.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void convert(BaseViewHolder helper, SearchUserBean item) {

            // The id line below is formatted with %d, so uid must be an integral type or
            // String.format throws.
            ImageUtils.loadCirceImage((ImageView) helper.getView(R.id.iv_friends_img), item.headImg);
            ((TextView) helper.getView(R.id.tv_friends_name)).setText(item.nickName);
            ((TextView) helper.getView(R.id.tv_friends_id)).setText(String.format("ID: %d", item.uid));

            // Registers the send button for onItemChildClick, the only child click this sheet
            // handles.
            helper.addOnClickListener(R.id.tv_send_gift);//送礼物
        }

    }



    @Override
    public void show() {
        // A second show() while the dialog is visible returns early, so the bus is not registered
        // twice.
        if (isShowing()) {
            return;
        }
        try {
            super.show();
            // Registered only after super.show() returns; if it throws, registration is skipped
            // and the exception is printed.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The window keeps its size when the keyboard opens, and a dimAmount of 0 leaves
                // the content behind it undarkened.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                params.dimAmount = 0;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Replaces the WRAP_CONTENT height set in initView with 80% of the screen height;
                // a 2000 px screen gives 1600 px.
                params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.8);
                window.setAttributes(params);
                window.setGravity(android.view.Gravity.BOTTOM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
