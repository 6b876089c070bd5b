/*
 * Serializes a value to UTF-8 JSON and wraps the bytes as an application/json request body, taking
 * writer settings from the Gson instance and field handling from the type adapter.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Converts T to a JSON request body
 */
@Keep
public class CloudGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

  private static final MediaType sMEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");

  private static final Charset sUTF_8 = Charset.forName("UTF-8");

  private Gson gson;
  private TypeAdapter<T> adapter;

  public CloudGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public RequestBody convert(T t) throws IOException {
    Buffer buffer = new Buffer();
    // Encoding explicitly as UTF-8 keeps the bytes consistent with the charset declared in the
    // media type.
    Writer writer = new OutputStreamWriter(buffer.outputStream(), sUTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, t);
    // Closing flushes both the JsonWriter and the OutputStreamWriter into the buffer; reading the
    // bytes before this could miss output still held in the writers.
    jsonWriter.close();
    return RequestBody.create(sMEDIA_TYPE, buffer.readByteArray());
  }
}
