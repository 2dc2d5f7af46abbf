/*
 * A dialog showing an inviter's avatar, nickname and display ID, with two answer buttons that send
 * a ReplyUserHostAo through HomeModel.reply. The left button sends type 0 and closes at once
 * without waiting for the server. The right button sends type 1 and keeps the dialog open until
 * success. It then closes and refreshes the locally stored role of the current user. Server errors
 * are shown as a toast.
 */
package com.obnotro.freecall.home.dialog;

import androidx.annotation.NonNull;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.home.data.VsUserAo;
import com.obnotro.app.room.home.model.Room_HomeModel;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.widget.BaseDialog;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.ReplyUserHostAo;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.lorlavia.mobile.common.service.RetrofitCallback;

public class UserHostInviteDialog extends BaseDialog {

    /**
     * Passed in by the caller; filled into the reply request.
     */
    private String nickname;
    private String headurl;
    private String displayId;
    private String userId;
    private String appId;

    public UserHostInviteDialog(@NonNull Context context, String userId,String appId,String displayId, String nickname,
                                 String headurl) {
        super(context);
        this.displayId = displayId;
        this.userId = userId;
        this.appId = appId;
        this.nickname = nickname;
        this.headurl = headurl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_userhostinivte;
    }


    /**
     * Queries the current user by UId, copies the returned role into the stored RegisterBean, and
     * saves it again, so local role data follows the accepted reply.
     */
    private void showSuccess() {
        VsUserAo vsUserAo = new VsUserAo();
        vsUserAo.vsId = String.valueOf(PelvobexUserModel.getUId());
        Room_HomeModel.queryUserVsid(vsUserAo, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean o) {
                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getAppContext());
                registerBean.userInfo.role = o.role;
                PelvobexUserModel.insertUser(AppContextHolder.getAppContext(), registerBean);
            }
        });
    }

    @Override
    public void afterInject() {
        ImageView ivHead = findViewById(R.id.iv_userhead);
        // Skips image loading when the URL is null or empty, leaving the layout's default image.
        if (!TextUtils.isEmpty(headurl)) ImageUtils.loadImg(ivHead, headurl);

        ((TextView) findViewById(R.id.tv_name)).setText(nickname);
        ((TextView) findViewById(R.id.tv_id)).setText("ID : " + displayId);

        // Type 0 reply; dismiss runs right after sending, so an error toast may appear after the
        // dialog is gone.
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplyUserHostAo replyUserHostAo = new ReplyUserHostAo();
                replyUserHostAo.guildUserId = userId;
                replyUserHostAo.userId = PelvobexUserModel.getUserId();
                replyUserHostAo.type = 0;
                replyUserHostAo.guildAppId = appId;
                HomeModel.reply(replyUserHostAo, new RetrofitCallback<Object>(){
                    @Override
                    public void onError(int code, String messgae) {
                        super.onError(code, messgae);
                        ToastUtils.showMessage(messgae);
                    }

                    @Override
                    public void onSuccess(Object o) {
                    }
                });
                dismiss();
            }
        });

        // Type 1 reply; on error the dialog stays open for another try.
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplyUserHostAo replyUserHostAo = new ReplyUserHostAo();
                replyUserHostAo.guildUserId = userId;
                replyUserHostAo.userId = PelvobexUserModel.getUserId();
                replyUserHostAo.type = 1;
                replyUserHostAo.guildAppId = appId;
                HomeModel.reply(replyUserHostAo, new RetrofitCallback<Object>(){
                    @Override
                    public void onError(int code, String messgae) {
                        super.onError(code, messgae);
                        ToastUtils.showMessage(messgae);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        dismiss();
                        showSuccess();
                    }
                });

            }
        });

    }


    /**
     * Swallows any exception from showing, for example when the window can no longer be attached.
     */
    @Override
    public void show() {
        try{
            super.show();
        }catch (Exception e){

        }
    }


}
