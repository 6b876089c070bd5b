// Stands in for the cloud SDK's IO answer converter (com.heytap.cloudkit.libcommon.netrequest.converter.CloudIOResponseBodyConverter): reads the JSON answer through the type's Gson adapter.
package com.heytap.cloudkit.libcommon.netrequest.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public class CloudIOResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public CloudIOResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody body) throws IOException {
        try {
            return adapter.read(gson.newJsonReader(body.charStream()));
        } finally {
            body.close();
        }
    }
}
