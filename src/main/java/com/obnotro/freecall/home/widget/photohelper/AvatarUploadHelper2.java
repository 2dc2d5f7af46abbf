/*
 * Lets the user pick an avatar by camera or gallery, optionally crop it, and report the resulting
 * file path through listeners. onClickPopupItem launches the camera, a gallery picker or a
 * combined image/video picker. The host activity must forward its results to onActivityResult,
 * which routes on the request code: to the crop step, to a direct save into mUploadPath, or to the
 * video listener. Cropping keeps state between calls in cropImageUri, fileCropUri and the
 * cache-directory temp files. init() must run before any result arrives, because mUploadPath is
 * the target for saved images.
 */
package com.obnotro.freecall.home.widget.photohelper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.util.file.FileUtils2;
import app.fileutil.UriUtils;
import com.dordeno.xiaoying.common.Utils;
import com.obnotro.freecall.common.util.BitmapUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;

public class AvatarUploadHelper2 {
    private Activity mActivity;
    private String mUploadPath = null;
    /**
     * Last cropped bitmap; it is recycled when the next one replaces it, so callers must not keep
     * using an older bitmap.
     */
    private Bitmap mBgBmp = null;
    /**
     * Crop output size in pixels, passed as outputX/outputY to both crop intents; the defaults
     * give a 600x600 square.
     */
    private int mOutputX = 600, mOutputY = 600;
    public OnUploadSuccessListener onUploadImageSuccessListener;
    public OnUploadSuccessListener onUploadVideoSuccessListener;
    /**
     * Set while handling REQUEST_CODE_VIDEO_IMAGE; if the path check throws, the value left by the
     * previous pick is used.
     */
    public boolean isVideo;
    /**
     * Where the crop activity writes its result; the crop step sets it, and below Q the
     * REQUEST_CODE_CHOOSE_BIG_PICTURE result is read back from it.
     */
    private Uri cropImageUri;
    /**
     * Set only by popup option 1; the pre-Q gallery branch turns it into cropImageUri.
     */
    private File fileCropUri;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    /**
     * Request codes that tell the results apart in onActivityResult; they must stay distinct from
     * each other and from other codes the host activity uses.
     */
    public static final int REQUEST_CODE_IMAGE = 65217;
    public static final int REQUEST_CODE_CAMERA = 65218;
    public static final int REQUEST_CODE_CHOOSE_BIG_PICTURE = 65219;
    public static final int REQUEST_CODE_VIDEO_IMAGE = 65220;
    public static final int REQUEST_CODE_IMAGE_NOT_CROP = 65221;

    public interface OnUploadSuccessListener {
        void onUploadSuccess(String file);
    }

    public void setOnUploadImageSuccessListener(OnUploadSuccessListener listener) {
        onUploadImageSuccessListener = listener;
    }

