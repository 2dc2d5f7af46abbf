/*
 * Collects a feedback report (a category picked from radio buttons, required text, an optional
 * email and picked images) and submits it through HomeModel.uploadFeedback. The picker helper
 * delivers images into imagePaths, and addPic rebuilds the thumbnail row after every change. On
 * send, saveImageInfo uploads each image through IOssService and gathers the returned URLs in
 * imageUrl. Only after every upload has reported back does it call uploadFeedback, which joins the
 * URLs and maps the category to a number. Every server outcome hides the loading view, shows a
 * toast and closes the screen.
 */
package com.obnotro.freecall.home.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.fileutil.DensityUtils;
import app.fileutil.ScreenUtils;

import app.service.ServiceLocator;
import app.context.AppContextHolder;

import com.dordeno.vivashow.library.commonutils.ToastUtils;
import com.dordeno.xiaoying.common.Utils;
import com.obnotro.freecall.common.base.BaseActivity;
import com.obnotro.freecall.common.user.PelvobexUserModel;
import com.obnotro.freecall.common.util.ImageUtils;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.ScreenUtil;
import com.obnotro.freecall.common.util.XYPermissionConstant;
import com.obnotro.freecall.common.widget.CamdyImageView;
import com.obnotro.freecall.common.widget.PelvobexLoadingView;
import com.obnotro.freecall.home.R;
import com.obnotro.freecall.home.home.data.FeedbackAo;
import com.obnotro.freecall.home.home.model.HomeModel;
import com.obnotro.freecall.common.permission.PermissionDialogConfig;
import com.obnotro.freecall.common.permission.XYPermissionProxyFragment;
import com.obnotro.freecall.home.widget.MyRadioGroup;
import com.obnotro.freecall.home.widget.photohelper.AvatarUploadHelper2;
import com.obnotro.service.oss.IOssService;
import com.lorlavia.mobile.common.service.RetrofitCallback;

