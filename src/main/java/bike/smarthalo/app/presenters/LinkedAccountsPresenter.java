/*
 * Links a Strava account through an OAuth authorisation-code flow. getStravaAuthenticationUri
 * builds the authorisation address, whose redirect points back into the app. When that redirect
 * arrives, handleAuthenticationCallBack takes the code from it, hands it to the injected Strava
 * cloud manager and maps the result onto the view. hasStravaAccount reports whether a linked
 * account is stored.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;
import android.net.Uri;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.presenters.presenterContracts.LinkedAccountsPresenterContract;

import javax.inject.Inject;

public class LinkedAccountsPresenter extends BasePresenter implements LinkedAccountsPresenterContract.Presenter {
    public static final String STRAVA_URL_SUFFIX = "strava";
    /**
     * The redirect target is this base plus STRAVA_URL_SUFFIX, so incoming callbacks carry that
     * suffix as a path segment.
     */
    public static final String LINKED_ACCOUNT_BASE_URL = "smarthalo://mobile.smarthalo.bike/integration/";

    @Inject
    KeyManager keyManager;
    @Inject
    StravaCloudManagerContract stravaCloudManagerContract;

    private LinkedAccountsPresenterContract.View view;

    private LinkedAccountsPresenter(Context context, LinkedAccountsPresenterContract.View view){
        super(context);
        this.view = view;
        // Injection must happen here in the constructor, before any method reads keyManager or
        // stravaCloudManagerContract.
        InjectionHelper.getStravaCloudManagerComponent(context).inject(this);
    }

    public static LinkedAccountsPresenterContract.Presenter buildPresenter(Context context, LinkedAccountsPresenterContract.View view){
        return new LinkedAccountsPresenter(context, view);
    }


    @Override
    public void handleAuthenticationCallBack(Uri uri) {
        // A callback whose path includes the suffix but has no code parameter does nothing.
        if (uri != null && uri.getPathSegments().contains(STRAVA_URL_SUFFIX)) {
            String code = uri.getQueryParameter("code");
            if (code != null) stravaCloudManagerContract.authenticateWithStrava(code,result -> {
                // Only these three results are handled; any other value leaves the view unchanged.
                switch (result){
                    case Success:
                        view.onStravaAuthenticationSuccess();
                        break;
                    case Failure:
                        view.onError();
                        break;
                    case NoNetwork:
                        view.onNoNetwork();
                        break;
                }
            });
        }
    }

    @Override
    public Uri getStravaAuthenticationUri() {
        Uri.Builder builder = new Uri.Builder();
        // response_type "code" asks Strava to return an authorisation code to exchange later. The
        // scope requests private-view and write access.
        builder.scheme("https")
                .authority("www.strava.com")
                .appendPath("oauth")
                .appendPath("authorize")
                .appendQueryParameter("client_id", this.keyManager.getStravaClientId())
                .appendQueryParameter("redirect_uri", LINKED_ACCOUNT_BASE_URL + STRAVA_URL_SUFFIX)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("scope", "view_private,write");
        return builder.build();
    }

    @Override
    public boolean hasStravaAccount() {
        return FitnessStorageManager.getStravaLinkedAccount() != null;
    }
}
