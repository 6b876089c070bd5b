/*
 * A Parcelable that carries frames, a parameter map and a free-form extras map. It writes the
 * three in that order, and the Parcel constructor reads them back in the same order.
 */
package com.oplus.aiunit.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

import v8.PackageUtils;

public class FramePackage implements Parcelable {

    public static final Parcelable.Creator<FramePackage> CREATOR =
            new Parcelable.Creator<FramePackage>() {
                @Override
                public FramePackage createFromParcel(Parcel source) {
                    return new FramePackage(source);
                }

                @Override
                public FramePackage[] newArray(int size) {
                    return new FramePackage[size];
                }
            };
    public final ArrayList<FrameUnit> frames;
    public final ParamPackage params;
    /**
     * Every extras value must be a type Parcel.writeMap can write; otherwise writeToParcel throws.
     */
    public final HashMap<String, Object> extras;

    public FramePackage() {
        frames = new ArrayList<>();
        params = new ParamPackage();
        extras = new HashMap<>();
    }

    public FramePackage(Parcel in) {
        this.frames = new ArrayList<>();
        this.params = new ParamPackage();
        this.extras = new HashMap<>();
        in.readTypedList(this.frames, FrameUnit.CREATOR);
        // Params are read with a null loader and then passed to PackageUtils.bindClassLoader.
        // Extras are read with this class's own loader.
        in.readMap(this.params.values, null);
        PackageUtils.bindClassLoader(this.params.values);
        in.readMap(this.extras, getClass().getClassLoader());
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // This order must match the constructor: frames, then params, then extras.
        dest.writeTypedList(this.frames);
        dest.writeMap(this.params.values);
        dest.writeMap(this.extras);
    }
}
