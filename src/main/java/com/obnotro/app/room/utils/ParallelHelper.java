/*
 * Checks whether the app runs as a cloned second instance, or is signed differently from an
 * expected certificate value. isInParallel runs four checks in a fixed order, stops at the first
 * that reports true, and returns a map naming that check plus any details it recorded, or null if
 * none reports true. Shell commands go through exec, which feeds one command line to a sh child
 * and collects its output. getUidStrFormat uses exec to turn the process's cgroup uid into a
 * "u0_a" user name, which checkByPs then looks for in the output of ps.
 */
package com.obnotro.app.room.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ParallelHelper {
    public static final String TAG = "ParallelHelper";

    /**
     * Counts the installed packages whose name equals this app's own package; more than one match
     * counts as a clone. A null context or any exception gives false.
     */
    private static boolean checkByPackageName(Context context) {
        if (context == null) {
            return false;
        }
        try {
            String packageName = context.getPackageName();
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
            int count = 0;
            for (PackageInfo packageInfo : installedPackages) {
                if (packageName.equals(packageInfo.packageName)) {
                    count++;
                }
            }
            return count > 1;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The files directory counts as normal only under /data/user/0/ or /data/data/; for example, a
     * path under /data/user/10/ returns true.
     */
    private static boolean checkByPath(Context context) {
        if (context == null) {
            return false;
        }
        String filePath = context.getFilesDir().getAbsolutePath();
        return filePath != null && filePath.length() > 0 && !filePath.startsWith("/data/user/0/") && !filePath.startsWith("/data/data/");
    }

    /**
     * Takes the ps lines that contain this process's user name and keeps the last space-separated
     * token of each as a process name, if /data/data/<name> exists. The duplicate test is a
     * substring match on the names gathered so far, so a name contained in an earlier one is not
     * counted again. An exception on any line stops the scan with the count reached so far.
     */
    public static boolean checkByPs(Map<String, String> map) {
        String uid = getUidStrFormat();
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        String result = exec("ps");
        if (result != null && !result.isEmpty()) {
            String[] split = result.split("\n");
            boolean check = false;
            if (split != null && split.length > 0) {
                String processes = "";
                int count = 0;
                for (int i = 0; i < split.length; i++) {
                    try {
                        if (split[i].contains(uid)) {
                            // lastIndexOf returns -1 when there is no space, and that is not above
                            // 0, so the whole line becomes the name; a space at index 0 also keeps
                            // the whole line.
                            String name = split[i].substring(split[i].lastIndexOf(" ") > 0 ? split[i].lastIndexOf(" ") + 1 : 0, split[i].length());
                            if (new File(String.format("/data/data/%s", name, Locale.CHINA)).exists() && !processes.contains(name)) {
                                processes = processes + " " + name;
                                count++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

                // Two distinct names, for example, give count 2 and true, with " nameA nameB"
                // stored under "process".
                if (count > 1) {
                    map.put("process", processes);
                    check = true;
                }
            }
            return check;
        }
        return false;
    }

    /**
     * Gets the "phone" service through reflection. A result that is neither null nor a BinderProxy
     * stores its class name under "binder" and returns true. Any reflection failure returns false.
     */
    private static boolean checkBySystemManager(Map<String, String> map) {
        try {
            Class<?> serviceManagerClazz = Class.forName("android.os.ServiceManager");
            Method method = serviceManagerClazz.getMethod("getService", String.class);
            Object object = serviceManagerClazz.newInstance();
            Object result = method.invoke(object, "phone");
            if (result == null || result.getClass().getName().equals("android.os.BinderProxy")) {
            } else {
                map.put("binder", result.getClass().getName());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * For the package name in the condition, this returns true when the certificate value differs
     * from expected_value. For every other package name it returns true without reading the
     * certificate.
     */
    private static boolean checkCertificate(Context context, int expected_value) {
        if (!context.getPackageName().equals("com.obnotro.freecall"))
            return true;
        int value = getCertificateValue(context);
        return value != expected_value;
    }

    private static String exec(String command) {
        Process process = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            // The command goes to a sh child through stdin. Closing stdin ends the shell once the
            // command finishes. Returns null on failure.
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            bufferedOutputStream.write(command.getBytes());
            // Byte 10 is a newline, which ends the command line so the shell runs it.
            bufferedOutputStream.write(10);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            // Output is read only after stdin is closed, so the read loop reaches end of stream
            // when the shell exits rather than blocking.
            String output = getStrFromBufferInputSteam(bufferedInputStream);
            process.waitFor();
            return output;
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    private static int getCertificateValue(Context context) {
        Signature[] signatures = null;
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                try {
                    signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                } catch (Throwable e) {
                }
            }
            if (signatures == null) {
                signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            int res = 1;
            for (Signature signature : signatures) {
                res *= signature.hashCode();
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads in 512-byte chunks until the end of the stream. A null stream gives an
     * empty string.
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        int read;
        if (bufferedInputStream == null) {
            return "";
        }
        byte[] buffer = new byte[512];
        StringBuilder sb = new StringBuilder();
        try {
            do {
                read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    // Each chunk is decoded on its own with the platform default charset.
                    sb.append(new String(buffer, 0, read));
                }
            } while (read != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Takes the text after the last "uid" plus one separator character, up to the last "/pid" or
     * the end. It removes newlines, requires only digits, and subtracts 10000. For example,
     * "uid_10123/pid_456" gives "10123" and then "u0_a123". Returns null if the read, the search
     * or the digit test fails.
     */
    public static String getUidStrFormat() {
        String cgroup = exec("cat /proc/self/cgroup");
        if (cgroup == null || cgroup.length() == 0) {
            return null;
        }
        int uidIndex = cgroup.lastIndexOf("uid");
        int pidIndex = cgroup.lastIndexOf("/pid");
        if (uidIndex < 0) {
            return null;
        }
        if (pidIndex <= 0) {
            pidIndex = cgroup.length();
        }
        String uidPart = cgroup.substring(uidIndex + 4, pidIndex);
        try {
            String uidNumber = uidPart.replaceAll("\n", "");
            if (isNumber(uidNumber)) {
                return String.format("u0_a%d", Integer.valueOf(Integer.valueOf(uidNumber).intValue() - 10000));
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The checks run in order and the first true one wins, so later checks never run after an
     * earlier match. Callers must handle a null result, which means no check reported true.
     */
    public static Map<String, String> isInParallel(Context context) {
        Map<String, String> params = new HashMap<>();
        boolean includeParallel;
        if (checkByPackageName(context)) {
            params.put("checkType", "checkByPackageName");
            includeParallel = true;
        } else if (checkByPs(params)) {
            params.put("checkType", "checkByPS");
            includeParallel = true;
        } else if (checkBySystemManager(params)) {
            params.put("checkType", "checkBySystemManager");
            includeParallel = true;
        } else if (checkCertificate(context, -1708903896)) {
            params.put("checkType", "checkCertificate");
            includeParallel = true;
        } else {
            includeParallel = false;
        }

        if (includeParallel){
            return params;
        } else {
            return null;
        }
    }

    /**
     * Character.isDigit also accepts non-ASCII digits, and any sign is rejected: "10123" gives
     * true, while "-5" and "" give false.
     */
    public static boolean isNumber(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
