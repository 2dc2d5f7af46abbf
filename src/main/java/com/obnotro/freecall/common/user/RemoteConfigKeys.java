/*
 * Constants only: string keys for remote configuration flags and settings, mostly grouped as debug
 * and release pairs for the same feature.
 */
package com.obnotro.freecall.common.user;

public class RemoteConfigKeys {
    //是否开启压缩图片功能
    public static final String RELEASE_COMPRESS_PIC_TEST = "RELEASE_COMPRESS_PIC_TEST";
    //socket折扣异常断开房间弹窗测试
    public static final String socket_error_leave_room_dialog_show_debug = "socket_error_leave_room_dialog_show_debug";
    public static final String socket_error_leave_room_dialog_show_release = "socket_error_leave_room_dialog_show_release";

    //socket折扣异常语音播报测试
    public static final String socket_discount_software_caused_voice_debug = "socket_discount_software_caused_voice_debug";
    public static final String socket_discount_software_caused_voice_release = "socket_discount_software_caused_voice_release";

    //socket折扣异常语音播报次数
    public static final String socket_reconnect_count_discount_voice_debug = "socket_reconnect_count_discount_voice_debug";
    public static final String socket_reconnect_count_discount_voice_release = "socket_reconnect_count_discount_voice_release";

    /**
     * The lookup uses the string value, which here and in the SMS pair below does not follow the
     * constant name, so match keys by value.
     */
    public static final String RELEASE_REMOTE_HOST_CONFIG_V_3_0_1 = "RELEASE_REMOTE_HOST_CONFIG_V_1_1_63";
    public static final String DEBUG_REMOTE_HOST_CONFIG_V_3_0_1 = "debug_remote_host_config_v_1_1_63";
    /**
     * A single key with no debug counterpart.
     */
    public static final String RELEASE_WEBVIEW_CSS_JSON = "RELEASE_WEBVIEW_CSS_JSON";

    public static final String RELEASE_SMS_ANDROID8_OPEN = "sms_android8_open_release";
    public static final String DEBUG_SMS_ANDROID8_OPEN = "sms_android8_open_debug";
}
