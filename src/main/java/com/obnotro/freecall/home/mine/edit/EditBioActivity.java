/*
 * Lets the signed-in user edit the profile bio. afterInject loads the cached user from
 * PelvobexUserModel into fields, fills the text box and wires the clicks, and a text watcher then
 * keeps aboutMe, the save button's look and the isModified flag in step with typing. An
 * UpAnchorInfoAo posted on the EventBus also marks the screen modified and is sent alongside the
 * profile on save. Saving fires the anchor update, then sends the profile through asycnHttp,
 * either with the current avatar value or with the URL returned after uploading a local avatar
 * file. On success the cache is rewritten, listeners are notified and the screen closes with
 * RESULT_OK, and the EventBus registration from afterInject is undone in onDestroy.
 */
package com.obnotro.freecall.home.mine.edit;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.context.AppContextHolder;
import app.service.ServiceLocator;
import app.fileutil.ClickGuard;
import com.obnotro.freecall.common.keyboard.KeyboardUtils;

import com.dordeno.xiaoying.common.Utils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.widget.DateUDialog;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.event.PelvobexUserInfoUpdateEvent;
import com.obnotro.freecall.home.helper.PelvobexOSSHelper;
import com.obnotro.freecall.home.helper.PelvobexOssListener;
import com.obnotro.freecall.home.mine.data.UpAnchorInfoAo;
import com.obnotro.freecall.home.mine.data.UserEditAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.utils.DateFormatUtil;
import com.obnotro.freecall.home.widget.photohelper.AvatarUploadHelper;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

