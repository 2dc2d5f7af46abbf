/*
 * Edits the signed-in user's profile: avatar, nickname, birthday, language, and the counts of
 * public and private photos. refreshUserInfo fills the fields from the stored user after inject,
 * on every resume and on each PelvobexUserInfoUpdateEvent. Changes come from row clicks, the
 * birthday picker, the photo picker (takeSuccess) and EventBus events. saveUserInfo first sends
 * any pending anchor info, then uploads a local avatar to OSS if needed, and asycnHttp posts the
 * profile, rewrites the stored user and posts the update event that refreshes this screen.
 * EventBus registration in afterInject is paired with unregistering in onDestroy.
 */
package com.obnotro.freecall.home.mine.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import app.context.AppContextHolder;
import app.fileutil.ClickGuard;
import com.obnotro.freecall.common.keyboard.KeyboardUtils;
import app.fileutil.KeyValueStore;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.PelvobexGoddessDetail;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.config.PelvobexAppConfigHelper;
import com.obnotro.freecall.common.user.AppInfo;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.DateUDialog;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.event.PelvobexUserInfoUpdateEvent;
import com.obnotro.freecall.home.helper.PelvobexOSSHelper;
import com.obnotro.freecall.home.helper.PelvobexOssListener;
import com.obnotro.freecall.home.home.LanguageSelectActivity;
import com.obnotro.freecall.home.mine.DatePickerPopView;
import com.obnotro.freecall.home.mine.data.PelvobexEditAo;
import com.obnotro.freecall.home.mine.data.PelvobexEventPhotoEdit;
import com.obnotro.freecall.home.mine.data.UpAnchorInfoAo;
import com.obnotro.freecall.home.mine.data.UserEditAo;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.home.utils.DateFormatUtil;
import com.obnotro.freecall.home.widget.photohelper.AvatarUploadHelper;
import com.obnotro.service.rongim.IRongIMService;
import com.lorlavia.mobile.common.service.RetrofitCallback;
import com.talnovex.liabrary.photo.CustomHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import app.service.ServiceLocator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Created lazily by getTakePhoto and wrapped by TakePhotoInvocationHandler, so picker calls
     * pass through invoke for a permission check first.
     */
    public TakePhoto takePhoto;
    /**
     * Kept by invoke only when the permission check answers WAIT, then handed back in
     * onRequestPermissionsResult so the pending picker action can resume.
     */
    private InvokeParam invokeParam;


    private ImageView ivBack;
    private ImageView ivAvatar;

    private TextView tvSave;

    /**
     * These only display the nickname and bio; tapping their rows opens EditNameActivity or
     * EditBioActivity.
     */
    private TextView etNickname;
    private TextView etAboutMe;

    /**
     * Last user read from PelvobexUserModel by refreshUserInfo; stays null when no user is stored.
     */
    private RegisterBean registerBean;

    /**
     * asycnHttp, the language click and the upload key read userId, sex and lang from here, so
     * they rely on refreshUserInfo having found a user.
     */
    private UserInfoBean userInfo;
    private RelativeLayout mRelprofile;
    private RelativeLayout mRelName;
    private RelativeLayout mRelAlbum;
    private RelativeLayout mRelSecret;
    private RelativeLayout mRelBio;
    private RelativeLayout mRelAge;
    private RelativeLayout mRelLanguage;
    private TextView tvSecret;
    private TextView tvAlbum;
    /**
     * Holds either a remote URL or a local file path from the picker; saveUserInfo uses the "http"
     * prefix to decide whether an upload is needed first.
     */
    private String avatarUrl;

    private String nickname;
    private String aboutMe;
    /**
     * Kept in the short form from longToBirthDayFormat or the date picker, and converted with
     * shortToBirthDayFormat2 before it is sent. An empty value makes the save tap close the screen
     * instead of saving.
     */
    private String birthday = "";
    private RelativeLayout rl_tips_top;
    private TextView tvBirthday;
    private TextView tvLanguage;
    private boolean isModified = false;//如果填写，或者修改过保存信息，则置为true

    /**
     * Filled from Intent extras or from the server lists fetched in afterInject; passed on to the
     * album and secret edit screens.
     */
    private ArrayList<PelvobexSecretPicBean> secrets;
    private ArrayList<PelvobexSecretPicBean> albums;
    private View root;
    private DateUDialog dateUDialog;
    /**
     * Last UpAnchorInfoAo received over EventBus; while it is non-null, every saveUserInfo also
     * sends it through ifNeedSaveAnchorInfo.
     */
    private UpAnchorInfoAo mUpAnchorInfoAo;
    /**
     * When non-null, it takes over photo picking and activity results from TakePhoto in
     * showPhotoChooser, storagePermissionTask and onActivityResult.
     */
    private AvatarUploadHelper mUploadHandler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_user_info_new;
    }

    @Override
    public void afterInject() {
        // The subscribers getUpAnchorInfoAo, eventPhotoEdit and userUpdateEvent start receiving
        // from here on.
        EventBus.getDefault().register(this);
        root = findViewById(R.id.rl_root);
        ivBack = findViewById(R.id.iv_back);
        tvSave = findViewById(R.id.tv_save);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvBirthday = findViewById(R.id.tv_age);
        etNickname = findViewById(R.id.tv_nickname);
        etAboutMe = findViewById(R.id.tv_bio);
        tvSecret = findViewById(R.id.tv_secret);
        tvLanguage = findViewById(R.id.tv_language);
        tvAlbum = findViewById(R.id.tv_album);
        mRelprofile = findViewById(R.id.rel_profile);
        mRelName = findViewById(R.id.rel_nickname);
        mRelAlbum = findViewById(R.id.rel_album);
        mRelSecret = findViewById(R.id.rel_secret);
        rl_tips_top = findViewById(R.id.rl_tips_top);
        mRelLanguage = findViewById(R.id.rel_language);
        mRelBio = findViewById(R.id.rel_bio);
        // With the bio row hidden, its click listener below cannot fire until the row is shown.
        mRelBio.setVisibility(View.GONE);
        mRelAge = findViewById(R.id.rel_age);
        //统一headtitle
        TextView tvTitle = findViewById(R.id.tv_center);
        tvTitle.setText(AppContextHolder.getContext().getResources().getString(R.string.str_edit));
        // The language row is hidden whenever AppInfo.isArbic() reports true.
        mRelLanguage.setVisibility(AppInfo.isArbic() ? View.GONE : View.VISIBLE);
        root.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        // The save handler still checks isModified, so an early tap while the button is dimmed
        // does nothing.
        tvSave.setVisibility(View.GONE);
        mRelprofile.setOnClickListener(this);
        mRelName.setOnClickListener(this);
        mRelLanguage.setOnClickListener(this);
        mRelBio.setOnClickListener(this);
        mRelSecret.setOnClickListener(this);
        mRelAlbum.setOnClickListener(this);
        mRelAge.setOnClickListener(this);

        // Both lists come from the caller as Serializable extras and either may be null.
        secrets = (ArrayList<PelvobexSecretPicBean>) getIntent().getSerializableExtra("secrets");
        albums = (ArrayList<PelvobexSecretPicBean>) getIntent().getSerializableExtra("albums");
        // Only when both lists are absent or empty are they fetched. Both requests share one
        // request object for page 1 with a page size of 10, and each callback replaces its field
        // and count when it arrives.
        if (secrets == null || secrets.size() == 0 ){
            if (albums == null || albums.size() == 0){
                PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
                pelvobexEditAo.userId = PelvobexUserModel.getUserId();
                pelvobexEditAo.token = PelvobexUserModel.getUser(this).token;
                pelvobexEditAo.page = 1;
                pelvobexEditAo.pageSize = 10;
                pelvobexEditAo.allAction = 1;

                UserProxy.albumPrivateList(pelvobexEditAo, new RetrofitCallback<List<PelvobexSecretPicBean>>() {
                    @Override
                    public void onSuccess(List<PelvobexSecretPicBean> pelvobexSecretPicBeans) {
                        secrets = (ArrayList<PelvobexSecretPicBean>) pelvobexSecretPicBeans;
                        // A null result shows an empty string rather than "0".
                        tvSecret.setText(String.valueOf(secrets == null ? "" : secrets.size()));
                    }
                });

                UserProxy.albumList(pelvobexEditAo, new RetrofitCallback<List<PelvobexSecretPicBean>>() {
                    @Override
                    public void onSuccess(List<PelvobexSecretPicBean> pelvobexSecretPicBeans) {
                        albums = (ArrayList<PelvobexSecretPicBean>) pelvobexSecretPicBeans;
                        tvAlbum.setText(String.valueOf(albums == null ? "" : albums.size()));
                    }
                });

            }
        }


        // These counts are set at once from whatever is available: a null list shows "", and an
        // empty list shows "0" until a pending fetch overwrites it.
        tvSecret.setText(String.valueOf(secrets == null ? "" : secrets.size()));
        tvAlbum.setText(String.valueOf(albums == null ? "" : albums.size()));
        // This loads avatarUrl, nickname and birthday before any save path reads them.
        refreshUserInfo();
        initAvatarUploadHelper();
    }

    /**
     * Runs on the main thread when another screen posts anchor edits. It dims nothing back, marks
     * the form modified and keeps the object for the next save. The first entry of mLists becomes
     * the shown avatar when it differs from the current one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void getUpAnchorInfoAo(UpAnchorInfoAo upAnchorInfoAo){

        tvSave.setAlpha(1);
        tvSave.setTextColor(Color.parseColor("#6D28FF"));
        isModified = true;

        mUpAnchorInfoAo = upAnchorInfoAo;
        // Only the first entry is compared, and an empty list leaves the avatar as it is.
        if (mUpAnchorInfoAo.mLists.size() > 0 && !mUpAnchorInfoAo.mLists.get(0).equals(avatarUrl)){
            avatarUrl = mUpAnchorInfoAo.mLists.get(0);
            ImageUtils.loadImg(ivAvatar,avatarUrl);
        }
    }


    /**
     * Returns a score from 0 to 2: 1 when the username equals one of the built-in names, plus 1
     * when headImg equals one of the built-in image URLs. An empty username or headImg returns 1
     * at once. For example, "Jack" with a listed URL gives 2, "Jack" with another photo gives 1,
     * and a custom name with a custom photo gives 0.
     */
    public int checkIsUpdate(String username,String headImg){

        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(headImg)){
            return 1;
        }

        int isUpdate = 0;

         String[] nicknames = {"Nicholas","Charles","Claire","Matthew","Jack","Richard","Frankie","Roger","Thomas","David"};
         String[] headimgs = {"http://media.example/default/head/1.jpg","http://media.example/default/head/2.jpg","http://media.example/default/head/3.jpg","http://media.example/default/head/4.jpg","http://media.example/default/head/5.jpg","http://media.example/default/head/6.jpg"};
         // The loop bounds 10 and 6 equal the array lengths, so adding entries to either array
         // needs the bound changed too.
         for (int i = 0;i< 10;i++){
             if (nicknames[i].equals(username)){
                 isUpdate = 1;
                 break;
             }
         }
         for (int i = 0;i< 6;i++){
             if (headimgs[i].equals(headImg)){
                 isUpdate +=1;
                 break;
             }
         }


         return isUpdate;
    }

    @Override
    public void onClick(View v) {

        // Taps that come too soon after the previous one are dropped for every view handled here.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v.equals(ivBack)) {
            exit();
        } else if (v.equals(tvSave)) {
            // A save tap does nothing until some edit has set isModified.
            if (!isModified){
                return;
            }
            // With avatar, birthday or nickname missing, the screen closes with RESULT_CANCELED
            // rather than posting an incomplete profile.
            if (TextUtils.isEmpty(avatarUrl) || TextUtils.isEmpty(birthday) || TextUtils.isEmpty(nickname) || !isModified) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else {
                saveUserInfo();
            }
        } else if (v.equals(mRelAge)) {
            // The picker opens at the bottom of the window, seeded with the current birthday
            // string.
            DatePickerPopView datePickerPopView = new DatePickerPopView(this);
            datePickerPopView.setCurrentDate(birthday);
            datePickerPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            datePickerPopView.setOnBirthdayListener(new DatePickerPopView.OnBirthdayListener() {
                @Override
                public void onBirthday(String date) {
                    isModified = true;
                    tvSave.setAlpha(1);
                    tvSave.setTextColor(Color.parseColor("#6D28FF"));
                    birthday = date;
                    // The picked date goes through shortToBirthDayFormat2 before getAgeByBirth,
                    // which parses yyyy-MM-dd and shows 0 for any other form.
                    tvBirthday.setText(String.valueOf(getAgeByBirth(DateFormatUtil.shortToBirthDayFormat2(birthday))));
                    // A picked date is saved at once, without waiting for the save button.
                    saveUserInfo();
                }
            });
        } else if (v.equals(mRelprofile)) {
            showPhotoChooser();
        } else if (v.equals(root)) {
            KeyboardUtils.hideKeyboard(root);
        } else if (v.equals(mRelBio)) {
            startActivity(new Intent(mContext, EditBioActivity.class));
        } else if (v.equals(mRelName)) {
            startActivity(new Intent(mContext, EditNameActivity.class));
        } else if (v.equals(mRelLanguage)) {
            Intent intent = new Intent(mContext, LanguageSelectActivity.class);
            // The current language code goes to the selector under the key "lang".
            intent.putExtra("lang", userInfo.lang);
            startActivity(intent);
        } else if (v.equals(mRelAlbum)) {
            Intent intent = new Intent(mContext, EditAlbumActivity.class);
            // The list goes out as a Serializable extra. Edits made on that screen return through
            // PelvobexEventPhotoEdit in eventPhotoEdit, not through an activity result.
            intent.putExtra("albums", albums);
            startActivity(intent);
        } else if (v.equals(mRelSecret)) {
            Intent intent = new Intent(mContext, EditSecretActivity.class);
            intent.putExtra("secrets", secrets);
            startActivity(intent);
        }
    }

    /**
     * Offers to save or discard: the positive button dismisses and runs saveUserInfo, and the
     * negative button dismisses and closes through exit.
     */
    private void showBackTipsDialog() {
        dateUDialog = new DateUDialog(this);
        dateUDialog.setBtnStartText(getResources().getString(R.string.str_save));
        dateUDialog.setDes(getResources().getString(R.string.str_tips_des));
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


    /**
     * Shared by the back arrow, the back key and the discard button, and always finishes with
     * RESULT_CANCELED.
     */
    private void exit() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Parses a yyyy-MM-dd string and returns whole years of age. It returns 0 for a future date or
     * text that fails to parse, and any other exception also leaves the result at 0.
     */
    public static int getAgeByBirth(String birthday) {
        int age = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //设置生日
            Date date = sdf.parse(birthday);
            //得到当前日期
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            Calendar birth = Calendar.getInstance();
            //设置生日
            birth.setTime(date);
            // A birth date later than now counts as age 0 instead of a negative number.
            if (birth.after(now)) {
                age = 0;
            } else {
                age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
                // Age is taken as the year difference minus one when this year's birthday is
                // still ahead. For example, with a birth date of 2000-03-10 and today
                // 2024-05-01, the result is 24. Month and day are compared directly, and on the
                // birthday itself no decrement is made.
                if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                        || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                        && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                    age--;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        } catch (Exception e) {
        }
        return age;
    }


    /**
     * With storage permission the picker opens directly. Without it, storagePermissionTask
     * requests permission and opens the picker from onPermissionsGranted.
     */
    private void showPhotoChooser() {
        if (hasStoragePermission()) {
            if (mUploadHandler != null) {
                mUploadHandler.onClickPopupItem(1);
            } else {
                CustomHelper.of().onClick(getTakePhoto());
            }

        } else {
            storagePermissionTask();
        }
    }

    /**
     * EasyPermissions calls this method again once request code 123 is granted, and the dialog
     * config below uses the same 123.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        PermissionDialogConfig config = new PermissionDialogConfig(XYPermissionConstant.EXTERNAL_STRORAGE,
                123, "FillUserInfo", 1002);
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(config, new XYPermissionProxyFragment.OnRationalListener() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                if (mUploadHandler != null) {
                    mUploadHandler.onClickPopupItem(1);
                } else {
                    CustomHelper.of().onClick(getTakePhoto());
                }
            }

            // On denial the screen stays as it is and shows no message.
            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        // commitNowAllowingStateLoss adds the fragment synchronously even after state is saved.
        // The fragment then makes the request and reports back through the listener above.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    /**
     * 是否拥有存储权限
     */
    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    /**
     * Anchor info is sent first, on its own, and its result is ignored. The shared loader is then
     * shown. A remote avatar URL goes straight to asycnHttp, while a local path or an empty value
     * takes the upload branch and reaches asycnHttp only after the upload succeeds.
     */
    private void saveUserInfo() {
        ifNeedSaveAnchorInfo();
        PelvobexLoadingView.getInstance(mContext).show();
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
            asycnHttp(avatarUrl);
        } else {
            String key = "headimg_" + userInfo.userId + System.currentTimeMillis() + ".jpg";
            PelvobexOSSHelper.getInstance().upLoadImage(avatarUrl, new PelvobexOssListener() {
                @Override
                public void onUploadFailed(String unique_key, int errorCode, String errormsg) {
                    // The upload failure callback may arrive off the main thread, so the toast and
                    // the loader hide are posted through a single-value stream observed on the
                    // scheduler from io.reactivex.android.schedulers.AndroidSchedulers. The loader must be hidden here because
                    // asycnHttp, whose onFinish would hide it, never runs on this path.
                    Observable.just(true).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                            PelvobexLoadingView.getInstance(mContext).hide();
                        }
                    });
                }

                @Override
                public void onUploadSuccess(String unique_key, String url) {
                    // After this the avatar starts with the returned URL, so a later save skips
                    // the upload.
                    avatarUrl = url;
                    asycnHttp(avatarUrl);
                }
            });
        }
    }

    /**
     * Builds the update from the current fields. sex and userId are copied unchanged from the
     * stored user, and onFinish hides the loader whether the call succeeds or fails.
     */
    private void asycnHttp(final String url) {
        // The converted birthday is captured once, so the request and the stored copy written in
        // onSuccess get the same value.
        String brith = DateFormatUtil.shortToBirthDayFormat2(birthday);
        UserEditAo PelvobexUserEditAo = new UserEditAo();
        PelvobexUserEditAo.headImg = url;
        PelvobexUserEditAo.nickname = nickname;
        PelvobexUserEditAo.sex = userInfo.sex;
        PelvobexUserEditAo.birthday = brith;
        PelvobexUserEditAo.userId = userInfo.userId;
        PelvobexUserEditAo.extendInfo = aboutMe;
        UserProxy.updateUserinfo(PelvobexUserEditAo, new RetrofitCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The server message is shown, and the edited fields stay in place for another
                // try.
                ToastUtils.showMessage(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PelvobexLoadingView.getInstance(mContext).hide();
            }

            @Override
            public void onSuccess(Object unused) {
                // The locally stored user is overwritten with the values that were just sent, so
                // that later reads through PelvobexUserModel agree with the server. The event
                // posted below makes this activity's userUpdateEvent call refreshUserInfo again.
                RegisterBean registerBean = PelvobexUserModel.getUser(AppContextHolder.getContext());
                registerBean.userInfo.headImg = url;
                registerBean.userInfo.nickname = nickname;
                registerBean.userInfo.sex = userInfo.sex;
                registerBean.userInfo.birthday = brith;
                registerBean.userInfo.extendInfo = aboutMe;
                PelvobexUserModel.insertUser(AppContextHolder.getContext(), registerBean);
                // The content-review flag is reset to false once a save succeeds.
                KeyValueStore.putBoolean(AppContextHolder.getContext(), "user_contentReview", false);
                //更新成功
                EventBus.getDefault().post(PelvobexUserInfoUpdateEvent.newInstance(0));
                setResult(Activity.RESULT_OK);
                // The IM service gets the new nickname and avatar keyed by userInfo.id, so chat
                // views can show them.
                IRongIMService mRCService = ServiceLocator.getService(IRongIMService.class);
                mRCService.refreshUserInfo(String.valueOf(registerBean.userInfo.id), registerBean.userInfo.nickname, registerBean.userInfo.headImg);
                // Only anchors get the success toast.
                if (registerBean.userInfo.isAnchor()) {
                    ToastUtils.showMessageRes(R.string.str_success_post);
                }
            }
        });
    }

    /**
     * Re-reads the stored user. When the user or its userInfo is missing it shows a toast and
     * returns, leaving every field as it was.
     */
    private void refreshUserInfo() {
        registerBean = PelvobexUserModel.getUser(this);
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        //等级小于二级的时候不显示信息完善弹窗
        if (userInfo.level < 2) {
            rl_tips_top.setVisibility(View.GONE);
        }else{
            //需要等于1才是打开
            if (!TextUtils.isEmpty(PelvobexAppConfigHelper.getVaueByKey("is_show_userinfo_update_tip"))
                    && Integer.parseInt(PelvobexAppConfigHelper.getVaueByKey("is_show_userinfo_update_tip")) == 1
                    && checkIsUpdate(userInfo.nickname,userInfo.headImg) != 0) {
                rl_tips_top.setVisibility(View.VISIBLE);
            }else{
                rl_tips_top.setVisibility(View.GONE);
            }
        }
        avatarUrl = userInfo.headImg;
        nickname = userInfo.nickname;
        aboutMe = userInfo.extendInfo;
        // The converted birthday feeds the picker and the save path, while the age shown below is
        // computed from the raw stored value.
        birthday = DateFormatUtil.longToBirthDayFormat(userInfo.birthday);
        // View updates are skipped if etNickname has not been bound.
        if (etNickname != null) {
            ImageUtils.loadImg(ivAvatar, userInfo.headImg);

            // "Hindi" is the default: for example, "ta" shows "Tamil", while an unknown code such
            // as "xx", or an empty code, keeps "Hindi".
            String language = "Hindi";
            if (!Utils.isEmpty(userInfo.lang)) {
                switch (userInfo.lang) {
                    case "hi":
                        language = "Hindi";
                        break;
                    case "ma":
                        language = "Malayalam";
                        break;
                    case "ta":
                        language = "Tamil";
                        break;
                    case "te":
                        language = "Telugu";
                        break;
                    default:
                }
            }
            tvLanguage.setText(language);
            etNickname.setText(userInfo.nickname);
            etAboutMe.setText(userInfo.extendInfo);
            tvBirthday.setText(String.valueOf(getAgeByBirth(userInfo.birthday)));
        }
    }

    /**
     * Only the two counts change here, and a null list in the event leaves its count unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPhotoEdit(PelvobexEventPhotoEdit action) {
        List<PelvobexSecretPicBean> editedSecrets = action.secrets;
        if (editedSecrets != null){
            tvSecret.setText(String.valueOf(editedSecrets.size()));
        }
        List<PelvobexSecretPicBean> editedAlbums = action.albums;
        if (editedAlbums != null){
            tvAlbum.setText(String.valueOf(editedAlbums.size()));
        }
    }

    /**
     * Re-reading on resume shows values that other screens wrote to the stored user while this one
     * was in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Hiding the shared loader here keeps it from staying over the next screen, and a request
     * still running will call hide again in its onFinish.
     */
    @Override
    public void onPause() {
        PelvobexLoadingView.getInstance(mContext).hide();
        super.onPause();
    }

    private void initAvatarUploadHelper() {
    }


    /**
     * Also receives the event this screen posts after its own successful save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userUpdateEvent(PelvobexUserInfoUpdateEvent event) {

        refreshUserInfo();
    }

    /**
     * The proxy is built once, and later calls reuse the same instance.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * The work is posted to ivAvatar's queue. The new file is shown circle-cropped with memory and
     * disk caching off, its path becomes avatarUrl, and the save starts at once. That path lacks
     * the "http" prefix, so saveUserInfo uploads it first.
     */
    @Override
    public void takeSuccess(final TResult result) {
        if (ivAvatar != null) {
            ivAvatar.post(new Runnable() {
                @Override
                public void run() {
                    // An empty compressed path leaves nothing to show or upload, so the method
                    // returns without marking the form modified.
                    String source = result.getImage().getCompressPath();
                    if (TextUtils.isEmpty(source)) {
                        return;
                    }
                    isModified = true;
                    tvSave.setAlpha(1);
                    RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(ivAvatar)
                            .load(Uri.fromFile(new File(source)))
                            .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new CircleCrop()));
                    ((RequestBuilder) ((RequestBuilder) requestBuilder.skipMemoryCache(true))
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                            .into(ivAvatar);
                    avatarUrl = source;

                    saveUserInfo();

                }
            });
        }
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    /**
     * Checks the permission the requested picker method needs. WAIT means a request is now
     * pending, so the parameter is kept for onRequestPermissionsResult.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of((Activity) mContext), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * TakePhoto writes its own state into the same bundle that onCreate later hands back to it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Results go to mUploadHandler when it exists, otherwise to TakePhoto. Exceptions from either
     * are swallowed, so super.onActivityResult still runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            if (mUploadHandler != null) {
                mUploadHandler.onActivityResult(requestCode, resultCode, data);
            } else {
                getTakePhoto().onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * TakePhoto is created and given the saved state before super.onCreate runs.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * PermissionManager turns the grant results into a type, and handlePermissionsResult uses the
     * stored invokeParam to resume or drop the pending TakePhoto action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Copies aboutMe into the pending anchor info and posts it in parallel with the profile save.
     * Its result is ignored, and a failure does not stop the profile update.
     */
    private void ifNeedSaveAnchorInfo(){
        if (mUpAnchorInfoAo != null) {
            mUpAnchorInfoAo.description = aboutMe;
            UserProxy.updateAngleInfo(mUpAnchorInfoAo, new RetrofitCallback<PelvobexGoddessDetail>() {
                @Override
                public void onSuccess(PelvobexGoddessDetail pelvobexGoddessDetail) {

                }
            });
        }
    }

}
