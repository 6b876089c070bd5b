/*
 * Reads a response body completely as a string and parses it into the requested type with Gson.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;

import app.cloud.CloudKitLog;

import retrofit2.Converter;

@Keep
public class CloudGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

  private static final String TAG = "CloudGsonResponseBodyConverter";

  private Gson gson;
  private Type type;

  public CloudGsonResponseBodyConverter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  @Override
  public T convert(ResponseBody body) throws IOException {
    String response = body.string();
    // Any parse failure is logged and rethrown as IOException with the cause attached, so callers
    // see one failure type; the finally block closes the body whether parsing succeeds or fails.
    try {
      return gson.fromJson(response, type);
    } catch (Exception e) {
      CloudKitLog.error(TAG, "convert Exception " + e.getMessage());
      throw new IOException("convert Exception " + e.getMessage(), e);
    } finally {
      body.close();
    }
  }

}
