/*
 * One static helper for deleting a file by path.
 */
package com.obnotro.freecall.common.svga;

import java.io.File;

public class AttachmentStore {
    /** Deletes the file at path, if there is one. */
    public static boolean delete(String path) {
        if (path == null) return false;
        File file = new File(path);
        // False for a null path, a missing file or a failed delete; true only when a file was
        // removed.
        return file.exists() && file.delete();
    }
}
