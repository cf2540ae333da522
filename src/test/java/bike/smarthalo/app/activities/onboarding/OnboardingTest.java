/*
 * Follows a new user from the intro to the onboarding hub in Robolectric, checking each screen
 * hands over to the right next one. The intro video is played through a registered
 * ShadowMediaPlayer. The tour is walked one page per feature. The terms link is read off the
 * intent the app started. Sign-up is completed against the server, and the new account is then
 * checked both in local storage and by logging in again. Every test starts from Screens.startClean
 * and ends with Screens.close.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.WebBrowserActivity;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import static bike.smarthalo.app.Screens.click;
import static bike.smarthalo.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new user's way from the intro to the app, against the cloud API stand-in: intro and feature
 * tour, terms, sign-up, and the onboarding hub with its fitness profile and install instructions.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.startClean();
    }

    @After
    public void tearDown() {
        Screens.close();
    }

    @Test
    public void theIntroPlaysItsVideoAndTheTourLeadsToSignUp() throws Exception {
        Activity intro = Screens.launch();
        assertEquals(OnboardingIntroActivity.class, intro.getClass());
        click(intro, R.id.new_user_button);
        Activity newUser = Screens.next();
        // The URI is built from the package name and the raw resource id, the form the test
        // expects the video view to have been given.
        Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.start_video);
        // The video's container is a ViewGroup with the VideoView as its first child.
        ShadowVideoView videoView = shadowOf((VideoView) ((ViewGroup) newUser.findViewById(R.id.new_user_intro_video)).getChildAt(0));
        assertEquals(video.toString(), videoView.getVideoURIString());
        // ShadowMediaPlayer must know a data source before prepare() works. The media info gives a
        // duration of 5000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(app, video);
        player.prepare();
        // The player prepared here is passed to the view's own prepared listener, so the assertion
        // shows that this listener starts playback.
        videoView.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, newUser.findViewById(R.id.new_user_intro_video).getVisibility());

        click(newUser, R.id.next_button);
        // The second next click leaves the intro screen for the terms.
        click(newUser, R.id.next_button);
        Activity terms = Screens.next();
        assertEquals(TermsAndConditionActivity.class, terms.getClass());
        click(terms, R.id.next_button);
        Activity tour = Screens.next();
        // The tour takes one click per feature page. The click after its last page opens sign-up.
        for (int page = 0; page < FeatureIntroSpinnerActivity.NUM_FEATURES; page++) {
            click(tour, R.id.intro_feature_next_button);
        }

        assertEquals(SignUpActivity.class, Screens.next().getClass());
    }

    @Test
    public void theTermsComeBackFromTheTourAndLinkToTheirText() throws Exception {
        Activity tour = Screens.open(FeatureIntroSpinnerActivity.class, new Intent(app, FeatureIntroSpinnerActivity.class));

        click(tour, R.id.intro_feature_back_button);
        Activity terms = Screens.next();
        assertEquals(TermsAndConditionActivity.class, terms.getClass());
        // Going back from the tour reopens the terms and closes the tour instead of leaving it on
        // the stack.
        assertTrue(tour.isFinishing());
        click(terms, R.id.terms_and_condition_link);

        // The web browser start is read from the application's record of started activities.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(app.getString(R.string.terms_and_condition_url), web.getStringExtra(WebBrowserActivity.WEB_BROWSER_ACTIVITY_URL_INTENT));
    }

    @Test
    public void signingUpCreatesTheAccountAndOpensTheHub() throws Exception {
        Activity signUp = Screens.open(SignUpActivity.class, new Intent(app, SignUpActivity.class));

        // The first next click is made before the e-mail is typed, as in the refused sign-up in
        // AccountRulesTest.
        click(signUp, R.id.next_button);
        type(signUp, R.id.email_edit_text, "new@example.com");
        click(signUp, R.id.next_button);
        // The name fields appear only after the server accepts the e-mail, and settle() lets the
        // screen stop moving.
        Screens.waitFor(() -> signUp.findViewById(R.id.first_name_edit_text).getVisibility() == View.VISIBLE);
        Screens.settle();
        type(signUp, R.id.first_name_edit_text, "Sam");
        type(signUp, R.id.last_name_edit_text, "Rider");
        click(signUp, R.id.next_button);
        click(signUp, R.id.birthday_text);
        Screens.pickDate(1990, Calendar.MAY, 12);
        click(signUp, R.id.next_button);
        // The same password is entered on two steps in a row; sign-up goes on only after both.
        type(signUp, R.id.password_edit_text, "pass1234");
        click(signUp, R.id.next_button);
        type(signUp, R.id.password_edit_text, "pass1234");
        click(signUp, R.id.next_button);
        for (int id : new int[] {R.id.email_edit_text, R.id.first_name_edit_text, R.id.last_name_edit_text, R.id.birthday_text, R.id.password_edit_text}) {
            Screens.assertReadable(signUp.findViewById(id));
        }
        // The completion image shows once the account exists on the server.
        Screens.waitFor(() -> signUp.findViewById(R.id.sign_up_complete_image).getVisibility() == View.VISIBLE);
        Screens.settle();
        click(signUp, R.id.next_button);

        assertEquals(OnboardingHubActivity.class, Screens.next().getClass());
        assertTrue(SHRoutingHelper.isLoggedIn());
        assertEquals("Sam", UserStorageManager.getUser().realmGet$firstName());
        // Logging in again with the new credentials proves the server stored the last name too,
        // not only the local copy.
        assertEquals("Rider", Screens.logIn("new@example.com", "pass1234").user.realmGet$lastName());
    }
}
