/*
 * Checks that the app's launcher entry opens LoginActivity, that this entry resolves to AppTheme,
 * and that the login screen lays out with the Sign In button text. Because it reads the launch
 * intent from the package manager, the manifest is tested as well.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsLoginWithItsThemeAndResources() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("mellero.monish.issueentry");
        assertNotNull(launch);
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume before the view is
        // inspected.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(R.style.AppTheme, activity.getPackageManager().resolveActivity(launch, 0).activityInfo.getThemeResource());
        assertEquals("Sign In", ((Button) activity.findViewById(R.id.btn_Login_Sining)).getText().toString());
    }
}
