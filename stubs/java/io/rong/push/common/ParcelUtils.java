// Stand-in for RongCloud push (io.rong.push.common): ParcelUtils writes/reads null-safe strings and Parcelables.
package io.rong.push.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    private static final int EXIST = 1;
    private static final int EMPTY = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value == null) {
            out.writeInt(EMPTY);
        } else {
            out.writeInt(EXIST);
            out.writeString(value);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readString() : null;
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T model) {
        if (model == null) {
            out.writeInt(EMPTY);
        } else {
            out.writeInt(EXIST);
            out.writeParcelable(model, 0);
        }
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() != EXIST) {
            return null;
        }
        Parcelable p = in.readParcelable(cls.getClassLoader());
        return cls.cast(p);
    }
}
