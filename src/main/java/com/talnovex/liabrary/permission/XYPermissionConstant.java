/*
 * Constant tables for permission requests: request codes to match results, source codes for where
 * a request started, and arrays of Android manifest permissions asked for together.
 */
package com.talnovex.liabrary.permission;

import android.Manifest;

public class XYPermissionConstant {

    /**
     * Request code of permission
     */
    public static final int RC_EXTERNAL_STRORAGE_PERM = 123;
    public static final int RC_CAMERA_AND_AUDIO_PERM = 124;
    public static final int RC_CAMERA_PERM = 125;
    public static final int RC_STRORAGE_CAMERA_AND_AUDIO_PERM = 126;
    public static final int RC_HYBRID_PERM = 127;
    public static final int RC_AUDIO_PERM = 128;
    public static final int RC_FINE_LOCATION = 128;

    /**
     * Source for permission
     */
    public static final int FROM_SPLASH = 1001;
    /**
     * Source codes start at 1001, above the request codes (123 to 128), so the two kinds of value
     * do not overlap.
     */
    public static final int FROM_MEDIA = 1002;
    public static final int FROM_CAMERA = 1003;
    public static final int FROM_SAVE = 1004;
    public static final int FROM_PROFILE = 1005;
    public static final int FROM_HYBRID = 1006;
    public static final int FROM_TOPIC = 1007;
    public static final int FROM_COMMENTS = 1008;
    public static final int FROM_NEARBY = 1009;
    public static final int FROM_1V1IM = 1010;

    /**
     * Read and write storage are requested as one pair.
     */
    public static final String[] EXTERNAL_STRORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Camera and microphone are asked for together under one request.
     */
    public static final String[] CAMERA_AND_AUDIO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};
    /**
     * Besides storage, camera and audio, this set also holds fine location, so one request covers
     * five permissions.
     */
    public static final String[] STRORAGE_CAMERA_AND_AUDIO = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO};
}