import app.core.upload.UploadListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Back and send clicks come through onClick; the radio group and the thumbnail tiles use their own
 * listeners.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout mLlPic;
    public RelativeLayout view_top;
    public ImageView mIvBack;
    public TextView mTvSend;
    public EditText mEtContent, mEtEmail;

    /**
     * type holds the string key of the checked category, stays null until one is checked, and is
     * turned into the numeric ao.type in uploadFeedback; content and email are read from the
     * inputs only at submit time.
     */
    public String type, content, email;//type=1,help；type=2,bug；type=3,suggestion;type=4,member

    /**
     * rb_vip is shown only to VIP users; the other five buttons are always present.
     */
    public RadioButton rb_help, rb_bug, rb_suggestion, rb_member, rb_diamonds, rb_vip;
    public MyRadioGroup radioGroup;
    /**
     * Picks images and reports them back; it is created in afterInject and receives the forwarded
     * activity results.
     */
    private AvatarUploadHelper2 mUploadHandler;

    /**
     * Counts finished image uploads, successful or failed; the feedback is submitted when it
     * equals imagePaths.size(), and it is reset to 0 at the start of saveImageInfo.
     */
    private int finishNum = 0;
    /**
     * Strings delivered by the picker helper, shown as thumbnails and uploaded on send; the add
     * tile disappears once this holds three.
     */
    private List<String> imagePaths = new ArrayList<>();
    /**
     * URLs returned by successful uploads, in completion order rather than the order of
     * imagePaths.
     */
    private List<String> imageUrl = new ArrayList<>();
    /**
     * Read from the "from" intent extra, 0 when absent, and sent as the feedback source.
     */
    public int from;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    /**
     * Binds views, sizes the top spacer, wires the category listener, draws the empty picture row
     * and creates the upload helper; addPic needs mLlPic bound first, and the add tile it creates
     * leads to showPhotoChooser, which uses the helper created on the next line.
     */
    @Override
    public void afterInject() {
        super.afterInject();
        from = getIntent().getIntExtra("from", 0);
        view_top = findViewById(R.id.view_top);
        mIvBack = findViewById(R.id.iv_back_feedback);
        mTvSend = findViewById(R.id.tv_send_feedback);
        mEtContent = findViewById(R.id.et_content_feedback);
        mEtEmail = findViewById(R.id.et_email_feedback);
        radioGroup = findViewById(R.id.rg_feedback);
        rb_help = findViewById(R.id.rb1_feedback);
        rb_bug = findViewById(R.id.rb2_feedback);
        rb_suggestion = findViewById(R.id.rb3_feedback);
        rb_member = findViewById(R.id.rb4_feedback);
        rb_diamonds = findViewById(R.id.rb5_feedback);
        rb_vip = findViewById(R.id.rb6_feedback);
        if(PelvobexUserModel.isVip()) {
            rb_vip.setVisibility(View.VISIBLE);
        } else {
            rb_vip.setVisibility(View.GONE);
        }
        mLlPic = findViewById(R.id.ll_pic_feedback);
        // Makes view_top full width and exactly as tall as the status bar, so the rest of the
        // layout starts below it.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        view_top.setLayoutParams(lp);
        mIvBack.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Checks the buttons in a fixed order and keeps the first checked one; if none is
                // checked, type keeps its previous value.
                if (rb_help.isChecked()) {
                    type = "help";
                } else if (rb_bug.isChecked()) {
                    type = "bug";
                } else if (rb_suggestion.isChecked()) {
                    type = "suggestion";
                } else if (rb_member.isChecked()) {
                    type = "member";
                } else if (rb_diamonds.isChecked()) {
                    type = "diamonds";
                } else if (rb_vip.isChecked()) {
                    type = "vip";
                }
            }
        });
        addPic();
        initAvatarUploadHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check skips forwarding when the helper has not been created yet.
        if (mUploadHandler != null) {
            mUploadHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initAvatarUploadHelper() {
        mUploadHandler = new AvatarUploadHelper2(this);
        mUploadHandler.setOnUploadImageSuccessListener(new AvatarUploadHelper2.OnUploadSuccessListener() {
            @Override
            public void onUploadSuccess(final String imageUrl) {
                imagePaths.add(imageUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addPic();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mIvBack)) {
            finish();
        } else if (v.equals(mTvSend)) {
            // Send needs a category and non-empty content; otherwise a toast explains what is
            // missing and nothing is sent.
            if (type == null) {
                Toast.makeText(this, getString(R.string.str_please_choose), Toast.LENGTH_SHORT).show();
            } else if (Utils.isEmpty(mEtContent.getText().toString())) {
                Toast.makeText(this, getString(R.string.str_please_input_feedback), Toast.LENGTH_SHORT).show();
            } else {
                // Made unclickable so a second tap can't start a second submission; it is never
                // re-enabled, since every outcome of uploadFeedback finishes the activity.
                mTvSend.setClickable(false);
                // With images, submission waits for all uploads; without images, uploadFeedback
                // runs directly, without the loading view having been shown.
                if (imagePaths != null && imagePaths.size() > 0) {
                    saveImageInfo();
                } else {
                    uploadFeedback();
                }
            }
        }
    }

    /**
     * Rebuilds the row from imagePaths: no images gives a single add tile, one or two give those
     * thumbnails plus an add tile, and three or more give thumbnails only.
     */
    private void addPic() {
        mLlPic.removeAllViews();
        // The tile side is a third of the screen width minus 48dp; for example, a 1080px screen at
        // density 3 gives 1080 - 144 = 936, so each tile is 312px square.
        int width = ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - DensityUtils.dp2px(AppContextHolder.getContext(), 48f);
        LayoutInflater inflater = getLayoutInflater();
        if (imagePaths.size() == 0) {
            mLlPic.removeAllViews();
            // The divider is 10px wide and width/4 tall (234px in the example above). It is set
            // only when the row is empty, but removeAllViews does not clear it, so it stays for
            // later rebuilds.
            GradientDrawable shape = new GradientDrawable();
            shape.setSize(10, width / 4);
            mLlPic.setDividerDrawable(shape);
            mLlPic.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            //长创建添加按钮
            View emptyview = inflater.inflate(R.layout.item_publish_pic, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.width = param.height = width / 3;
            emptyview.setLayoutParams(param);
            emptyview.findViewById(R.id.iv_bg_item_publish).setVisibility(View.VISIBLE);
            emptyview.findViewById(R.id.iv_add_item_publish).setVisibility(View.VISIBLE);
            emptyview.findViewById(R.id.iv_delete_item_publish).setVisibility(View.GONE);
            emptyview.findViewById(R.id.iv_lock_item_publish).setVisibility(View.GONE);
            emptyview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoChooser();
                }
            });
            mLlPic.addView(emptyview);
        }
        for (int i = 0; i < imagePaths.size(); i++) {
            View currentView = inflater.inflate(R.layout.item_publish_pic, null);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.width = param.height = width / 3;
            currentView.setLayoutParams(param);
            CamdyImageView mivPic = currentView.findViewById(R.id.iv_pic_item_publish);
            currentView.findViewById(R.id.iv_bg_item_publish).setVisibility(View.GONE);
            currentView.findViewById(R.id.iv_add_item_publish).setVisibility(View.GONE);
            currentView.findViewById(R.id.iv_delete_item_publish).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.iv_lock_item_publish).setVisibility(View.GONE);

            ImageUtils.loadLocaPathImage(mivPic, imagePaths.get(i));
            // Each tile captures its own index for delete; removal shifts the later entries down,
            // which is harmless because the row is rebuilt at once and gets fresh indexes.
            final int index = i;
            currentView.findViewById(R.id.iv_delete_item_publish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除照片
                    imagePaths.remove(index);
                    addPic();
                }
            });
            // The empty listener makes the image tile clickable without any action.
            currentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mLlPic.addView(currentView);
        }
        // Adds the trailing add tile only for one or two images; the zero case already added its
        // own tile above.
        if (imagePaths.size() != 0 && imagePaths.size() < 3) {
            //长创建添加按钮
            View emptyview = inflater.inflate(R.layout.item_publish_pic, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.width = param.height = width / 3;
            emptyview.setLayoutParams(param);
            emptyview.findViewById(R.id.iv_bg_item_publish).setVisibility(View.VISIBLE);
            emptyview.findViewById(R.id.iv_add_item_publish).setVisibility(View.VISIBLE);
            emptyview.findViewById(R.id.iv_delete_item_publish).setVisibility(View.GONE);
            emptyview.findViewById(R.id.iv_lock_item_publish).setVisibility(View.GONE);
            emptyview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoChooser();
                }
            });
            mLlPic.addView(emptyview);
        }
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(this, XYPermissionConstant.EXTERNAL_STRORAGE);
    }

    /**
     * Without storage permission, storagePermissionTask runs instead, and its grant callback opens
     * the chooser.
     */
    private void showPhotoChooser() {
        if (hasStoragePermission()) {
            mUploadHandler.init();
            //添加照片
            mUploadHandler.onClickPopupItem(1);
        } else {
            storagePermissionTask();
        }
    }

    /**
     * 获取sd卡权限
     */
    @AfterPermissionGranted(123)
    private void storagePermissionTask() {
        XYPermissionProxyFragment fragment = XYPermissionProxyFragment
                .newInstance(new PermissionDialogConfig(XYPermissionConstant.EXTERNAL_STRORAGE,
                                123,
                                "FillUserInfo",
                                1002
                        ),
                        new XYPermissionProxyFragment.OnRationalListener() {
                            @Override
                            public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                                mUploadHandler.onClickPopupItem(1);
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

                            }
                        });
        // commit is asynchronous, so the fragment appears after this method returns.
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .commit();
    }

    /**
     * Starts one upload per image at once and counts each completion in finishNum; the callback
     * that brings finishNum to imagePaths.size() calls uploadFeedback. Example: three images with
     * one failure end with finishNum 3 and imageUrl of size 2, and the toast reads "1photos upload
     * fail" because the int subtraction is evaluated before string concatenation.
     */
    private void saveImageInfo() {
        if (imagePaths != null && imagePaths.size() > 0) {
            // Cleared before the loop so the URLs and counts reflect only this run.
            imageUrl.clear();
            finishNum = 0;
            // Hidden again in each uploadFeedback callback.
            PelvobexLoadingView.getInstance(mContext).show();
            for (int i = 0; i < imagePaths.size(); i++) {
                ServiceLocator.get(IOssService.class).upLoadImage(imagePaths.get(i), new UploadListener() {
                    @Override
                    public void onUploadSuccess(String unique_key, String url) {
                        imageUrl.add(url);
                        finishNum++;
                        if (finishNum == imagePaths.size()) {
                            // Fewer URLs than images means earlier callbacks were failures; the
                            // feedback is still sent with the URLs that did upload.
                            if (imageUrl.size() < imagePaths.size()) {
                                Toast.makeText(mContext, imagePaths.size() - imageUrl.size() + "photos upload fail", Toast.LENGTH_SHORT).show();
                                for (int i = 0; i < imageUrl.size(); i++) {
                                    Logger.d("testtesttest", "图片" + i + "上传成功，url:" + imageUrl.get(i));
                                }
                            } else {
                                for (int i = 0; i < imageUrl.size(); i++) {
                                    Logger.d("testtesttest", "图片" + i + "上传成功，url:" + imageUrl.get(i));
                                }
                                Logger.d("testtesttest", "全部图片上传成功");
                            }
                            uploadFeedback();
                        }
                    }

                    @Override
                    public void onUploadFailed(String unique_key, int errorCode, String errormsg) {
                        // Observable.just moves failure handling to the main thread, so the
                        // counter update and the toasts run there.
                        Observable.just(true)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean aBoolean) throws Exception {
                                        finishNum++;
                                        Toast.makeText(mContext, R.string.str_network_error, Toast.LENGTH_SHORT).show();
                                        if (finishNum == imagePaths.size()) {
                                            Toast.makeText(mContext, imagePaths.size() - imageUrl.size() + "photos upload fail", Toast.LENGTH_SHORT).show();
                                            for (int i = 0; i < imageUrl.size(); i++) {
                                                Logger.d("testtesttest", "图片" + i + "上传成功，url:" + imageUrl.get(i));
                                            }
                                            uploadFeedback();
                                        }
                                    }
                                });
                    }

                    @Override
                    public void progress(int precent) {

                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through exit so the caller receives RESULT_CANCELED.
        exit();
    }

    private void exit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Builds the request from the current inputs and state and sends it. type must be non-null,
     * since switching on a null String throws NullPointerException; onClick ensures this. Image
     * URLs are joined with ";" in imageUrl order, e.g. URLs a and b give "a;b". Each callback
     * hides the loading view, shows a toast and finishes, so the screen closes whether or not the
     * submission succeeded.
     */
    public void uploadFeedback() {
        content = mEtContent.getText().toString();
        email = mEtEmail.getText().toString();

        FeedbackAo ao = new FeedbackAo();
        ao.userId = PelvobexUserModel.getUser(mContext).userInfo.userId;
        ao.content = content;
        ao.source = from;
        ao.email = email;
        if (imageUrl != null && imageUrl.size() > 0) {
            for (int i = 0; i < imageUrl.size(); i++) {
                if (Utils.isEmpty(ao.img)) {
                    ao.img = imageUrl.get(i);
                } else {
                    ao.img += ";" + imageUrl.get(i);
                }
            }
        }
        // Any key outside the six listed cases sends type 0.
        switch (type) {
            case "help":
                ao.type = 1;//提问
                break;
            case "bug":
                ao.type = 2;//报错
                break;
            case "suggestion":
                ao.type = 3;//建议
                break;
            case "member":
                ao.type = 4;//会员问题
                break;
            case "diamonds":
                ao.type = 5;//钻石问题
                break;
            case "vip":
                ao.type = 6;//会员关系
                break;
            default:
                ao.type = 0;
                break;
        }
        HomeModel.uploadFeedback(ao, new RetrofitCallback<Object>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                PelvobexLoadingView.getInstance(mContext).hide();
                ToastUtils.show(mContext, getString(R.string.str_feedback_failed), Toast.LENGTH_SHORT);
                finish();
            }

            @Override
            public void onException(Throwable throwable) {
                super.onException(throwable);
                PelvobexLoadingView.getInstance(mContext).hide();
                ToastUtils.show(mContext, getString(R.string.str_feedback_failed), Toast.LENGTH_SHORT);
                finish();
            }

            @Override
            public void onSuccess(Object o) {
                PelvobexLoadingView.getInstance(mContext).hide();
                ToastUtils.show(mContext, getString(R.string.str_feedback_success), Toast.LENGTH_SHORT);
                finish();

            }
        });
    }
}
