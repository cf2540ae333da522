/*
 * Checks the refusals and redirects behind login, sign-up and session restore, driving the screens
 * in Robolectric. Local errors are asserted at once. Errors that depend on the server's answer are
 * polled for with Screens.waitFor before the test asserts on them. Every test starts from
 * Screens.startClean and ends with Screens.close.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.UnderageActivity;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static bike.smarthalo.app.Screens.click;
import static bike.smarthalo.app.Screens.error;
import static bike.smarthalo.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The rules the account screens rest on: field checks, a refused login, a taken e-mail, the
 * minimum age, and a stored session the server no longer knows.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * Used for intents and for looking up the expected error strings.
     */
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
    public void loginChecksItsFieldsAndRefusesAWrongPassword() throws Exception {
        Screens.cloud.addUser("rider@example.com", "secret", "Alex", Screens.yearsAgo(30));
        Activity login = Screens.open(LoginActivity.class, new Intent(app, LoginActivity.class));

        // Nothing has been typed yet, so both fields get the empty-field error.
        click(login, R.id.login_user_button);
        assertEquals(app.getString(R.string.login_empty_field), error(login, R.id.email_edit_text));
        assertEquals(app.getString(R.string.login_empty_field), error(login, R.id.password_edit_text));

        // "rider@" fails the e-mail format check, which runs without the server; that is why this
        // error is asserted without waiting.
        type(login, R.id.email_edit_text, "rider@");
        type(login, R.id.password_edit_text, "secret");
        click(login, R.id.login_user_button);
        assertEquals(app.getString(R.string.notEmail), error(login, R.id.email_edit_text));

        type(login, R.id.email_edit_text, "rider@example.com");
        type(login, R.id.password_edit_text, "wrong");
        click(login, R.id.login_user_button);
        // The wrong-password error comes back from the server. String.valueOf turns a still-null
        // error into "null", so the comparison can run while waiting.
        Screens.waitFor(() -> app.getString(R.string.login_wrong_password).equals(String.valueOf(error(login, R.id.password_edit_text))));
        // A refused login must leave no session behind.
        assertFalse(SHRoutingHelper.isLoggedIn());
    }

    @Test
    public void signUpRefusesATakenEmailAndAnUnderageBirthDate() throws Exception {
        Screens.cloud.addUser("taken@example.com", "secret", "Alex", Screens.yearsAgo(30));
        Activity signUp = Screens.open(SignUpActivity.class, new Intent(app, SignUpActivity.class));
        // This first next click, with nothing typed, mirrors the start of the successful sign-up
        // path in OnboardingTest.
        click(signUp, R.id.next_button);

        type(signUp, R.id.email_edit_text, "taken@example.com");
        click(signUp, R.id.next_button);
        // The taken address is only known once the server answers, so the test waits for the error
        // before comparing its text.
        Screens.waitFor(() -> error(signUp, R.id.email_edit_text) != null);
        assertEquals(app.getString(R.string.sign_up_email_taken), error(signUp, R.id.email_edit_text));

        type(signUp, R.id.email_edit_text, "young@example.com");
        click(signUp, R.id.next_button);
        // The name fields show only after the e-mail check passes; settle() lets the screen finish
        // moving before typing starts.
        Screens.waitFor(() -> signUp.findViewById(R.id.first_name_edit_text).getVisibility() == View.VISIBLE);
        Screens.settle();
        type(signUp, R.id.first_name_edit_text, "Sam");
        type(signUp, R.id.last_name_edit_text, "Rider");
        click(signUp, R.id.next_button);
        click(signUp, R.id.birthday_text);
        // Twelve years before the current year puts the rider under sixteen, whatever year the
        // test runs in.
        Screens.pickDate(Calendar.getInstance().get(Calendar.YEAR) - 12, Calendar.MAY, 12);
        click(signUp, R.id.next_button);

        assertEquals(app.getString(R.string.underage_description_under_16), error(signUp, R.id.birthday_text));
        // The birthday field stays visible with its error, so sign-up stays on the birth date
        // step.
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.birthday_text).getVisibility());
    }

    @Test
    public void anUnderageLoginGoesToTheAgeGate() throws Exception {
        // A correct password for an underage user still ends at the age gate, not the main screen.
        Screens.cloud.addUser("young@example.com", "secret", "Sam", Screens.yearsAgo(12));
        Activity login = Screens.open(LoginActivity.class, new Intent(app, LoginActivity.class));

        type(login, R.id.email_edit_text, "young@example.com");
        type(login, R.id.password_edit_text, "secret");
        click(login, R.id.login_user_button);
        Screens.waitFor(login::isFinishing);

        assertEquals(UnderageActivity.class, Screens.next().getClass());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        Screens.storedUser("rider@example.com", Screens.yearsAgo(30));
        // The stored user is kept but its token is replaced. Launch must then show the intro and
        // drop the stored user.
        UserStorageManager.saveJwt("a token the server never issued");

        assertEquals(OnboardingIntroActivity.class, Screens.launch().getClass());
        assertNull(UserStorageManager.getUser());
    }
}
