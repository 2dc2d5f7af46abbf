/*
 * Runs the avatar-picking flow for one Activity: a popup index starts a camera capture, a gallery
 * pick that is then cropped, or a gallery pick used as a whole image, each through
 * startActivityForResult with its own request code. The host Activity must pass its
 * onActivityResult calls to this class, which sends each result to a matching handler. Camera and
 * cropped-gallery picks go through a system crop intent whose output location is kept in
 * cropImageUri between the launch and the result. The final bitmap is saved on an RxJava io thread
 * into a cache directory, and the registered listener receives the saved path and pixel size.
 */
package com.obnotro.app.room.widget.photohelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.config.RemoteConfig;
import app.context.AppContextHolder;
import app.fileutil.FileUriUtils;
import app.util.file.FileUtils2;

import com.obnotro.freecall.common.userbehavior.PelvobexUserBehaviorManager;
import com.obnotro.freecall.home.widget.photohelper.PhotoUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * 头像上传帮助类
 */
public class AvatarUploadHelper
{
    /**
     * Each launch passes one of these request codes, and onActivityResult uses it to choose the
     * handler for the result.
     */
    public static final int REQUEST_CODE_CAMERA = 0xFEC2;

    public static final int REQUEST_CODE_IMAGE = 0xFEC1;

    public static final int REQUEST_CODE_CHOOSE_BIG_PICTURE = 0xFEC3;

    public static final int REQUEST_CODE_PICTURE = 0xFEC4;

    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;

    private Activity mActivity;

    /**
     * Starts as the fixed upload_bg.jpg path from init. setDraw replaces it with a timestamped
     * path, and setPortraitDrawable saves to whatever value it holds at that moment.
     */
    private String mUploadPath = null;

    /**
     * Last bitmap handed to a save. It is recycled as soon as another bitmap replaces it, so
     * callers must not keep drawing a bitmap they passed in once they pass another.
     */
    private Bitmap mBgBmp = null;

    // 切图
    private Uri cropImageUri;

    /**
     * Crop output size in pixels, 600 by 600 unless the three-argument constructor sets it. Both
     * crop paths send it as outputX and outputY.
     */
    private int mOutputX = 600;

    private int mOutputY = 600;

    public AvatarUploadHelper(Activity activity)
    {
        mActivity = activity;
        // init must run after mActivity is assigned, because building the upload path reads the
        // Activity's external files directory.
        init();
    }

    public AvatarUploadHelper(Activity activity, int outputX, int outputY)
    {
        mActivity = activity;
        this.mOutputX = outputX;
        this.mOutputY = outputY;
        init();
    }

