/*
 * Holds one process-wide map from class loader to a map of class-name strings to Parcelable
 * creators.
 */
package app.parcel;

import android.os.Parcelable;

import java.util.HashMap;

public final class ParcelableCreatorCache {

    public static final HashMap<ClassLoader, HashMap<String, Parcelable.Creator<?>>> creatorCache =
            new HashMap<>();
}
