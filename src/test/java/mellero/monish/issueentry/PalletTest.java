/*
 * Exercises the empty pallet in and out screens: item lines with balance checks, speech input for
 * the vehicle and driver fields, the signature pad dialog, and submission against item balances.
 * EmptyPalletOutActivity goes through the same helpers as EmptyPalletInActivity, which the type
 * bound on openWithItem requires it to extend. Touches are simulated by dispatching MotionEvents,
 * and speech by feeding a recognizer result back with receiveResult. Balances are read from the
 * test service through balance; item 501, the wooden pallet, is expected to start at 25.
 */
package mellero.monish.issueentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import mellero.monish.issueentry.com.mungiengineers.adapters.PalletInAdapter;

public class PalletTest extends AppTest {

    /**
     * Picks the supplier in the auto_IssueTo field, then the item, and returns the screen as its
     * own type so out-screen tests can use it too.
     */
    private <T extends EmptyPalletInActivity> T openWithItem(int card, Class<T> type, String item) {
        T screen = openFromMenu(card, type);
        pick(screen, R.id.auto_IssueTo, "Acme Pallets");
        pick(screen, R.id.auto_ItemCode, item);
        return screen;
    }

    private static void add(EmptyPalletInActivity screen, String item, String qty) {
        pick(screen, R.id.auto_ItemCode, item);
        type(screen, R.id.edt_qtyy, qty);
        click(screen, R.id.btn_Add);
    }

    /**
     * Reads the Balance of the first row in the Data array returned for the item id.
     */
    private static double balance(int itemId) throws Exception {
        return ask("GetItemBalance", "pintItemId", itemId).getJSONArray("Data").getJSONObject(0).getDouble("Balance");
    }

    /**
     * Down time and event time are both now and the meta state is 0; dispatchTouchEvent passes the
     * event through the view's normal touch handling.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the microphone of a field and answers the speech input with the words. */
    private static void speak(Activity screen, int field, String words) {
        EditText edit = screen.findViewById(field);
        // Both touches land 4 px inside the right edge and 4 px from the top; a touch near the
        // left edge later starts no speech request.
        touch(edit, MotionEvent.ACTION_DOWN, edit.getWidth() - 4, 4);
        touch(edit, MotionEvent.ACTION_UP, edit.getWidth() - 4, 4);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Answers with a one-entry result list, which the field is then expected to show as its
        // text.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(words))));
    }

