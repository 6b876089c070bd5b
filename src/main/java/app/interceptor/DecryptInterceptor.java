/*
 * Decrypts the response bodies of requests whose Retrofit method carries CloudNeedEncrypt, after
 * the request has gone through the chain. The body is read as Base64 text, decrypted with AES in
 * CTR mode and returned as a new JSON body. The key and iv come from the request's SecretKeySpec
 * and IvParameterSpec tags, set by EncryptInterceptor, when both are present, and otherwise from
 * the static aesKey and aesIv copied from CryptoKeys. Responses with status 222, a null body or a
 * body that decrypts to nothing are passed back without decryption.
 */
package app.interceptor;

import android.text.TextUtils;
import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;

import app.compat.CloudHelper;

import app.util.CryptoKeys;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.cloud.CloudKitLog;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.RealInterceptorChain;

import app.dbutil.CursorUtils;

public final class DecryptInterceptor implements Interceptor {
   /**
    * Fallback key for responses whose request carries no key and iv tags; shared static state read
    * by every instance.
    */
   public static byte[] aesKey;
   public static byte[] aesIv;
   public final MediaType jsonMediaType;

   static {
      aesKey = CryptoKeys.aesKey;
      aesIv = CryptoKeys.iv;
   }

   public DecryptInterceptor() {
      this.jsonMediaType = MediaType.Companion.parse("application/json; charset=UTF-8");
   }

   /**
    * Returns null instead of throwing on any failure, such as bad Base64, a wrong key length or a
    * cipher error, after logging it. CTR mode uses no padding, so the plaintext has exactly as
    * many bytes as the decoded ciphertext.
    */
   private static String decryptAES256Ctr(String base64Data, byte[] key, byte[] iv) {
      String decrypted;
      try {
         byte[] encrypted = Base64.decode(base64Data, Base64.NO_WRAP);
         SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
         Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
         cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
         byte[] plain = cipher.doFinal(encrypted);
         decrypted = new String(plain, CryptoKeys.utf8Charset);
      } catch (Exception e) {
         CloudKitLog.error("CloudAesUtils", "decrypt base64Data:" + base64Data);
         e.printStackTrace();
         CursorUtils.logException(e, new StringBuilder().append("decrypt Exception:"), "CloudAesUtils");
         decrypted = null;
      }

      return decrypted;
   }

   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request request = realChain.request();
      Response response = realChain.proceed(request);
      // The annotation check runs after proceed, so unannotated requests still go through the
      // network but their responses come back untouched.
      if (CloudHelper.findAnnotation(request, CloudNeedEncrypt.class) == null) {
         return response;
      } else {
         int code = response.code();
         if (222 != code) {
            ResponseBody body = response.body();
            if (body == null) {
               CloudKitLog.error("Interceptor.RespDecrypt", "response body is null");
               return response;
            } else {
               // string() consumes the body stream, so from here the original body cannot be
               // handed on; both returns below build a fresh body instead.
               String raw = body.string();
               // Each encrypted request carries its own key and iv, which the server answers with.
               SecretKeySpec requestKey = request.tag(SecretKeySpec.class);
               IvParameterSpec requestIv = request.tag(IvParameterSpec.class);
               String decrypted = requestKey != null && requestIv != null
                       ? decryptAES256Ctr(raw, requestKey.getEncoded(), requestIv.getIV())
                       : decryptAES256Ctr(raw, aesKey, aesIv);
               if (TextUtils.isEmpty(decrypted)) {
                  CloudKitLog.error("Interceptor.RespDecrypt", "intercept decryptedBody is empty");
                  // Rebuilds a body from the raw text already read, with its original content
                  // type, so the caller still gets the undecrypted payload.
                  return response.newBuilder().body(ResponseBody.create(body.contentType(), raw)).build();
               }

               ResponseBody newBody = ResponseBody.create(this.jsonMediaType, decrypted);
               Response.Builder builder = response.newBuilder();
               builder.body(newBody);
               return builder.build();
            }
         } else {
            return response;
         }
      }
   }
}
