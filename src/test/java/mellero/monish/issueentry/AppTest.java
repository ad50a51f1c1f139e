/*
 * Base class for the app's Robolectric tests. Before each test it starts a WebServiceStub loaded
 * from stubs/seed.json and makes AsyncTask background work run on the calling thread. It also
 * resets the static login, connection and link state, and makes Glide fail every web-address
 * picture load. Helpers then drive the real screens: saveSettings stores the stub's address, login
 * types credentials and opens the main menu that LoginActivity starts, and openFromMenu goes one
 * card further. Other helpers type, click, pick suggestions, and read texts, field errors, dialogs
 * and the popup menu.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;

import org.json.JSONObject;

import mellero.monish.issueentry.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.com.mungiengineers.glvars.GlVars;
import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;
import stub.WebServiceStub;

/**
 * Runs the app under Robolectric against a fresh web-service stand-in for each test. Background
 * work of AsyncTasks runs at once on the calling thread; idle() then runs what they post back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1800dp")
public abstract class AppTest {
    /**
     * Created in startStub and stopped in stopStub, so each test gets its own stub.
     */
    protected WebServiceStub stub;
    protected DataHolder dataHolder;

    @Before
    public void startStub() throws Exception {
        stub = new WebServiceStub(Paths.get("stubs/seed.json"));
        // Started with 0 as the port; the port actually in use is read back through stub.port() in
        // saveSettings.
        stub.start(0);
        // With this executor, doInBackground runs at once on the thread that calls execute. The
        // results it posts to the main looper are delivered by idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These statics keep their values between tests in one process. Resetting them gives each
        // test empty login fields, no ConnectionDetails and no API link.
        LoginInfo.gStrSiteCode = LoginInfo.gStrUserCode = LoginInfo.gStrDeviceID = "";
        LoginInfo.gStrEmployeeName = LoginInfo.gStrEmployeeImage = LoginInfo.gStrLaunchActivity = "";
        WSPSAPI.JsonConnObj = null;
        GlVars.Api_Link = "";
        // Helpers write settings through the same preference store the app's DataHolder reads.
        dataHolder = new DataHolder(context());
        // Pictures named by a web address are not fetched in tests: no network beyond this machine.
        Glide.get(context()).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                // Every web-address picture load fails with an IOException before any connection
                // is opened.
                return (model, width, height) -> new DataFetcher<InputStream>() {
                    public InputStream loadData(Priority priority) throws IOException {
                        throw new IOException("no network in tests");
                    }

                    public void cleanup() {
                    }

                    public String getId() {
                        // Glide keys its caches by this id, so it is the picture's address.
                        return model.toStringUrl();
                    }

                    public void cancel() {
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        // Runs every task queued on the paused main looper, including results posted by
        // AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a frame pass, so that lists lay out their rows. */
    protected static void layOut() {
        // Advancing the clock by 100 ms lets layout frames run, so ListView and RecyclerView have
        // child views that can be looked up by index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Asks the stand-in through the app's client: ask(method, name, value, name, value...). */
    protected static JSONObject ask(String method, Object... namesAndValues) throws Exception {
        // Arguments alternate name, value. The integer division drops an odd trailing argument;
        // for example, 5 arguments give 2 pairs.
        String[] names = new String[namesAndValues.length / 2];
        Object[] values = new Object[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = (String) namesAndValues[2 * i];
            values[i] = namesAndValues[2 * i + 1];
        }
        // Uses the app's own client, so it reaches the stub only once GlVars.Api_Link points
        // there, and it sends JsonConnObj if one is set.
        return WSPSAPI.Instance().GetData(method, names, values);
    }

    protected static double stock(String store, String item) throws Exception {
        // Reads Qty from the first Data row, so the answer must hold at least one row for that
        // store and item.
        return ask("GetItemClosingStock", "pStrStoreCode", store, "pStrItemCode", item)
                .getJSONArray("Data").getJSONObject(0).getDouble("Qty");
    }

    /** Taps Submit with the stand-in stopped and gives the message of the alert that follows. */
    protected String submitWithoutTheStandIn(Activity screen) {
        // With the stub stopped the request fails, and the screen's failure path shows the alert
        // whose message is returned.
        stub.stop();
        click(screen, R.id.btn_Submit);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Saves the link to the stand-in as the login screen's settings dialog does. */
    protected void saveSettings() {
        String link = "127.0.0.1:" + stub.port() + "/IssueEntry/Handler.ashx";
        dataHolder.addData("websrevicelink", link);
        dataHolder.addData("IpAddress", "127.0.0.1:" + stub.port());
        dataHolder.addData("ApiName", "IssueEntry");
        dataHolder.addData("Handler", "Handler");
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and visible; idle() then lets work posted during
        // those steps finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Logs in on the login screen and gives the main menu it opens. */
    protected MainActivity login(String site, String user, String password) {
        saveSettings();
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_SiteCode, site);
        type(login, R.id.edt_Username, user);
        type(login, R.id.edt_Password, password);
        click(login, R.id.btn_Login_Sining);
        // getNextStartedActivity removes the intent from Robolectric's record, so the assertions
        // require the main menu to be the next screen started.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("the main menu opens", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start activities itself, so the recorded intent is opened here by
        // hand.
        return open(MainActivity.class, next);
    }

    protected MainActivity login() {
        // These credentials must match an account in stubs/seed.json.
        return login("MNS01", "EMP001", "secret01");
    }

    /** Taps a card of the main menu and opens the screen it starts. */
    protected <T extends Activity> T openFromMenu(int card, Class<T> type) {
        // Logs in first, so every screen opened this way starts from a fresh login and main menu.
        MainActivity main = login();
        click(main, card);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        // performClick runs the listener synchronously; idle() then runs what it posted, including
        // AsyncTask results.
        view.performClick();
        idle();
    }

    /** Picks a suggestion of an AutoCompleteTextView as a tap in its drop-down does. */
    protected static void pick(AutoCompleteTextView field, String value) {
        ListAdapter adapter = field.getAdapter();
        assertNotNull("suggestions for " + value, adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(value)) {
                // Passing false keeps the field from filtering and reopening its drop-down for the
                // new text.
                field.setText(value, false);
                ListView list = new ListView(field.getContext());
                list.setAdapter(adapter);
                // The item-click listener gets an AdapterView whose adapter is the field's own, as
                // from a real drop-down; i serves as both position and id.
                field.getOnItemClickListener().onItemClick(list, field, i, i);
                idle();
                return;
            }
        }
        // Reached only when no suggestion's text equals value exactly.
        throw new AssertionError(value + " is not suggested");
    }

    protected static void pick(Activity activity, int id, String value) {
        pick((AutoCompleteTextView) activity.findViewById(id), value);
    }

    /** Enters the issue quantity of a row of the box details screen. */
    protected static void setIssueQty(IssueBoxDetailsActivity boxes, int row, String qty) {
        // Rows exist only after a layout pass. row indexes the children on screen, which matches
        // the adapter position only while the list is not scrolled.
        layOut();
        RecyclerView rows = boxes.findViewById(R.id.boxDetailsRecyclerView);
        ((EditText) rows.getChildAt(row).findViewById(R.id.etIssueQty)).setText(qty);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** Whether an alert with this message was shown (progress dialogs may have come after it). */
    protected static boolean alertShown(String message) {
        // Scans every dialog shown during the test. String.valueOf turns a null message into
        // "null" instead of throwing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog
                    && message.equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The popup menu a screen opened from its overflow image. */
    protected static PopupWindow popup(Activity activity) throws Exception {
        // Walks up from the screen's own class, because getDeclaredField finds only fields
        // declared on the exact class, and pw is private to BaseActivity.
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("pw");
                field.setAccessible(true);
                // A null pw means the overflow was never tapped; the walk then goes on and ends in
                // the AssertionError.
                if (field.get(activity) != null) {
                    return (PopupWindow) field.get(activity);
                }
            } catch (NoSuchFieldException e) {
                // the menu is kept higher up
            }
        }
        throw new AssertionError("no popup menu");
    }
}
