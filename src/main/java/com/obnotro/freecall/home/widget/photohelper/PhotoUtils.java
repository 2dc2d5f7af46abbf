/*
 * Helpers around picking an image: open the system picker, send the picked image to a crop
 * activity, then read the result back as a bitmap or a path. Results of both intents arrive in the
 * caller's onActivityResult under the request code given.
 */
package com.obnotro.freecall.home.widget.photohelper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/** Picking and cropping pictures through the system's pick and crop intents. */
public class PhotoUtils {
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the data URI set in the constructor, so the pick goes by MIME type alone.
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY, int width, int height, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop app read orgUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        // The crop is written to desUri rather than returned in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Returns null when the stream can't be opened or the data isn't an image. The stream
            // is closed either way.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        // A file URI, or one with no scheme, already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // Reads the DATA column, which some providers don't fill.
                if (dataColumn >= 0 && cursor.getString(dataColumn) != null) return cursor.getString(dataColumn);
            }
        } catch (Exception ignored) {
        }
        // Fallback when the query fails or gives nothing. For a content URI this is the URI's
        // path, not necessarily a file on disk.
        return uri.getPath();
    }
}
