/*
 * Lets the signed-in user change the display name, loading the cached user in afterInject and
 * wiring the name box, save button and back handling. A text watcher keeps nickname and its "n/16"
 * counter current and marks any change as an edit, and an UpAnchorInfoAo from the EventBus also
 * marks the screen modified. Names containing a digit are refused with a toast both from the save
 * button and from the back prompt. Saving fires the anchor update, then sends the profile through
 * asycnHttp, uploading the avatar first when it is not empty and not already an http value. On
 * success the cache is rewritten, listeners and the IM service are notified, and the screen closes
 * with RESULT_OK.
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

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.StringUtils;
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

public class EditNameActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRelprofile;

    /**
     * Cached user info read in afterInject; its sex and userId are copied unchanged into each
     * update request.
     */
    private UserInfoBean userInfo;
    /**
     * Starts as the cached head image value; replaced by the upload's returned URL when
     * saveUserInfo uploads it.
     */
    private String avatarUrl;
    private DateUDialog dateUDialog;
    private String nickname;
    private AvatarUploadHelper mUploadHandler;
    /**
     * Empty until afterInject converts the cached birthday; it is converted back with
     * shortToBirthDayFormat2 inside asycnHttp.
     */
    private String birthday = "";
    private String aboutMe;
    private RegisterBean registerBean;
    /**
     * Filled only by the EventBus handler; while it is null, no anchor update is sent.
     */
    private UpAnchorInfoAo mUpAnchorInfoAo;
    /**
     * Set by any name change or anchor event and never reset on this screen; gates the save button
     * and both back prompts.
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

    /**
     * Sends the edited profile to the server and stores it locally on success.
     */
    private void asycnHttp(final String url) {
        // The converted birthday is reused on success so the cache matches what was sent.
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
                // The local registerBean shadows the field and is reloaded from the user model
                // before the edited fields are written onto it and stored.
                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                registerBean.userInfo.headImg = url;
                registerBean.userInfo.nickname = nickname;
                registerBean.userInfo.sex = userInfo.sex;
                registerBean.userInfo.birthday = birth;
                registerBean.userInfo.extendInfo = aboutMe;

                PelvobexUserModel.insertUser(AppContextHolder.getContext(), registerBean);
                // Listeners are notified and the IM service gets the new nickname and avatar keyed
                // by the numeric id before the screen finishes.
                EventBus.getDefault().post(PelvobexUserInfoUpdateEvent.newInstance(0));
                setResult(Activity.RESULT_OK);
                IRongIMService rongIMService = ServiceLocator.get(IRongIMService.class);
                rongIMService.refreshUserInfo(String.valueOf(registerBean.userInfo.id), registerBean.userInfo.nickname, registerBean.userInfo.headImg);
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                // Shows the server's own message; the loading view is hidden in onFinish, which
                // runs after both outcomes.
                ToastUtils.show(errorMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading view shown at the start of saveUserInfo.
                PelvobexLoadingView.getInstance(mContext).hide();
            }
        });
    }

    /**
     * Leaves without saving, reporting RESULT_CANCELED.
     */
    private void exit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * When an anchor event arrived, sends it with aboutMe as description; the reply is ignored and
     * nothing waits for it.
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
        if (TextUtils.isEmpty(avatarUrl) || avatarUrl.startsWith("http")) {
            asycnHttp(avatarUrl);
        } else {
            String positiveName = "headimg_" + userInfo.userId + System.currentTimeMillis() + ".jpg";
            PelvobexOSSHelper.getInstance().upLoadImage(avatarUrl, new PelvobexOssListener() {

                @Override
                public void onUploadFailed(String unKey, int retCode, String retMsg) {
                    // Switches to the main thread for the toast and the loading-view hide; the
                    // screen stays open.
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
                    // avatarUrl takes the returned URL before the profile is sent with it.
                    avatarUrl = url;
                    asycnHttp(url);
                }
            });
        }
    }

    /**
     * Attached after the initial setText in afterInject, so filling in the cached name does not
     * mark the screen modified.
     */
    private void setEditListener() {
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change, including erasing the whole name, enables save; an empty name is
                // turned away later in onClick.
                isModified = true;
                tvSave.setAlpha(1);
                tvSave.setTextColor(Color.parseColor("#6D28FF"));
                nickname = etNickname.getText().toString();
                // For example typing "Amy" sets nickname to "Amy" and shows "3/16".
                tvLimit.setText(nickname.length() + "/16");
            }
        });
    }

    private void showBackTipsDialog() {
        // No dialog is shown without a context or once the activity is finishing.
        if (mContext == null || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        dateUDialog = new DateUDialog(this);
        dateUDialog.setBtnStartText(getResources().getString(R.string.str_save));
        dateUDialog.setDes(getResources().getString(R.string.str_tips_des));
        dateUDialog.setOnPositiveClickListener(R.string.str_save, new DateUDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                // A name containing a digit keeps the dialog open with a toast instead of saving,
                // the same rule the save button applies.
                if (StringUtils.hasDigit(nickname) && StringUtils.hasDigit(nickname)) {
                    ToastUtils.show("Cannot contain numbers");
                    return;
                }
                dateUDialog.dismiss();
                saveUserInfo();
            }
        });
        // The negative button dismisses the dialog and exits with RESULT_CANCELED.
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
        return R.layout.activity_edit_name;
    }

    @Override
    public void afterInject() {
        // Registered before the null checks so the unregister in onDestroy always has a match.
        EventBus.getDefault().register(this);
        registerBean = PelvobexUserModel.getUser(this);
        // Without a cached user or its info, setup stops after the toast: no views are bound and
        // no listeners attached, while the activity stays open.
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
        // From here nickname is never null, since the watcher only ever replaces it with the box's
        // text.
        nickname = registerBean.userInfo.nickname == null ? "" : registerBean.userInfo.nickname;
        aboutMe = registerBean.userInfo.extendInfo;
        birthday = DateFormatUtil.longToBirthDayFormat(registerBean.userInfo.birthday);

        root = findViewById(R.id.rl_root);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvSave = (TextView) findViewById(R.id.tv_save);
        tvLimit = (TextView) findViewById(R.id.tv_limit);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        // A missing cached nickname was replaced by an empty one above.
        tvLimit.setText(nickname.length() + "/16");
        ((TextView) findViewById(R.id.tv_center)).setText(AppContextHolder.getContext().getString(R.string.str_change_name));

        root.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // Save starts dimmed until a name change or an anchor event.
        tvSave.setAlpha(0.5f);
        // The watcher is not attached yet, so this fill leaves isModified false.
        etNickname.setText(userInfo.nickname);
        setEditListener();
    }

    /**
     * Runs on the main thread so it can restyle the save button; it marks the screen modified and
     * keeps the object for saveUserInfo.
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
        // Drops a click that ClickGuard reports as too soon after the last one.
        if (ClickGuard.isFastClick()) return;
        if (v.equals(ivBack)) {// 回退退出
            // Prompts only when avatar, birthday and nickname are non-empty and something changed;
            // otherwise leaves at once without saving.
            if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(birthday) && !TextUtils.isEmpty(nickname) && isModified) {
                showBackTipsDialog();
            } else {
                exit();
            }
        } else if (v.equals(tvSave)) {// 保存
            // Save is ignored until there is an edit.
            if (!isModified) {
                return;
            }
            // Checked before the empty test, so for example "Amy2" gets the toast and the screen
            // stays open.
            if (StringUtils.hasDigit(nickname)) {
                ToastUtils.show("Cannot contain numbers");
                return;
            }
            // An empty name is not sent; the screen closes with RESULT_CANCELED instead.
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
     * Unlike the back icon, this prompts whenever the name is non-empty and modified, without
     * checking avatar or birthday; otherwise it exits cancelled.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(nickname) && isModified) {
            showBackTipsDialog();
        } else {
            exit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the start of afterInject.
        EventBus.getDefault().unregister(this);
    }
}
