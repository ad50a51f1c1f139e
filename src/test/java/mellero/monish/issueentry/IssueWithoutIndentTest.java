/*
 * Drives the issue-without-indent screen through Robolectric: choosing stores, the required-by
 * employee and items, adding and removing rows, box entry through the box details screen, and
 * submission. Each test opens the screen from its main menu card and fills fields with the shared
 * pick, type and click helpers. It then checks visible state, dialogs and toasts, and after a
 * submission the stock the test service reports. Both submitting tests expect the first issue
 * number, ISS/00001, and the same starting balances, so every test must start from fresh data.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import mellero.monish.issueentry.com.mungiengineers.adapters.ListAdapterWithoutInternet;

public class IssueWithoutIndentTest extends AppTest {

    @Test
    public void issueMovesTheStockBetweenTheStores() throws Exception {
        // The schedule card is the one the main menu test maps to this screen.
        IssueWithoutIndentActivity screen = openFromMenu(R.id.crd_schedule, IssueWithoutIndentActivity.class);
        pick(screen, R.id.auto_IssueFrom, "RAW");
        pick(screen, R.id.auto_IssueTo, "PROD");
        pick(screen, R.id.auto_RequiredBy, "Anita Desai");
        pick(screen, R.id.auto_ItemCode, "ITM100");
        // The label shows the picked item's balance in the From store, 100 for ITM100 in RAW. Add
        // stays visible because ITM100 needs no box entry.
        assertEquals("Bal :100.0", text(screen, R.id.txt_lbl_Bal_Qty));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_Add).getVisibility());
        type(screen, R.id.edt_qtyy, "5");
        click(screen, R.id.btn_Add);
        pick(screen, R.id.auto_ItemCode, "ITM300");
        type(screen, R.id.edt_qtyy, "2");
        click(screen, R.id.btn_Add);
        RecyclerView rows = screen.findViewById(R.id.rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        // RecyclerView creates child views only during a layout pass, so getChildAt would find
        // nothing before it; child 1 is the ITM300 row, which was added second.
        layOut();
        click(rows.getChildAt(1).findViewById(R.id.minus));
        // Only the ITM100 row of 5 is left to submit.
        assertEquals(1, rows.getAdapter().getItemCount());

        click(screen, R.id.btn_Submit);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ISS/00001", shadowOf(done).getMessage().toString());
        // Confirming the issue number starts a fresh copy of this screen and finishes the current
        // one, which the next three checks observe.
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(IssueWithoutIndentActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Worked through: RAW drops from 100 to 95 by the 5 issued, and PROD is expected at 15
        // after receiving those same 5.
        assertEquals(95.0, stock("RAW", "ITM100"), 0);
        assertEquals(15.0, stock("PROD", "ITM100"), 0);
    }

    @Test
    public void boxEntryAddsTheItemAndEachRowShowsItsOwnBalance() throws Exception {
        IssueWithoutIndentActivity screen = openFromMenu(R.id.crd_schedule, IssueWithoutIndentActivity.class);
        pick(screen, R.id.auto_IssueFrom, "RAW");
        pick(screen, R.id.auto_IssueTo, "PROD");
        pick(screen, R.id.auto_RequiredBy, "Anita Desai");
        pick(screen, R.id.auto_ItemCode, "ITM300");
        // The second pick replaces ITM300, so only ITM200 reaches the list.
        pick(screen, R.id.auto_ItemCode, "ITM200");
        type(screen, R.id.edt_qtyy, "25");
        click(screen, R.id.btn_Box_Entry);
        // Pops the plain started intent first, so the box screen's start is not left in that queue
        // for later checks; the for-result queue then yields the intent to open.
        shadowOf(screen).getNextStartedActivity();
        Intent toBoxes = shadowOf(screen).getNextStartedActivityForResult().intent;
        IssueBoxDetailsActivity boxes = open(IssueBoxDetailsActivity.class, toBoxes);
        // Box quantities of 20 and 5 add up to the 25 typed; the box screen refuses to save when
        // the sum differs from that quantity.
        setIssueQty(boxes, 0, "20");
        setIssueQty(boxes, 1, "5");
        click(boxes, R.id.btnSave);
        // Hands the box screen's result code and intent back as if it had returned; idle lets the
        // issue screen process the result before the rows are read.
        shadowOf(screen).receiveResult(toBoxes, shadowOf(boxes).getResultCode(), shadowOf(boxes).getResultIntent());
        idle();
        RecyclerView rows = screen.findViewById(R.id.rv);
        assertEquals(1, rows.getAdapter().getItemCount());
        layOut();
        assertEquals("ITM200", ((TextView) rows.getChildAt(0).findViewById(R.id.Itemcode)).getText().toString());
        // The row carries ITM200's own balance of 40 rather than the balance of the ITM300 picked
        // before it.
        assertEquals("Bal :40.0", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_closingstock)).getText().toString());

        click(screen, R.id.btn_Submit);
        assertEquals("ISS/00001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Worked through: 40 in RAW less the 25 issued from the two boxes leaves 15.
        assertEquals(15.0, stock("RAW", "ITM200"), 0);
    }

    @Test
    public void aRowWithoutADescriptionIsDroppedFromEveryList() {
        IssueWithoutIndentActivity screen = openFromMenu(R.id.crd_schedule, IssueWithoutIndentActivity.class);
        ArrayList<String> codes = new ArrayList<>(Arrays.asList("ITM100", ""));
        ArrayList<String> quantities = new ArrayList<>(Arrays.asList("5", "3"));
        ArrayList<String> balances = new ArrayList<>(Arrays.asList("Bal :100.0", "Bal :0.0"));
        RecyclerView rows = screen.findViewById(R.id.rv);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        // The adapter is given the test's own lists, and the checks below read those same objects,
        // so the row with an empty code must be removed in place at the same index from all three
        // lists.
        rows.setAdapter(new ListAdapterWithoutInternet(codes, quantities, balances, screen));
        layOut();
        // Two layout passes are run before the lists are read; the test expects the empty row gone
        // after both.
        layOut();
        assertEquals(Arrays.asList("ITM100"), codes);
        assertEquals(Arrays.asList("5"), quantities);
        assertEquals(Arrays.asList("Bal :100.0"), balances);
    }

    @Test
    public void sameStoreOnBothSidesIsRefused() {
        IssueWithoutIndentActivity screen = openFromMenu(R.id.crd_schedule, IssueWithoutIndentActivity.class);
        pick(screen, R.id.auto_IssueFrom, "RAW");
        pick(screen, R.id.auto_IssueTo, "PROD");
        pick(screen, R.id.auto_IssueTo, "PACK");
        // Changing the To store reloads the item suggestions; PACK yields three.
        assertEquals("a new store replaces the item suggestions", 3,
                ((AutoCompleteTextView) screen.findViewById(R.id.auto_ItemCode)).getAdapter().getCount());
        pick(screen, R.id.auto_IssueTo, "RAW");
        // Picking the From store again as To store is refused with an alert, and the To field is
        // emptied.
        assertTrue(alertShown("IssueTo Stores & IssueFrom Can Not Be Same"));
        assertEquals("", text(screen, R.id.auto_IssueTo));
    }

    @Test
    public void itemNeedingBoxesShowsBoxEntryAndAddChecksTheRow() {
        IssueWithoutIndentActivity screen = openFromMenu(R.id.crd_schedule, IssueWithoutIndentActivity.class);
        pick(screen, R.id.auto_IssueFrom, "RAW");
        pick(screen, R.id.auto_IssueTo, "PROD");
        pick(screen, R.id.auto_ItemCode, "ITM200");
        // ITM200 needs boxes, so only Box Entry is offered and Add is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_Box_Entry).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_Add).getVisibility());

        pick(screen, R.id.auto_ItemCode, "ITM100");
        assertEquals("Box entry is not required for item ITM100", ShadowToast.getTextOfLatestToast());
        // Zero and a lone decimal point both count as no quantity and get the same error.
        type(screen, R.id.edt_qtyy, "0");
        click(screen, R.id.btn_Add);
        assertEquals("Enter Qty", error(screen, R.id.edt_qtyy).toString());
        type(screen, R.id.edt_qtyy, ".");
        click(screen, R.id.btn_Add);
        assertEquals("Enter Qty", error(screen, R.id.edt_qtyy).toString());
        type(screen, R.id.edt_qtyy, "3");
        click(screen, R.id.btn_Add);
        // ZZZ is typed, not picked from the suggestions; the final count of one row shows it was
        // never added.
        type(screen, R.id.auto_ItemCode, "ZZZ");
        type(screen, R.id.edt_qtyy, "1");
        click(screen, R.id.btn_Add);
        pick(screen, R.id.auto_ItemCode, "ITM100");
        // Picking ITM100 again is refused because it is already in the list.
        assertEquals("Item Code already selected", error(screen, R.id.auto_ItemCode).toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void submitRefusesAnEmptyStoreRequiredByOrList() {
        IssueWithoutIndentActivity screen = openFromMenu(R.id.crd_schedule, IssueWithoutIndentActivity.class);
        // Submit checks From, To, Required By and then the item list, stopping at the first gap;
        // each step fills one more field and expects the next error.
        click(screen, R.id.btn_Submit);
        assertEquals("PLease Select IssueFrom", error(screen, R.id.auto_IssueFrom).toString());
        pick(screen, R.id.auto_IssueFrom, "RAW");
        click(screen, R.id.btn_Submit);
        assertEquals("PLease Select IssueTo", error(screen, R.id.auto_IssueTo).toString());
        pick(screen, R.id.auto_IssueTo, "PROD");
        click(screen, R.id.btn_Submit);
        assertEquals("PLease Select Required By", error(screen, R.id.auto_RequiredBy).toString());
        pick(screen, R.id.auto_RequiredBy, "Ravi Kumar");
        click(screen, R.id.btn_Submit);
        assertEquals("You Can Not Submit Empty Items", ShadowToast.getTextOfLatestToast());

        pick(screen, R.id.auto_ItemCode, "ITM100");
        type(screen, R.id.edt_qtyy, "1");
        click(screen, R.id.btn_Add);
        // With one valid row, the submit run through submitWithoutTheStandIn is expected to report
        // text containing Exception.
        assertTrue(submitWithoutTheStandIn(screen).contains("Exception"));
    }
}
