/*
 * Lets the user manage a fixed number of private album slots and syncs each replacement or
 * deletion with the server as soon as it happens. afterInject checks the stored user, builds the
 * grid and loads the server list, trimmed or padded to maxNum slots. Tapping a slot records
 * mNowPosition and opens the picker once storage permission is held. A chosen image goes through
 * saveImageInfo, and a chosen video goes through a frame grab in setPortraitDrawable and then
 * saveVideoInfo; both paths end in submitData, which replaces that slot on the server. covers,
 * mNowPosition and needUpdata are shared across these asynchronous callbacks.
 */
package com.obnotro.freecall.home.mine.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;
import core.toolkit.setup.app.api.ToolkitInitializer;
import app.fileutil.ClickGuard;
import app.util.file.FileUtils2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.LogUtil;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.ThreadUtils;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.common.widget.SimplePaddingDecoration;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.helper.PelvobexOSSHelper;
import com.obnotro.freecall.home.helper.PelvobexOssListener;
import com.obnotro.freecall.home.mine.data.PelvobexEditAo;
import com.obnotro.freecall.home.mine.data.PelvobexEventPhotoEdit;
import com.obnotro.freecall.home.mine.data.UserProxy;
import com.obnotro.freecall.home.mine.helper.TopUIHelper;
import com.obnotro.freecall.home.mine.helper.recyclerview.AnchorImageAdapter;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.home.widget.photohelper.AvatarUploadHelper;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Screen for editing the private album. It shows a 3-column grid of maxNum slots. Empty slots hold
 * a placeholder whose url is AnchorImageAdapter.defaultUrl. Tapping a slot replaces its picture on
 * the server, and the close icon deletes it. If anything changed, the remaining pictures are
 * posted as PelvobexEventPhotoEdit when the user leaves.
 */
