/*
 * A Parcelable that carries a list of shared-memory holders and a parameter map. A newly
 * constructed instance tags its parameters with a random UUID string under "package::config_uuid".
 * The holders are written first and the map second, and the Parcel constructor must read them back
 * in that same order.
 */
package com.oplus.aiunit.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.UUID;

import v8.PackageUtils;

public class ConfigPackage implements Parcelable {

    public static final Parcelable.Creator<ConfigPackage> CREATOR =
            new Parcelable.Creator<ConfigPackage>() {
                @Override
                public ConfigPackage createFromParcel(Parcel source) {
                    return new ConfigPackage(source);
                }

                @Override
                public ConfigPackage[] newArray(int size) {
                    return new ConfigPackage[size];
                }
            };
    public final ArrayList<ShareMemoryHolder> holders;
    public final ParamPackage params;

    public ConfigPackage() {
        holders = new ArrayList<>();
        params = new ParamPackage();
        String uuid = UUID.randomUUID().toString();
        // The stored value depends on the UUID's runtime type. A binder also records its interface
        // descriptor plus "$Stub" under a second key.
        if ((Object) uuid instanceof IBinder) {
            String interfaceDescriptor;
            try {
                interfaceDescriptor = ((IBinder) (Object) uuid).getInterfaceDescriptor();
            } catch (RemoteException e) {
                // On failure the descriptor is empty, so the class value becomes just "$Stub".
                e.printStackTrace();
                interfaceDescriptor = "";
            }
            String clazz = interfaceDescriptor + "$Stub";
            params.values.put("package::config_uuid", uuid);
            params.values.put("package::config_uuid::class", clazz);
        } else if ((Object) uuid instanceof Parcelable) {
            params.values.put("package::config_uuid", uuid);
        } else {
            params.values.put("package::config_uuid", String.valueOf(uuid));
        }
    }

    public ConfigPackage(Parcel in) {
        this.holders = new ArrayList<>();
        this.params = new ParamPackage();
        // The holders are read before the map to match the order used in writeToParcel. The map is
        // read with a null class loader, and PackageUtils.bindClassLoader is then applied to it.
        in.readTypedList(this.holders, ShareMemoryHolder.CREATOR);
        in.readMap(this.params.values, null);
        PackageUtils.bindClassLoader(this.params.values);
    }

    @Override
    public final int describeContents() {
        // Returns 0, so no file-descriptor content is reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Changing this order breaks the Parcel constructor, which reads holders first and then
        // the map.
        dest.writeTypedList(this.holders);
        dest.writeMap(this.params.values);
    }
}