    /**
     * When READ_EXTERNAL_STORAGE is missing, this call only requests it and does not open the
     * picker; the gallery opens only when permission is already granted.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(mActivity, REQUEST_CODE_IMAGE);
        }
    }

    /**
     * Position 0 opens the camera, 1 the gallery with cropping, 2 a picker for images or videos,
     * and 3 the gallery without cropping; any other value does nothing.
     */
    public void onClickPopupItem(int position) {
        if (position == 0) {
            try {
                String sPortraitCapturePath = getTempCapturePath();
                // The capture file has a fixed name, so it is deleted first; otherwise the
                // file-availability check on return could succeed on an old photo.
                FileUtils2.deleteFileByPath(sPortraitCapturePath);

                Uri fileUri = UriUtils.getFileUri(mActivity, sPortraitCapturePath);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForRet(intent, REQUEST_CODE_CAMERA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (1 == position) {
            // The crop target is fixed before the picker opens, because the pre-Q gallery result
            // builds cropImageUri from this file.
            fileCropUri = new File(getTempCropPath());
            autoObtainStoragePermission();

        } else if (2 == position) {
            try {
                Intent intent = new Intent();
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForRet(intent, REQUEST_CODE_VIDEO_IMAGE);
            } catch (Exception e) {

            }


        } else if (3 == position) {

            try {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForRet(intent, REQUEST_CODE_IMAGE_NOT_CROP);
            } catch (Exception e) {

            }
        }
    }

    /**
     * resultCode is never read; a cancelled or failed pick is caught only by null data or a
     * missing capture file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA: {
                String sPortraitCapturePath = getTempCapturePath();
                // Leaves without cropping if the camera did not produce the file, for example when
                // the user backed out.
                if (!FileUtils2.isFileAvailable(mActivity, sPortraitCapturePath))
                    return;

                Uri imageUri = UriUtils.getFileUri(mActivity, sPortraitCapturePath);
                cropLargePhoto(imageUri);
            }
            break;
            case REQUEST_CODE_IMAGE: {
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        // From Android Q the content Uri goes straight to the crop intent; older
                        // versions resolve a file path and crop through PhotoUtils.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            cropLargePhoto(uri);
                        } else {
                            cropImageUri = Uri.fromFile(fileCropUri);
                            String path = PhotoUtils.getPath(mActivity, uri);
                            Uri pathUri = Uri.parse(path);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                                // From Android N both the source and the target are turned into
                                // Uris from UriUtils.getFileUri rather than raw file Uris.
                                pathUri = UriUtils.getFileUri(mActivity, pathUri.getPath());
                                cropImageUri = UriUtils.getFileUri(mActivity, cropImageUri.getEncodedPath());
                            }

                            PhotoUtils.cropImageUri(mActivity, pathUri, cropImageUri, 1, 1, mOutputX, mOutputY, REQUEST_CODE_CHOOSE_BIG_PICTURE);
                        }
                    } catch (Exception | OutOfMemoryError e) {

                    }
                }
            }
            break;
            case REQUEST_CODE_CHOOSE_BIG_PICTURE: {
                if (data != null) {
                    Bitmap bitmap = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later the crop result is read from the temp crop file; older
                        // versions decode it from cropImageUri.
                        bitmap = BitmapFactory.decodeFile(getTempCropPath());
                    } else {
                        bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, mActivity);
                    }
                    if (bitmap != null) {
                        setPortraitDrawable(bitmap);
                        String sPortraitCapturePath = getTempCapturePath();
                        // The camera temp file is removed only after a bitmap was obtained, so a
                        // failed crop leaves it in place.
                        FileUtils2.deleteFileByPath(sPortraitCapturePath);
                    }
                }
            }
            break;
            case REQUEST_CODE_VIDEO_IMAGE:
                try {
                    if (data != null) {

                        Uri uri = data.getData();
                        // The picked Uri is resolved to a file path, and MediaFile decides from
                        // that path whether it is a video.
                        String path = GetImagePath.getPath(mActivity, uri);
                        try {

                            uri = Uri.fromFile(new File(path));

                            if (MediaFile.isVideoFileType(path)) {
                                if (!(new File(path)).exists()) {
                                    return;
                                }
                                isVideo = true;
                            } else {
                                isVideo = false;
                            }
                        } catch (Exception e) {

                        }

                        // Videos are reported by path with no copy. From N, images are cropped on
                        // Q and later and copied to mUploadPath below Q; before N, an image is
                        // sent to the crop step and is also copied and reported straight away.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uri1 = UriUtils.getFileUri(mActivity, uri.getPath());
                            if (isVideo) {
                                updateVideoToServer(path);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    cropLargePhoto(data.getData());
                                } else {
                                    String targetPath = mUploadPath;
                                    updateAvatarDrawableToServer(BitmapUtils.saveTempImage(mActivity, path, targetPath));
                                }

                            }
                        } else {
                            if (isVideo) {
                                updateVideoToServer(path);
                            } else {
                                cropLargePhoto(uri);
                                String targetPath = mUploadPath;
                                updateAvatarDrawableToServer(BitmapUtils.saveTempImage(mActivity, path, targetPath));
                            }
                        }
                    }
                } catch (Exception | OutOfMemoryError e) {

                }
                break;
            case REQUEST_CODE_IMAGE_NOT_CROP:

                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        String path = GetImagePath.getPath(mActivity, uri);
                        // Images picked without cropping are copied by BitmapUtils.saveTempImage
                        // toward mUploadPath, and the path it returns goes to the image listener.
                        String targetPath = mUploadPath;
                        updateAvatarDrawableToServer(BitmapUtils.saveTempImage(mActivity, path, targetPath));
                    } catch (Exception | OutOfMemoryError e) {

                    }
                }
                break;


            default:
                break;
        }
    }

    public String getTempCapturePath() {
        return getCachePath() + "/temp.jpg";
    }

    /**
     * Takes only the directory part of a freshly generated upload path, so the random file name is
     * dropped. Example: ".../Pictures.logo/upload_bg42.jpg" becomes
     * ".../Pictures.logo/temp_crop.jpg".
     */
    public String getTempCropPath() {
        String uploadPath = getUploadBgPath();
        return uploadPath.subSequence(0, uploadPath.lastIndexOf("/")) + "/temp_crop.jpg";
    }


    /**
     * Does nothing until init() has set mUploadPath. Otherwise the bitmap replaces mBgBmp, is
     * saved to mUploadPath on an io thread, and the listener is called only if the save returns
     * true.
     */
    public void setPortraitDrawable(Bitmap bitmap) {
        if (Utils.isEmpty(mUploadPath))
            return;
        if (mBgBmp != null && !mBgBmp.isRecycled()) {
            mBgBmp.recycle();
        }
        mBgBmp = bitmap;
        Flowable.just(mBgBmp).map(new Function<Bitmap, Boolean>() {
            @Override
            public Boolean apply(Bitmap bitmap) throws Exception {
                return FileUtils2.saveBitmapDefault(bitmap, mUploadPath);
            }
        }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        updateAvatarDrawableToServer();
                    }
                });
    }

    public String getUploadBgPath() {
        // The random suffix is in 0..99999. For example, Math.random() = 0.123456 gives 12345, so
        // the name is "upload_bg12345.jpg"; each call can produce a different name.
        int random = (int) (Math.random() * 100000.0);
        return getCachePath() + "/upload_bg" + random + ".jpg";
    }

    private String getCachePath() {
        // ".logo" is appended to the pictures directory's path string, making a sibling directory
        // such as ".../files/Pictures.logo" rather than a subfolder; it is created on first use.
        String sCacheDir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + ".logo";

        if (!FileUtils2.isExistingDirectory(sCacheDir)) {
            FileUtils2.createDirectory(sCacheDir);
        }
        return sCacheDir;
    }


    private void updateAvatarDrawableToServer() {
        if (onUploadImageSuccessListener != null) {
            onUploadImageSuccessListener.onUploadSuccess(mUploadPath);
        }

    }

    private void updateVideoToServer(String path) {
        if (onUploadVideoSuccessListener != null) {
            onUploadVideoSuccessListener.onUploadSuccess(path);
        }
    }

    private void updateAvatarDrawableToServer(String path) {
        if (onUploadImageSuccessListener != null) {
            onUploadImageSuccessListener.onUploadSuccess(path);
        }
    }

    public AvatarUploadHelper2(Activity activity) {
        mActivity = activity;
    }

    public AvatarUploadHelper2(Activity activity, int outputX, int outputY) {
        mActivity = activity;
        this.mOutputX = outputX;
        this.mOutputY = outputY;
    }

    /**
     * Fixes one upload target for this helper's lifetime; all saved images and the image listener
     * refer to this path.
     */
    public void init() {
        mUploadPath = getUploadBgPath();
    }


    private void startActivityForRet(Intent intent, final int resultCode) {
        if (mActivity != null)
            mActivity.startActivityForResult(intent, resultCode);
        else
            mActivity.startActivityForResult(intent, resultCode);
    }


    public void cropLargePhoto(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");

            // The crop always writes to the temp crop file, and cropImageUri is updated so the
            // REQUEST_CODE_CHOOSE_BIG_PICTURE branch can read it back below Q.
            cropImageUri = Uri.fromFile(new File(getTempCropPath()));
            intent.putExtra("output", cropImageUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", mOutputX);
            intent.putExtra("outputY", mOutputY);
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            // 去除黑边
            intent.putExtra("scaleUpIfNeeded", true);
            // 不做人脸识别
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForRet(intent, REQUEST_CODE_CHOOSE_BIG_PICTURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
