// Stand-in for the RongCloud SDK (not served): parcel helpers.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String s) { out.writeString(s); }

    public static String readFromParcel(Parcel in) { return in.readString(); }
}