public class EditSecretActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slot count. The server list is trimmed to this size and padded with placeholders up to it,
     * so with 1 only the first returned picture is shown.
     */
    private int maxNum = 1;
    /**
     * Backing list of the adapter. It starts as the intent extra (possibly null), is replaced by
     * the server list in getAnleInfo, and is then changed in place by delete and replace.
     */
    public List<PelvobexSecretPicBean> covers;
    private UserInfoBean userInfo;
    public AnchorImageAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Set after any successful server update; it decides whether leaving the screen posts the edit
     * event.
     */
    public boolean needUpdata;
    public String TAG = "upLoad";
    /**
     * Local path handed over by the upload helper; it is written on the callback thread and read
     * by saveImageInfo on the UI thread.
     */
    private String imagePath;
    private RegisterBean registerBean;
    /**
     * Holds the last extracted video frame so it can be recycled when the next one arrives.
     */
    private Bitmap mBgBmp = null;
    /**
     * Index of the last tapped slot. submitData reads it only after the uploads finish, so a
     * second tap before then changes which slot gets replaced.
     */
    private int mNowPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_anchor_info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Picker and camera results are forwarded to the upload helper, which owns those request
        // codes. The helper is null when afterInject returned early.
        super.onActivityResult(requestCode, resultCode, data);
        if (mUploadHandler != null) {
            mUploadHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Stays null if afterInject returned before initAvatarUploadHelper ran.
     */
    private AvatarUploadHelper mUploadHandler;

    @Override
    public void afterInject() {
        ToolkitInitializer.init(getApplicationContext(), null);
        // Raw cast of a serialized ArrayList. When the extra is absent this is null and the grid
        // stays empty until the server list arrives.
        covers = (ArrayList) getIntent().getSerializableExtra("secrets");
        registerBean = PelvobexUserModel.getUser(this);
        // Every server call needs the stored user's token, so without a user the screen is left
        // with no grid and no listeners.
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        userInfo = registerBean.userInfo;
        if (userInfo == null) {
            Toast.makeText(this, "user info is empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Must run before any tap, because showPhotoChooser and the permission callback call
        // mUploadHandler directly.
        initAvatarUploadHelper();
        TopUIHelper topUIHelper = new TopUIHelper(this);
        topUIHelper.setCenterText(AppContextHolder.getContext().getResources().getString(R.string.str_edit));
        topUIHelper.setRightTextViewGone();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        TextView textView = findViewById(R.id.tv_photo);
        textView.setText(AppContextHolder.getContext().getResources().getString(R.string.str_secrets));
        // Adds 4 dp of padding on every side of each grid cell.
        int px = ScreenUtil.dp2px(this, 4);
        recyclerView.addItemDecoration(new SimplePaddingDecoration(px, px, px, px));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AnchorImageAdapter(covers, true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved so the asynchronous upload chain later knows which slot to replace.
                mNowPosition = position;
                showPhotoChooser();
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the close icon deletes a picture; clicks on other child views are ignored.
                if (view.getId() == R.id.iv_close) {
                    PelvobexLoadingView.getInstance(mContext).show();
                    // Builds the delete request: deleteId is the slot's picture id, and newAddress
                    // is a one-element JSON array holding only the slot's sort with price and type
                    // 0, and no address.
                    PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
                    pelvobexEditAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
                    pelvobexEditAo.token = PelvobexUserModel.getUser(mContext).token;
                    List<PelvobexEditAo.PicAO> arrayList = new ArrayList<>();
                    PelvobexEditAo.PicAO picAO = new PelvobexEditAo.PicAO();
                    picAO.sort = covers.get(position).sort;
                    picAO.price = 0;
                    picAO.type = 0;
                    arrayList.add(picAO);

                    Gson gson = new Gson();
                    String json = gson.toJson(arrayList);
                    pelvobexEditAo.deleteId = covers.get(position).id;
                    pelvobexEditAo.newAddress = json;

                    UserProxy.albumPrivateUpdate(pelvobexEditAo, new RetrofitCallback<Map<String, String>>() {
                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            PelvobexLoadingView.getInstance(mContext).hide();
                        }

                        @Override
                        public void onSuccess(Map<String, String> map) {
                            PelvobexLoadingView.getInstance(mContext).hide();
                            if (userInfo.isAnchor()) {
                                ToastUtils.showText(AppContextHolder.getContext().getString(R.string.str_success_post));
                            }
                            // Removes the deleted entry and appends a placeholder at the end, so
                            // later pictures shift left and the slot count stays the same. For
                            // example, deleting B from [A, B, C] gives [A, C, placeholder].
                            needUpdata = true;
                            if (adapter != null && covers != null) {
                                covers.remove(position);
                                covers.add(new PelvobexSecretPicBean(AnchorImageAdapter.defaultUrl));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The server list replaces the intent list once it arrives; until then the grid shows the
        // intent data.
        getAnleInfo(userInfo.userId);

        topUIHelper.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button either posts the changes through upAnchorInfo, which
                // finishes the screen itself, or simply finishes.
                if (needUpdata) {
                    upAnchorInfo();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Requests page 1 with up to 10 private pictures. allAction is sent as 1.
     */
    private void getAnleInfo(String userId) {
        PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
        pelvobexEditAo.userId = userId;
        pelvobexEditAo.token = PelvobexUserModel.getUser(this).token;
        pelvobexEditAo.page = 1;
        pelvobexEditAo.pageSize = 10;
        pelvobexEditAo.allAction = 1;
        UserProxy.albumPrivateList(pelvobexEditAo, new RetrofitCallback<List<PelvobexSecretPicBean>>() {
            @Override
            public void onSuccess(List<PelvobexSecretPicBean> secretPicBeans) {
                // A null response becomes maxNum placeholders, built with indices 0 to maxNum-1.
                if (secretPicBeans == null) {
                    covers = new ArrayList<>();
                    for (int i = 0; i < maxNum; i++) {
                        covers.add(new PelvobexSecretPicBean(AnchorImageAdapter.defaultUrl, i));
                    }
                } else {
                    covers = secretPicBeans;
                    // Trims from the end so the earliest entries are kept. With maxNum 1 and three
                    // results, indices 2 and then 1 are removed.
                    if (covers.size() > maxNum) {
                        for (int i = covers.size() - 1; i >= maxNum; i--) {
                            covers.remove(i);
                        }
                    }
                }
                // Pads with placeholders. With maxNum 3 and one result, size is 2 and two
                // placeholders are added with loop indices 0 and 1, not their slot positions.
                if (covers.size() < maxNum) {
                    int size = maxNum - covers.size();
                    for (int i = 0; i < size; i++) {
                        covers.add(new PelvobexSecretPicBean(AnchorImageAdapter.defaultUrl, i));
                    }
                }
                if (adapter != null) {
                    // The adapter now shows this covers object, so later in-place edits appear
                    // after notifyDataSetChanged.
                    adapter.setNewData(covers);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeated clicks before the picker opens.
        if (ClickGuard.isFastClick()) {
            return;
        }
        showPhotoChooser();
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    /**
     * 设置头像回调接口
     */
    private void initAvatarUploadHelper() {
        mUploadHandler = new AvatarUploadHelper(EditSecretActivity.this);
        mUploadHandler.setOnUploadImageSuccessListener(new AvatarUploadHelper.OnUploadSuccessListener() {
            @Override
            public void onUploadSuccess(String upload_path) {
                // The path is stored in a field and the work is moved to the UI thread, because
                // saveImageInfo shows the loading view.
                imagePath = upload_path;
                EditSecretActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveImageInfo();
                    }
                });
            }
        });
        mUploadHandler.setOnUploadVideoSuccessListener(new AvatarUploadHelper.OnUploadSuccessListener() {
            @Override
            public void onUploadSuccess(final String upload_path) {

                // The frame is extracted off the main thread. Any exception is only printed, so a
                // failed video leaves no message and no loading view.
                ThreadUtils.runOnBackThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(upload_path);
                            //获得视频中的一帧图片
                            Bitmap bitmap = retriever.getFrameAtTime();
                            // With no frame there is nothing to upload, and the chosen video is
                            // dropped.
                            if (bitmap != null) {
                                setPortraitDrawable(upload_path, bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });


    }

    //oss地址更新
    private void saveImageInfo() {
        // Skips the upload if the screen is already closing, so no loading view is shown on a dead
        // window.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        PelvobexLoadingView.getInstance(mContext).show();
        PelvobexOSSHelper.getInstance().upLoadImage(imagePath, new PelvobexOssListener() {
            @Override
            public void onUploadFailed(String unique_key, int error, String uploadFailedMsg) {
                // The failure callback may run off the main thread; Observable.just moves the
                // toast and the hide onto it.
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                        PelvobexLoadingView.getInstance(mContext).hide();
                    }
                });
            }

            @Override
            public void onUploadSuccess(String unique_key, String serverImageUrl) {
                EditSecretActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // An image is submitted as type 0 with an empty video url, so no
                        // videoAddress is set.
                        submitData(serverImageUrl, 0, "");
                    }
                });
            }
        });
    }

    /**
     * Uploads the video first and then its saved frame. Only when both succeed does submitData
     * receive the frame url as the address and the video url as videoAddress, with type 1. A
     * failure at either step shows the network error toast.
     */
    private void saveVideoInfo(final String upload_path, final String uploadBgPath) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        PelvobexLoadingView.getInstance(mContext).show();
        PelvobexOSSHelper.getInstance().upLoadVideo(upload_path, new PelvobexOssListener() {
            @Override
            public void onUploadFailed(String unique_key, int error, String uploadFailedMsg) {
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean value) throws Exception {
                        Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                        PelvobexLoadingView.getInstance(mContext).hide();
                    }
                });
            }

            @Override
            public void onUploadSuccess(String unique_key, final String serverImageUrl) {
                PelvobexOSSHelper.getInstance().upLoadImage(uploadBgPath, new PelvobexOssListener() {
                    @Override
                    public void onUploadFailed(String unique_key, int error, String uploadFailedMsg) {
                        Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean value) throws Exception {
                                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                                PelvobexLoadingView.getInstance(mContext).hide();
                            }
                        });
                    }

                    @Override
                    public void onUploadSuccess(String unique_key, final String url) {
                        EditSecretActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // Argument order matters: the frame url is the picture address and
                                // the earlier video url is the third argument.
                                submitData(url, 1, serverImageUrl);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 检查覆盖图是否至少有2张
     */
    private boolean showLeastImageTost() {
        // Counts the entries that differ from the placeholder url. When there are fewer than two
        // it shows a toast and returns true.
        int imageNum = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).equals(AnchorImageAdapter.defaultUrl)) {
                imageNum++;
            }
        }
        if (imageNum < 2) {
            ToastUtils.showToast(R.string.live_onetoone_profile_add_image);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 展示图片选项
     */
    private void showPhotoChooser() {
        // Passes item 2 to the upload helper, which opens the matching picker; without permission
        // it first requests storage access.
        if (hasStoragePermission()) {
            mUploadHandler.onClickPopupItem(2);
        } else {
            storagePermissionTask();
        }
    }

    /**
     * 开始存储权限申请
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        // Request code 123 matches the annotation, so EasyPermissions can call this method again
        // after a grant. The proxy fragment asks for the permission and opens the picker on grant;
        // a denial does nothing.
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(new PermissionDialogConfig(
                XYPermissionConstant.EXTERNAL_STRORAGE
                , 123
                , "FillUserInfo"
                , 1002), new XYPermissionProxyFragment.OnRationalListener() {
            @Override
            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                mUploadHandler.onClickPopupItem(2);
            }

            @Override
            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

            }
        });
        // Added without a view of its own over the content root, only to host the permission
        // request.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    private void submitData(final String serverImageUrl, final int picType, String serverVideoUrl) {
        PelvobexLoadingView.getInstance(mContext).show();
        PelvobexEditAo pelvobexEditAo = new PelvobexEditAo();
        // Replace request for the slot at mNowPosition: deleteId is that slot's current id, and
        // newAddress is a one-element JSON array with the slot's sort, the new address and the
        // type.
        pelvobexEditAo.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        pelvobexEditAo.token = PelvobexUserModel.getUser(mContext).token;

        List<PelvobexEditAo.PicAO> list = new ArrayList<>();
        PelvobexEditAo.PicAO picAO = new PelvobexEditAo.PicAO();
        picAO.sort = covers.get(mNowPosition).sort;
        // videoAddress is set only for videos and left at its default for images.
        if (!TextUtils.isEmpty(serverVideoUrl)) {
            picAO.videoAddress = serverVideoUrl;
        }
        picAO.address = serverImageUrl;
        picAO.price = 0;
        picAO.type = picType;
        list.add(picAO);

        Gson gson = new Gson();
        String json = gson.toJson(list);

        pelvobexEditAo.deleteId = covers.get(mNowPosition).id;
        pelvobexEditAo.newAddress = json;

        UserProxy.albumPrivateUpdate(pelvobexEditAo, new RetrofitCallback<Map<String, String>>() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                PelvobexLoadingView.getInstance(mContext).hide();
            }

            @Override
            public void onSuccess(Map<String, String> secretPicBeans) {
                // Ignores a response that arrives after the screen has closed.
                if (EditSecretActivity.this.isFinishing() || EditSecretActivity.this.isDestroyed()) {
                    return;
                }
                if (userInfo.isAnchor()) {
                    ToastUtils.showText(AppContextHolder.getContext().getString(R.string.str_success_post));
                }
                PelvobexLoadingView.getInstance(mContext).hide();
                needUpdata = true;
                // The first id in "addIdAll" is stored on the new entry so that a later delete or
                // replace of this slot refers to the server's new record; "57,58" gives "57". The
                // entry is replaced at the same index, so unlike a delete nothing shifts.
                if (adapter != null && covers != null) {
                    PelvobexSecretPicBean secretPicBean = new PelvobexSecretPicBean(serverImageUrl);
                    if (secretPicBeans != null) {
                        String addIdAll = secretPicBeans.get("addIdAll");
                        String[] split = addIdAll.split(",");
                        secretPicBean.id = split[0];
                    }
                    covers.remove(mNowPosition);
                    secretPicBean.setType(picType);
                    covers.add(mNowPosition, secretPicBean);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When something changed, the event is posted and the screen finishes before the default
        // back handling runs.
        if (needUpdata) {
            upAnchorInfo();
        }
        super.onBackPressed();
    }

    private void upAnchorInfo() {
        // Keeps only entries whose url differs from the placeholder, in grid order, and copies
        // them into the list sent with the event.
        ArrayList<PelvobexSecretPicBean> realCovers = new ArrayList<>();
        if (covers == null) {
            return;
        }
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(AnchorImageAdapter.defaultUrl)) {
                realCovers.add(covers.get(i));
            }
        }

        ArrayList<PelvobexSecretPicBean> secretPicBeans = new ArrayList<>();

        for (PelvobexSecretPicBean picBean : realCovers) {
            secretPicBeans.add(picBean);
        }

        PelvobexEventPhotoEdit edit = new PelvobexEventPhotoEdit();

        edit.secrets = secretPicBeans;
        // Subscribers receive the remaining pictures before the screen finishes.
        EventBus.getDefault().post(edit);
        finish();
        LogUtil.loge("covers", secretPicBeans.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Recycles the previous frame before keeping the new one. The frame is saved to the helper's
     * background path on the io scheduler, and the video upload starts on the UI thread only if
     * the save returned true; otherwise the filter drops it silently.
     */
    public void setPortraitDrawable(final String upload_path, Bitmap bitmap) {
        if (mBgBmp != null && !mBgBmp.isRecycled()) {
            mBgBmp.recycle();
        }
        mBgBmp = bitmap;
        Flowable.just(bitmap).map(new Function<Bitmap, Boolean>() {
            @Override
            public Boolean apply(Bitmap bitmap) throws Exception {
                return FileUtils2.saveBitmapDefault(bitmap, mUploadHandler.getUploadBgPath());
            }
        }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // The subscriber runs on the io thread, so saveVideoInfo is posted to the UI
                // thread because it shows the loading view.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveVideoInfo(upload_path, mUploadHandler.getUploadBgPath());
                    }
                });
            }
        });

    }
}
