/*
 * Adds a fixed set of client identification headers to each outgoing request and passes the
 * rewritten request down the OkHttp chain. The values are the app info, user agent, app version,
 * device identifier and the active session token, all read each time a request is intercepted.
 */
package net.alvirix.wallet.http3;

import java.io.IOException;

import net.alvirix.wallet.app.FApplication;
import net.alvirix.wallet.net.oauth.SessionTokenManager;
import net.alvirix.wallet.net.util.ApiUtil;
import net.alvirix.wallet.util.AppUtils;
import net.alvirix.wallet.util.HardwareUtil;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // addHeader appends rather than replaces, so a header already on the original request is
        // sent twice. OkHttp rejects a null header value, so each helper here must return
        // non-null.
        Request request = original.newBuilder()
                .addHeader("X-Pink-Appinfo", ApiUtil.getAppInfo())
                .addHeader("User-Agent", ApiUtil.getUserAgent())
                .addHeader("x-app-id", "4")
                .addHeader("client-source", "Android")
                .addHeader("client-version", AppUtils.getVersionHttpCode(FApplication.appContext))
                .addHeader("client-device-id", HardwareUtil.getSoleClientUUID(FApplication.appContext))
                .addHeader("sessiontoken", SessionTokenManager.getSessionTokenManager().getActiveSession())
                .build();
        return chain.proceed(request);
    }
}
