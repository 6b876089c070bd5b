/*
 * Retrofit converter factory that sends every request and response body through one shared Gson
 * instance. Requests get a CloudGsonRequestBodyConverter built from Gson's adapter for the
 * parameter type, and responses get a CloudGsonResponseBodyConverter that parses by type. It never
 * returns null, so it accepts every body type offered to it; since Retrofit asks factories in
 * registration order, more selective factories such as CloudIOConverterFactory must be registered
 * before it.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

@Keep
public class CloudGsonConverterFactory extends Converter.Factory {

  private Gson gson;

  private CloudGsonConverterFactory(Gson gson) {
    this.gson = gson;
  }

  public static CloudGsonConverterFactory create() {
    return create(new GsonBuilder().create());
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
    return new CloudGsonRequestBodyConverter<>(gson, adapter);
  }

  public static CloudGsonConverterFactory create(Gson gson) {
    return new CloudGsonConverterFactory(gson);
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {
    return new CloudGsonResponseBodyConverter<>(gson, type);
  }

}
