/*
 * Room settings screen for the current room. afterInject binds the rows, shows the cached RoomBean
 * from RoomManager at once, then refreshes it through queryRoomInfo. Each row opens either an
 * editor screen through ActivityMgr or a dialog for the password or mic mode. Dialog choices go to
 * RoomServiceProxy.updateRoomInfo as a RoomAo carrying roomId plus only the changed field, and
 * local state is updated on success. Cover changes run from the storage permission through
 * AvatarUploadHelper and an OSS upload (skipped for http paths) to updateRoomCover, which posts a
 * type 4 RoomInfoUpdateBean. The activity is registered on EventBus from afterInject to onDestroy
 * and applies type 2, 3 and 5 updates to name, tag and announcement.
 */
package com.obnotro.app.room.room.setting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.fileutil.ClickGuard;
import app.fileutil.DensityUtils;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.ActivityMgr;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.app.room.widget.photohelper.AvatarUploadHelper;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

import mahal.com.oss.OSSHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import app.core.upload.UploadListener;

/**
 *房间
 * 设置
 */
public class RoomSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Member count as text, rebuilt each time setRoomInfo runs.
     */
    private String memberNums;
    /**
     * Room shown on screen. It first holds the same object as RoomManager's cached bean, is later
     * replaced by the server copy, and is changed in place by the mode and event handlers.
     */
    private RoomBean mRoomBean;
    // 布局控件
    private ImageView ivAvatar;
    private TextView tvRoomName;
    private TextView tvRoomTag;
    private TextView tvRoomPwd;
    private TextView tvRoomMode;
    private TextView tvRoomAnnouncement;
    private AvatarUploadHelper mUploadHandler;
    private AppCompatActivity mActivity;
    public RequestOptions requestOptions = new RequestOptions();
    /**
     * Holds the picked image's path first, then the remote URL once OSS returns it.
     */
    private String avatarUrl;

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(mActivity, XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    private void initAvatarUploadHelper() {
        mUploadHandler = new AvatarUploadHelper(mActivity, 200, 200);
        mUploadHandler.setOnUploadImageSuccessListener(new AvatarUploadHelper.OnUploadImageSuccessListener() {
            @Override
            public void onUploadSuccess(final String imageUrl, int width, int height) {
                //进行服务器上传
                ivAvatar.post(new Runnable() {
                    @Override
                    public void run() {
                        avatarUrl = imageUrl;
                        uploadRoomCover();
                    }
                });

            }
        });
    }

    private void showPhotoChooser() {
        if (hasStoragePermission()) {
            // The chooser opens at once only when storage access is already granted; otherwise the
            // grant callback in storagePermissionTask opens the same item.
            mUploadHandler.onClickPopupItem(1);
        } else {
            storagePermissionTask();
        }
    }

    private void showPwdChangeDialog() {
        // A missing or finishing context would make the dialog fail to show, so nothing is built.
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        RoomPwdChangeDialog dialog = new RoomPwdChangeDialog(mContext);
        // "Change" closes this dialog and opens the six-digit entry dialog; "unlock" sends
        // initPassword = 1 with no password, unlike the set path's 0.
        dialog.setOnNegativeClickListener(R.string.str_change_pwd, new RoomPwdChangeDialog.OnNegativeClickListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                showPwdSettingDialog();
            }
        });
        dialog.setOnPositiveClickListener(R.string.str_unlock_room, new RoomPwdChangeDialog.OnPositiveClickListener() {
            @Override
            public void onClick() {
                RoomAo roomAo = new RoomAo();
                roomAo.roomId = mRoomBean.roomId;
                roomAo.initPassword = 1;
                RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        ToastUtils.showToast(R.string.str_success);
                        if (dialog != null) {
                            dialog.dismiss();
                            // The cached flag changes only on success, so the next tap on the
                            // password row picks its dialog from the updated value.
                            RoomManager.getInstance().getRoomData().getRoomBean().setNeedPassword(0);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showMessage(mContext, msg, 0);
                    }
                });
            }
        });
        dialog.show();
    }

    private void showPwdSettingDialog() {
        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        RoomPwdSettingDialog pwdSettingDialog = new RoomPwdSettingDialog(mContext);
        pwdSettingDialog.setOnViewClickListener(new RoomPwdSettingDialog.OnViewClickListener() {
            @Override
            public void onViewClick(View v, String pwd) {
                RoomAo roomAo = new RoomAo();
                roomAo.roomId = mRoomBean.roomId;
                // The password is the six characters passed from RoomPwdSettingDialog's confirm
                // tap.
                roomAo.password = pwd;
                roomAo.initPassword = 0;//锁定为用户设置的密码
                RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        ToastUtils.showToast(R.string.str_success);
                        // On success the cached room is flagged as needing a password; on error
                        // the flag stays unchanged and only the server message is shown.
                        RoomManager.getInstance().getRoomData().getRoomBean().setNeedPassword(1);
                        if (pwdSettingDialog != null) {
                            pwdSettingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showMessage(mContext, msg, 0);
                    }
                });
            }
        });
        pwdSettingDialog.show();
    }

    private void showRoomModeDialog() {
        // Fast repeat taps are dropped so a single tap opens only one mode dialog.
        if (ClickGuard.isFastClick()) return;

        if (mContext == null) {
            return;
        }
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        RoomModeSettingDialog dialog = new RoomModeSettingDialog(mContext);
        // Preselects the current mode, falling back to 5 when no room is loaded.
        dialog.check(mRoomBean != null ? mRoomBean.roomMode : 5);
        dialog.setOnCheckedChangeListener(new RoomModeSettingDialog.OnCheckedChangedListener() {
            @Override
            public void onChecked(RadioGroup group, int checkedId, String roomModeStr) {
                RoomAo roomAo = new RoomAo();
                roomAo.roomId = mRoomBean.roomId;
                // Any choice other than the tv_micro_10 option is sent as mode 5; picking that
                // option sends 10.
                roomAo.roomMode = 5;
                if (checkedId==R.id.tv_micro_10){
                    roomAo.roomMode  = 10;
                }
                RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
                    @Override
                    public void onSuccess(Map map) {
                        ToastUtils.showToast(R.string.str_success);
                        if (tvRoomMode != null) {
                            tvRoomMode.setText(roomModeStr);
                        }
                        // On success both the local bean and the shared RoomData take the new
                        // mode, and setIntMicroListSize receives the mode number itself, 5 or 10.
                        mRoomBean.roomMode = roomAo.roomMode;
                        RoomManager.getInstance().getRoomData().setIntMicroListSize(roomAo.roomMode);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtils.showMessage(mContext, msg, 0);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * The annotation uses request code 123, the same code passed in the permission config below.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        // A proxy fragment carries the request; a grant opens the same chooser item as
        // showPhotoChooser, and a denial does nothing.
        XYPermissionProxyFragment xyPermissionProxyFragment = XYPermissionProxyFragment
                .newInstance(new PermissionDialogConfig(XYPermissionConstant.EXTERNAL_STRORAGE,
                        123,
                        "FillUserInfo",
                        1002), new XYPermissionProxyFragment.OnRationalListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        mUploadHandler.onClickPopupItem(1);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                    }
                });
        // The fragment is attached to the content view and committed synchronously, even if the
        // state has already been saved.
        mActivity.getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.content, xyPermissionProxyFragment)
                .commitNowAllowingStateLoss();
    }

    private void updateRoomCover(final String url) {
        // The new cover shows on screen before the server confirms it and stays there if the
        // update fails.
        ImageUtils.loadCirceImageAvatarThumb(ivAvatar, url, 0);
        RoomAo roomAo = new RoomAo();
        roomAo.roomId = mRoomBean.roomId;
        roomAo.cover = url;
        RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
            @Override
            public void onSuccess(Map map) {
                //刷新房间信息
                RoomInfoUpdateBean updateBean = new RoomInfoUpdateBean();
                // Type 4 marks a cover change; this activity's own subscriber handles only types
                // 2, 3 and 5, so the event reaches other subscribers.
                updateBean.type = 4;
                updateBean.roomCover = url;
                EventBus.getDefault().post(updateBean);
                disMissWaitLoading();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showMessage(mContext, msg, 0);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish also closes the loading view that uploadRoomCover opened.
                disMissWaitLoading();
            }
        });
    }




    private void uploadRoomCover() {
        // The loading view opens on both paths and is closed after updateRoomCover's callback or
        // when the upload fails.
        showWaitLoading();
        // An "http" prefix, which also matches "https", means the image is already remote, so only
        // the room record is updated; anything else goes to OSS first.
        if (!TextUtils.isEmpty(avatarUrl) && avatarUrl.startsWith("http")) {
            // already cdn url
            updateRoomCover(avatarUrl);
        } else {
            OSSHelper.getInstance().uploadFile(avatarUrl, new UploadListener() {
                @Override
                public void onUploadSuccess(String taskId, final String url) {
                    // OSS callbacks are moved to the main thread before touching views: success
                    // through ThreadUtils, failure through an Rx main-thread scheduler.
                    avatarUrl = url;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateRoomCover(url);
                        }
                    });
                }

                @Override
                public void progress(int progress) {

                }

                @Override
                public void onUploadFailed(String uniqueKey, int errorCode, String errorMsg) {
                    Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                            disMissWaitLoading();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void afterInject() {
        super.afterInject();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_room_header).setOnClickListener(this);
        findViewById(R.id.rl_room_name).setOnClickListener(this);
        findViewById(R.id.rl_room_tag).setOnClickListener(this);
        findViewById(R.id.rl_room_mode).setOnClickListener(this);
        findViewById(R.id.rl_room_pwd).setOnClickListener(this);
        findViewById(R.id.rl_room_announcement).setOnClickListener(this);
        findViewById(R.id.rl_room_theme).setOnClickListener(this);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvRoomTag = findViewById(R.id.tv_room_tag);
        tvRoomName = findViewById(R.id.tv_room_name);
        tvRoomMode = findViewById(R.id.tv_room_mode);
        tvRoomPwd = findViewById(R.id.tv_room_pwd);
        tvRoomAnnouncement = findViewById(R.id.tv_room_announcement);
        // Helpers and the permission fragment need an AppCompatActivity, so this field must be set
        // before initAvatarUploadHelper runs.
        mActivity = this;
        // Glide options crop to center and round the corners by 4 dp, converted to pixels for this
        // screen.
        requestOptions = requestOptions.transform(new CenterCrop(), new RoundedCorners(DensityUtils.dpToPx(mContext, 4.0F)));
        initAvatarUploadHelper();
        // Registered before loading, so name, tag and announcement events posted from here on
        // reach roomInfoChange.
        EventBus.getDefault().register(this);
        RoomData roomData = RoomManager.getInstance().getRoomData();

        // Starts from the RoomAo and RoomBean cached in the shared RoomData.
        loadRoomInfo(roomData.getRoomAo(), roomData.getRoomBean());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_room_setting;
    }

    /**
     * Shows the passed bean at once, then swaps in the server copy; a null server result keeps the
     * cached view. setRoomInfo dereferences the bean, so showRoomBean must be non-null.
     */
    public void loadRoomInfo(RoomAo roomAo, final RoomBean showRoomBean) {
        setRoomInfo(showRoomBean);
        RoomModel.getInstance().queryRoomInfo(roomAo, new RetrofitCallback<RoomBean>() {
            @Override
            public void onSuccess(RoomBean roomBean) {
                if (roomBean != null) {
                    setRoomInfo(roomBean);
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and crop results go to the helper, which is created in afterInject.
        if (mUploadHandler != null) {
            mUploadHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == R.id.iv_back) {
            finish();
        } else if (viewID == R.id.rl_room_header) {
            showPhotoChooser();
        } else if (viewID == R.id.rl_room_name) {
            ActivityMgr.startRoomNameUpdate(mActivity, mRoomBean);
        } else if (viewID == R.id.rl_room_mode) {
            showRoomModeDialog();
        } else if (viewID == R.id.rl_room_pwd) {
            // Fast repeat taps are dropped; the cached flag then picks between the change dialog
            // (password set) and the six-digit set dialog.
            if (ClickGuard.isFastClick()) return;
            if (RoomManager.getInstance().getRoomData().getRoomBean().isNeedPwd()) {
                showPwdChangeDialog();
            } else {
                showPwdSettingDialog();
            }
        } else if (viewID == R.id.rl_room_tag) {
            // Tags cannot be edited while the room has any topic detail entries; for example, one
            // entry shows the toast instead of opening the tag editor.
            int size = RoomManager.getInstance().getRoomData().topicDetailDataList.size();
            if (size > 0) {
                Toast.makeText(mActivity, mContext.getString(R.string.str_topic_tag_modify), Toast.LENGTH_SHORT).show();
            } else {
                ActivityMgr.startRoomTagUpdate(mActivity, mRoomBean);
            }
        } else if (viewID == R.id.rl_room_announcement) {
            ActivityMgr.startRoomAnnouncementUpdate(mActivity, mRoomBean);
        } else if (viewID == R.id.rl_room_theme) {
            ActivityMgr.startThemeActivity(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in afterInject.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomInfoChange(RoomInfoUpdateBean bean) {
        if (bean.type == 2) {
            mRoomBean.title = bean.roomName;
            tvRoomName.setText(mRoomBean.title);
        } else if (bean.type == 3) {
            mRoomBean.tag = bean.roomTagName;
            tvRoomTag.setText(mRoomBean.tag);
        } else if (bean.type == 5) {
            // An empty announcement or the literal text "null" is ignored, keeping the previous
            // text.
            if (!TextUtils.isEmpty(bean.announcement) && !TextUtils.equals("null", bean.announcement)) {
                mRoomBean.announcement = bean.announcement;
                tvRoomAnnouncement.setText(mRoomBean.announcement);
            }

        }
    }

    public void setRoomInfo(RoomBean roomBean) {
        mRoomBean = roomBean;
        ImageUtils.loadCirceImageAvatarThumb(ivAvatar, roomBean.cover, 2);
        tvRoomName.setText(mRoomBean.title);
        if (!TextUtils.isEmpty(roomBean.announcement) && !TextUtils.equals("null", roomBean.announcement)) {
            tvRoomAnnouncement.setText(roomBean.announcement);
        }
        // The text is built from the room's member count.
        memberNums = String.valueOf(roomBean.roomMembers);
        String memberNum = mContext.getString(R.string.str_member_num, memberNums);
        String spanString = mContext.getString(R.string.str_member);
        SpannableString spannableString = new SpannableString(memberNum);
        // The colour starts one character past the length of the str_member text and runs to the
        // end; if that text had 7 characters, colouring would start at index 8.
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_F3AD6C)), spanString.length() + 1, memberNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRoomTag.setText(mRoomBean.getTagFirst());
        // The mode shows as its number plus " mic"; for example, mode 10 shows "10 mic".
        tvRoomMode.setText(mRoomBean.roomMode + " mic");
    }
}