    @Test
    public void palletInIsBookedWithSpeechAndSignatureAndTheBalanceGrows() throws Exception {
        EmptyPalletInActivity screen = openWithItem(R.id.crd_palletIn, EmptyPalletInActivity.class, "Wooden Pallet 1200x1000");
        // Opening the in screen asks for write access to external storage, which the signature
        // file needs.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Empty Pallet In Entry", text(screen, R.id.txtHeading));
        // The balance label reads 25.0 for item 501, the starting balance used in the final check.
        assertEquals("Quantity  (Bal :25.0)", text(screen, R.id.txt_lbl_Bal_Qty));
        type(screen, R.id.edt_qtyy, "5");
        click(screen, R.id.btn_Add);
        add(screen, "Plastic Pallet 1200x800", "2");
        RecyclerView lines = screen.findViewById(R.id.rv);
        assertEquals(2, lines.getAdapter().getItemCount());
        layOut();
        // Removing child 1 drops the plastic pallet line, leaving 5 wooden pallets.
        click(lines.getChildAt(1).findViewById(R.id.minus));
        assertEquals(1, lines.getAdapter().getItemCount());

        EditText vehicle = screen.findViewById(R.id.Edt_Supervisor);
        touch(vehicle, MotionEvent.ACTION_UP, 4, 4);
        ShadowActivity.IntentForResult notSpeech = shadowOf(screen).getNextStartedActivityForResult();
        // An up touch at the field's left edge must not start speech; either nothing was started
        // or the intent is not a recognizer request.
        assertTrue(notSpeech == null || !RecognizerIntent.ACTION_RECOGNIZE_SPEECH.equals(notSpeech.intent.getAction()));
        speak(screen, R.id.Edt_Supervisor, "MH 12 AB 1234");
        speak(screen, R.id.Edt_Driver, "Suresh");
        assertEquals("MH 12 AB 1234", text(screen, R.id.Edt_Supervisor));
        assertEquals("Suresh", text(screen, R.id.Edt_Driver));

        click(screen, R.id.btn_Signature);
        Dialog sign = latestDialog();
        layOut();
        // The signature pad is the first child added to the dialog's linearLayout; the dialog is
        // laid out before touching it.
        ViewGroup pad = sign.findViewById(R.id.linearLayout);
        View signature = pad.getChildAt(0);
        // The get-signature button stays disabled until a stroke is drawn, and Clear disables it
        // again.
        assertFalse(sign.findViewById(R.id.getsign).isEnabled());
        touch(signature, MotionEvent.ACTION_DOWN, 20, 20);
        touch(signature, MotionEvent.ACTION_MOVE, 60, 50);
        touch(signature, MotionEvent.ACTION_UP, 120, 80);
        assertTrue(sign.findViewById(R.id.getsign).isEnabled());
        click(sign.findViewById(R.id.clear));
        assertFalse(sign.findViewById(R.id.getsign).isEnabled());
        touch(signature, MotionEvent.ACTION_DOWN, 20, 20);
        touch(signature, MotionEvent.ACTION_MOVE, 60, 50);
        touch(signature, MotionEvent.ACTION_UP, 120, 80);
        click(sign.findViewById(R.id.getsign));
        // Taking the signature closes the dialog and relabels the button.
        assertFalse(sign.isShowing());
        assertEquals("SIGNATURE DONE", text(screen, R.id.btn_Signature));
        // The signature is written as a non-empty .jpg under Pictures/SignaturePad, and image_str
        // is also filled.
        assertTrue(new java.io.File(screen.ImagePath).length() > 0);
        assertTrue(screen.ImagePath.endsWith(".jpg"));
        assertTrue(screen.ImagePath.contains("/" + Environment.DIRECTORY_PICTURES + "/SignaturePad/"));
        assertFalse(screen.image_str.isEmpty());

        click(screen, R.id.btn_Submit);
        // The entry number appears as a toast here, not in an alert.
        assertEquals("PLT/00001", ShadowToast.getTextOfLatestToast());
        assertEquals(EmptyPalletInActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Worked through: 25 plus the 5 received makes 30.
        assertEquals(30.0, balance(501), 0);
    }

    @Test
    public void signatureCancelRemovesThePad() {
        EmptyPalletInActivity screen = openFromMenu(R.id.crd_palletIn, EmptyPalletInActivity.class);
        click(screen, R.id.btn_Signature);
        Dialog sign = latestDialog();
        // Cancel closes the dialog and removes the pad from its container, leaving the signature
        // button usable.
        click(sign.findViewById(R.id.cancel));
        assertFalse(sign.isShowing());
        assertEquals(0, ((ViewGroup) sign.findViewById(R.id.linearLayout)).getChildCount());
        assertTrue(screen.findViewById(R.id.btn_Signature).isEnabled());

        // closed with Back and opened again, it holds one pad
        click(screen, R.id.btn_Signature);
        sign.onBackPressed();
        click(screen, R.id.btn_Signature);
        // Reopening after Back must not add a second pad, so the container holds exactly one.
        assertEquals(1, ((ViewGroup) sign.findViewById(R.id.linearLayout)).getChildCount());
    }

    @Test
    public void aLineWithoutADescriptionIsDroppedFromEveryList() {
        EmptyPalletInActivity screen = openFromMenu(R.id.crd_palletIn, EmptyPalletInActivity.class);
        ArrayList<String> items = new ArrayList<>(Arrays.asList("Wooden Pallet 1200x1000", ""));
        ArrayList<String> quantities = new ArrayList<>(Arrays.asList("5", "3"));
        ArrayList<String> balances = new ArrayList<>(Arrays.asList("Quantity  (Bal :25.0)", "Quantity  (Bal :4.0)"));
        ArrayList<String> ids = new ArrayList<>(Arrays.asList("501", "502"));
        RecyclerView lines = screen.findViewById(R.id.rv);
        lines.setLayoutManager(new LinearLayoutManager(screen));
        // The adapter gets the test's own four lists, and the checks below read those same
        // objects, so the empty line must be removed in place at the same index from every list.
        lines.setAdapter(new PalletInAdapter(items, quantities, balances, ids, screen));
        layOut();
        // Two layout passes run before the lists are read.
        layOut();
        assertEquals(Arrays.asList("Wooden Pallet 1200x1000"), items);
        assertEquals(Arrays.asList("5"), quantities);
        assertEquals(Arrays.asList("Quantity  (Bal :25.0)"), balances);
        assertEquals(Arrays.asList("501"), ids);
    }

    @Test
    public void addChecksTheQuantityAndRefusesAnItemTwice() {
        EmptyPalletInActivity screen = openWithItem(R.id.crd_palletIn, EmptyPalletInActivity.class, "Wooden Pallet 1200x1000");
        // An empty quantity, zero and a lone decimal point all get the same error.
        click(screen, R.id.btn_Add);
        assertEquals("Enter Qty", error(screen, R.id.edt_qtyy).toString());
        type(screen, R.id.edt_qtyy, "0");
        click(screen, R.id.btn_Add);
        assertEquals("Enter Qty", error(screen, R.id.edt_qtyy).toString());
        type(screen, R.id.edt_qtyy, ".");
        click(screen, R.id.btn_Add);
        assertEquals("Enter Qty", error(screen, R.id.edt_qtyy).toString());
        add(screen, "Wooden Pallet 1200x1000", "3");
        pick(screen, R.id.auto_ItemCode, "Wooden Pallet 1200x1000");
        assertEquals("Item Code already selected", error(screen, R.id.auto_ItemCode).toString());
        // A repeated item is refused, Add is disabled, and the list keeps one line.
        assertFalse(screen.findViewById(R.id.btn_Add).isEnabled());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void submitRefusesAMissingSupplierVehicleDriverOrLine() {
        EmptyPalletInActivity screen = openFromMenu(R.id.crd_palletIn, EmptyPalletInActivity.class);
        // Submit checks supplier, vehicle number, driver name and then the lines, stopping at the
        // first gap; the vehicle number goes in Edt_Supervisor.
        click(screen, R.id.btn_Submit);
        assertEquals("PLease Select Supplier", error(screen, R.id.auto_IssueTo).toString());
        pick(screen, R.id.auto_IssueTo, "Blue Crate Co");
        click(screen, R.id.btn_Submit);
        assertEquals("PLease Enter Vehicle No.", error(screen, R.id.Edt_Supervisor).toString());
        type(screen, R.id.Edt_Supervisor, "KA 01 Z 9");
        click(screen, R.id.btn_Submit);
        assertEquals("PLease Enter Driver Name", error(screen, R.id.Edt_Driver).toString());
        type(screen, R.id.Edt_Driver, "Mohan");
        click(screen, R.id.btn_Submit);
        assertEquals("You Can Not Submit Empty Items", ShadowToast.getTextOfLatestToast());

        add(screen, "Blue Crate Pallet", "1");
        // With all fields filled, the submit run through submitWithoutTheStandIn reports an
        // exception and the screen stays open.
        assertTrue(submitWithoutTheStandIn(screen).contains("Exception"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void palletOutTakesOffTheBalanceAndIsRefusedPastIt() throws Exception {
        EmptyPalletOutActivity screen = openWithItem(R.id.crd_palletOut, EmptyPalletOutActivity.class, "Wooden Pallet 1200x1000");
        assertEquals("Empty Pallet Out Entry", text(screen, R.id.txtHeading));
        type(screen, R.id.Edt_Supervisor, "KA 01 Z 9");
        type(screen, R.id.Edt_Driver, "Mohan");
        type(screen, R.id.edt_qtyy, "30");
        click(screen, R.id.btn_Add);
        click(screen, R.id.btn_Submit);
        // 30 out is above the 25 on hand, so submit is refused with an alert and the balance stays
        // at 25.
        assertEquals("Qty 30.0 of Wooden Pallet 1200x1000 is above the balance 25.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(25.0, balance(501), 0);

        // A layout pass creates the row view whose minus button removes the refused line.
        layOut();
        click(((RecyclerView) screen.findViewById(R.id.rv)).getChildAt(0).findViewById(R.id.minus));
        add(screen, "Wooden Pallet 1200x1000", "10");
        click(screen, R.id.btn_Submit);
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(EmptyPalletOutActivity.class.getName(), again.getComponent().getClassName());
        // Worked through: 25 less the 10 sent out leaves 15, and a fresh out screen has been
        // started.
        assertEquals(15.0, balance(501), 0);
    }
}
