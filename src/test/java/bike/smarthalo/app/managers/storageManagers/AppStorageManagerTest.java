package bike.smarthalo.app.managers.storageManagers;

import android.app.Application;
import android.os.Looper;

import bike.smarthalo.app.activities.onboarding.OnboardingIntroActivity;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.models.SHAppData;
import bike.smarthalo.app.models.SHUser;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStorageManagerTest {

    @Test
    public void logoutWipesTheStoredUserAndRoutesToTheIntro() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SHUser user = new SHUser();
        user.realmSet$email("rider@example.com");
        assertTrue(UserStorageManager.saveUser(user));
        assertTrue(UserStorageManager.saveJwt("token"));
        assertTrue(SHRoutingHelper.isLoggedIn());

        AtomicBoolean done = new AtomicBoolean();
        AppStorageManager.logout(app, success -> done.set(success));
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(done.get());
        assertNull(UserStorageManager.getUser());
        assertFalse(SHRoutingHelper.isLoggedIn());
        assertEquals(OnboardingIntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCommittedWriteIsReadBackAndACancelledOneIsNot() {
        assertTrue(AppStorageManager.setItemSync("key", "first"));
        assertEquals("first", AppStorageManager.getItem("key"));

        Realm realm = AppStorageManager.getDefaultInstance();
        realm.beginTransaction();
        realm.where(SHAppData.class).equalTo("key", "key").findFirst().value = "second";
        realm.cancelTransaction();
        realm.close();
        assertEquals("first", AppStorageManager.getItem("key"));

        assertTrue(AppStorageManager.setItemSync("key", "second"));
        assertEquals("second", AppStorageManager.getItem("key"));
    }
}
