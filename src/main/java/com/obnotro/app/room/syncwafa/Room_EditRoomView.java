/*
 * Bottom-sheet screen for editing a room's cover, name, announcement, mic count and take-mic mode.
 * afterInject binds the views, registers on EventBus, shows the RoomBean cached in RoomManager and
 * then refreshes it from the server through RoomModel. A cover change starts at the image tap:
 * TakePhoto returns a compressed local path to takeSuccess, uploadRoomCover pushes any non-http
 * path to OSSHelper, and updateRoomCover sends the resulting URL and posts a type 4
 * RoomInfoUpdateBean. Submitting sends only the fields that differ from roomBean, posts a type 6
 * event, updates RoomData and closes the screen. flagMic and flagMode hold the current button
 * selections that submitRoomInfo compares against roomBean.
 */
package com.obnotro.app.room.syncwafa;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.upload.UploadListener;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import app.fileutil.DensityUtils;
import app.fileutil.ScreenUtils;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.app.room.R;
import com.obnotro.app.room.room.RoomData;
import com.obnotro.app.room.room.RoomManager;
import com.obnotro.app.room.room.data.Ao.RoomAo;
import com.obnotro.app.room.room.data.EventBusBean.RoomInfoUpdateBean;
import com.obnotro.app.room.room.data.RoomBean;
import com.obnotro.app.room.room.data.RoomModel;
import com.obnotro.app.room.room.updateinfo.RoomServiceProxy;
import com.obnotro.app.room.widget.photohelper.AvatarUploadHelper;
import com.talnovex.liabrary.photo.CustomHelper;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.AppLoadingView;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

