/*
 * Covers the new-issue-entry screen, reached from the line report card, and the box details screen
 * it opens for items kept in boxes. openWithStores picks RAW to PROD; add picks an item, types a
 * quantity and presses Add. boxEntry does the same through Box Entry and returns the intent that
 * starts the box screen. Box results are handed back with receiveResult, and submissions are
 * checked against stock and box balances read from the test service with stock and ask.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewIssueEntryTest extends AppTest {

    private NewIssueEntryActivity openWithStores() {
        NewIssueEntryActivity screen = openFromMenu(R.id.crd_line_report, NewIssueEntryActivity.class);
        pick(screen, R.id.auto_IssueFrom, "RAW");
        pick(screen, R.id.auto_IssueTo, "PROD");
        return screen;
    }

    private static void add(NewIssueEntryActivity screen, String item, String qty) {
        pick(screen, R.id.auto_ItemCode, item);
        type(screen, R.id.edt_qtyy, qty);
        click(screen, R.id.btn_Add);
    }

    /**
     * Pops the plain started intent first so it cannot answer a later getNextStartedActivity
     * check, then returns the intent recorded for the result.
     */
    private static Intent boxEntry(NewIssueEntryActivity screen, String item, String qty) {
        pick(screen, R.id.auto_ItemCode, item);
        type(screen, R.id.edt_qtyy, qty);
        click(screen, R.id.btn_Box_Entry);
        shadowOf(screen).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /**
     * Box details alerts use a custom layout, so the message is read from its tvMessage view
     * instead of the AlertDialog shadow.
     */
    private static String boxAlert() {
        Dialog alert = latestDialog();
        return ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString();
    }

    @Test
    public void itemsWithAndWithoutBoxesAreIssuedAndTheBoxBalancesDrop() throws Exception {
        NewIssueEntryActivity screen = openWithStores();
        // Required By is already filled before any pick, with the name the login welcome toast
        // shows for the logged-in employee.
        assertEquals("Ravi Kumar", text(screen, R.id.auto_RequiredBy));
        pick(screen, R.id.auto_RequiredBy, "Anita Desai");
        add(screen, "ITM100", "40");
        // A successful Add clears the item field for the next item.
        assertEquals("", text(screen, R.id.auto_ItemCode));

        Intent toBoxes = boxEntry(screen, "ITM200", "25");
        assertEquals(IssueBoxDetailsActivity.class.getName(), toBoxes.getComponent().getClassName());
        IssueBoxDetailsActivity boxes = open(IssueBoxDetailsActivity.class, toBoxes);
        setIssueQty(boxes, 0, "20");
        setIssueQty(boxes, 1, "5");
        click(boxes, R.id.btnSave);
        assertTrue(boxes.isFinishing());
        shadowOf(screen).receiveResult(toBoxes, shadowOf(boxes).getResultCode(), shadowOf(boxes).getResultIntent());
        idle();
        // The list now holds two rows, ITM100 from Add and ITM200 from the returned boxes.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());

        click(screen, R.id.btn_Submit);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ISS/00001", shadowOf(done).getMessage().toString());
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(NewIssueEntryActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Worked through: RAW's ITM100 goes from 100 to 60 after 40, and its ITM200 from 40 to 15
        // after 25.
        assertEquals(60.0, stock("RAW", "ITM100"), 0);
        assertEquals(15.0, stock("RAW", "ITM200"), 0);
        // BX-01 held 20 and BX-02 held 15. Issuing 20 and 5 empties BX-01 and leaves BX-02 at 10,
        // and only boxes with a balance are listed, so one remains.
        JSONArray left = ask("GetRMPackingDetails_Select", "pStrItemCode", "ITM200").getJSONArray("Data");
        assertEquals(1, left.length());
        assertEquals("BX-02", left.getJSONObject(0).getString("BoxNo"));
        assertEquals(10.0, left.getJSONObject(0).getDouble("BalQty"), 0);
    }

    @Test
    public void addChecksTheQuantityAgainstTheBalance() {
        NewIssueEntryActivity screen = openWithStores();
        add(screen, "ITM300", "1");
        // ITM300 has no stock in RAW, so any quantity is refused with the zero balance in the
        // message.
        assertEquals("Cannot enter quantity. Balance quantity is 0.0.", ShadowToast.getTextOfLatestToast());
        add(screen, "ITM100", "101");
        // ITM100 holds 100, so 101 is refused, while the later 100 is accepted because a quantity
        // equal to the balance passes.
        assertEquals("Entered quantity cannot be greater than balance quantity.", ShadowToast.getTextOfLatestToast());
        add(screen, "ITM100", "0");
        // Zero gets a field error instead of a toast.
        assertEquals("Qty must be greater than 0", error(screen, R.id.edt_qtyy).toString());
        add(screen, "ITM100", "100");
        add(screen, "ITM100", "1");
        // A second ITM100 is refused as already selected even though the first took the whole
        // balance, and the list keeps one row.
        assertEquals("Item Code already selected", error(screen, R.id.auto_ItemCode).toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());

        // a stock lookup that fails leaves no balance to check against
        stub.stop();
        add(screen, "ITM200", "1");
        // With no balance fetched, Add refuses the line and the list stays at one row.
        assertEquals("Balance quantity is not available.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void changingAStoreReplacesTheItemSuggestions() {
        NewIssueEntryActivity screen = openWithStores();
        pick(screen, R.id.auto_IssueTo, "PACK");
        // Switching the To store to PACK reloads the item suggestions to three.
        assertEquals(3, ((AutoCompleteTextView) screen.findViewById(R.id.auto_ItemCode)).getAdapter().getCount());
    }

    @Test
    public void refusalOfTheStandInKeepsTheForm() throws Exception {
        NewIssueEntryActivity screen = openWithStores();
        add(screen, "ITM100", "80");
        // meanwhile another entry takes stock out of RAW
        assertEquals("Success", ask("ISSENT_Insert_IssueEntry", "pStrFromStore", "RAW", "pStrToStore", "PACK",
                "pStrReqBy", "EMP002", "pStrJSONItems", "[{\"ItemCode\":\"ITM100\",\"Qty\":\"50\"}]").getString("Status"));
        click(screen, R.id.btn_Submit);
        // Worked through: 100 less the 50 issued to PACK leaves 50, so the 80 already in the list
        // is refused at submit with an alert.
        assertEquals("Qty 80.0 of ITM100 is above the stock 50.0 in RAW",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused submit keeps the screen and its row, and stock stays at 50, so nothing was
        // moved.
        assertFalse(screen.isFinishing());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertEquals(50.0, stock("RAW", "ITM100"), 0);

        // After the refusal, the submit run through submitWithoutTheStandIn also reports an
        // exception, and the row still survives.
        assertTrue(submitWithoutTheStandIn(screen).contains("Exception"));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void boxDetailsListBoxesWithABalanceAndCheckTheTotals() {
        // Quantities travel as strings in the extras; the box screen is opened directly, so login
        // runs first.
        Intent intent = new Intent(context(), IssueBoxDetailsActivity.class)
                .putExtra("ItemCode", "ITM200").putExtra("Qty", "25.0").putExtra("closingStockValue", "40.0");
        login();
        IssueBoxDetailsActivity boxes = open(IssueBoxDetailsActivity.class, intent);
        assertEquals(2, ((RecyclerView) boxes.findViewById(R.id.boxDetailsRecyclerView)).getAdapter().getItemCount());
        // 35.00 is the two listed boxes' balances, 20 in BX-01 and 15 in BX-02.
        assertEquals("35.00", text(boxes, R.id.totalBalQty));

        // 21 is above BX-01's 20, so Save names that box.
        setIssueQty(boxes, 0, "21");
        click(boxes, R.id.btnSave);
        assertEquals("Issue quantity must be less than or equal to the balance quantity for Box No: BX-01", boxAlert());

        // Clearing the only entered quantity leaves nothing to issue, which gets its own alert.
        setIssueQty(boxes, 0, "");
        click(boxes, R.id.btnSave);
        assertEquals("No issue quantity entered. Please enter quantity to issue raw material boxes.", boxAlert());

        setIssueQty(boxes, 0, "10");
        setIssueQty(boxes, 1, "5");
        assertEquals("15.00", text(boxes, R.id.totalIssueQty));
        // 15 issued shows 187.50 as the alternate total, 12.5 for each unit.
        assertEquals("187.50", text(boxes, R.id.totalAltQty));
        click(boxes, R.id.btnSave);
        // 10 plus 5 is 15, not the 25 asked for, so Save alerts and the screen stays open.
        assertTrue(boxAlert().startsWith("Issue quantity mismatch for item:"));
        assertFalse(boxes.isFinishing());

        // BX-01 at 20 plus BX-02 at 5 makes 25, so Save succeeds.
        setIssueQty(boxes, 0, "20");
        click(boxes, R.id.btnSave);
        assertEquals(Activity.RESULT_OK, shadowOf(boxes).getResultCode());
        // The result carries the chosen boxes as JSON text, which includes BX-02's box number.
        assertTrue(shadowOf(boxes).getResultIntent().getStringExtra("SelectedBoxes").contains("\"BoxNo\":\"BX-02\""));

        // decimals that add up to the quantity are taken as equal to it
        boxes = open(IssueBoxDetailsActivity.class, intent.putExtra("Qty", "0.3"));
        // In doubles, 0.1 plus 0.2 is 0.30000000000000004, not 0.3, so the check must allow that
        // small difference to accept this save.
        setIssueQty(boxes, 0, "0.1");
        setIssueQty(boxes, 1, "0.2");
        click(boxes, R.id.btnSave);
        assertEquals(Activity.RESULT_OK, shadowOf(boxes).getResultCode());
    }
}