    /**
     * If READ_EXTERNAL_STORAGE is not yet granted, this call only requests it and does not open
     * the picker, so the user has to choose again after granting. Once granted, the pick returns
     * under REQUEST_CODE_IMAGE, which leads to the crop flow.
     */
    private void autoObtainStoragePermission()
    {
        if (androidx.core.content.ContextCompat.checkSelfPermission(mActivity,
                          Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            androidx.core.app.ActivityCompat.requestPermissions(mActivity,
                             new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                             STORAGE_PERMISSIONS_REQUEST_CODE);
        }
        else
        {
            PhotoUtils.openPic(mActivity, REQUEST_CODE_IMAGE);
        }

    }

    /**
     * Same permission gate as autoObtainStoragePermission, but the pick returns under
     * REQUEST_CODE_PICTURE, so the whole image is used without cropping.
     */
    private void autoObtainStoragePermission2()
    {
        if (androidx.core.content.ContextCompat.checkSelfPermission(mActivity,
                          Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            androidx.core.app.ActivityCompat.requestPermissions(mActivity,
                             new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                             STORAGE_PERMISSIONS_REQUEST_CODE);
        }
        else
        {
            PhotoUtils.openPic(mActivity, REQUEST_CODE_PICTURE);
        }
    }

    /**
     * 获取Intent中的Uri并持久化其读权限
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static
    Uri ensureUriPermission(final Context context, final Intent intent)
    {
        Uri uri = intent.getData();
        int intentFlags = intent.getFlags();
        // Only the read bit of the incoming flags is kept, so takeFlags is either the read flag or
        // 0. takePersistableUriPermission throws a SecurityException when no persistable grant was
        // offered.
        int takeFlags = intentFlags & Intent.FLAG_GRANT_READ_URI_PERMISSION;

        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.takePersistableUriPermission(uri, takeFlags);

        return uri;
    }

    private
    String getCachePath()
    {
        // ".logo" is appended straight to the Pictures directory string with no separator, giving
        // a sibling directory such as ".../files/Pictures.logo". The directory is created on first
        // use.
        String path = mActivity.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES) + ".logo";
        if (!FileUtils2.isExistingDirectory(path))
        {
            FileUtils2.createDirectory(path);
        }
        return path;
    }

    /**
     * 初始化数据
     */
    private void init()
    {
        mUploadPath = getUploadBgPath();
    }

    public static
    int readPictureDegree(String path)
    {
        // The result stays 0 for normal, flipped or transverse orientations, for a missing tag,
        // and when the file cannot be read, because the IOException is caught. For example,
        // ORIENTATION_ROTATE_90 gives 90.
        int degree  = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    degree = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    degree = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    degree = 270;
                    break;
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return degree;
    }

    public static
    Bitmap rotaingImageView(int angle , Bitmap bitmap)
    {
        // postRotate turns the image clockwise, and createBitmap returns a new bitmap with width
        // and height swapped for 90 or 270 degrees, so 400x300 becomes 300x400. For an angle of 0
        // the platform may return the source bitmap itself.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        return resizedBitmap;
    }

    /**
     * 保存图片
     */
    public static boolean saveBitmap2File(Bitmap bitmap, String strSaveFile)
    {
        File file = new File(strSaveFile);
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // The check is for ".PNG" anywhere in the name, after upper-casing, rather than only at
        // the end. "a.png.jpg" is therefore saved as PNG, and any name without it is saved as
        // JPEG.
        if (strSaveFile.toUpperCase(Locale.US).lastIndexOf(".PNG") != -1)
        {
            format = Bitmap.CompressFormat.PNG;
        }
        // Quality 80 applies to JPEG only, because PNG compression ignores the quality argument.
        bitmap.compress(format, 80, outputStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 保存图片到新的上传路径并通知监听
     */
    private void setDraw(final Bitmap bitmap)
    {
        // The previous bitmap is recycled before the new one is stored, so only one bitmap is held
        // here at a time.
        if (mBgBmp != null && !mBgBmp.isRecycled())
        {
            mBgBmp.recycle();
        }
        mBgBmp = bitmap;
        Flowable.just(mBgBmp).map(new Function<Bitmap, Boolean>()
       {
           @Override
           public Boolean apply(Bitmap bitmap)
                   throws Exception {
               // The path is reassigned on the io thread just before writing, so the listener
               // later receives this new timestamped file.
               mUploadPath = getTempUploadPicPath();
               return saveBitmap2File(bitmap, mUploadPath);
           }
       }).filter(new Predicate<Boolean>() {
            @Override
            public boolean test(Boolean aBoolean) throws Exception {
                return aBoolean;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>()
        {
            @Override
            public void accept(Boolean aBoolean)
                    throws Exception {
                // With subscribeOn(io) and no observeOn, this callback and the listener run on an
                // io thread, not the main thread.
                updateAvatarDrawableToServer(bitmap.getWidth(), bitmap.getHeight());
            }
        });
    }

    /**
     * 启动界面并等待结果
     */
    private void startActivityForRet(final Intent intent, final int reqCode)
    {
        if (mActivity != null)
        {
            mActivity.startActivityForResult(intent, reqCode);
        }
        else
        {
            mActivity.startActivityForResult(intent, reqCode);
        }
    }

    /**
     * 通知上传成功监听
     */
    private void updateAvatarDrawableToServer(int width, int height)
    {
        // If no listener is set, a saved image produces no callback.
        if (onUploadImageSuccessListener != null)
        {
            onUploadImageSuccessListener.onUploadSuccess(mUploadPath, width, height);
        }
    }

    /**
     * 压缩图片
     */
    public void compressImage(String imagePath)
    {
        // 压缩后的目标文件
        File file = new File(getPicPath(), "compress_" + System.currentTimeMillis() + ".jpg");
        NativeUtil.compressBitmap(imagePath, file.getAbsolutePath());
        // 读取压缩后的图片
        Bitmap bm = NativeUtil.getBitmapFromFile(file.getAbsolutePath());
        // setDraw saves the compressed bitmap once more, under a new timestamped name in the cache
        // directory, and that path is the one reported to the listener.
        setDraw(bm);
    }

    /**
     * 裁剪原图
     */
    public void cropLargePhoto(Uri uri)
    {
        // The result comes back under REQUEST_CODE_CHOOSE_BIG_PICTURE. processCropBigPhoto then
        // reads the image from cropImageUri, not from the returned Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 裁剪后输出图片的File Uri
        cropImageUri = Uri.fromFile(new File(getTempCropPath()));
        if (Build.VERSION.SDK_INT >= 24)
        {
            // On API 24 and above, the file URI is replaced by a FileProvider content URI for the
            // same temp crop file. Adding it as ClipData lets the grant flags below cover the
            // output URI as well as the input.
            cropImageUri = FileProvider.getUriForFile(mActivity, "com.obnotro.freecall.provider", new File(getTempCropPath()));
            intent.setClipData(ClipData.newRawUri("", cropImageUri));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        if (Build.VERSION.SDK_INT >= 24)
        {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // These extras request a square crop scaled to mOutputX by mOutputY and returned as JPEG.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mOutputX);
        intent.putExtra("outputY", mOutputY);
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat",
                               Bitmap.CompressFormat.JPEG.toString());
        startActivityForRet(intent, REQUEST_CODE_CHOOSE_BIG_PICTURE);
    }

    /**
     * 获取路径
     */
    public
    String getPicPath()
    {
        // When external storage is not mounted, envPath is empty and the method returns an empty
        // string.
        String envPath = getSDPath();
        String path = "";
        if (!TextUtils.isEmpty(envPath))
        {
            path = envPath + File.separator + "PicCompress" + File.separator + "pic";
        }
        File dir = new File(path);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return path;
    }

    public String getSDPath(){
        String sdDir = "";
        boolean sdCardExit = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExit)
        {
            sdDir = Environment.getExternalStorageDirectory().toString();
        }
        return sdDir ;
    }

    public String getTempCapturePath()
    {
        // The fixed name means each capture overwrites the last one. onClickPopupItem deletes this
        // file before capturing, and processFromAlbum checks whether it exists to tell if the
        // camera produced a photo.
        return getCachePath() + "/" + "temp.jpg";
    }



    public String getTempCropPath()
    {
        // Keeps everything before the last '/' of the upload path, which is the cache directory,
        // and appends temp_crop.jpg. For example, ".../Pictures.logo/upload_bg.jpg" becomes
        // ".../Pictures.logo/temp_crop.jpg".
        String path = getUploadBgPath();

        path = path.subSequence(0, path.lastIndexOf("/")) + "/" + "temp_crop.jpg" ;

        return path;
    }

    public String getTempUploadPicPath()
    {
        // The timestamp gives each setDraw call its own file, unlike the fixed upload_bg.jpg used
        // by setPortraitDrawable.
        return getCachePath() + "/" + "upload" + System.currentTimeMillis() + ".jpg";
    }

    public String getUploadBgPath()
    {
        return getCachePath() + "/" + "upload_bg.jpg";
    }

    /**
     * 处理Activity的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is checked only for the crop result. The gallery handlers return on null data,
        // and the camera handler returns when no capture file exists.
        switch (requestCode) {
            case REQUEST_CODE_IMAGE: //系统相册
                processFromGallery(data);
                break;
            case REQUEST_CODE_CAMERA://系统相机
                processFromAlbum(data);
                break;
            case REQUEST_CODE_CHOOSE_BIG_PICTURE://获取裁剪原图后的结果
                if (resultCode == Activity.RESULT_OK)
                {
                    processCropBigPhoto(data);
                }
                break;
            case REQUEST_CODE_PICTURE:
                processFromGalleryBigPhoto(data);
                break;
            default:
                break;
        }
    }

    // 头像的处理
    private File fileCropUri;
    /**
     * On Android 10 and above, the picked content URI goes straight to cropLargePhoto and the
     * method returns. The older path runs only if that call throws, after the failure is logged as
     * a behavior event with its message. That path resolves the URI to a file path, wraps both the
     * source and output in FileProvider URIs on 7.0 and above, and starts the crop through
     * PhotoUtils.
     */
    private void processFromGallery(Intent data)
    {
        if (data != null)
        {
            Uri uri = data.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    cropLargePhoto(uri);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    HashMap<String, String> datas = new HashMap<>();
                    datas.put("reason", e.getMessage());
                    PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getAppContext(), "waka_modify_head_image_failed", datas);
                }
            }
            if (fileCropUri == null)
            {
                // onClickPopupItem case 1 normally sets this already; either way it points at the
                // temp crop file.
                fileCropUri = new File(getTempCropPath());
            }
            cropImageUri = Uri.fromFile(fileCropUri);
            Uri sourceUri = data.getData();
            try {
                // If the URI cannot be turned into a file path, sourceUri stays the original URI
                // returned by the gallery.
                String path = PhotoUtils.getPath(mActivity, uri);
                if (path != null) {
                    sourceUri = Uri.parse(path);
                }
            } catch (Exception e) {
                HashMap<String, String> datas = new HashMap<>();
                datas.put("reason", e.getMessage());
                PelvobexUserBehaviorManager.getInstance().onKVEvent(AppContextHolder.getAppContext(), "waka_modify_head_image_failed", datas);

                e.printStackTrace();
            }



            /* 7.0及以上通过FileProvider生成Uri */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                if (sourceUri != null) {
                    sourceUri = FileProvider.getUriForFile(mActivity, "com.obnotro.freecall.provider", new File(sourceUri.getPath()));
                }

                // getEncodedPath of the file URI built above yields the temp crop file's path,
                // which FileProvider needs as a File.
                cropImageUri = FileProvider.getUriForFile(mActivity, "com.obnotro.freecall.provider", new File(cropImageUri.getEncodedPath()));
            }
            try {
                PhotoUtils.cropImageUri(mActivity, sourceUri, cropImageUri, 1, 1, mOutputX,
                        mOutputY, REQUEST_CODE_CHOOSE_BIG_PICTURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void processFromAlbum(Intent data)
    {
        // The Intent is not read, because the camera wrote to the capture file passed as
        // EXTRA_OUTPUT. A missing file, for example after a cancelled capture, ends the flow here.
        String tempPath = getTempCapturePath();
        if (!FileUtils2.isFileAvailable(mActivity, tempPath))
        {
            return;
        }
        Uri planUri = FileUriUtils.getFileUri(mActivity, tempPath);
        try {
            cropLargePhoto(planUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理已经裁剪的图片
     */
    private void processCropBigPhoto(Intent data)
    {
        // The cropped image is read from cropImageUri, which cropLargePhoto or processFromGallery
        // set before the crop was launched. If opening the stream throws FileNotFoundException,
        // PhotoUtils.getBitmapFromUri is tried instead.
        Bitmap portraitBit = null;
        try {
            portraitBit = BitmapFactory.decodeStream(
                    mActivity.getContentResolver().openInputStream(
                            cropImageUri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            portraitBit = PhotoUtils.getBitmapFromUri(cropImageUri, mActivity);
        }
        // A null or empty decode is dropped without reaching the listener.
        if (portraitBit != null && portraitBit.getByteCount() > 0)
        {
            setPortraitDrawable(portraitBit);
        }
    }

    private void processFromGalleryBigPhoto(Intent data)
    {
        if (data != null)
        {
            Uri uri = data.getData();
            //压缩图片走相册的入口
            String sdkCompressTest = RemoteConfig.getInstance().getString("RELEASE_COMPRESS_PIC_TEST");
            try {
                // The path is resolved before the null check of uri. Any exception in this block
                // is printed and the pick is dropped.
                String imagePath = UriToPathUtil.getImageAbsolutePath(mActivity, uri);
                if (uri != null) {
                    //A走压缩
                    Bitmap bm = null;
                    if ("A".equals(sdkCompressTest)) {
                        compressImage(imagePath);
                        return;
                    } else {
                        //B和默认走原图
                        bm = BitmapFactory.decodeStream(
                                mActivity.getContentResolver().openInputStream(
                                        uri));
                    }
                    // The rotation is read from the file's EXIF data, because decodeStream ignores
                    // orientation. A 4000x3000 photo tagged ROTATE_90 is saved as 3000x4000.
                    int degree = readPictureDegree(imagePath);
                    Bitmap rotationBitmap = rotaingImageView(degree, bm);
                    setDraw(rotationBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点击了item
     */
    public void onClickPopupItem(int index)
    {
        // Index 0 captures a photo, 1 picks from the gallery and crops, and 2 picks from the
        // gallery without cropping. Any other index does nothing.
        switch (index)
        {
            case 0: //拍照
                try {
                    String tempPath = getTempCapturePath();
                    // 删除原来的
                    FileUtils2.deleteFileByPath(tempPath);
                    Uri planUri = FileUriUtils.getFileUri(mActivity, tempPath);

                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, planUri);
                    // The grant flags let the camera app write to planUri when it is a content
                    // URI.
                    captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForRet(captureIntent, REQUEST_CODE_CAMERA);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // 相册
                fileCropUri = new File(getTempCropPath());
                autoObtainStoragePermission();
                break;

            case 2:
                autoObtainStoragePermission2();
                break;
            default:
                break;
        }
    }

    private OnUploadImageSuccessListener onUploadImageSuccessListener;

    /**
     * Works like setDraw but writes to the current mUploadPath instead of a new timestamped file.
     * It is used for the cropped result.
     */
    public void setPortraitDrawable(Bitmap originBitmap)
    {
        if (mBgBmp != null && !mBgBmp.isRecycled())
        {
            mBgBmp.recycle();
        }

        mBgBmp = originBitmap;

        Flowable.just(mBgBmp).map(new Function<Bitmap, Boolean>()
       {
           @Override
           public Boolean apply(Bitmap bitmap)
                   throws Exception {

               // A later call may recycle this bitmap before the io work starts. Returning false
               // here makes the filter drop it instead of compressing a recycled bitmap.
               if (bitmap.isRecycled())
               {
                   return false;
               }

               return saveBitmap2File(bitmap, mUploadPath);
           }
       }).filter(new Predicate<Boolean>() {
           @Override
           public boolean test(Boolean aBoolean) throws Exception {
               return aBoolean;
           }
       }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>()
        {
            @Override
            public void accept(Boolean aBoolean) throws Exception
            {
                // The reported size is that of the bitmap passed in, and the call runs on the io
                // thread.
                updateAvatarDrawableToServer(originBitmap.getWidth(), originBitmap.getHeight());
            }
        });
    }

    public void setOnUploadImageSuccessListener(OnUploadImageSuccessListener listener)
    {
        this.onUploadImageSuccessListener = listener;
    }

    /**
     * path is the file just written, and width and height are the saved bitmap's dimensions in
     * pixels.
     */
    public interface OnUploadImageSuccessListener
    {
        public void onUploadSuccess(String path, int width, int height);
    }
}
