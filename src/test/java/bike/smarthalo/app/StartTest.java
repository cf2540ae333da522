package bike.smarthalo.app;

import android.app.Activity;

import bike.smarthalo.app.activities.onboarding.OnboardingIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNoStoredUserShowsTheIntro() throws Exception {
        Activity screen = AppStart.launch();

        assertEquals(OnboardingIntroActivity.class, screen.getClass());
        assertTrue(AppStart.texts(screen.getWindow().getDecorView()).contains("New user"));
    }
}
