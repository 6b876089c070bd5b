/*
 * Wraps a byte array as a text/plain request body; any argument other than byte[] throws
 * ClassCastException at the cast.
 */
package com.heytap.cloudkit.libcommon.netrequest.converter;

import okhttp3.RequestBody;

import java.io.IOException;

import retrofit2.Converter;

public final class ByteArrayRequestBodyConverter implements Converter {

  @Override
  public final Object convert(Object o) throws IOException {
    RequestBody body;
    body = RequestBody.create(CloudIOConverterFactory.sMEDIA_TYPE, (byte[]) o);
    return body;
  }
}
