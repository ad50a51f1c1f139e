/*
 * Drives the issue-with-indent screen end to end against the stub. Picking an indent fills the
 * stores, the requester and the item lines. Editing or removing lines and then submitting issues
 * stock and lowers the indent's pending quantities. Other tests cover Submit's field checks in
 * order, an indent fully issued elsewhere, and the server refusing a quantity above what is
 * pending. The last test then checks the failure alert shown when the service cannot be reached.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class IssueWithIndentTest extends AppTest {

    @Test
    public void indentIsIssuedAndItsPendingQuantitiesDrop() throws Exception {
        IssueWithIndentActivity screen = openFromMenu(R.id.crd_assignmanpower, IssueWithIndentActivity.class);
        // Picking the indent loads its header and lines from the seed data: stores RAW and PROD,
        // and two item lines.
        pick(screen, R.id.auto_IndentNo, "IND/0007");
        assertEquals("RAW", text(screen, R.id.auto_IssueFrom));
        assertEquals("PROD", text(screen, R.id.auto_IssueTo));
        assertEquals("Anita Desai", text(screen, R.id.auto_RequiredBy));
        layOut();
        ListView lines = screen.findViewById(R.id.list);
        assertEquals(2, lines.getAdapter().getCount());
        View first = lines.getChildAt(0);
        assertEquals("ITM100", ((TextView) first.findViewById(R.id.Itemcode)).getText().toString());
        // The ITM100 line starts at its pending 30.0, and its balance shows the RAW stock of 100.
        assertEquals("30.0", ((EditText) first.findViewById(R.id.step)).getText().toString());
        assertEquals("Bal :- 100", ((TextView) first.findViewById(R.id.Balqty)).getText().toString());

        ((EditText) first.findViewById(R.id.step)).setText("20");
        // ITM100 has been cut from 30 to 20 and the ITM200 line is now removed, so only 20 of
        // ITM100 is submitted.
        click(lines.getChildAt(1).findViewById(R.id.minus));
        assertEquals(1, lines.getAdapter().getCount());

        click(screen, R.id.btn_Submit);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The success alert carries the new issue number; confirming it closes the screen.
        assertEquals("ISS/00001", shadowOf(done).getMessage().toString());
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());

        // RAW stock of ITM100 drops from 100 to 80, that is 100 − 20.
        assertEquals(80.0, stock("RAW", "ITM100"), 0);
        JSONArray pending = ask("ISSENT_GetIndentItems", "pStrIndentNo", "IND/0007").getJSONArray("Data");
        // Pending for ITM100 drops from 30 to 10, while ITM200, removed before submitting, keeps
        // its 5.
        assertEquals(10.0, pending.getJSONObject(0).getDouble("Qty"), 0);
        assertEquals(5.0, pending.getJSONObject(1).getDouble("Qty"), 0);
    }

    @Test
    public void submitRefusesAnEmptyIndentStoreOrRequiredBy() {
        IssueWithIndentActivity screen = openFromMenu(R.id.crd_assignmanpower, IssueWithIndentActivity.class);
        click(screen, R.id.btn_Submit);
        // Each Submit stops at the first empty field, so the errors appear one at a time: indent,
        // issue from, issue to, then required by.
        assertEquals("Please Select IndentNo", error(screen, R.id.auto_IndentNo).toString());
        // Typed rather than picked: any text in the indent field passes the first check.
        type(screen, R.id.auto_IndentNo, "IND/0007");
        click(screen, R.id.btn_Submit);
        assertEquals("Please Select IssueFrom", error(screen, R.id.auto_IssueFrom).toString());
        pick(screen, R.id.auto_IssueFrom, "RAW");
        click(screen, R.id.btn_Submit);
        assertEquals("Please Select IssueTo", error(screen, R.id.auto_IssueTo).toString());
        pick(screen, R.id.auto_IssueTo, "PROD");
        click(screen, R.id.btn_Submit);
        assertEquals("Please Select Required By", error(screen, R.id.auto_RequiredBy).toString());
    }

    @Test
    public void anIndentThatNoLongerHasPendingLinesLeavesNothingToSubmit() throws Exception {
        IssueWithIndentActivity screen = openFromMenu(R.id.crd_assignmanpower, IssueWithIndentActivity.class);
        pick(screen, R.id.auto_IndentNo, "IND/0007");
        // meanwhile the whole indent is issued elsewhere
        assertEquals("Success", ask("ISSENT_Insert_IssueEntry_WithIndent", "pStrFromStore", "RAW", "pStrToStore", "PROD",
                "pStrReqBy", "EMP002", "pStrJSONItems", "[{\"ItemCode\":\"ITM100\",\"Qty\":\"30\",\"SourceDocId\":\"7\",\"SourceDocDTId\":\"71\"},"
                        + "{\"ItemCode\":\"ITM200\",\"Qty\":\"5\",\"SourceDocId\":\"7\",\"SourceDocDTId\":\"72\"}]",
                "pStrSourceDocNo", "IND/0007", "pStrJSONIndentItems", "[]").getString("Status"));
        // Picking again reloads the lines, now none, so Submit shows only the empty-items toast.
        pick(screen, R.id.auto_IndentNo, "IND/0007");
        click(screen, R.id.btn_Submit);
        assertEquals("You Can Not Submit Empty Items", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void standInRefusesAQuantityAboveThePendingOne() throws Exception {
        IssueWithIndentActivity screen = openFromMenu(R.id.crd_assignmanpower, IssueWithIndentActivity.class);
        pick(screen, R.id.auto_IndentNo, "IND/0007");
        layOut();
        ListView lines = screen.findViewById(R.id.list);
        ((EditText) lines.getChildAt(1).findViewById(R.id.step)).setText("6");
        click(screen, R.id.btn_Submit);
        assertEquals("Qty 6.0 of ITM200 is above the pending 5.0 of indent IND/0007",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused submit changes no stock at all: ITM100 also stays at 100, though its 30 was
        // within what was pending.
        assertEquals(40.0, stock("RAW", "ITM200"), 0);
        assertEquals(100.0, stock("RAW", "ITM100"), 0);

        // The same screen then submits with the service unreachable, and the alert's text carries
        // the exception.
        assertTrue(submitWithoutTheStandIn(screen).contains("Exception"));
    }
}
