package com.sytenix.timclientlib.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Null-safe Parcel helpers. Each read must be made in the order of the matching writes.
 */
public class TParcelUtils {

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    /**
     * The parcelable carries its own class name, so a null or wrong class still consumes its slot.
     */
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readParcelable(cls != null ? cls.getClassLoader() : TParcelUtils.class.getClassLoader());
    }

    public static int readIntFromParcel(Parcel in) {
        return in.readInt();
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readLong() : null;
    }

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static void writeToParcel(Parcel out, int value) {
        out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        out.writeInt(value != null ? 1 : 0);
        if (value != null) {
            out.writeLong(value);
        }
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        out.writeParcelable(value, 0);
    }
}
