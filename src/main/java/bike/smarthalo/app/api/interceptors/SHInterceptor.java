/*
 * Passes each request down the chain unchanged and returns whatever response, or IOException,
 * comes back.
 */
package bike.smarthalo.app.api.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sits in the app's HTTP clients; each API call already sets its own auth headers, so requests
 * pass unchanged.
 */
public class SHInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
