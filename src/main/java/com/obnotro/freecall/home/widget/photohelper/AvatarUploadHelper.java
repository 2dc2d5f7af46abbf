/*
 * Lets the user pick a photo or a video and hands the resulting file path to upload listeners.
 * onClickPopupItem starts a camera capture, a gallery pick, a mixed video/image pick or an
 * uncropped image pick with startActivityForResult, and the host activity must pass its results to
 * onActivityResult. Camera and gallery images go to the system crop activity with a 1:1 aspect and
 * an mOutputX by mOutputY output. The crop result is decoded, saved to mUploadPath on an io thread
 * and reported to onUploadImageSuccessListener. Videos are reported by path to
 * onUploadVideoSuccessListener without cropping.
 */
package com.obnotro.freecall.home.widget.photohelper;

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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.fileutil.FileUriUtils;
import app.util.file.FileUtils2;

import com.obnotro.freecall.common.util.BitmapUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class AvatarUploadHelper {

    /**
     * Request codes are distinct so that onActivityResult can route each result to its branch.
     */
    public final static int REQUEST_CODE_IMAGE = 65217;
    public final static int REQUEST_CODE_CAMERA = 65218;

    public final static int REQUEST_CODE_CHOOSE_BIG_PICTURE = 65219;
    public final static int REQUEST_CODE_VIDEO_IMAGE = 65220;
    public final static int REQUEST_CODE_IMAGE_NOT_CROP = 65221;
    public OnUploadSuccessListener onUploadImageSuccessListener;
    public OnUploadSuccessListener onUploadVideoSuccessListener;
    /**
     * Set by the mixed video/image branch of onActivityResult.
     */
    public boolean isVideo;
    private Activity mActivity;

    /**
     * Fixed destination for the upload image, computed once when the helper is created.
     */
    private String mUploadPath = null;
    /**
     * The last cropped bitmap; it is recycled when setPortraitDrawable receives a new one.
     */
    private Bitmap mBgBmp = null;
    /**
     * Size in pixels requested from the crop activity.
     */
    private int mOutputX = 600;
    private int mOutputY = 600;

    /**
     * Target of the crop activity. cropLargePhoto sets it, and so does the pre-Q gallery branch,
     * which also reads the crop back through it.
     */
    private Uri cropImageUri;
    /**
     * Set when the gallery option is chosen, and used as the crop target in the pre-Q gallery
     * branch.
     */
    private File fileCropUri;

    // 这里的标识符可以自定义
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;

    public AvatarUploadHelper(Activity act) {
        mActivity = act;
        init();
    }

    public AvatarUploadHelper(Activity act, int outx, int outy) {
        mActivity = act;
        mOutputX = outx;
        mOutputY = outy;
        init();
    }

    private void init() {
        mUploadPath = getUploadBgPath();
    }

    /**
     * The gallery opens only when read access is already granted; when access has to be requested,
     * this class does not reopen the gallery after the answer.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    (int) STORAGE_PERMISSIONS_REQUEST_CODE
            );
        } else {
            PhotoUtils.openPic(mActivity, REQUEST_CODE_IMAGE);
        }
    }

    public String getTempCapturePath() {
        return getCachePath() + "/temp.jpg";
    }

    /**
     * Swaps the last path segment of the upload path, so ".../Pictures.logo/upload_bg.jpg" becomes
     * ".../Pictures.logo/temp_crop.jpg".
     */
    public String getTempCropPath() {
        String uploadPath = getUploadBgPath();
        return uploadPath.subSequence(0, uploadPath.lastIndexOf("/")) + "/temp_crop.jpg";
    }

    public String getUploadBgPath() {
        return getCachePath() + "/upload_bg.jpg";
    }

    /**
     * The folder sits beside the app's external Pictures directory, its name being that
     * directory's name plus ".logo"; it is created on demand at every call.
     */
    private String getCachePath() {
        String path = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + ".logo";
        if (!FileUtils2.isExistingDirectory(path)) {
            FileUtils2.createDirectory(path);
        }
        return path;
    }

    /**
     * Index 0 is the camera, 1 the gallery with crop, 2 a video or image pick and 3 an image
     * without crop; any other index does nothing.
     */
    public void onClickPopupItem(int index) {
        if (index == 0) {
            try {
                String path = getTempCapturePath();

                // Deleting the old capture first means that a cancelled capture leaves no file,
                // which the camera result branch checks for.
                FileUtils2.deleteFileByPath(path);
                // The camera app writes into this URI, so it gets read and write grants.
                Uri photoUri = FileUriUtils.getUriForPath(mActivity, path);
                Intent inte = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                inte.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                inte.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                inte.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivityForRet(inte, REQUEST_CODE_CAMERA);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (1 == index) {
            // Must be set before the gallery opens, because the pre-Q result branch builds the
            // crop URI from it.
            fileCropUri = new File(getTempCropPath());
            autoObtainStoragePermission();
        } else if (2 == index) {
            try {
                Intent intent = new Intent();
                intent.setType("*/*");//选择图片
                // Limits the generic type to video and image.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"video/*", "image/*"});
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForRet(intent, REQUEST_CODE_VIDEO_IMAGE);
            } catch (Exception e) {

            }
        } else if (3 == index) {
            try {
                Intent intent = new Intent();
                intent.setType("image/*");//选择图片
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForRet(intent, REQUEST_CODE_IMAGE_NOT_CROP);
            } catch (Exception e) {

            }

        }
    }

    private void startActivityForRet(Intent inte, int REQUEST_CODE) {
        if (mActivity != null) {
            mActivity.startActivityForResult(inte, REQUEST_CODE);
        } else {
            mActivity.startActivityForResult(inte, REQUEST_CODE);
        }
    }

    /**
     * Routing uses only requestCode, and each branch checks for a capture file or non-null data
     * before doing anything.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                String path = getTempCapturePath();
                // A missing file means no new capture arrived.
                boolean exist = FileUtils2.isFileExist(mActivity,path);
                if (!exist) return;
                Uri photoUri = FileUriUtils.getUriForPath(mActivity, path);
                cropLargePhoto(photoUri);
                break;
            case REQUEST_CODE_CHOOSE_BIG_PICTURE:
                if (data != null) {
                    Bitmap photo;
                    // From Q on, the crop is read back from the temp crop path; before Q it is
                    // read through cropImageUri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        photo = BitmapFactory.decodeFile(getTempCropPath());
                    } else {
                        photo = PhotoUtils.getBitmapFromUri(cropImageUri, mActivity);
                    }
                    if (photo != null) {
                        setPortraitDrawable(photo);
                        // The camera temp file is deleted once the crop succeeds.
                        String capturePath = getTempCapturePath();
                        FileUtils2.deleteFileByPath(capturePath);
                    }
                }
                break;
            case REQUEST_CODE_IMAGE:
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        // From Q on, the picked content URI goes straight to the crop.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            cropLargePhoto(uri);
                            return;
                        }
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // Before Q, the content URI is turned into a file path first.
                        Uri imageUri = Uri.parse(PhotoUtils.getPath(mActivity, uri));
                        // From N on, both URIs are turned into FileUriUtils URIs, since plain file
                        // URIs cannot be passed to another app.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileUriUtils.getUriForPath(mActivity, imageUri.getPath());
                            cropImageUri = FileUriUtils.getUriForPath(mActivity, cropImageUri.getEncodedPath());
                        }
                        // The crop result comes back as REQUEST_CODE_CHOOSE_BIG_PICTURE.
                        PhotoUtils.cropImageUri(mActivity, imageUri, cropImageUri, 1, 1, mOutputX, mOutputY, REQUEST_CODE_CHOOSE_BIG_PICTURE);
                    }
                } catch (Exception e) {

                }  catch (OutOfMemoryError e) {

                }
                break;
            case REQUEST_CODE_VIDEO_IMAGE: {
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        // The picked item is resolved to a file path, and its file type decides
                        // between video and image.
                        String videoPath = GetImagePath.getPath(mActivity, uri);
                        try {
                            uri = Uri.fromFile(new File(videoPath));
                            if (MediaFile.isVideoFileType(videoPath)) {
                                File file = new File(videoPath);
                                // A video whose file is missing ends handling with no callback.
                                if (!file.exists()) return;
                                isVideo = true;
                            } else {
                                isVideo = false;
                            }
                        } catch (Exception e) {
                        }
                        // From N on, videos are reported by path. Images are cropped from Q on and
                        // are copied to mUploadPath without a crop below Q.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri imageUri = FileUriUtils.getUriForPath(mActivity, uri.getPath());
                            if (isVideo) {
                                updateVideoToServer(videoPath);
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    cropLargePhoto(data.getData());
                                    return;
                                }
                                String path2 = BitmapUtils.saveTempImage(mActivity, videoPath, mUploadPath);
                                updateAvatarDrawableToServer(path2);
                            }
                        } else {
                            if (isVideo) {
                                updateVideoToServer(videoPath);
                            } else {
                                // Before N, an image both starts the crop and is copied and
                                // reported at once; the crop result later comes back as
                                // REQUEST_CODE_CHOOSE_BIG_PICTURE.
                                cropLargePhoto(uri);

                                String path1 = BitmapUtils.saveTempImage(mActivity, videoPath, mUploadPath);
                                updateAvatarDrawableToServer(path1);
                            }
                        }

                    }
                } catch (Exception e) {

                } catch (OutOfMemoryError e) {

                }
            }
            break;
            case REQUEST_CODE_IMAGE_NOT_CROP:
                try {
                    if (data != null) {
                        Uri uri = data.getData();
                        String videoPath = GetImagePath.getPath(mActivity, uri);
                        // The image is copied to mUploadPath and whatever path saveTempImage
                        // returns is reported.
                        String path1 = BitmapUtils.saveTempImage(mActivity, videoPath, mUploadPath);
                        updateAvatarDrawableToServer(path1);
                    }
                } catch (Exception e) {

                } catch (OutOfMemoryError e) {

                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends photoUri to a crop activity with a square aspect and the configured output size,
     * writing a JPEG to the temp crop path; if no activity handles the intent, the exception is
     * printed and nothing is cropped.
     */
    public void cropLargePhoto(Uri photoUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(photoUri, "image/*");
            cropImageUri = Uri.fromFile(new File(getTempCropPath()));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
            // From N on, the crop activity needs URI grants to read the source and write the
            // output.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", mOutputX);
            intent.putExtra("outputY", mOutputY);
            intent.putExtra("crop", "true");
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

            // The result arrives in onActivityResult under REQUEST_CODE_CHOOSE_BIG_PICTURE.
            startActivityForRet(intent, REQUEST_CODE_CHOOSE_BIG_PICTURE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps photo as the current bitmap, recycling the previous one, then saves it to mUploadPath
     * off the main thread.
     */
    public void setPortraitDrawable(final Bitmap photo) {
        if (mBgBmp != null && !mBgBmp.isRecycled()) {
            mBgBmp.recycle();
        }
        mBgBmp = photo;
        Flowable.just(photo)
                .map(new Function<Bitmap, Boolean>() {
                    @Override
                    public Boolean apply(Bitmap photo) throws Exception {
                        return FileUtils2.saveBitmapDefault(photo, mUploadPath);
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean value) throws Exception {
                        // Failed saves are dropped here, so the listener hears only about a file
                        // that was written.
                        return value;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        // Runs on an io scheduler thread, not the main thread, so the listener
                        // must switch threads for any UI work.
                        updateAvatarDrawableToServer();
                    }
                });
    }

    /**
     * Reports the fixed upload path; without an image listener the result is dropped.
     */
    private void updateAvatarDrawableToServer() {
        if (onUploadImageSuccessListener != null) {
            onUploadImageSuccessListener.onUploadSuccess(mUploadPath);
        }
    }

    /**
     * Reports the path it is given, which comes from saveTempImage.
     */
    private void updateAvatarDrawableToServer(String uploadPath) {
        if (onUploadImageSuccessListener != null) {
            onUploadImageSuccessListener.onUploadSuccess(uploadPath);
        }
    }


    /**
     * Only the video listener receives this; with none set the path is dropped.
     */
    private void updateVideoToServer(String uploadPath) {
        if (onUploadVideoSuccessListener != null) {
            onUploadVideoSuccessListener.onUploadSuccess(uploadPath);
        }
    }

    public void setOnUploadImageSuccessListener(OnUploadSuccessListener onUploadSuccessListener) {
        this.onUploadImageSuccessListener = onUploadSuccessListener;
    }

    public void setOnUploadVideoSuccessListener(OnUploadSuccessListener onUploadVideoSuccessListener) {
        this.onUploadVideoSuccessListener = onUploadVideoSuccessListener;
    }

    public interface OnUploadSuccessListener {
        void onUploadSuccess(String path);
    }

}
