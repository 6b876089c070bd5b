/*
 * Encrypts the JSON body of POST requests whose Retrofit method carries CloudNeedEncrypt, before
 * they go on down the chain. Each request gets a fresh random AES key and iv, its body is
 * encrypted with AES/CTR, and the body sent is three Base64 parts joined by dots: the key and the
 * iv, each passed through CryptoUtils.mixKey with bytes from CryptoUtils.getHexKey, then the
 * ciphertext. The raw key and iv are also attached as request tags so DecryptInterceptor can
 * decrypt the reply. Unannotated requests, requests with neither GET nor POST, and POSTs without a
 * body pass through unchanged.
 */
package app.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;

import app.compat.CloudHelper;

import app.util.CryptoKeys;
import app.util.CryptoUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Buffer;

import retrofit2.http.GET;
import retrofit2.http.POST;

public final class EncryptInterceptor implements Interceptor {
   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request request = realChain.request();
      if (CloudHelper.findAnnotation(request, CloudNeedEncrypt.class) == null) {
         return realChain.proceed(request);
      }

      Annotation annotation;
      // GET is checked first, so a method carrying both annotations takes the GET branch.
      if (CloudHelper.findAnnotation(request, GET.class) != null) {
         annotation = (Annotation)CloudHelper.findAnnotation(request, GET.class);
      } else {
         annotation = (Annotation)CloudHelper.findAnnotation(request, POST.class);
      }

      if (annotation == null) {
         return realChain.proceed(request);
      }

      String encryptedData = null;
      if (annotation instanceof GET) {
         Request.Builder requestBuilder = new Request.Builder(request);
         requestBuilder.method("GET", (RequestBody)null);
         // Annotated GET requests are rebuilt with method GET and no body, with no encryption and
         // no key or iv tags.
         return realChain.proceed(requestBuilder.build());
      }

      if (annotation instanceof POST && request.body() != null) {
         MediaType mediaType = MediaType.Companion.parse("application/json; charset=UTF-8");
         RequestBody body = request.body();
         SecureRandom random = new SecureRandom();
         // The key and iv lengths follow those of the static CryptoKeys values, so the random key
         // has the same AES key size as the fallback key DecryptInterceptor uses.
         byte[] key = new byte[CryptoKeys.aesKey.length];
         random.nextBytes(key);
         byte[] iv = new byte[CryptoKeys.iv.length];
         random.nextBytes(iv);

         String encryptedBody;
         try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Reads the whole original body into memory as UTF-8 text before it is encrypted.
            String plainText = buffer.readString(StandardCharsets.UTF_8);
            buffer.close();
            String hexKey = CryptoUtils.getHexKey();
            byte[] keyBytes;
            if (TextUtils.isEmpty(hexKey)) {
               keyBytes = null;
            } else {
               // hex string to bytes, two characters per byte
               hexKey = hexKey.toUpperCase();
               // Example: hex "0A1F" gives length 2 and bytes 0x0A and 0x1F; with an odd number of
               // characters, the integer division drops the last one.
               int length = hexKey.length() / 2;
               char[] hexChars = hexKey.toCharArray();
               keyBytes = new byte[length];

               for(int index = 0; index < length; ++index) {
                  keyBytes[index] = (byte)((byte)"0123456789ABCDEF".indexOf(hexChars[index * 2]) << 4 | (byte)"0123456789ABCDEF".indexOf(hexChars[index * 2 + 1]));
               }
            }

            // The mixed forms of the key and iv go into the body, while the unmixed ones feed the
            // cipher below and the request tags.
            String encodedKey = Base64.encodeToString(CryptoUtils.mixKey(key, keyBytes), Base64.NO_WRAP);
            String encodedIv = Base64.encodeToString(CryptoUtils.mixKey(iv, keyBytes), Base64.NO_WRAP);

            try {
               SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
               Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
               cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
               encryptedData = Base64.encodeToString(cipher.doFinal(plainText.getBytes(CryptoKeys.utf8Charset)), Base64.NO_WRAP);
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Body format is mixedKey.mixedIv.ciphertext, each part in Base64; Base64 text never
            // contains a dot, so the three parts split cleanly on it.
            StringBuilder builder = new StringBuilder();
            builder.append(encodedKey);
            builder.append(".");
            builder.append(encodedIv);
            builder.append(".");
            builder.append(encryptedData);
            encryptedBody = builder.toString();
         } catch (Exception e) {
            e.printStackTrace();
            // If reading the body or encoding the key and iv fails, an empty body is sent in place
            // of the plaintext.
            encryptedBody = "";
         }

         RequestBody newBody = RequestBody.create(mediaType, encryptedBody);
         Request.Builder requestBuilder = new Request.Builder(request);
         requestBuilder.post(newBody);
         // The server answers with this request's key and iv, so DecryptInterceptor reads them here.
         requestBuilder.tag(SecretKeySpec.class, new SecretKeySpec(key, "AES"));
         requestBuilder.tag(IvParameterSpec.class, new IvParameterSpec(iv));
         return realChain.proceed(requestBuilder.build());
      }

      return realChain.proceed(request);
   }
}
