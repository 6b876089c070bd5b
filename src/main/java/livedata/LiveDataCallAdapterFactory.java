/*
 * Offers a LiveDataCallAdapter only when d0_2.f of the type is LiveData, returning null otherwise;
 * the inner type must map to Result through d0_2.f and be parameterized, or an
 * IllegalArgumentException is thrown.
 */
package livedata;

import androidx.lifecycle.LiveData;

import app.user.Result;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import xn.d0_2;

public final class LiveDataCallAdapterFactory extends xn.c_2.a_2 {
    public LiveDataCallAdapterFactory() {
    }

    @Override
    public final xn.c_2 a(Type type, Annotation[] annotationArr) {
        if (d0_2.f(type) != LiveData.class) {
            return null;
        }
        Type typeE = d0_2.e(0, (ParameterizedType) type);
        if (d0_2.f(typeE) != Result.class) {
            throw new IllegalArgumentException("type must be a resource");
        } else if (typeE instanceof ParameterizedType) {
            // The adapter receives d0_2.e(0, …) of the Result type, not the Result type itself.
            Type e = d0_2.e(0, (ParameterizedType) typeE);
            return new LiveDataCallAdapter<>(e);
        } else {
            throw new IllegalArgumentException("resource must be parameterized");
        }
    }
}
