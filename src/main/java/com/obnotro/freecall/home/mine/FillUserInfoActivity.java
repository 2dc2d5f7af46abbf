/*
 * Collects a signed-in user's avatar, nickname, gender and birthday, prefilled from the stored
 * user, and saves them to the server before opening home. A tap on next first checks the input. If
 * the avatar is a local path, the flow is: fetch an OSS token, upload the file, then submit. A
 * remote avatar URL is submitted directly. A loading view shown at the start of that chain is
 * hidden on each failure path or when the edit call finishes. Once the server accepts, the stored
 * user is updated, home is launched and this screen closes.
 */
package com.obnotro.freecall.home.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.mobile.component.oss.OssUploadManager;
import com.dordeno.mobile.component.oss.UploadFileEntity;
import com.dordeno.mobile.component.oss.listener.OssEventListener;
import app.upload.callback.UploadCallback;
import com.dordeno.vivashow.library.commonutils.ClickUtils;
import com.obnotro.freecall.common.keyboard.KeyboardUtils;
import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.HomeLauncher;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.mine.data.PelvobexOssToken;
import com.obnotro.freecall.home.mine.data.PelvobexOssTokenAo;
import com.obnotro.freecall.home.mine.data.UserDataProxy;
import com.obnotro.freecall.home.mine.data.UserEditAo;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.home.start.StartFlowManager;
import com.obnotro.freecall.home.utils.BirthdayUtils;
import com.obnotro.freecall.home.widget.CommonDialog;
import com.obnotro.freecall.home.widget.avatar.AvatarPicker;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FillUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private View rootLayout;
    ImageView backButton;
    ImageView ivAvatar;
    TextView maleText;
    TextView femaleText;
    EditText nicknameEdit;
    TextView birthdayText;
    TextView nextButton;

    private RegisterBean registerBean;
    private UserInfoBean userInfoBean;

    /**
     * Holds either a remote URL, kept from the stored user, or a local file path set by the
     * picker; onClick tells them apart by an "http" prefix.
     */
    private String avatarUrl; // Active avatar path
    private String nickname;
    /**
     * Kept in display format for the UI and converted to server format only in submitUserInfo.
     */
    private String birthday = "";
    /**
     * Overwritten in afterInject by the stored sex; the default applies only until then.
     */
    private int gender = 1; // 0 for female, 1 for male

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_user_info;
    }

    @Override
    protected void afterInject() {
        // Initializing OSS with the application
        OssUploadManager.init(getApplication(), new OssEventListener() {
            @Override
            public void onEvent(String code, HashMap<String, String> params) {
            }
        });

        registerBean = PelvobexUserModel.getUser(this);
        // Both null checks finish and return before any view is looked up, so no listeners or
        // avatar picker are set up when user data is missing.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            finish();
            return;

        }
        userInfoBean = registerBean.userInfo;
        if (userInfoBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        avatarUrl = userInfoBean.headImg;
        nickname = userInfoBean.nickname;
        // Only the prefilled name is cut, for example a 20-character stored name keeps its first
        // 16 characters; later typing is taken as is by the text watcher.
        if (nickname != null && nickname.length() > 16) {
            nickname = nickname.substring(0, 16);
        }
        birthday = BirthdayUtils.toDisplayFormat(userInfoBean.birthday);
        gender = userInfoBean.sex;

        rootLayout = findViewById(R.id.ll_root);
        backButton = findViewById(R.id.iv_back);
        ivAvatar = findViewById(R.id.iv_avatar);
        femaleText = findViewById(R.id.tv_female);
        maleText = findViewById(R.id.tv_male);
        nicknameEdit = findViewById(R.id.et_nickname);
        birthdayText = findViewById(R.id.tv_birthday);
        nextButton = findViewById(R.id.tv_next);

        rootLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        femaleText.setOnClickListener(this);
        maleText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Must run before refreshView and before any click, since pickAvatar and onActivityResult
        // use the picker.
        initAvatarPicker();

        // Nickname style and input listener
        if (TextUtils.isEmpty(nickname)) {
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            nicknameEdit.setText(nickname);
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the nickname field in step with the edit text on every change, so
                // submitUserInfo sends what is currently typed.
                nickname = nicknameEdit.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                } else {
                    nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        });

        // Passes true so the stored avatar is loaded once on entry.
        refreshView(true);
    }

    @Override
    public void onClick(View v) {
        // A quick repeat tap, as judged by ClickUtils, is dropped, so one press cannot start two
        // uploads or submits.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(backButton)) {
            // Notifies the start flow before closing, the same as onBackPressed does for the
            // system back key.
            StartFlowManager.getInstance().onFillInfoExit();
            finish();
        } else if (v.equals(ivAvatar)) {
            pickAvatar();
        } else if (v.equals(femaleText)) {
            gender = 0;
            // Passes false so a gender change does not reload the avatar image.
            refreshView(false);
        } else if (v.equals(maleText)) {
            gender = 1;
            refreshView(false);
        } else if (v.equals(birthdayText)) {
            BirthdayPickerWindow pickBirthday = new BirthdayPickerWindow(this);
            // Seeds the picker with the current display-format birthday; the chosen date replaces
            // it and refreshes the view without reloading the image.
            pickBirthday.setBirthday(birthday); // Pre-setting the date
            pickBirthday.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            pickBirthday.setOnBirthdaySelectedListener(new BirthdayPickerWindow.OnBirthdaySelectedListener() {
                @Override
                public void onBirthdaySelected(String date) {
                    birthday = date;
                    refreshView(false);
                }
            });
        } else if (v.equals(nextButton)) {
            // Checking if all data are provided
            if (validateInput()) {
                // From here, each path must end by hiding this loading view: token failure, upload
                // failure, or the edit call's onFinish.
                PelvobexLoadingView.getInstance(mContext).show();
                // A local avatar file is uploaded to OSS first
                if (TextUtils.isEmpty(avatarUrl) || !avatarUrl.startsWith("http")) {
                    // OSS
                    requestOssToken("headimg_" + userInfoBean.userId + System.currentTimeMillis() + ".jpg");
                } else { // just send to server
                    // A URL beginning with "http" is sent unchanged, with no upload.
                    String remoteUrl = avatarUrl;
                    submitUserInfo(remoteUrl);
                }
            }
        } else if (v.equals(rootLayout)) {
            // eliminates keyboard
            KeyboardUtils.hideKeyboard(rootLayout);
        }
    }

    // Requesting an OSS upload token for the avatar file
    private void requestOssToken(String fileName) {
        // Sends a fixed country code and the generated file name. The returned token carries the
        // credentials, host, bucket and path that the upload needs.
        PelvobexOssTokenAo tokenAo = new PelvobexOssTokenAo();
        tokenAo.countryCode = "ar";
        tokenAo.fileName = fileName;
        UserDataProxy.getOssToken(tokenAo, new RetrofitCallback<PelvobexOssToken>() {
            @Override
            public void onSuccess(PelvobexOssToken ossToken) {
                // A null token with a success status is treated the same as an error: toast and
                // hide the loading view.
                if (ossToken != null) {
                    UploadFileEntity.OssToken ossConfig = new UploadFileEntity.OssToken(
                            ossToken.ossType,
                            ossToken.expirySeconds,
                            ossToken.accessKey,
                            ossToken.accessSecret,
                            ossToken.securityToken,
                            ossToken.uploadHost,
                            ossToken.filePath,
                            ossToken.region,
                            ossToken.bucket,
                            ossToken.accessUrl);

                    uploadFile(ossConfig, fileName);
                } else {
                    Toast.makeText(FillUserInfoActivity.this, "OSS error", Toast.LENGTH_SHORT).show();
                    PelvobexLoadingView.getInstance(mContext).hide();
                }
            }

            @Override
            public void onError(final int code, final String msg) {
                super.onError(code, msg);
                Toast.makeText(FillUserInfoActivity.this, "OSS error", Toast.LENGTH_SHORT).show();
                PelvobexLoadingView.getInstance(mContext).hide();
            }
        });
    }

    /**
     * Builds an upload of the local avatar file under the generated name. On success the remote
     * path becomes the head image sent to the server.
     */
    private void uploadFile(UploadFileEntity.OssToken ossConfig, String fileName) {
        UploadCallback uploadCallback = new UploadCallback() {
            @Override
            public void onUploadProgress(String path, int percent) {
                //Avatar uploading
            }

            @Override
            public void onUploadFailed(String path, int code, String msg) {
                // Uploading error logic
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Toast.makeText(FillUserInfoActivity.this, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                        PelvobexLoadingView.getInstance(mContext).hide();
                    }
                });
            }

            @Override
            public void onUploadSuccess(String path, String remotePath) {
                // Avatar uploaded
                String remoteUrl = remotePath;
                // The remote path from the upload, not the local file, is what the server and the
                // stored user receive.
                submitUserInfo(remoteUrl);
            }
        };
        UploadFileEntity.Builder builder = new UploadFileEntity.Builder();
        UploadFileEntity model = builder
                .localFilePath(avatarUrl)
                .fileName(fileName)
                .ossToken(ossConfig)
                .uploadListener(uploadCallback)
                .build();
        // The file name doubles as the upload's key in the manager.
        OssUploadManager.upload(fileName, model);
    }

    /**
     * Sends the edit request with the given avatar URL and the current nickname, gender and
     * birthday. Only on success does it update the stored user and move on to home.
     */
    private void submitUserInfo(String resetAvatar) {
        String nextBirth = BirthdayUtils.toServerFormat(birthday);
        UserEditAo userEditAo = new UserEditAo();
        userEditAo.headImg = resetAvatar;
        userEditAo.nickname = nickname;
        // A gender of -1 is sent as 1, male; the field itself is also changed, so the local update
        // saves the same value.
        if (gender == -1) {
            gender = 1;
        }
        userEditAo.sex = gender;
        userEditAo.birthday = nextBirth;
        userEditAo.userId = userInfoBean.userId;
        UserDataProxy.editUserInfo(userEditAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                PelvobexUserBehaviorManager.getInstance().onKVEvent(FillUserInfoActivity.this,
                        "Pelvobex_login_inputinformation_success",
                        Collections.<String, String>emptyMap());

                // Change userInfo locally
                PelvobexUserModel.updateUser(FillUserInfoActivity.this, resetAvatar, nickname, gender, nextBirth);

                // Navigating
                HomeLauncher.startHome(FillUserInfoActivity.this);
                // Closing here leaves home as the visible screen after the form is saved.
                finish();
            }

            @Override
            public void onError(final int code, final String msg) {
                super.onError(code, msg);
                // The loading view is not hidden here; onFinish does that.
                Toast.makeText(FillUserInfoActivity.this, R.string.str_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PelvobexLoadingView.getInstance(mContext).hide();
            }
        });
    }

    private void pickAvatar() {
        // With storage permission already held, the picker opens at once. Otherwise a dialog
        // explains the need first, and only "allow" starts the system request; "deny" just closes
        // it.
        if (hasStoragePermission()) {
            avatarPicker.pick(0);
        } else {
            final CommonDialog permissionDialog = new CommonDialog(this);
            permissionDialog.setIcon(R.drawable.live_dialog_alert);
            permissionDialog.setMessage(R.string.str_permission_des_storage);
            permissionDialog.setPositiveButton(R.string.str_allow, new CommonDialog.OnPositiveClickListener() {
                @Override
                public void onClick() {
                    storagePermissionTask();
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.setNegativeButton(R.string.str_deny, new CommonDialog.OnNegativeClickListener() {
                @Override
                public void onClick() {
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.show();
        }
    }

    private AvatarPicker avatarPicker;

    /**
     * Registers the callback that receives the chosen image path from the picker.
     */
    private void initAvatarPicker() {
        avatarPicker = new AvatarPicker(this);
        avatarPicker.setOnAvatarPickedListener(new AvatarPicker.OnAvatarPickedListener() {
            @Override
            public void onAvatarPicked(String pathFile) {
                //Updating avatar
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        avatarUrl = pathFile;
                        // True forces the new local file to be shown, and a non-http avatarUrl
                        // makes the next submit upload it.
                        refreshView(true); //If it refreshes we will move to local avatar
                    }
                });

            }
        });
    }

    /**
     * Only 0 selects the female style; 1, or any other value, shows male as selected.
     */
    private void updateGenderView() {
        if (gender == 0) {
            maleText.setTextColor(getResources().getColor(R.color.color_263238_p30));
            maleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_fill_male_off, 0, 0);
            maleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            femaleText.setTextColor(getResources().getColor(R.color.color_FF78A3));
            femaleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_fill_female_on, 0, 0);
            femaleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            maleText.setTextColor(getResources().getColor(R.color.color_78A0FF));
            maleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_fill_male_on, 0, 0);
            maleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            femaleText.setTextColor(getResources().getColor(R.color.color_263238_p30));
            femaleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.live_fill_female_off, 0, 0);
            femaleText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * needReloadImg guards the image load, so that only avatar changes and the first display fetch
     * the picture again.
     */
    private void refreshView(boolean needReloadImg) {

        if (!TextUtils.isEmpty(avatarUrl) && needReloadImg) {
            // Refreshing avatar
            ImageUtils.loadImg(ivAvatar, avatarUrl);
        }
        updateGenderView();
        if (TextUtils.isEmpty(nickname)) {
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            nicknameEdit.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        // An empty birthday leaves the field's text and style untouched.
        if (!TextUtils.isEmpty(birthday)) {
            birthdayText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            birthdayText.setText(birthday);
        }

        updateNextButton();
    }

    // Button state supervisor
    private void updateNextButton() {
        // Greys the button while any field is missing, for example an empty nickname with avatar
        // and birthday set, and shows "done" once all four are present.
        if (TextUtils.isEmpty(avatarUrl)
                || gender == -1
                || TextUtils.isEmpty(birthday)
                || TextUtils.isEmpty(nickname)) {
            nextButton.setBackgroundResource(R.drawable.live_haya_button_uncheck_bg);
            nextButton.setTextColor(getResources().getColor(R.color.white_50));
            nextButton.setText(R.string.str_next);
        } else {
            nextButton.setBackgroundResource(R.drawable.live_haya_button_bg);
            nextButton.setTextColor(getResources().getColor(R.color.white));
            nextButton.setText(R.string.str_done);
        }
    }

    /**
     * To verify if the user has entered all necessary data
     *
     * @return true if avatar, nickname and birthday are set
     */
    private boolean validateInput() {
        // Because this rejects an empty avatar, the upload branch in onClick only ever receives a
        // non-empty local path.
        if (TextUtils.isEmpty(avatarUrl)) {
            Toast.makeText(this, R.string.str_tip_no_avatar, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(nickname)) {
            Toast.makeText(this, R.string.str_tip_no_nick, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(birthday)) {
            Toast.makeText(this, R.string.str_tip_no_birth, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Tells the start flow that the user is leaving this step before the default back handling
        // closes the screen.
        StartFlowManager.getInstance().onFillInfoExit();
        super.onBackPressed();
    }

    /**
     * The 123 here matches the request code passed in the permission config, so EasyPermissions
     * can call this method again once that request is granted.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionDialogConfig permissionConfig = new PermissionDialogConfig(XYPermissionConstant.EXTERNAL_STRORAGE, 123, "FillUserInfo", 1002);
        // Requests permission through a proxy fragment. A grant opens the picker with argument 1;
        // a denial does nothing, so the user must tap the avatar again.
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(permissionConfig, new XYPermissionProxyFragment.OnRationalListener() {

            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                avatarPicker.pick(1);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        // Commits at once, even after state is saved, so the fragment is attached before this
        // method returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    private boolean hasStoragePermission() {
        // Asks EasyPermissions whether every permission in the storage group is already granted.
        return EasyPermissions.hasPermissions(this, XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    //Listening to Result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is null if afterInject returned early for missing user data, so results are
        // forwarded only when it exists.
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
