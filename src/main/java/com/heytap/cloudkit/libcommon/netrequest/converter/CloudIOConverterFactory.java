/*
 * Retrofit converter factory that handles only calls carrying the CloudIOConverter annotation and
 * declines all others by returning null, which makes Retrofit try the next registered factory. For
 * marked calls, request bodies are raw byte arrays sent as text/plain through
 * ByteArrayRequestBodyConverter, and responses go to CloudIOResponseBodyConverter together with a
 * Gson adapter for the declared type.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudIOConverter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

@Keep
public class CloudIOConverterFactory extends Converter.Factory {
  /**
   * Package-visible so ByteArrayRequestBodyConverter can reuse it as its body media type.
   */
  static final MediaType sMEDIA_TYPE = MediaType.Companion.parse("text/plain");

  private Gson gson;

  private CloudIOConverterFactory(Gson gson) {
    this.gson = gson;
  }

  public static CloudIOConverterFactory create() {
    return create(new GsonBuilder().create());
  }

  private boolean isIOConverter(Annotation[] annotations) {
    for (Annotation annotation : annotations) {
      if (annotation instanceof CloudIOConverter) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
      Annotation[] methodAnnotations, Retrofit retrofit) {
    // Only method annotations are checked here, not parameter annotations, so the marker has to
    // sit on the interface method itself.
    if (isIOConverter(methodAnnotations)) {
      return new ByteArrayRequestBodyConverter();
    }
    return null;
  }

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
      Retrofit retrofit) {

    // Retrofit passes the method's annotations for responses, so the same method-level marker
    // switches on both directions of the call.
    if (isIOConverter(annotations)) {
      TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
      return new CloudIOResponseBodyConverter<>(gson, adapter, type);
    }
    return null;
  }


  public static CloudIOConverterFactory create(Gson gson) {
    return new CloudIOConverterFactory(gson);
  }
}