import mahal.com.oss.OSSHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class Room_EditRoomView extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Set to this in afterInject and used as the context for resources, toasts, permission checks
     * and screen size, so it must be assigned before any of those run.
     */
    private AppCompatActivity mActivity;
    /**
     * Used only by showWaitLoading and disMissWaitLoading; the cover upload path uses the shared
     * AppLoadingView.getInstance instead.
     */
    private AppLoadingView loadingView;
    /**
     * Last bean passed to setRoomInfo; submitRoomInfo diffs against it and updateRoomCover reads
     * its roomId.
     */
    private RoomBean roomBean;

    private ImageView iv_edit_room;
    private EditText et_room_name;
    private EditText et_room_announce;
    private TextView tv_mic_5;
    private TextView tv_mic_10;
    private TextView tv_mic_6;
    private TextView tv_mode_free;
    private TextView tv_mode_apply;
    private TextView tv_submit_room_info;
    /**
     * Replaced in afterInject with a center-crop plus 4dp rounded-corner transform.
     */
    public RequestOptions requestOptions = new RequestOptions();

    private AvatarUploadHelper mUploadHandler;

    /**
     * Saved by invoke when TakePhoto's permission check answers WAIT, so
     * onRequestPermissionsResult can resume that call.
     */
    private InvokeParam invokeParam;
    public TakePhoto takePhoto;
    /**
     * Holds either a local compressed file path from takeSuccess or a remote URL; uploadRoomCover
     * decides whether to upload by checking for an "http" prefix.
     */
    private String avatarUrl;

    /**
     * Selected mic count (5, 6 or 10 from the buttons, or whatever roomMode the server sent),
     * written only by chooseMic.
     */
    private int flagMic = 0;
    /**
     * Selected take-mic mode, 0 for tv_mode_free and 1 for tv_mode_apply, written only by
     * chooseMode.
     */
    private int flagMode = 0;

    /**
     * Stores the flag and highlights exactly one mic button. Any value other than 5 or 6
     * highlights tv_mic_10, so a server roomMode of 8 would light the 10 button while flagMic
     * still holds 8.
     */
    private void chooseMic(int flag) {
        flagMic = flag;
        if (flag == 5) {
            tv_mic_5.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_807c40ff));
            tv_mic_6.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_14ffffff));
            tv_mic_10.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_14ffffff));
        } else if (flag == 6) {
            tv_mic_5.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_14ffffff));
            tv_mic_6.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_807c40ff));
            tv_mic_10.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_14ffffff));
        } else {
            tv_mic_5.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_14ffffff));
            tv_mic_6.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_14ffffff));
            tv_mic_10.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_807c40ff));
        }
    }

    /**
     * Any nonzero flag highlights tv_mode_apply; only 0 highlights tv_mode_free.
     */
    private void chooseMode(int flag) {
        flagMode = flag;
        if (flag == 0) {
            tv_mode_free.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_807c40ff));
            tv_mode_apply.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_14ffffff));
        } else {
            tv_mode_free.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_14ffffff));
            tv_mode_apply.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_round_10_807c40ff));
        }
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(mActivity, XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    /**
     * Helper crops to 200 by 200. Its success callback is posted through iv_edit_room so avatarUrl
     * and uploadRoomCover run on the UI thread; an http URL then skips OSS and goes straight to
     * updateRoomCover.
     */
    private void initAvatarUploadHelper() {
        mUploadHandler = new AvatarUploadHelper(mActivity, 200, 200);
        mUploadHandler.setOnUploadImageSuccessListener(new AvatarUploadHelper.OnUploadImageSuccessListener() {
            @Override
            public void onUploadSuccess(final String imageUrl, int wid, int hei) {
                iv_edit_room.post(new Runnable() {
                    @Override
                    public void run() {
                        avatarUrl = imageUrl;
                        uploadRoomCover();
                    }
                });
            }
        });
    }

    /**
     * Shows the cached bean at once, then overwrites it with the server copy; a null server result
     * keeps the cached view. setRoomInfo dereferences the bean, so the cached one must be
     * non-null.
     */
    private void loadRoomInfo(RoomAo roomAo, RoomBean showRoomBean) {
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

    private void showPhotoChooser() {
        if (hasStoragePermission()) {
            mUploadHandler.onClickPopupItem(1);
        } else {
            storagePermissionTask();
        }
    }

    /**
     * The request code 123 matches the one in the PermissionDialogConfig.
     * commitNowAllowingStateLoss attaches the proxy fragment immediately, even after state is
     * saved; a denial does nothing.
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(new PermissionDialogConfig(XYPermissionConstant.EXTERNAL_STRORAGE, 123, "FillUserInfo", 1002), new XYPermissionProxyFragment.OnRationalListener() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                mUploadHandler.onClickPopupItem(1);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    /**
     * Name and announcement are both required, and the call silently returns while roomBean is
     * still null. RoomAo carries roomId plus only the changed fields, leaving the rest unset.
     * Example: roomBean.roomMode 5 and flagMic 10 sets roomAo.roomMode to 10, while an unchanged
     * takeMicMode stays null and is skipped in onSuccess.
     */
    private void submitRoomInfo() {
        String roomName = et_room_name.getText().toString();
        if (TextUtils.isEmpty(roomName)) {
            ToastUtils.showResToast(mActivity, R.string.str_room_name_not_empty, 0);
            return;
        }
        String roomAnnounce = et_room_announce.getText().toString();
        if (TextUtils.isEmpty(roomAnnounce)) {
            ToastUtils.showResToast(mActivity, R.string.str_room_announce_not_empty, 0);
            return;
        }

        if (roomBean == null)
            return;

        RoomAo roomAo = new RoomAo();
        roomAo.roomId = roomBean.roomId;
        if (roomBean.title == null || !roomName.equals(roomBean.title))
            roomAo.title = roomName;
        if (roomBean.announcement == null || !roomAnnounce.equals(roomBean.announcement))
            roomAo.announcement = roomAnnounce;
        if (roomBean.roomMode != flagMic)
            roomAo.roomMode = flagMic;
        if (roomBean.takeMicMode != flagMode)
            roomAo.takeMicMode = flagMode;

        RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showTextToast(mActivity, msg, 0);
            }

            @Override
            public void onSuccess(Map s) {
                ToastUtils.showToast(R.string.str_success);
                RoomInfoUpdateBean infoUpdateBean = new RoomInfoUpdateBean();
                infoUpdateBean.roomName = roomName;
                infoUpdateBean.announcement = roomAnnounce;
                infoUpdateBean.type = 6;
                EventBus.getDefault().post(infoUpdateBean);
                if (roomAo.roomMode != null)
                    RoomManager.getInstance().getRoomData().setIntMicroListSize(roomAo.roomMode);
                if (roomAo.takeMicMode != null)
                    RoomManager.getInstance().getRoomData().setIntTakeMicroMode(roomAo.takeMicMode);
                finish();
            }
        });
    }

    /**
     * Shows the new cover with a 12 radius right away, then sends a RoomAo holding only roomId and
     * cover; roomBean must already be loaded.
     */
    private void updateRoomCover(final String url) {
        ImageUtils.loadImgRadios(iv_edit_room, url, 12);
        RoomAo roomAo = new RoomAo();
        roomAo.roomId = roomBean.roomId;
        roomAo.cover = url;
        RoomServiceProxy.updateRoomInfo(roomAo, new RetrofitCallback<Map>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showTextToast(mActivity, msg, 0);
                AppLoadingView.getInstance(Room_EditRoomView.this).dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                AppLoadingView.getInstance(Room_EditRoomView.this).dismiss();
            }

            @Override
            public void onSuccess(Map s) {
                RoomInfoUpdateBean infoUpdateBean = new RoomInfoUpdateBean();
                // 房间封面更新
                infoUpdateBean.type = 4;
                infoUpdateBean.roomCover = url;
                EventBus.getDefault().post(infoUpdateBean);
                // Dismissal is wrapped so a failure here, for example after the activity is gone,
                // does not escape the network callback.
                try {
                    AppLoadingView.getInstance(Room_EditRoomView.this).dismiss();
                } catch (Exception ignore) {
                }
            }
        });
    }

    /**
     * Shows the loading dialog, then uploads an empty or non-http avatarUrl through OSSHelper
     * before updating the room. A value already starting with "http" goes straight to
     * updateRoomCover.
     */
    private void uploadRoomCover() {
        AppLoadingView.getInstance(this).show();
        if (TextUtils.isEmpty(avatarUrl) || !avatarUrl.startsWith("http")) {
            OSSHelper.getInstance().uploadFile(avatarUrl, new UploadListener() {
                @Override
                public void progress(int precent) {
                }

                @Override
                public void onUploadFailed(final String unique_key, int errorcode, String errormsg) {
                    // Observable.just with observeOn(mainThread) hops onto the Android main thread
                    // before touching Toast and the loading view.
                    Observable observable = Observable.just(Boolean.TRUE);
                    observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer<Boolean>) aBoolean -> {
                        Toast.makeText(mActivity, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                        AppLoadingView.getInstance(Room_EditRoomView.this).dismiss();
                    });
                }

                @Override
                public void onUploadSuccess(String unique_key, final String url) {
                    // Replacing the local path with the remote URL means a repeat call to
                    // uploadRoomCover would skip the OSS upload.
                    avatarUrl = url;
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateRoomCover(url);
                        }
                    });
                }
            });
        } else {
            updateRoomCover(avatarUrl);
        }
    }

    /**
     * Order matters here: mActivity is needed by initPhoneWindow and chooseMic, and the views must
     * be found before loadRoomInfo writes into them. The isRegistered guard avoids EventBus's
     * exception on a second registration.
     */
    @Override
    public void afterInject() {
        super.afterInject();
        mActivity = this;
        initPhoneWindow();
        iv_edit_room = findViewById(R.id.iv_edit_room);
        et_room_name = findViewById(R.id.et_room_name);
        et_room_announce = findViewById(R.id.et_room_announce);
        tv_mic_5 = findViewById(R.id.tv_mic_5);
        tv_mic_10 = findViewById(R.id.tv_mic_10);
        tv_mic_6 = findViewById(R.id.tv_mic_6);
        tv_mode_free = findViewById(R.id.tv_mode_free);
        tv_mode_apply = findViewById(R.id.tv_mode_apply);
        tv_submit_room_info = findViewById(R.id.tv_submit_room_info);

        iv_edit_room.setOnClickListener(this);
        tv_mic_5.setOnClickListener(this);
        tv_mic_6.setOnClickListener(this);
        tv_mic_10.setOnClickListener(this);
        tv_mode_free.setOnClickListener(this);
        tv_mode_apply.setOnClickListener(this);
        tv_submit_room_info.setOnClickListener(this);

        requestOptions = requestOptions.transform(new CenterCrop(),
                new RoundedCorners(DensityUtils.dp2px(mContext, 4.0F)));

        initAvatarUploadHelper();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        RoomData roomData = RoomManager.getInstance().getRoomData();
        loadRoomInfo(roomData.getRoomAo(), roomData.getRoomBean());
    }

    @Override
    public void disMissWaitLoading() {
        try {
            if (loadingView != null && loadingView.isShowing() && !mActivity.isFinishing()) {
                loadingView.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_room_edit;
    }

    /**
     * Created lazily and bound through TakePhotoInvocationHandler, so TakePhoto calls pass through
     * invoke for a permission check. onCreate, onActivityResult, onSaveInstanceState and onClick
     * all share this one instance.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(final TResult result) {
        if (iv_edit_room != null) {
            iv_edit_room.post(new Runnable() {
                @Override
                public void run() {
                    String path = result.getImage().getCompressPath();
                    avatarUrl = path;
                    ImageUtils.loadImgRadios(iv_edit_room, new File(path));
                    uploadRoomCover();
                }
            });
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of((Activity) mContext), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * Width -1 is MATCH_PARENT, and the height is 85% of the screen: a 2000px screen gives
     * (int)(2000 * 0.85) = 1700px. The window is anchored to the bottom to form a sheet.
     */
    public void initPhoneWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = -1;
        windowParams.height = (int) (ScreenUtils.getScreenHeight(mActivity) * 0.85);
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (mUploadHandler != null) {
            mUploadHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_edit_room) {
            final TakePhoto takePhoto = getTakePhoto();
            CustomHelper.of().onClick(takePhoto);
        } else if (id == R.id.tv_mic_5) {
            chooseMic(5);
        } else if (id == R.id.tv_mic_6) {
            chooseMic(6);
        } else if (id == R.id.tv_mic_10) {
            chooseMic(10);
        } else if (id == R.id.tv_mode_free) {
            chooseMode(0);
        } else if (id == R.id.tv_mode_apply) {
            chooseMode(1);
        } else if (id == R.id.tv_submit_room_info) {
            submitRoomInfo();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void roomInfoChange(RoomInfoUpdateBean updateBean) {
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Name and announcement fields are overwritten only with non-empty values, and a literal
     * "null" announcement is skipped. Mic button visibility follows the type of RoomManager's
     * current bean, not mRoomBean: type 1 shows 6 and hides 10, type 2 also hides 5, and any other
     * type hides 6 and shows 10. Type 1 also hides the apply mode.
     */
    public void setRoomInfo(RoomBean mRoomBean) {
        roomBean = mRoomBean;
        ImageUtils.loadImgRadios(iv_edit_room, mRoomBean.cover, 12);
        // Any exception from setText or setSelection is swallowed, so the visibility and selection
        // steps below still run.
        try {
            if (!TextUtils.isEmpty(mRoomBean.title)) {
                et_room_name.setText(mRoomBean.title);
                et_room_name.setSelection(mRoomBean.title.length());
            }
            if (!TextUtils.isEmpty(roomBean.announcement) && !TextUtils.equals("null", roomBean.announcement)) {
                et_room_announce.setText(roomBean.announcement);
                et_room_announce.setSelection(roomBean.announcement.length());
            }
        } catch (Exception ignored){}
        LogUtil.loge("tag","type=="+RoomManager.getInstance().getRoomData().getRoomBean().type);
        if(RoomManager.getInstance().getRoomData().getRoomBean().type==1){
            tv_mic_6.setVisibility(View.VISIBLE);
            tv_mic_10.setVisibility(View.GONE);
        }else if(RoomManager.getInstance().getRoomData().getRoomBean().type ==2){
            tv_mic_6.setVisibility(View.VISIBLE);
            tv_mic_10.setVisibility(View.GONE);
            tv_mic_5.setVisibility(View.GONE);
        }else{
            tv_mic_6.setVisibility(View.GONE);
            tv_mic_10.setVisibility(View.VISIBLE);
        }
        if(RoomManager.getInstance().getRoomData().getRoomBean().type ==1){
            tv_mode_apply.setVisibility(View.GONE);
        }
        chooseMic(mRoomBean.roomMode);
        chooseMode(mRoomBean.takeMicMode);
    }

    @Override
    public void showWaitLoading() {
        try {
            if (loadingView == null) {
                loadingView = new AppLoadingView(mActivity);
            }
            if (!loadingView.isShowing() && !mActivity.isFinishing()) {
                loadingView.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
