/*
 * Lets the signed-in user view and edit a grid of album photos. It loads the album from
 * UserProxy.albumList, trims or pads it to maxNum cells with AnchorImageAdapter.defaultUrl
 * placeholders, and shows it in a three-column grid. Tapping a cell stores its index in
 * mNowPosition, checks storage permission and starts the AvatarUploadHelper photo flow. The chosen
 * path is uploaded through PelvobexOSSHelper, and the returned URL replaces that cell through
 * UserProxy.albumUpdate. Tapping a cell's close icon sends an albumUpdate that deletes the cell's
 * id and puts a trailing placeholder in its place. Any successful server edit sets needUpdata, and
 * leaving the screen then posts the non-placeholder photos as a PelvobexEventPhotoEdit on the
 * EventBus.
 */
package com.obnotro.freecall.home.mine.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContextHolder;
import app.fileutil.ClickGuard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.bean.PelvobexSecretPicBean;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.user.RegisterBean;
import com.obnotro.freecall.common.user.UserInfoBean;
import com.obnotro.freecall.common.util.ScreenUtil;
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

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EditAlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Number of grid cells. After the album loads, covers holds exactly this many entries, and the
     * delete and replace paths keep that count. With 1, the grid shows a single cell.
     */
    private int maxNum = 1;
    /**
     * Index of the last tapped cell. It is read later, after the asynchronous pick and upload, to
     * choose which entry of covers is replaced and whose sort and id go into the request.
     */
    private int mNowPosition;
    public RecyclerView recyclerView;
    private RegisterBean registerBean;
    private UserInfoBean mUserInfo;
    private AvatarUploadHelper mUploadHandler;
    /**
     * Path reported by the upload helper, kept here for saveImageInfo to pass to the OSS upload.
     */
    private String imagePath;
    /**
     * Starts as the intent's albums extra but is replaced by the server list in getAnleInfo.
     * Callbacks edit it in place and then call notifyDataSetChanged, so it must stay the same list
     * the adapter was given.
     */
    public List<PelvobexSecretPicBean> covers;
    public AnchorImageAdapter adapter;
    /**
     * Set after any successful albumUpdate. When true, leaving the screen goes through
     * upAnchorInfo so that listeners receive the edited album.
     */
    public boolean needUpdata;
    public String TAG = "upLoad";

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_anchor_info;
    }

    /**
     * Requests the first page of up to 10 album entries for the given user and normalizes the
     * result to maxNum cells before handing it to the adapter. With maxNum 1: a null result
     * becomes one placeholder with sort 0, an empty list gets one placeholder with sort 0, and
     * three entries are cut back to the first one.
     */
    private void getAnleInfo(String id) {
        PelvobexEditAo albumAO = new PelvobexEditAo();
        albumAO.userId = id;
        albumAO.token = PelvobexUserModel.getUser(this).token;
        albumAO.page = 1;
        albumAO.pageSize = 10;
        albumAO.allAction = 1;
        UserProxy.albumList(albumAO, new RetrofitCallback<List<PelvobexSecretPicBean>>() {
            @Override
            public void onSuccess(List<PelvobexSecretPicBean> secretPicBeans) {
                if (secretPicBeans == null) {
                    covers = new ArrayList<>();
                    for (int i = 0; i < maxNum; i++) {
                        covers.add(new PelvobexSecretPicBean(AnchorImageAdapter.defaultUrl, i));
                    }
                } else {
                    covers = secretPicBeans;
                    if (secretPicBeans.size() > maxNum) {
                        // Removes from the tail so that indices still to visit stay valid. For 3
                        // entries and maxNum 1, it removes index 2 and then index 1.
                        for (int i = covers.size() - 1; i >= maxNum; i--) {
                            covers.remove(i);
                        }
                    }
                }
                // Fills any missing cells with placeholders so the grid reaches maxNum cells. For
                // example, 0 items with maxNum 1 adds one placeholder.
                if (covers.size() < maxNum) {
                    int add = maxNum - covers.size();
                    for (int i = 0; i < add; i++) {
                        covers.add(new PelvobexSecretPicBean(AnchorImageAdapter.defaultUrl, i));
                    }
                }
                if (adapter != null) adapter.setNewData(covers);
            }
        });
    }

    /**
     * Asks EasyPermissions whether all permissions in XYPermissionConstant.EXTERNAL_STRORAGE are
     * currently granted.
     */
    private boolean hasStoragePermission() {
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    /**
     * Registers the listener that receives the picked image path. saveImageInfo is posted with
     * runOnUiThread so that the loading view it shows is touched on the main thread, whichever
     * thread reports the path.
     */
    private void initAvatarUploadHelper() {
        mUploadHandler = new AvatarUploadHelper(this);
        mUploadHandler.setOnUploadImageSuccessListener(new AvatarUploadHelper.OnUploadSuccessListener() {

            @Override
            public void onUploadSuccess(final String imgPath) {
                imagePath = imgPath;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveImageInfo();

                    }
                });
            }
        });
    }

    /**
     * Uploads imagePath to OSS. On success it sends one albumUpdate that deletes the id now in
     * covers at mNowPosition and adds the new URL with the same sort, so the replacement keeps
     * that cell's order. The loading view shown here is hidden by the failure handler or by the
     * albumUpdate callbacks.
     */
    private void saveImageInfo() {
        PelvobexLoadingView.getInstance(mContext).show();
        PelvobexOSSHelper.getInstance().upLoadImage(imagePath, new PelvobexOssListener() {

            @Override
            public void onUploadFailed(String unique_key, int requestId, String message) {
                // The OSS failure callback can arrive off the main thread, so the toast and the
                // hide of the loading view are moved to the scheduler from io.reactivex.android.schedulers.AndroidSchedulers before
                // they touch the UI.
                Observable.just(true)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                                PelvobexLoadingView.getInstance(mContext).hide();
                            }
                        });
            }

            @Override
            public void onUploadSuccess(String unique_key, String url) {
                // Moves to the UI thread before reading covers and building the request, because
                // the albumUpdate callbacks go on to change the loading view and the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //保存修改信息 异步操作
                        PelvobexEditAo albumAO = new PelvobexEditAo();
                        // The success branch re-reads the user from PelvobexUserModel rather than
                        // using mUserInfo. A null user at this point would throw here.
                        albumAO.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
                        albumAO.token = PelvobexUserModel.getUser(mContext).token;
                        List<PelvobexEditAo.PicAO> picAOList = new ArrayList<>();
                        PelvobexEditAo.PicAO vipPhotosVoBean = new PelvobexEditAo.PicAO();
                        vipPhotosVoBean.sort = covers.get(mNowPosition).sort;
                        vipPhotosVoBean.address = url;
                        picAOList.add(vipPhotosVoBean);
                        Gson gson = new Gson();
                        albumAO.deleteId = covers.get(mNowPosition).id;
                        // Gson turns the one-element list into a JSON array that holds this cell's
                        // sort and the uploaded URL.
                        albumAO.newAddress = gson.toJson(picAOList);
                        albumAO.allAction = 1;
                        UserProxy.albumUpdate(albumAO, new RetrofitCallback<Map<String,String>>() {
                            @Override
                            public void onSuccess(Map<String, String> s) {
                                PelvobexLoadingView.getInstance(mContext).hide();
                                needUpdata = true;
                                if(mUserInfo.isAnchor()){
                                    ToastUtils.show(R.string.str_success_post);
                                }
                                if (adapter != null && covers != null) {

                                    PelvobexSecretPicBean newPicBean = new PelvobexSecretPicBean(url);
                                    if (s != null) {
                                        // addIdAll is read as a comma-separated id list, and only
                                        // its first id is kept for the new cell. For "57,58" the
                                        // cell gets id "57". A later delete of this cell sends
                                        // that id as deleteId.
                                        String[] ids = s.get("addIdAll").split(",");
                                        newPicBean.id = ids[0];
                                    }
                                    // Removing and then inserting at the same index keeps both the
                                    // list size and the cell's position unchanged.
                                    covers.remove(mNowPosition);
                                    covers.add(mNowPosition, newPicBean);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(int code, String message) {
                                super.onError(code, message);
                                PelvobexLoadingView.getInstance(mContext).hide();
                            }


                            @Override
                            public void onFinish() {
                                super.onFinish();
                                PelvobexLoadingView.getInstance(mContext).hide();
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Counts cells whose url is not the placeholder. With fewer than two, it shows the add-image
     * toast and returns true; otherwise it returns false. For example, one real photo plus one
     * placeholder gives a count of 1, so it returns true.
     */
    private boolean showLeastImageTost() {
        int count = 0;
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(AnchorImageAdapter.defaultUrl)) count++;

        }
        if (count < 2) {
            ToastUtils.show(R.string.live_onetoone_profile_add_image);
            return true;
        }
        return false;
    }

    /**
     * When storage access is granted, this calls onClickPopupItem(3) on the helper right away.
     * Otherwise storagePermissionTask asks for access first and makes the same call once access is
     * granted.
     */
    private void showPhotoChooser() {
        if (hasStoragePermission()) {
            mUploadHandler.onClickPopupItem(3);
        } else {
            storagePermissionTask();
        }
    }

    /**
     * The annotation makes EasyPermissions call this method again once request code 123 is
     * granted, and the same code goes into PermissionDialogConfig so the two match. The proxy
     * fragment is committed at once with commitNowAllowingStateLoss, which does not throw when
     * state is already saved. A denial does nothing.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment.newInstance(
                new PermissionDialogConfig(
                        XYPermissionConstant.EXTERNAL_STRORAGE,
                        123,
                        "FillUserInfo",
                        1002),
                new XYPermissionProxyFragment.OnRationalListener() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> permissionsAllowed) {
                        mUploadHandler.onClickPopupItem(3);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> permissionsDenied) {

                    }
                });
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNowAllowingStateLoss();
    }

    /**
     * Collects the cells that hold a real photo, skipping placeholders, then posts them as a
     * PelvobexEventPhotoEdit on the default EventBus and closes the screen. For example, [photoA,
     * placeholder] posts albums [photoA].
     */
    private void upAnchorInfo() {
        ArrayList<PelvobexSecretPicBean> updataList = new ArrayList<>();
        for (int i = 0; i < covers.size(); i++) {
            if (!covers.get(i).url.equals(AnchorImageAdapter.defaultUrl))
                updataList.add(covers.get(i));
        }
        List<PelvobexSecretPicBean> albums = new ArrayList<>();
        for (PelvobexSecretPicBean bean : updataList) {
            albums.add(bean);
        }
        PelvobexEventPhotoEdit vipinfoEdit = new PelvobexEventPhotoEdit();
        vipinfoEdit.albums = albums;
        org.greenrobot.eventbus.EventBus.getDefault().post(vipinfoEdit);
        finish();
    }

    /**
     * Sets up the screen. If no stored user or user info exists, it shows a toast and stops, which
     * leaves the helper, the grid and the back handler unset. Otherwise the adapter and its
     * listeners are wired before setAdapter and the album request, so the loaded data has an
     * adapter to go to.
     */
    @Override
    public void afterInject() {
        // The albums extra is cast to ArrayList, and it fills covers until getAnleInfo replaces
        // it.
        covers = (ArrayList<PelvobexSecretPicBean>) getIntent().getSerializableExtra("albums");
        registerBean = PelvobexUserModel.getUser(this);
        if (registerBean == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        mUserInfo = registerBean.userInfo;
        if (mUserInfo == null) {
            Toast.makeText(this, "user info is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        initAvatarUploadHelper();
        TopUIHelper topUIHelper = new TopUIHelper(this);
        topUIHelper.setCenterText(AppContextHolder.getContext().getResources().getString(R.string.str_edit));
        topUIHelper.setRightTextViewGone();
        recyclerView = findViewById(R.id.recyclerView);
        ((TextView)findViewById(R.id.tv_photo)).setText(AppContextHolder.getContext().getResources().getString(R.string.str_albums));


        int padding = ScreenUtil.dp2px(this, 4);
        recyclerView.addItemDecoration(new SimplePaddingDecoration(padding, padding, padding, padding));


        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Starts with no data. getAnleInfo later supplies the list through setNewData.
        adapter = new AnchorImageAdapter(null);

        // Only the close icon is handled. It sends an albumUpdate whose deleteId is the cell's id
        // and whose newAddress holds only that cell's sort, with no address.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.iv_close) {
                    PelvobexLoadingView.getInstance(mContext).show();
                    //保存修改信息 异步操作
                    PelvobexEditAo albumAO = new PelvobexEditAo();
                    albumAO.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
                    albumAO.token = PelvobexUserModel.getUser(mContext).token;
                    List<PelvobexEditAo.PicAO> picAOList = new ArrayList<>();
                    PelvobexEditAo.PicAO vipPhotosVoBean = new PelvobexEditAo.PicAO();
                    vipPhotosVoBean.sort = covers.get(position).sort;
                    picAOList.add(vipPhotosVoBean);
                    Gson gson = new Gson();
                    albumAO.deleteId = covers.get(position).id;
                    albumAO.newAddress = gson.toJson(picAOList);
                    albumAO.allAction = 1;
                    UserProxy.albumUpdate(albumAO, new RetrofitCallback<Map<String,String>>() {
                        @Override
                        public void onSuccess(Map<String, String> infos) {
                            // Skips UI work while the activity is closing or destroyed, because
                            // the response can arrive after the screen is gone.
                            if (isDestroyed() || isFinishing()) return;
                            PelvobexLoadingView.getInstance(mContext).hide();
                            if(mUserInfo.isAnchor()){
                                ToastUtils.show(R.string.str_success_post);
                            }
                            needUpdata=true;
                            if (adapter != null && covers != null) {
                                // Removing the cell and appending a placeholder keeps the grid
                                // size the same. With maxNum 1, [photo] becomes [placeholder].
                                covers.remove(position);
                                covers.add(new PelvobexSecretPicBean(AnchorImageAdapter.defaultUrl));
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            super.onError(code, message);
                            if (isDestroyed() || isFinishing()) return;
                            PelvobexLoadingView.getInstance(mContext).hide();
                        }
                    });
                }
            }
        });

        // Stores the tapped index for saveImageInfo before the photo flow starts.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mNowPosition = position;
                showPhotoChooser();
            }
        });
        recyclerView.setAdapter(adapter);
        getAnleInfo(mUserInfo.userId);

        // The top-bar back button either publishes the edits through upAnchorInfo, which also
        // finishes, or simply finishes when nothing changed.
        topUIHelper.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needUpdata) {
                    upAnchorInfo();
                } else {
                    finish();
                }
            }
        });


    }


    /**
     * Forwards activity results to the upload helper, which handles the photo flow started by
     * onClickPopupItem. The helper is null when afterInject returned early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUploadHandler != null) {
            mUploadHandler.onActivityResult(requestCode, resultCode, data);
        }

    }


    /**
     * When edits exist, upAnchorInfo posts the event and calls finish before the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (needUpdata) {
            upAnchorInfo();
        }
        super.onBackPressed();

    }

    @Override
    public void onClick(View view) {
        // ClickGuard.isFastClick() is checked first and returns early when it is true, so showPhotoChooser does not
        // run for this click.
        if (ClickGuard.isFastClick()) {
            return;
        }
        showPhotoChooser();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
