/*
 * Checks navigation from the main menu and the shared header: each card's target screen, logout
 * from the card and from the overflow popup, the Home button, and the settings screen that edits
 * and saves the service link. Navigation is read from Robolectric's queue of started intents
 * through assertStarted. Logouts are also confirmed by the screen finishing and by the saved
 * password being emptied. The settings test finishes by logging in with the newly saved link.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import mellero.monish.issueentry.com.mungiengineers.glvars.GlVars;

public class MainMenuTest extends AppTest {

    /**
     * Pops the next started intent, so successive calls check successive navigations in order, and
     * fails with the screen's simple name when nothing was started.
     */
    private static void assertStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " starts", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachCardOpensItsScreenAndThePicturePlaceholderShows() {
        MainActivity main = login();
        assertNotNull(((ImageView) main.findViewById(R.id.img_pic)).getDrawable());
        // The card and screen arrays are parallel by index; the schedule and machine report cards
        // both open IssueWithoutIndentActivity.
        int[] cards = {R.id.crd_schedule, R.id.crd_machine_report, R.id.crd_line_report, R.id.crd_assignmanpower,
                R.id.crd_cancel, R.id.crd_palletIn, R.id.crd_palletOut};
        Class<?>[] screens = {IssueWithoutIndentActivity.class, IssueWithoutIndentActivity.class, NewIssueEntryActivity.class,
                IssueWithIndentActivity.class, ViewIssueEntryActivity.class, EmptyPalletInActivity.class,
                EmptyPalletOutActivity.class};
        for (int i = 0; i < cards.length; i++) {
            click(main, cards[i]);
            assertStarted(main, screens[i]);
        }
    }

    @Test
    public void logoutCardClearsThePasswordAndReturnsToLogin() {
        MainActivity main = login();
        // A password is stored first so the logout can be seen to clear it.
        dataHolder.addData("Password", "secret01"); // as kept by an earlier version
        click(main, R.id.crd_logout);
        assertStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", dataHolder.getData("Password"));
    }

    @Test
    public void headerHomeMenuCloseAndMenuLogout() throws Exception {
        IssueWithoutIndentActivity screen = openFromMenu(R.id.crd_schedule, IssueWithoutIndentActivity.class);
        click(screen, R.id.img_Home);
        assertStarted(screen, MainActivity.class);

        screen = open(IssueWithoutIndentActivity.class, null);
        click(screen, R.id.img_Overflow);
        // The overflow popup's Close item only dismisses the popup; nothing is started.
        click(popup(screen).getContentView().findViewById(R.id.menu_close));
        assertFalse(popup(screen).isShowing());

        click(screen, R.id.img_Overflow);
        click(popup(screen).getContentView().findViewById(R.id.menu_logout));
        assertStarted(screen, LoginActivity.class);
        assertTrue(screen.isFinishing());
        // Logout from the popup also empties the saved password, like the logout card.
        assertEquals("", dataHolder.getData("Password"));
    }

    @Test
    public void settingsScreenShowsAndSavesTheLink() throws Exception {
        IssueWithoutIndentActivity screen = openFromMenu(R.id.crd_schedule, IssueWithoutIndentActivity.class);
        click(screen, R.id.img_Overflow);
        click(popup(screen).getContentView().findViewById(R.id.menu_settings));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = open(SettingActivity.class, next);

        String ip = "127.0.0.1:" + stub.port();
        // The screen shows the current link and, separately, the IP with the stub's port, the API
        // name and the handler it was built from.
        assertEquals(ip + "/IssueEntry/Handler.ashx", text(settings, R.id.txt_currnetApilink));
        assertEquals(ip, text(settings, R.id.txt_ipaddress));
        assertEquals("IssueEntry", text(settings, R.id.txt_api_name));
        assertEquals("Handler", text(settings, R.id.txt_Handler));
        assertEquals("1.0", text(settings, R.id.txt_versionname));
        assertEquals("1", text(settings, R.id.txt_version_code));

        // Each row holds a pencil image, its edit field and its read-only text; tapping the pencil
        // swaps the text for the edit field.
        int[][] pencils = {{R.id.Img_ipaddress, R.id.edt_ipaddress, R.id.txt_ipaddress},
                {R.id.Img_api_name, R.id.edt_api_name, R.id.txt_api_name}, {R.id.Img_Handler, R.id.edt_Handler, R.id.txt_Handler}};
        for (int[] pencil : pencils) {
            click(settings, pencil[0]);
            assertEquals(View.VISIBLE, settings.findViewById(pencil[1]).getVisibility());
            assertEquals(View.GONE, settings.findViewById(pencil[2]).getVisibility());
        }
        type(settings, R.id.edt_api_name, "IssueApi");
        click(settings, R.id.btnSave);
        String link = "http://" + ip + "/IssueApi/Handler.ashx";
        assertEquals(link, GlVars.Api_Link);
        // The link is stored in the data holder under the key websrevicelink, spelled as the app
        // writes it.
        assertEquals(link, dataHolder.getData("websrevicelink"));
        assertStarted(settings, LoginActivity.class);
        // the saved link works: the login goes through to the main menu
        LoginActivity login = open(LoginActivity.class, null);
        // Only the password is typed, so the site and employee fields must already be filled from
        // the earlier login for this to reach the main menu.
        type(login, R.id.edt_Password, "secret01");
        click(login, R.id.btn_Login_Sining);
        assertStarted(login, MainActivity.class);

        settings = open(SettingActivity.class, null);
        // Cancel finishes the settings screen without starting another.
        click(settings, R.id.btnCancel);
        assertTrue(settings.isFinishing());

        settings = open(SettingActivity.class, null);
        click(settings, R.id.img_Home);
        assertStarted(settings, MainActivity.class);

        settings = open(SettingActivity.class, null);
        click(settings, R.id.img_Overflow);
        click(popup(settings).getContentView().findViewById(R.id.menu_logout));
        // Logout from the settings screen's popup returns to login and finishes the screen, as on
        // the issue screen.
        assertStarted(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
    }
}
