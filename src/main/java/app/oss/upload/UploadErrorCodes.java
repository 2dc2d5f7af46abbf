/*
 * Integer result codes for uploads, in groups: 0 for success, 2001 to 2013 built on ERROR_BASE,
 * literal 5000 to 5009, and literal 7000 to 7026. UploadFileEntity.checkValid returns SUCCESS or
 * FILE_NOT_EXIST from this set.
 */
package app.oss.upload;

/**
 * 上传错误码
 */
public class UploadErrorCodes {
    /**
     * Changing this shifts every code from 2001 to 2013 together, since each is ERROR_BASE plus
     * its offset; for example ERROR_2005 is 2000 + 5 = 2005.
     */
    public static final int ERROR_BASE = 2000;
    //本地存在性检查
    public static final int FILE_NOT_EXIST = ERROR_BASE + 1;
    /**
     * Zero is the value checkValid returns when the local file passes its check.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_2002 = ERROR_BASE + 2;
    public static final int ERROR_2003 = ERROR_BASE + 3;
    public static final int ERROR_2004 = ERROR_BASE + 4;
    public static final int ERROR_2005 = ERROR_BASE + 5;
    public static final int ERROR_2006 = ERROR_BASE + 6;
    public static final int ERROR_2007 = ERROR_BASE + 7;
    public static final int ERROR_2008 = ERROR_BASE + 8;
    public static final int ERROR_2009 = ERROR_BASE + 9;
    public static final int ERROR_2010 = ERROR_BASE + 10;
    public static final int ERROR_2011 = ERROR_BASE + 11;
    public static final int ERROR_2012 = ERROR_BASE + 12;
    public static final int ERROR_2013 = ERROR_BASE + 13;

    /**
     * These 5000-range codes are plain literals, so they stay put if ERROR_BASE changes.
     */
    public static final int ERROR_5000 = 5000;
    public static final int ERROR_5001 = 5001;
    public static final int ERROR_5002 = 5002;
    public static final int ERROR_5003 = 5003;
    public static final int ERROR_5004 = 5004;
    public static final int ERROR_5005 = 5005;
    public static final int ERROR_5006 = 5006;
    public static final int ERROR_5007 = 5007;
    public static final int ERROR_5008 = 5008;
    public static final int ERROR_5009 = 5009;


    //错误码
    public static final int TIMEOUT = 7000;

    /**
     * The 7000 group continues from TIMEOUT (7000) with one literal per code.
     */
    public static final int ERROR_7001 = 7001;

    public static final int ERROR_7002 = 7002;

    public static final int ERROR_7003 = 7003;

    public static final int ERROR_7004 = 7004;

    public static final int ERROR_7005 = 7005;

    public static final int ERROR_7006 = 7006;

    public static final int ERROR_7007 = 7007;

    public static final int ERROR_7008 = 7008;

    public static final int ERROR_7009 = 7009;

    public static final int ERROR_7010 = 7010;

    public static final int ERROR_7011 = 7011;

    public static final int ERROR_7012 = 7012;

    public static final int ERROR_7013 = 7013;

    public static final int ERROR_7014 = 7014;

    public static final int ERROR_7015 = 7015;

    public static final int ERROR_7016 = 7016;

    public static final int ERROR_7017 = 7017;

    // holds the same value as ERROR_7017
    public static final int ERROR_7018 = 7017;

    /**
     * Numbering resumes at 7019, so no constant here carries 7018; ERROR_7018 compares equal to
     * 7017, and a switch cannot list both ERROR_7017 and ERROR_7018 as separate case labels.
     */
    public static final int ERROR_7019 = 7019;

    public static final int ERROR_7020 = 7020;

    public static final int ERROR_7021 = 7021;

    public static final int ERROR_7022 = 7022;

    public static final int ERROR_7023 = 7023;

    public static final int ERROR_7024 = 7024;

    public static final int ERROR_7025 = 7025;

    public static final int ERROR_7026 = 7026;



}
