/*
 * Exercises the issue-entry search screen and the records list it opens, under Robolectric,
 * against issues entered through the web service at the start of each test. openAfterSomeIssues
 * enters three one-line issues and opens the search screen. submit, pickDate and the pick and
 * click helpers drive that screen, and each count asserted is a number of returned lines.
 * WSPSAPI.JsonConnObj is static and shared by every call, so a user code switched there must be
 * put back before the screen searches. The records-list test also checks that filtering only
 * changes the rows once the main looper runs.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import mellero.monish.issueentry.com.mungiengineerspvtltd.api.WSPSAPI;

public class ViewIssueEntryTest extends AppTest {

    /**
     * Same dd/MM/yyyy pattern that the search screen's default dates and the records list's date
     * column are asserted against.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    /** Logs in and enters three issues: two by EMP001, one by EMP002. */
    private ViewIssueEntryActivity openAfterSomeIssues() throws Exception {
        MainActivity main = login();
        issue("PROD", "ITM100", "5");
        issue("PACK", "ITM200", "2");
        // The third issue is sent while the shared connection carries EMP002, so it is the one
        // line a user filter can tell apart from the others.
        WSPSAPI.JsonConnObj.put("UserCode", "EMP002");
        issue("PROD", "ITM100", "1");
        // Restored before the search screen opens so that its searches go out as EMP001.
        WSPSAPI.JsonConnObj.put("UserCode", "EMP001");
        click(main, R.id.crd_cancel);
        // The screen is the one started by the cancel tap on the main screen, opened here with
        // that intent.
        return open(ViewIssueEntryActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static void issue(String to, String item, String qty) throws Exception {
        // Every issue leaves RAW with ReqBy EMP001 and one line, so an unfiltered search over
        // today returns exactly three lines.
        assertEquals("Success", ask("ISSENT_Insert_IssueEntry", "pStrFromStore", "RAW", "pStrToStore", to, "pStrReqBy", "EMP001",
                "pStrJSONItems", "[{\"ItemCode\":\"" + item + "\",\"Qty\":\"" + qty + "\"}]").getString("Status"));
    }

    /** Submits the search and gives the number of rows handed to the records list. */
    private static int submit(ViewIssueEntryActivity screen) throws Exception {
        click(screen, R.id.btn_Submit);
        Intent records = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the records list opens", records);
        // Counts lines, not documents: three one-line issues give 3.
        return new JSONObject(records.getStringExtra("jsonObject")).getJSONArray("Data").length();
    }

    private static void pickDate(ViewIssueEntryActivity screen, int image, int year, int month, int day) {
        click(screen, image);
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag(ViewIssueEntryActivity.DATEPICKER_TAG);
        ((DatePickerDialog) picker).onDayOfMonthSelected(year, month, day);
        // Runs the looper so the chosen date reaches the text view before an assertion reads it.
        idle();
    }

    @Test
    public void searchOpensTheRecordsListWithTheMatchingLines() throws Exception {
        ViewIssueEntryActivity screen = openAfterSomeIssues();
        assertEquals(TODAY, text(screen, R.id.txt_DisplayDate));
        assertEquals(TODAY, text(screen, R.id.txt_TODisplayDate));
        assertEquals(3, submit(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void datePickersSetTheDatesAndTheTimePickerTheTime() throws Exception {
        ViewIssueEntryActivity screen = openAfterSomeIssues();
        // Months are zero-based: 11 gives December, shown as 31/12/2020.
        pickDate(screen, R.id.img_ToSelectDate, 2020, 11, 31);
        assertEquals("31/12/2020", text(screen, R.id.txt_TODisplayDate));
        click(screen, R.id.btn_Submit);
        // The from date is still today, later than the chosen to date, so the search is refused
        // and no activity starts.
        assertEquals("To Date Should Be Grater Than From Date", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        pickDate(screen, R.id.img_SelectDate, 2020, 0, 5);
        // Day and month are shown without padding here, unlike TODAY.
        assertEquals("5/1/2020", text(screen, R.id.txt_DisplayDate));
        click(screen, R.id.btn_Submit);
        // The range now ends in 2020, before every issue entered today, so the search finds
        // nothing.
        assertEquals("No issue entries found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        click(screen, R.id.img_SelectTime);
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(ViewIssueEntryActivity.TIMEPICKER_TAG));
        screen.onTimeSet(null, 9, 5);
        // Hour and minute are not padded either: 9 and 5 give 9:5.
        assertEquals("9:5", text(screen, R.id.txt_Display_Time));
    }

    @Test
    public void eachFilterNarrowsTheSearch() throws Exception {
        ViewIssueEntryActivity screen = openAfterSomeIssues();
        pick(screen, R.id.auto_IssueTo, "PACK");
        assertEquals(1, submit(screen));

        // A fresh screen with no intent, so no filter from the previous search carries over.
        screen = open(ViewIssueEntryActivity.class, null);
        pick(screen, R.id.auto_ItemCode, "ITM100");
        assertEquals(2, submit(screen));

        screen = open(ViewIssueEntryActivity.class, null);
        click(screen, R.id.chk_RequiredBy);
        // The count matches the two issues entered while the user code was EMP001.
        assertEquals(2, submit(screen));

        screen = open(ViewIssueEntryActivity.class, null);
        pick(screen, R.id.auto_IssueFrom, "PROD");
        click(screen, R.id.btn_Submit);
        // Every issue entered leaves RAW, so a PROD source matches none.
        assertEquals("No issue entries found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        screen = open(ViewIssueEntryActivity.class, null);
        pick(screen, R.id.auto_IssueFrom, "RAW");
        pick(screen, R.id.auto_IssueTo, "RAW");
        assertTrue(alertShown("IssueTo Stores & IssueFrom Can Not Be Same"));
        // The second RAW pick is refused and not kept, so only IssueFrom RAW applies and all three
        // lines match.
        assertEquals("the refused store is not searched for", 3, submit(screen));

        screen = open(ViewIssueEntryActivity.class, null);
        pick(screen, R.id.auto_IssueTo, "PROD");
        pick(screen, R.id.auto_IssueFrom, "PROD");
        // Here the IssueFrom pick is the one refused, so only IssueTo PROD counts: the first and
        // third issues.
        assertEquals(2, submit(screen));
    }

    @Test
    public void recordsListShowsSearchesAndTapsRows() throws Exception {
        ViewIssueEntryActivity screen = openAfterSomeIssues();
        click(screen, R.id.btn_Submit);
        PreviousRecordsListActivity records = open(PreviousRecordsListActivity.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView rows = records.findViewById(R.id.card_recycler_view);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Lays the list out so that its first row exists as a child view.
        layOut();
        View first = rows.getChildAt(0);
        // Each pair holds an expected text and the name of the view id showing it on the first
        // row; the ids are looked up by name below.
        String[][] shown = {{"ISS/00001", "txt_header_ChallanNo"}, {"PROD", "txt_header_VehicleNo"}, {"RAW", "txt_header_PartyName"},
                {"5 (NOS)", "txt_header_TrnModeDesc"}, {TODAY, "txt_header_SubDoc"}, {"Issue", "txt_header_DriverName"},
                {"Steel Bolt M8", "txt_header_SupervisorName"}, {"0.5 (PKT)", "txt_header_OutTime"}, {"ITM100", "txt_header_itemCode"}};
        for (String[] each : shown) {
            int id = records.getResources().getIdentifier(each[1], "id", records.getPackageName());
            assertEquals(each[1], each[0], ((android.widget.TextView) first.findViewById(id)).getText().toString());
        }

        // Filtering, which runs on a worker thread, leaves the rows shown alone.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        // performFiltering only computes the results; the adapter changes only when publishResults
        // runs on the main thread, so the count stays 3.
        filtering.invoke(((Filterable) rows.getAdapter()).getFilter(), "itm200");
        assertEquals(3, rows.getAdapter().getItemCount());

        SearchView search = records.findViewById(R.id.seachview);
        // Lower-case queries are expected to find upper-case codes, document numbers and stores,
        // so matching ignores case.
        search.setQuery("itm200", false);
        waitForRows(rows, 1);
        search.setQuery("copper", false);
        waitForRows(rows, 1);
        search.setQuery("iss/00003", false);
        waitForRows(rows, 1);
        search.setQuery("prod", false);
        waitForRows(rows, 2);
        // An empty query brings all three rows back.
        search.setQuery("", false);
        waitForRows(rows, 3);

        // Lays out again because filtering rebuilt the rows.
        layOut();
        View row = rows.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // Touches the vertical middle of the second row, 10 px in; index 1 is the PACK issue, the
        // second one entered.
        float y = row.getTop() + row.getHeight() / 2f;
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // Idles so that the click handled from the touch can show its toast.
        idle();
        assertEquals("PACK is selected!", ShadowToast.getTextOfLatestToast());
    }

    /** The list filters on a worker thread; waits until its rows come back. */
    private static void waitForRows(RecyclerView rows, int count) throws InterruptedException {
        // Up to 200 tries of 10 ms, about two seconds, idling each time so that published results
        // reach the adapter.
        for (int i = 0; i < 200 && rows.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            idle();
        }
        // Asserting after the loop makes a timeout fail with the actual count.
        assertEquals(count, rows.getAdapter().getItemCount());
    }
}
