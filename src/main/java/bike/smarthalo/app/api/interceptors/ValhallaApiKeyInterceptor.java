/*
 * Appends the key given at construction as a query parameter to every request URL, then continues
 * the chain with the rewritten request.
 */
package bike.smarthalo.app.api.interceptors;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the routing server's key to every request as the api_key query parameter, since the
 * routing API methods do not carry it themselves.
 */
public class ValhallaApiKeyInterceptor implements Interceptor {
    private static final String API_KEY_PARAMETER = "api_key";

    private final String apiKey;

    public ValhallaApiKeyInterceptor(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addQueryParameter appends and URL-encodes the value, so /route?json=x becomes
        // /route?json=x&api_key= followed by the key.
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter(API_KEY_PARAMETER, apiKey)
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
