/*
 * Immutable request settings handed to XYPermissionProxyFragment; the perms array is kept as
 * given, so later changes to it show through.
 */
package com.obnotro.freecall.common.permission;

/** What to ask for: the permissions, the request code, the asking screen, and the settings request code. */
public class PermissionDialogConfig {
    public final String[] perms;
    public final int requestCode;
    public final String from;
    public final int settingsRequestCode;

    public PermissionDialogConfig(String[] perms, int requestCode, String from, int settingsRequestCode) {
        this.perms = perms;
        this.requestCode = requestCode;
        this.from = from;
        this.settingsRequestCode = settingsRequestCode;
    }
}
