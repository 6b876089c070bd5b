/*
 * For requests whose Retrofit method carries CloudReplaceHost, replaces the URL's scheme, host and
 * port with those parsed from the annotation's hostUrl, keeping the path, query and fragment;
 * other requests pass through unchanged.
 */
package app.interceptor;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudReplaceHost;

import app.compat.CloudHelper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class ReplaceHostInterceptor implements Interceptor {
   @Override
   public final Response intercept(Interceptor.Chain chain) throws IOException {
      RealInterceptorChain realChain = (RealInterceptorChain)chain;
      Request request = realChain.request();
      CloudReplaceHost replaceHost = CloudHelper.findAnnotation(request, CloudReplaceHost.class);
      Response response;
      if (replaceHost != null) {
         String hostUrl = replaceHost.hostUrl();
         Request.Builder requestBuilder = new Request.Builder(request);
         HttpUrl oldUrl = request.url();
         HttpUrl newUrl = null;

         // an unparsable host url leaves newUrl null
         label30: {
            HttpUrl parsedUrl;
            try {
               HttpUrl.Builder parser = new HttpUrl.Builder();
               parser.parse$okhttp((HttpUrl)null, hostUrl);
               parsedUrl = parser.build();
            } catch (IllegalArgumentException e) {
               break label30;
            }

            newUrl = parsedUrl;
         }

         // Example: an http request to host A on port 80, with a hostUrl naming https, host B and
         // no port, is sent over https to host B on port 443, the default OkHttp fills in for
         // https, with its original path and query.
         HttpUrl.Builder urlBuilder = oldUrl.newBuilder();
         urlBuilder.scheme(newUrl.scheme());
         urlBuilder.host(newUrl.host());
         urlBuilder.port(newUrl.port());
         requestBuilder.url(urlBuilder.build());
         response = realChain.proceed(requestBuilder.build());
      } else {
         response = realChain.proceed(request);
      }

      return response;
   }
}
