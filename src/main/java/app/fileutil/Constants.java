/*
 * Exposes the app-wide debug flag from AppConstants under this package.
 */
package app.fileutil;

import app.constants.AppConstants;

public class Constants {
    public static final boolean DEBUG = AppConstants.DEBUG;
}