public class EditBioActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRelprofile;

    /**
     * Cached user info read in afterInject; its sex and userId are copied unchanged into every
     * update request, since this screen never edits them.
     */
    private UserInfoBean userInfo;
    /**
     * Starts as the cached head image value; saveUserInfo replaces it with the URL returned by an
     * upload when it held an existing local file path.
     */
    private String avatarUrl;
    private DateUDialog dateUDialog;
    private String nickname;
    private AvatarUploadHelper mUploadHandler;
    /**
     * Display-form birthday, empty until afterInject converts the cached value with
     * longToBirthDayFormat; asycnHttp converts it back with shortToBirthDayFormat2 before sending.
     */
    private String birthday = "";
    private String aboutMe;
    private RegisterBean registerBean;
    /**
     * Set only by the EventBus handler below; while it is null, saving skips the anchor update.
     */
    private UpAnchorInfoAo mUpAnchorInfoAo;
    /**
     * Gates the save button and the back-icon prompt; the bio watcher resets it to false whenever
     * the text becomes empty.
     */
    private boolean isModified = false;

    private View root;
    private ImageView ivAvatar;
    private RelativeLayout rlChangeAvatar;
    private TextView tvLimit;
    private TextView tvBirthday;
    private TextView tvSave;
    private EditText etNickname;
    private EditText etAboutMe;
    private ImageView ivBack;
    private TextView mTvLimitAboutMe;

    /**
     * Sends the edited profile to the server and stores it locally on success.
     */
    private void asycnHttp(final String url) {
        // The same converted value goes into the request and, on success, into the cache, so both
        // hold the same birthday.
        String birth = DateFormatUtil.shortToBirthDayFormat2(birthday);
        final UserEditAo userEditAo = new UserEditAo();
        userEditAo.headImg = url;
        userEditAo.nickname = nickname;
        userEditAo.sex = userInfo.sex;
        userEditAo.birthday = birth;
        userEditAo.userId = userInfo.userId;
        userEditAo.extendInfo = aboutMe;
        UserProxy.updateUserinfo(userEditAo, new RetrofitCallback<Object>() {

            @Override
            public void onSuccess(Object user) {
                // This local registerBean shadows the field and is reloaded from the user model;
                // only the five edited fields are overwritten on it before it is stored again.
                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                registerBean.userInfo.headImg = url;
                registerBean.userInfo.nickname = nickname;
                registerBean.userInfo.sex = userInfo.sex;
                registerBean.userInfo.birthday = birth;
                registerBean.userInfo.extendInfo = aboutMe;

                PelvobexUserModel.insertUser(AppContextHolder.getContext(), registerBean);
                // Listeners are told about the change before the screen finishes, and the IM
                // service is then given the new nickname and avatar keyed by the numeric id.
                EventBus.getDefault().post(PelvobexUserInfoUpdateEvent.newInstance(0));
                setResult(Activity.RESULT_OK);
                IRongIMService rongIMService = ServiceLocator.get(IRongIMService.class);
                rongIMService.refreshUserInfo(String.valueOf(registerBean.userInfo.id), registerBean.userInfo.nickname, registerBean.userInfo.headImg);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // The loading view is not hidden here because onFinish does that after both
                // success and error.
                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading view that saveUserInfo showed before choosing between the
                // direct send and the upload.
                PelvobexLoadingView.getInstance(mContext).hide();
            }
        });
    }

    /**
     * Leaves without saving and reports RESULT_CANCELED to the caller.
     */
    private void exit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Sends the anchor info with the current bio as its description, but only after an
     * UpAnchorInfoAo has arrived; nothing waits for the reply, so it never decides whether the
     * screen closes.
     */
    private void ifNeedSaveAnchorInfo() {
        if (mUpAnchorInfoAo != null) {
            mUpAnchorInfoAo.description = aboutMe;
            UserProxy.updateAngleInfo(mUpAnchorInfoAo, new RetrofitCallback<PelvobexGoddessDetail>() {

                @Override
                public void onSuccess(PelvobexGoddessDetail goddessDetail) {

                }
            });
        }
    }

    /**
     * 保存修改的信息
     */
    private void saveUserInfo() {
        ifNeedSaveAnchorInfo();
        PelvobexLoadingView.getInstance(mContext).show();
        // 修改过头像才上传OSS
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.startsWith("http") || !new File(avatarUrl).exists()) {
            asycnHttp(avatarUrl);
        } else {
            String positiveName = "headimg_" + userInfo.userId + System.currentTimeMillis() + ".jpg";
            PelvobexOSSHelper.getInstance().upLoadImage(avatarUrl, new PelvobexOssListener() {

                @Override
                public void onUploadFailed(String unKey, int retCode, String retMsg) {
                    // Observable.just with observeOn(mainThread) moves the toast and the
                    // loading-view hide onto the main thread; the screen stays open so the user
                    // can try again.
                    Observable.just(Boolean.TRUE).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {

                        @Override
                        public void accept(Boolean aBoolean) throws Exception {

                            Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                            PelvobexLoadingView.getInstance(mContext).hide();
                        }
                    });
                }

                @Override
                public void onUploadSuccess(String unKey, String url) {
                    // Keeps the returned URL in avatarUrl before sending it, so the field no
                    // longer points at the local file.
                    avatarUrl = url;
                    asycnHttp(url);
                }
            });
        }
    }

    /**
     * Attached only after afterInject has set the cached bio into the box, so that initial fill
     * does not count as an edit.
     */
    private void setEditListener() {
        etAboutMe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // aboutMe is re-read on every change; for example typing "hi" leaves aboutMe as
                // "hi", shows "2/32" and enables save.
                aboutMe = etAboutMe.getText().toString();
                // Clearing the bio dims the save button and sets isModified false, even if an
                // anchor event had set it, so an empty bio cannot be saved from the save button.
                if (Utils.isEmpty(aboutMe)) {
                    isModified = false;
                    tvSave.setAlpha(0.5f);
                    tvSave.setTextColor(Color.parseColor("#222222"));
                    mTvLimitAboutMe.setText(aboutMe.length() + "/32");
                } else {
                    isModified = true;
                    tvSave.setAlpha(1);
                    tvSave.setTextColor(Color.parseColor("#6D28FF"));
                    mTvLimitAboutMe.setText(aboutMe.length() + "/32");
                }
            }
        });
    }

    /**
     * Returns without a dialog when there is no context or the activity is already finishing.
     */
    private void showBackTipsDialog() {
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        dateUDialog = new DateUDialog(this);
        dateUDialog.setBtnStartText(getResources().getString(R.string.str_save));
        dateUDialog.setDes(getResources().getString(R.string.str_tips_des));
        // The positive button dismisses the dialog and runs the full save path; the negative one
        // dismisses it and exits with RESULT_CANCELED.
        dateUDialog.setOnPositiveClickListener(R.string.str_save, new DateUDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
                saveUserInfo();
            }
        });
        dateUDialog.setOnNegativeClickListener(R.string.str_no_new, new DateUDialog.OnNegativeClickListener() {
            @Override
            public void onClick() {
                dateUDialog.dismiss();
                exit();
            }
        });
        dateUDialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_bio;
    }

    @Override
    public void afterInject() {
        // Registered before the null checks, so the unregister in onDestroy always has a matching
        // registration.
        EventBus.getDefault().register(this);
        registerBean = PelvobexUserModel.getUser(this);
        // With no cached user, or no user info in it, the toast shows and setup stops: no views
        // are looked up and no listeners attached, but the activity stays open.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        avatarUrl = registerBean.userInfo.headImg;
        nickname = registerBean.userInfo.nickname;
        aboutMe = registerBean.userInfo.extendInfo;
        birthday = DateFormatUtil.longToBirthDayFormat(registerBean.userInfo.birthday);

        root = findViewById(R.id.rl_root);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvSave = (TextView) findViewById(R.id.tv_save);
        etAboutMe = (EditText) findViewById(R.id.et_aboutme);
        mTvLimitAboutMe = (TextView) findViewById(R.id.tv_limit_about_me);
        // A null cached bio shows "0/32".
        mTvLimitAboutMe.setText((aboutMe == null ? 0 : aboutMe.length()) + "/32");
        ((TextView) findViewById(R.id.tv_center)).setText("Bio");

        root.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // The save button starts dimmed until an edit or an anchor event brightens it.
        tvSave.setAlpha(0.5f);
        etAboutMe.setText(userInfo.extendInfo);
        setEditListener();
    }

    /**
     * Delivered on the main thread so it can restyle the save button; it marks the screen modified
     * and keeps the object for the next save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUpAnchorInfoAo(UpAnchorInfoAo upAnchorInfoAo) {
        tvSave.setAlpha(1);
        tvSave.setTextColor(Color.parseColor("#6D28FF"));
        isModified = true;
        mUpAnchorInfoAo = upAnchorInfoAo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when an upload helper has been set.
        if (mUploadHandler != null) {
            mUploadHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Drops a click that ClickGuard reports as coming too soon after the previous one.
        if (ClickGuard.isFastClick()) return;
        if (v.equals(ivBack)) {// 回退退出
            // The prompt appears only when avatar, birthday and nickname are all non-empty and
            // something changed; otherwise the back icon leaves at once without saving.
            if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(nickname) && isModified) {
                showBackTipsDialog();
            } else {
                exit();
            }
        } else if (v.equals(tvSave)) {// 保存
            // Save does nothing until there is an edit.
            if (!isModified) {
                return;
            }
            // Without a nickname the edit is abandoned with RESULT_CANCELED instead of being sent.
            if (!TextUtils.isEmpty(nickname) && isModified) {
                saveUserInfo();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

        } else if (v.equals(root)) {// 空白处

            // Tapping the blank root area hides the keyboard.
            KeyboardUtils.hideKeyboard(root);

        }
    }

    /**
     * The system back press always leaves without saving and without a prompt, unlike the back
     * icon.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of afterInject.
        EventBus.getDefault().unregister(this);
    }
}
