/*
 * Connects the stored Strava account to Strava's HTTP API: it exchanges an authorization code for
 * a token, refreshes or disconnects the account, uploads a ride as a GPX file and checks an
 * upload's status. Each public method first reads the linked account from FitnessStorageManager
 * and returns at once when none is stored, except authenticateWithStrava, which creates it. The
 * callback methods report a CloudResult. The Single-returning methods run on the io scheduler and
 * turn errors and non-2xx replies into response objects instead of error signals. A 401 from the
 * refresh, upload or status calls deletes the stored account and flags the result as deactivated.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.LinkedAccountsActivity;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.api.strava.StravaApi;
import bike.smarthalo.app.api.strava.StravaAthlete;
import bike.smarthalo.app.api.strava.StravaAuthenticationResponse;
import bike.smarthalo.app.api.strava.StravaRideResponse;
import bike.smarthalo.app.gpx.GPXFileWriter;
import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.gpx.RideParsingResponse;
import bike.smarthalo.app.helpers.SHNotificationHelper;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.StravaLinkedAccount;

import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class StravaCloudManager implements StravaCloudManagerContract {

    /**
     * Only used by the constructor to build stravaApi; no other method reads it.
     */
    private Retrofit retrofit;

    private StravaApi stravaApi;
    private GPXParser gpxParser;

    private KeyManager keyManager;

    /**
     * Read from KeyManager once at construction, so later changes in KeyManager are not seen by
     * this instance.
     */
    private String clientId;
    private String apiKey;

    private Context context;

    private static final String TAG = "StravaCloudManager";

    @Inject
    public StravaCloudManager(Context context,
                              Gson gson,
                              OkHttpClient okHttpClient,
                              GPXParser gpxParser, KeyManager keyManager){

        // The base URL comes from a server setting, with Strava's public host as the fallback.
        // Retrofit uses the first converter that accepts a type, so the scalars converter must
        // stay ahead of Gson for String bodies such as disconnectUser's to be read raw instead of
        // parsed as JSON. The RxJava2 adapter lets StravaApi methods return Single.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(SHServerSettings.getUrl(SHServerSettings.STRAVA_URL_SETTING, "https://www.strava.com/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callFactory(okHttpClient)
                .build();

        this.gpxParser = gpxParser;
        this.context = context;

        this.stravaApi = retrofit.create(StravaApi.class);

        this.keyManager = keyManager;
        this.clientId = keyManager.getStravaClientId();
        this.apiKey = keyManager.getStravaKey();
    }

    @Override
    public void authenticateWithStrava(final String authKey, final UserCloudManager.GenericCloudCallback callback){
        Call<StravaAuthenticationResponse> call = stravaApi.authenticateUser(clientId, apiKey, authKey);
        call.enqueue(new Callback<StravaAuthenticationResponse>() {
            @Override
            public void onResponse(Call<StravaAuthenticationResponse> call, Response<StravaAuthenticationResponse> response) {
                if (response.isSuccessful()){
                    StravaAuthenticationResponse stravaResponse = response.body();
                    if (stravaResponse != null){
                        AnalyticsHelper.sendAnalyticsEvent(context, "strava_account_connected");
                        // The account is stored before the callback runs, so a caller reacting to
                        // Success can already read it from storage.
                        FitnessStorageManager.addStravaAccount(stravaResponse.accessToken, stravaResponse.athlete);
                        callback.onResult(UserCloudManager.CloudResult.Success);
                    } else {
                        callback.onResult(UserCloudManager.CloudResult.Failure);
                    }
                } else {
                    callback.onResult(UserCloudManager.CloudResult.Failure);
                }
            }

            @Override
            public void onFailure(Call<StravaAuthenticationResponse> call, Throwable t) {
                // Retrofit also calls onFailure when the request cannot be built or the reply
                // cannot be converted, so NoNetwork covers those cases as well as I/O errors.
                callback.onResult(UserCloudManager.CloudResult.NoNetwork);
            }
        });
    }

    @Override
    public Single<StravaResponse<StravaLinkedAccount>> getAndUpdateStravaLinkedAccount(){
        final StravaLinkedAccount existingStravaAccount = FitnessStorageManager.getStravaLinkedAccount();
        // Having no linked account is reported the same way as a revoked token: value null, flag
        // true.
        if (existingStravaAccount == null){
            return Single.just(new StravaResponse<StravaLinkedAccount>(null, true));
        }

        return stravaApi.getAuthenticatedAthlete(existingStravaAccount.realmGet$authenticationToken())
                .map(new Function<Response<StravaAthlete>, StravaResponse<StravaLinkedAccount>>() {
                    @Override
                    public StravaResponse<StravaLinkedAccount> apply(Response<StravaAthlete> response) throws Exception {
                        if (response.isSuccessful() && response.body() != null){
                           StravaAthlete stravaAthlete = response.body();
                           FitnessStorageManager.updateStravaAccount(stravaAthlete);
                           // Returns the account as read back from storage after the update, not
                           // the raw athlete from the reply.
                           return new StravaResponse<>(FitnessStorageManager.getStravaLinkedAccount(), false);
                        } else {
                            // A 401 means the token is no longer accepted, so the account is
                            // unlinked. Any other error code, such as 500, keeps the account and
                            // reports (null, false).
                            if (response.code() == 401){
                                FitnessStorageManager.deleteStravaLinkedAccount();
                                return new StravaResponse<>(null, true);
                            } else {
                                return new StravaResponse<>(null, false);
                            }
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, StravaResponse<StravaLinkedAccount>>() {
                    @Override
                    public StravaResponse<StravaLinkedAccount> apply(Throwable throwable) throws Exception {
                        return new StravaResponse<>(null, false);
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    @Override
    public void disconnectAccount(final UserCloudManager.GenericCloudCallback callback){
        StravaLinkedAccount stravaLinkedAccount = FitnessStorageManager.getStravaLinkedAccount();
        // With nothing to disconnect, Failure is reported without any network call.
        if (stravaLinkedAccount == null){
            callback.onResult(UserCloudManager.CloudResult.Failure);
            return ;
        }

        Call<String> call = stravaApi.disconnectUser(stravaLinkedAccount.realmGet$authenticationToken());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()){
                    AnalyticsHelper.sendAnalyticsEvent(context, "strava_account_disconnected");
                    // The local account is deleted only after Strava confirms. On a non-2xx reply
                    // or a network failure it stays stored, so the disconnect can be tried again.
                    FitnessStorageManager.deleteStravaLinkedAccount();
                    callback.onResult(UserCloudManager.CloudResult.Success);
                } else {
                    callback.onResult(UserCloudManager.CloudResult.Failure);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                callback.onResult(UserCloudManager.CloudResult.NoNetwork);
            }
        });
    }


    @Override
    public Single<StravaRideResponse> sendRideToStrava(final SHRide ride){
        final StravaLinkedAccount stravaLinkedAccount = FitnessStorageManager.getStravaLinkedAccount();
        if (stravaLinkedAccount == null){
            return Single.just(new StravaRideResponse("No strava account"));
        }

        return GPXFileWriter.observeGPXFileFromRide(ride, gpxParser, context)
                .flatMap(new Function<RideParsingResponse, SingleSource<StravaRideResponse>>() {
                    @Override
                    public SingleSource<StravaRideResponse> apply(RideParsingResponse rideParsingResponse) throws Exception {
                        // The ride timestamp is used both to locate the temporary GPX file and as
                        // the upload's external reference.
                        return observeCreateNewActivity(stravaLinkedAccount, ride.realmGet$timestamp(), rideParsingResponse);
                    }
                })
                .onErrorReturn(new Function<Throwable, StravaRideResponse>() {
                    @Override
                    public StravaRideResponse apply(Throwable throwable) throws Exception {
                        return new StravaRideResponse(throwable.getMessage());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<StravaRideResponse> checkActivityAvailability(final long uploadId){
        StravaLinkedAccount stravaLinkedAccount = FitnessStorageManager.getStravaLinkedAccount();
        if (stravaLinkedAccount == null){
            return Single.just(new StravaRideResponse("No strava account"));
        }

        return stravaApi.checkActivityStatus(uploadId, stravaLinkedAccount.realmGet$authenticationToken())
                .flatMap(new Function<Response<StravaRideResponse>, SingleSource<StravaRideResponse>>() {
                    @Override
                    public SingleSource<StravaRideResponse> apply(Response<StravaRideResponse> response) throws Exception {
                        // Uses the same interpretation as the upload. A 401 here also unlinks the
                        // account and posts the notification, and a success also sends the
                        // "strava_upload_auto" event.
                        return getGenericStravaRideResponse(response);
                    }
                })
                .onErrorReturn(new Function<Throwable, StravaRideResponse>() {
                    @Override
                    public StravaRideResponse apply(Throwable throwable) throws Exception {
                        return new StravaRideResponse(throwable.getMessage());
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    private Single<StravaRideResponse> processActivityCreationResponse(Response<StravaRideResponse> response,
                                                                       final long timestamp) {
        // The temporary GPX file is deleted before the reply is examined, so it is removed
        // whatever status code came back.
        GPXFileWriter.deleteTemporaryGPXFile(context, timestamp);
        return getGenericStravaRideResponse(response);
    }

    /**
     * Has three outcomes. A 2xx reply with a body returns that body. A 401 unlinks the account and
     * returns a result flagged as deactivated. Any other reply returns a generic upload-issue
     * message. In every case the result is wrapped in Single.just.
     */
    private Single<StravaRideResponse> getGenericStravaRideResponse(Response<StravaRideResponse> response) {
        StravaRideResponse stravaRideResponse;

        if (response.isSuccessful() && response.body() != null){
            AnalyticsHelper.sendAnalyticsEvent(context, "strava_upload_auto");
            stravaRideResponse = response.body();
            return Single.just(stravaRideResponse);
        } else {
            if (response.code() == 401){
                FitnessStorageManager.deleteStravaLinkedAccount();
                stravaRideResponse = new StravaRideResponse("Expired strava account");
                stravaRideResponse.isAccountDeactivated = true;
                // Besides flagging the result, posts a notification that opens
                // LinkedAccountsActivity.
                sendStravaDeactivatedNotification();
                return Single.just(stravaRideResponse);
            }
            stravaRideResponse = new StravaRideResponse("Issue with strava ride upload");
            return Single.just(stravaRideResponse);
        }
    }

    private void sendStravaDeactivatedNotification(){
        Intent intent = new Intent(context, LinkedAccountsActivity.class);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code before
        // creating this one, so the intent of an earlier notification stops working.
        PendingIntent accountsButtonPendingIntent = PendingIntent.getActivity(context, 127, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        SHNotificationHelper.buildAndSendDefaultNotification(context,
                R.string.strava_deactivated_notification,
                R.string.strava_deactivated_notification_description,
                accountsButtonPendingIntent,
                SHNotificationHelper.DEACTIVATED_ACCOUNT_NOTIFICATION_ID,
                "sh_app_notification");
    }

    private Single<StravaRideResponse> observeCreateNewActivity(StravaLinkedAccount stravaLinkedAccount,
                                                                long timestamp,
                                                                RideParsingResponse rideParsingResponse){

        if (rideParsingResponse.isSuccess) {
            // The activity type "ride" and data format "gpx" are sent as plain form fields beside
            // the file part.
            RequestBody type =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"), "ride");

            RequestBody dataFormat =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"), "gpx");

            // The file is sent as text/plain under the form field "file", using the file's own
            // name. OkHttp reads it from disk when the request body is written.
            RequestBody file =
                    RequestBody.create(
                            MediaType.parse("text/plain"),
                            rideParsingResponse.file);

            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", rideParsingResponse.file.getName(), file);

          // The external reference is the ride timestamp as a decimal string, e.g. 1500000000000
          // becomes "1500000000000".
          RequestBody externalReference =
                    RequestBody.create(
                            MediaType.parse("multipart/form-data"), String.valueOf(timestamp));

            return stravaApi.createNewActivity(stravaLinkedAccount.realmGet$authenticationToken(), type, dataFormat, externalReference,  body)
                    .flatMap(new Function<Response<StravaRideResponse>, SingleSource<StravaRideResponse>>() {
                        @Override
                        public SingleSource<StravaRideResponse> apply(Response<StravaRideResponse> stravaRideResponse) throws Exception {
                            return processActivityCreationResponse(stravaRideResponse, timestamp);
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            GPXFileWriter.deleteTemporaryGPXFile(context, timestamp);
                        }
                    })
                    .subscribeOn(Schedulers.io());


        } else {
            // When parsing fails, a descriptive error response is returned without contacting
            // Strava.
            return Single.just(new StravaRideResponse("Error when parsing strava GPX file"));
        }
    }

    /**
     * Pairs a value with the account-deactivated flag. As a non-static inner class, it needs an
     * enclosing StravaCloudManager instance to be constructed.
     */
    public class StravaResponse<T> {
        public T value;
        public boolean isAccountDeactivated;

        public StravaResponse(T value, boolean isAccountDeactivated){
            this.value = value;
            this.isAccountDeactivated = isAccountDeactivated;
        }

        /**
         * Leaves value null and isAccountDeactivated false.
         */
        public StravaResponse(){

        }
    }
}
