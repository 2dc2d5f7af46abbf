/*
 * Static file helpers covering path parsing, existence checks, recursive size, directory creation,
 * JPEG saving and asset reading. Sizes flow from getPathSize to getFileSize, which hands
 * directories to getDirectorySize, and that method calls getFileSize again for each child.
 * Symbolic links are skipped along the way, and entries whose checks fail are ignored. Most
 * helpers return 0, false or "" on empty or unreadable input instead of throwing.
 */
package app.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class FileUtils2 {

    /**
     * The exceptions thrown here are caught by getDirectorySize, which turns them into a size of
     * 0.
     */
    private static void checkDirectory(File directory) {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        } else if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }
    }

    /**
     * 根据文件路径得到 size
     */
    public static long getPathSize(String srcPath) {
        // A null or empty path counts as size 0.
        if (TextUtils.isEmpty(srcPath)) {
            return 0;
        } else {
            return getFileSize(new File(srcPath));
        }
    }

    public static String getFileExtension(String path) {
        if (path != null && path.length() > 0) {
            // The returned extension keeps the dot, so "a/b.txt" gives ".txt". Because the dot
            // must be past index 0, ".bashrc" gives "".
            int i = path.lastIndexOf('.');
            if (i > 0) {
                return path.substring(i);
            }
        }
        return "";
    }

    public static String getFileNameWithoutExtension(String path) {
        // Only the last path element is used, so "/x/photo.jpg" gives "photo". A null path throws
        // NullPointerException from the File constructor.
        String fileName = new File(path).getName();
        if (!TextUtils.isEmpty(fileName)) {
            int mPos = fileName.lastIndexOf(".");
            if (mPos > 0) return fileName.substring(0, mPos);
        }
        return fileName;
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        } else if (path.endsWith("" + File.separator)) {
            return "";
        } else {
            int pos = path.lastIndexOf(File.separator);
            if (pos > 0) {
                return path.substring(pos + 1);
            } else {
                return path;
            }
        }
    }

    public static boolean isExistingFile(String srcPath) {
        boolean isExistingFile = false;
        if (TextUtils.isEmpty(srcPath)) {
            return false;
        } else {
            File file = new File(srcPath);
            if (file.isFile() && file.exists()) {
                isExistingFile = true;
            }
        }
        return isExistingFile;
    }

    public static boolean isSymbolicLink(File file) throws IOException {
        Objects.requireNonNull(file, "File must not be null");

        File fileInCanonicalDir = null;
        if(file.getParent() == null) {
            fileInCanonicalDir = file;
        } else {
            // The parent is resolved first, so links in ancestor directories are ignored. The
            // canonical and absolute forms then differ only when the last element is itself a
            // link.
            File canonicalDir = file.getParentFile().getCanonicalFile(); //会有一次IO
            fileInCanonicalDir = new File(canonicalDir, file.getName());
        }

        return !fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile());
    }


    public static long getFileSize(File file) {
        // A missing file counts as 0, and a directory is summed recursively.
        if(!file.exists()) {
            return 0;
        } else {
            return file.isDirectory() ? getDirectorySize(file) : file.length();
        }
    }

    public static long getDirectorySize(File directory) {
        try {
            checkDirectory(directory);
        } catch (Exception e) {
            return 0;
        }

        // listFiles returns null when the directory cannot be read, which is also treated as size
        // 0.
        File[] files = directory.listFiles();
        if(files == null) {
            return 0 ;
        }

        long size = 0;
        for (File file : files) {
            try {
                // Links are skipped so that linked trees are neither counted twice nor followed in
                // a loop.
                if(!isSymbolicLink(file)) {
                    size += getFileSize(file);
                    // A negative total means the long sum overflowed, so summing stops there.
                    if(size < 0) {
                        break;
                    }
                }
            } catch (IOException ioe) {
            }
        }
        return size;
    }

    public static boolean isFileExist(Context context, String path) {
        return isExistingFile(path);
    }

    /** A file that exists and is not empty. */
    public static boolean isFileAvailable(Context context, String path) {
        // True only for an existing regular file of at least one byte.
        return isExistingFile(path) && new File(path).length() > 0;
    }

    public static boolean isExistingDirectory(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean createDirectory(String path) {
        // True if the path is already a directory or if mkdirs creates it along with any missing
        // parents.
        return !TextUtils.isEmpty(path) && (new File(path).isDirectory() || new File(path).mkdirs());
    }

    public static boolean deleteFileByPath(String path) {
        // Only regular files are deleted, so a directory path returns false.
        return isExistingFile(path) && new File(path).delete();
    }

    /** Writes the bitmap as a JPEG at path, creating its folder. */
    public static boolean saveBitmapDefault(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        // The mkdirs result is not checked, so if it fails, opening the stream throws an
        // IOException and the method returns false.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Uses JPEG quality 90 and returns whatever compress reports, and the stream is closed
            // on every path.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The asset's text, or "" when it cannot be read. */
    public static String readAssetText(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Collects the raw bytes and decodes them once as UTF-8 at the end, so a multi-byte
            // character split across two reads is still decoded correctly.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
