package com.dordeno.xiaoying.common;

public class Utils {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
