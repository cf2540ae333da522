package bike.smarthalo.app.api.interceptors;

import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fills in the app API's auth headers when a call leaves them out: the stored JWT on "api/" paths
 * and, on "api/v2/" paths, the consumer token. Headers a call sets itself are kept. Requests to
 * any other host (routing, Strava, web pages share clients with this interceptor) pass unchanged,
 * so the tokens never leave the app's API.
 */
public class SHInterceptor implements Interceptor {
    private static final String ACCESS_TOKEN_HEADER = "x-access-token";
    private static final String CONSUMER_TOKEN_HEADER = "x-consumer-token";

    private KeyManager keyManager;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl apiUrl = HttpUrl.parse(SHServerSettings.getApiUrl());
        if (apiUrl == null || !url.host().equals(apiUrl.host()) || url.port() != apiUrl.port()) {
            return chain.proceed(request);
        }
        String apiPath = apiUrl.encodedPath() + "api/";
        if (!url.encodedPath().startsWith(apiPath)) {
            return chain.proceed(request);
        }

        Request.Builder builder = request.newBuilder();
        if (request.header(ACCESS_TOKEN_HEADER) == null) {
            String jwt = AppStorageManager.getJwt();
            if (jwt != null) {
                builder.header(ACCESS_TOKEN_HEADER, jwt);
            }
        }
        if (url.encodedPath().startsWith(apiPath + "v2/") && request.header(CONSUMER_TOKEN_HEADER) == null) {
            if (keyManager == null) {
                keyManager = new KeyManager();
            }
            builder.header(CONSUMER_TOKEN_HEADER, keyManager.getAppConsumerToken());
        }
        return chain.proceed(builder.build());
    }
}
