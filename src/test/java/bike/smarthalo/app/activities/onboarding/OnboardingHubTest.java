/*
 * Runs the onboarding hub for a freshly stored adult account and follows each of the hub's
 * branches to its end. Those branches are the fitness profile, the install instructions, the
 * mounting help, e-mail confirmation before pairing, and skipping the steps that are left. setUp
 * opens a new hub for every test, and the test returns to it with Screens.backTo after a branch
 * finishes so the hub's checkmarks can be asserted. account is the server-side record, so changes
 * the screens send to the server can be checked on it directly.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.cloud.CloudApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static bike.smarthalo.app.Screens.click;
import static bike.smarthalo.app.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The onboarding hub a new account lands on (as sign-up opens it), against the cloud API
 * stand-in: the fitness profile, the install instructions with their mounting help, and going on
 * to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingHubTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's record for the stored user; tests read it to see what was sent and write to it
     * to change what the server reports.
     */
    private CloudApiServer.User account;
    private Activity hub;

    @Before
    public void setUp() throws Exception {
        Screens.startClean();
        // Thirty years back keeps the account clear of the age gate.
        account = Screens.storedUser("new@example.com", Screens.yearsAgo(30));
        hub = Screens.open(OnboardingHubActivity.class, new Intent(app, OnboardingHubActivity.class));
    }

    @After
    public void tearDown() {
        Screens.close();
    }

    @Test
    public void theFitnessProfileIsSavedAndTickedOnTheHub() throws Exception {
        click(hub, R.id.fill_out_fitness);
        Activity fitness = Screens.next();

        // These clicks and their count follow the fitness screen's page order; a change in that
        // order breaks the walk.
        click(fitness, R.id.next_button);
        click(fitness, R.id.next_button);
        click(fitness, R.id.height_edit_text);
        // The height is accepted as first offered, which is what the final check of 30.0 on the
        // server record relies on.
        Screens.confirmDialog();
        click(fitness, R.id.next_button);
        EditText weight = fitness.findViewById(R.id.weight_edit_text);
        // The hint fits when its drawn width is no more than the view's width minus both total
        // paddings.
        assertTrue("the hint fits", weight.getPaint().measureText(weight.getHint().toString()) <= weight.getWidth() - weight.getTotalPaddingLeft() - weight.getTotalPaddingRight());
        // A lone "." is refused with the weight prompt as its error; String.valueOf lets a missing
        // error compare as "null".
        type(fitness, R.id.weight_edit_text, ".");
        click(fitness, R.id.next_button);
        assertEquals("a partial number is refused", fitness.getString(R.string.new_user_weight), String.valueOf(Screens.error(fitness, R.id.weight_edit_text)));
        type(fitness, R.id.weight_edit_text, "70");
        Screens.assertReadable(fitness.findViewById(R.id.weight_edit_text));
        Screens.assertReadable(fitness.findViewById(R.id.height_edit_text));
        Screens.assertReadable((TextView) ((Spinner) fitness.findViewById(R.id.fitness_user_gender_spinner)).getSelectedView());
        click(fitness, R.id.next_button);
        // The completion image appears only after saving, and settle() lets the screen finish
        // moving before the closing click.
        Screens.waitFor(() -> fitness.findViewById(R.id.fitness_setup_complete_image_view).getVisibility() == View.VISIBLE);
        Screens.settle();
        click(fitness, R.id.next_button);
        assertTrue(fitness.isFinishing());
        Screens.backTo(hub);

        // Height is a double, so it is compared within 0.01.
        assertEquals(30.0, account.height, 0.01);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.onboarding_hub_fitness_filled_out_checkmark).getVisibility());
    }

    @Test
    public void theInstallInstructionsRunToTheEndAndAreTicked() throws Exception {
        click(hub, R.id.install_smarthalo);
        Activity instructions = Screens.next();

        // Ten pages after insert A reach the end of the instructions, which stores the completion
        // flag checked below.
        walkInstructions(instructions, 10);
        assertTrue(instructions.isFinishing());
        Screens.backTo(hub);

        assertEquals("true", AppStorageManager.getItem("HAS_COMPLETED_INSTALL_INSTRUCTIONS"));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.onboarding_hub_smarthalo_installed_checkmark).getVisibility());
    }

    @Test
    public void theMountingHelpWalksThroughTheHighStemKitAndCloses() throws Exception {
        click(hub, R.id.install_smarthalo);
        Activity instructions = Screens.next();
        // Eight pages after insert A stop on the page that offers help.
        walkInstructions(instructions, 8);
        click(instructions, R.id.smarthalo_help_button);
        Activity help = Screens.next();
        click(help, R.id.help_button_3);
        Activity mounting = Screens.next();
        assertEquals(OnboardingHelpMountingActivity.class, mounting.getClass());
        Screens.settle();
        View title = mounting.findViewById(R.id.onboarding_mount_description_title);
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing of the title is shown; equal heights mean it
        // is not clipped either.
        assertTrue("the title shows whole", title.getGlobalVisibleRect(shown) && shown.height() == title.getHeight());

        // Eight next clicks take the mounting help to its end, which finishes that screen.
        for (int page = 0; page < 8; page++) {
            click(mounting, R.id.next_button);
        }
        assertTrue(mounting.isFinishing());
        // Robolectric does not hand results back by itself. The test passes the result code the
        // mounting screen set to help, for the intent help started, and help finishes on receiving
        // it.
        shadowOf(help).receiveResult(shadowOf(help).getNextStartedActivityForResult().intent, shadowOf(mounting).getResultCode(), null);

        assertTrue(help.isFinishing());
    }

    @Test
    public void theEmailIsConfirmedWithTheServerBeforePairingOpens() throws Exception {
        click(hub, R.id.confirm_email);
        // Confirming shows a dialog once the server answers. The negative button is the one that
        // sends the mail, as the toast checked below shows.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.waitFor(() -> app.getString(R.string.onboarding_hub_email_sent, "new@example.com").equals(ShadowToast.getTextOfLatestToast()));

        // Marking the server record confirmed is what lets pairing open instead of asking again.
        account.isConfirmed = true;
        click(hub, R.id.pairing_smarthalo);

        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // read it afterwards.
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(OnboardingPairingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goingOnWithStepsLeftAsksFirstThenOpensTheApp() throws Exception {
        // The paired checkmark is still hidden, so steps are left and the hub asks before
        // skipping.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.onboarding_hub_smarthalo_paired_checkmark).getVisibility());
        click(hub, R.id.incompleted_onboarding_hub_button);
        AlertDialog skip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.onboarding_hub_are_you_sure_skip), shadowOf(skip).getMessage());
        Screens.assertReadable(skip.findViewById(android.R.id.message));

        // Accepting the skip question opens the main screen even though steps remain.
        Screens.confirmDialog();

        assertEquals(MainActivity.class, Screens.next().getClass());
    }

    /**
     * Goes through the instructions with insert A, then the given number of pages after it (10
     * ends them, 8 stops on locking the device, where help is offered).
     */
    private static void walkInstructions(Activity instructions, int pagesAfterInsert) {
        click(instructions, R.id.next_button);
        click(instructions, R.id.next_button);
        // The install instructions need insert A chosen at this point before later pages can be
        // counted.
        click(instructions, R.id.instruction_insert_a_button);
        for (int page = 0; page < pagesAfterInsert; page++) {
            click(instructions, R.id.next_button);
        }
    }
}
