/*
 * Exercises the login screen: the settings dialog that builds the service link, the field-length
 * checks, and the outcomes for a right login, an unknown site, a wrong password and a failed
 * employee fetch. It also covers login with no network and the confirmation shown on back. Tests
 * call tryLogin to open a fresh LoginActivity, fill the three fields and press login. Results are
 * read from the next started intent, dialog titles, toasts, field errors and the data holder. Most
 * tests call saveSettings first, because a login without settings only shows the settings alert.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mellero.monish.issueentry.com.mungiengineers.glvars.GlVars;

public class LoginTest extends AppTest {

    /**
     * Reads the title of an AlertDialog from the support appcompat alertTitle view, trimmed, so
     * tests can tell which login alert appeared.
     */
    private static String alertTitle(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString().trim();
    }

    /**
     * Each call opens a new LoginActivity, so checks after a second call only see what that second
     * screen started or showed.
     */
    private LoginActivity tryLogin(String site, String user, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_SiteCode, site);
        type(login, R.id.edt_Username, user);
        type(login, R.id.edt_Password, password);
        click(login, R.id.btn_Login_Sining);
        return login;
    }

    @Test
    public void settingsDialogChecksEachFieldAndSavesTheLink() {
        LoginActivity login = open(LoginActivity.class, null);
        View fab = login.findViewById(R.id.fab);
        // With no link saved yet, the settings button is shown; the last check of this test
        // expects it hidden on a new screen once a link exists.
        assertEquals(View.VISIBLE, fab.getVisibility());
        click(fab);
        Dialog dialog = latestDialog();
        EditText ip = dialog.findViewById(R.id.edt_ipaddress);
        EditText api = dialog.findViewById(R.id.edt_api_name);
        EditText handler = dialog.findViewById(R.id.edt_Handler);
        View save = dialog.findViewById(R.id.btnSave);
        // Save checks IP, then API name, then handler, so each press reports only the first empty
        // field and the dialog stays open until all three are filled.
        click(save);
        assertEquals("Enter IP Address", ip.getError().toString());
        ip.setText("127.0.0.1:" + stub.port());
        click(save);
        assertEquals("Enter API Name", api.getError().toString());
        api.setText("IssueEntry");
        click(save);
        assertEquals("Enter Handler Name", handler.getError().toString());
        handler.setText("Handler");
        click(save);
        assertFalse(dialog.isShowing());
        assertEquals("127.0.0.1:" + stub.port() + "/IssueEntry/Handler.ashx", GlVars.Api_Link);

        click(fab);
        click(latestDialog().findViewById(R.id.btnCancel));
        assertFalse(latestDialog().isShowing());

        // the link is used at once
        type(login, R.id.edt_SiteCode, "MNS01");
        type(login, R.id.edt_Username, "EMP001");
        type(login, R.id.edt_Password, "secret01");
        click(login, R.id.btn_Login_Sining);
        // The login right after saving goes through, so the new link is in effect without
        // restarting the screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.GONE, open(LoginActivity.class, null).findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void rightLoginOpensTheMainMenuAndIsRememberedForTheNextStart() {
        saveSettings();
        LoginActivity login = tryLogin("MNS01", "EMP001", "secret01");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(" WELCOME  Ravi Kumar TO ON JOB TRAINING APPLICATION ", ShadowToast.getTextOfLatestToast());
        assertEquals("the password is not kept", "", dataHolder.getData("Password"));

        // A new screen is filled in from the site code and employee code saved at login, while the
        // password field starts empty.
        LoginActivity next = open(LoginActivity.class, null);
        assertEquals("MNS01", text(next, R.id.edt_SiteCode));
        assertEquals("EMP001", text(next, R.id.edt_Username));
        assertEquals("", text(next, R.id.edt_Password));
    }

    @Test
    public void fieldLengthsAreChecked() {
        saveSettings();
        // These lengths are refused: a 4-character site code, a 5-character employee code and a
        // 17-character password.
        LoginActivity login = tryLogin("MNS1", "EMP01", "12345678901234567");
        assertEquals("Enter Site Code", error(login, R.id.edt_SiteCode).toString());
        assertEquals("Enter Employee Code", error(login, R.id.edt_Username).toString());
        assertEquals("Enter Password", error(login, R.id.edt_Password).toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // These lengths pass with no errors: a 5-character site code, a 6-character employee code
        // and a 14-character password.
        login = tryLogin("MNS01", "EMP001", "1234567890abcd");
        assertNull(error(login, R.id.edt_SiteCode));
        assertNull(error(login, R.id.edt_Username));
        assertNull(error(login, R.id.edt_Password));
    }

    @Test
    public void loginWithoutSettingsAsksForThem() {
        // No saveSettings here, so login stops at the settings alert and starts nothing.
        LoginActivity login = tryLogin("MNS01", "EMP001", "secret01");
        assertEquals("Please Insert Settings", alertTitle(latestDialog()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unknownSiteAndWrongPasswordEachShowTheirError() {
        saveSettings();
        // The site code is checked on its own: a right user and password under an unknown site
        // still get the site alert.
        LoginActivity login = tryLogin("XXX01", "EMP001", "secret01");
        assertEquals("Invalid Site Code", alertTitle(latestDialog()));
        assertNull(shadowOf(login).getNextStartedActivity());

        login = tryLogin("MNS01", "EMP001", "wrongpass");
        assertEquals("Wrong Password", alertTitle(latestDialog()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void employeeInfoThatCannotBeFetchedIsToldAndTheScreenStays() {
        saveSettings();
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_SiteCode, "MNS01");
        type(login, R.id.edt_Username, "EMP001");
        type(login, R.id.edt_Password, "secret01");
        // performClick is called directly, not through the click helper, and the stub is stopped
        // before idle lets pending work run. The steps of the login that still need the service
        // therefore fail.
        login.findViewById(R.id.btn_Login_Sining).performClick();
        stub.stop();
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // The exact text depends on the failure, so only the presence of a toast is checked, along
        // with no navigation.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }

    @Test
    public void withoutANetworkLoginOnlyShowsTheSnackbar() {
        saveSettings();
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports no active network once the active NetworkInfo is null, which is the
        // case the login checks before calling the service.
        shadowOf(manager).setActiveNetworkInfo(null);
        LoginActivity login = tryLogin("MNS01", "EMP001", "secret01");
        TextView snackbar = login.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar text is compared exactly, including its four leading spaces.
        assertEquals("    No Internet Connection", snackbar.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backAsksBeforeLeavingAndNoStays() {
        LoginActivity login = open(LoginActivity.class, null);
        // Back does not leave at once; it opens a confirmation dialog.
        login.onBackPressed();
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertEquals("Northwind Systems", alertTitle(confirm));
        // The negative button only closes the dialog, and the screen stays open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertFalse(login.isFinishing());
    }
}
