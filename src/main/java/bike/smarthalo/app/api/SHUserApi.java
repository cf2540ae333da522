/*
 * Retrofit endpoints for accounts: signup, login, password reset, email confirmation, checking
 * whether an email is taken, and reading and updating the current user. The auth/ routes send no
 * token and can run before a JWT exists. The api/v1 user routes send the JWT in x-access-token.
 */
package bike.smarthalo.app.api;

import bike.smarthalo.app.api.requests.SHUserCheckEmailRequest;
import bike.smarthalo.app.api.requests.SHUserEmailRequest;
import bike.smarthalo.app.api.requests.SHUserLoginRequest;
import bike.smarthalo.app.api.requests.SHUserSignupRequest;
import bike.smarthalo.app.api.requests.SHUserUpdateRequest;
import bike.smarthalo.app.api.responses.SHUserResponse;
import bike.smarthalo.app.models.SHUser;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface SHUserApi {

    String apiVersion = "1";

    @POST("auth/local/signup")
    Call<SHUserResponse> signup(
            @Body SHUserSignupRequest signupRequest
    );

    /**
     * Returns the JWT and the user together, as signup does, and that JWT is what the later
     * header-authenticated calls take.
     */
    @POST("auth/local/login")
    Call<SHUserResponse> login(
            @Body SHUserLoginRequest loginRequest
    );

    /**
     * The device language travels with the email, because SHUserEmailRequest fills it in when
     * constructed.
     */
    @POST("auth/forgot")
    Call<String> forgotPassword(
            @Body SHUserEmailRequest emailRequest
    );

    @POST("api/v" + apiVersion + "/users/sendConfirm")
    Call<String> sendConfirm(
            @Header("x-access-token") String jwt,
            @Body SHUserEmailRequest emailRequest
    );


    /**
     * No user id is passed, so the user returned is the one identified by the JWT.
     */
    @GET("api/v" + apiVersion + "/users/whoami")
    Call<SHUser> getUser(
            @Header("x-access-token") String jwt
    );

    @PUT("api/v" + apiVersion + "/users/update")
    Call<String> updateUser(
            @Header("x-access-token") String jwt,
            @Body SHUserUpdateRequest updateRequest
    );

    @POST("auth/local/checkEmail")
    Call<String> checkEmail(
            @Body SHUserCheckEmailRequest checkEmailRequest
    );
}
