// Stand-in for TakePhoto: starts the system gallery / camera, then on the result copies the image to a
// file, crops it (centred, to the aspect and size asked) and compresses it (JPEG) when asked.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int PICK = 1001, CAPTURE = 1002;
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGallery() { onPickFromGalleryWithCrop(null, null); }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PICK);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) { onPickFromCaptureWithCrop(outPutUri, null); }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri), CAPTURE);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) { compressConfig = config; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        outPutUri = savedInstanceState.getParcelable("outPutUri");
        cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
        compressConfig = (CompressConfig) savedInstanceState.getSerializable("compressConfig");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putSerializable("compressConfig", compressConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK && requestCode != CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) { listener.takeCancel(); return; }
        try {
            Uri source = requestCode == PICK && data != null ? data.getData() : outPutUri;
            if (source == null) throw new IllegalStateException("no image");
            File original = target("takephoto", outPutUri);
            if (cropOptions != null) writeJpeg(crop(decode(source)), original, 90);
            else copy(source, original);
            TImage image = new TImage(original.getAbsolutePath());
            if (compressConfig != null) image.setCompressPath(compress(original).getAbsolutePath());
            listener.takeSuccess(new TResult(image));
        } catch (Exception e) {
            listener.takeFail(new TResult(new TImage(null)), String.valueOf(e.getMessage()));
        }
    }

    private File target(String dir, Uri wanted) {
        if (wanted != null && "file".equals(wanted.getScheme())) return new File(wanted.getPath());
        File d = new File(activity.getCacheDir(), dir);
        d.mkdirs();
        return new File(d, System.currentTimeMillis() + ".jpg");
    }

    private Bitmap decode(Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            if (b == null) throw new IllegalStateException("not an image: " + uri);
            return b;
        }
    }

    private void copy(Uri uri, File to) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    private Bitmap crop(Bitmap b) {
        int ax = cropOptions.getAspectX() > 0 ? cropOptions.getAspectX() : cropOptions.getOutputX();
        int ay = cropOptions.getAspectY() > 0 ? cropOptions.getAspectY() : cropOptions.getOutputY();
        int w = b.getWidth(), h = b.getHeight();
        if (ax > 0 && ay > 0) {
            if ((long) w * ay > (long) h * ax) w = h * ax / ay; else h = w * ay / ax;
        }
        Bitmap c = Bitmap.createBitmap(b, (b.getWidth() - w) / 2, (b.getHeight() - h) / 2, Math.max(1, w), Math.max(1, h));
        if (cropOptions.getOutputX() > 0 && cropOptions.getOutputY() > 0)
            c = Bitmap.createScaledBitmap(c, cropOptions.getOutputX(), cropOptions.getOutputY(), true);
        return c;
    }

    private File compress(File original) throws Exception {
        Bitmap b = BitmapFactory.decodeFile(original.getAbsolutePath());
        if (b == null) throw new IllegalStateException("not an image: " + original);
        int longest = Math.max(b.getWidth(), b.getHeight()), max = compressConfig.getMaxPixel();
        if (max > 0 && longest > max)
            b = Bitmap.createScaledBitmap(b, Math.max(1, b.getWidth() * max / longest), Math.max(1, b.getHeight() * max / longest), true);
        File out = target("takephoto_compress", null);
        int q = 90;
        while (writeJpeg(b, out, q) > compressConfig.getMaxSize() && q > 10) q -= 10;
        return out;
    }

    private static long writeJpeg(Bitmap b, File to, int quality) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        try (OutputStream out = new FileOutputStream(to)) { bytes.writeTo(out); }
        return bytes.size();
    }
}
