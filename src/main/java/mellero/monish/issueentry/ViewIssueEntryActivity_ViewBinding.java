/*
 * Finds the views of a ViewIssueEntryActivity layout by id and stores each one in the matching
 * activity field, and clears those fields again later. One constructor searches the activity
 * window and the other searches any root view given to it. Both fill every field before they
 * return, so the activity can use the fields right after construction. unbind works only once: it
 * drops the link to the activity and nulls each field it set, so the fields are usable only
 * between construction and unbind.
 */
package mellero.monish.issueentry;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewStub;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Implements the Butter Knife Unbinder interface, so an owner that holds this object only as an
 * Unbinder can still release the bindings without knowing the activity type.
 */
public class ViewIssueEntryActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are written. It stays non-null from construction until unbind, and
   * unbind uses its null value to detect a second call.
   */
  private ViewIssueEntryActivity target;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the window, including the
   * content view, can be found. The content must already be set, or the lookups find nothing and
   * fail.
   */
  public ViewIssueEntryActivity_ViewBinding(ViewIssueEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup below searches source for the id and casts the view to the given class. It throws
   * if the view is absent or of another type, so a layout missing any of these ids stops binding
   * part way, with the earlier fields already set.
   */
  public ViewIssueEntryActivity_ViewBinding(ViewIssueEntryActivity target, View source) {
    this.target = target;

    target.lytMahcineMain = Utils.findRequiredViewAsType(source, R.id.lyt_mahcine_main, "field 'lytMahcineMain'", RelativeLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    // Bound as the ViewStub itself. Once the stub is inflated it leaves the hierarchy, so this
    // field keeps pointing at the stub and not at the inflated header.
    target.vsHeader = Utils.findRequiredViewAsType(source, R.id.vsHeader, "field 'vsHeader'", ViewStub.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    target.svMainCreateBatch = Utils.findRequiredViewAsType(source, R.id.svMainCreateBatch, "field 'svMainCreateBatch'", ScrollView.class);
    target.txtSelectDate = Utils.findRequiredViewAsType(source, R.id.txt_SelectDate, "field 'txtSelectDate'", TextView.class);
    target.txtDisplayDate = Utils.findRequiredViewAsType(source, R.id.txt_DisplayDate, "field 'txtDisplayDate'", TextView.class);
    target.imgSelectDate = Utils.findRequiredViewAsType(source, R.id.img_SelectDate, "field 'imgSelectDate'", ImageView.class);
    target.imgSelectTime = Utils.findRequiredViewAsType(source, R.id.img_SelectTime, "field 'imgSelectTime'", ImageView.class);
    target.txtSelectTime = Utils.findRequiredViewAsType(source, R.id.txt_Select_Time, "field 'txtSelectTime'", TextView.class);
    target.txtDisplayTime = Utils.findRequiredViewAsType(source, R.id.txt_Display_Time, "field 'txtDisplayTime'", TextView.class);
    // Typed as ImageView rather than Button, so the view with this id must be an ImageView, or the
    // cast check fails.
    target.btnSelectTime = Utils.findRequiredViewAsType(source, R.id.btn_SelectTime, "field 'btnSelectTime'", ImageView.class);
    target.txtLblVehicle = Utils.findRequiredViewAsType(source, R.id.txt_lbl_Vehicle, "field 'txtLblVehicle'", TextView.class);
    target.autoVehicle = Utils.findRequiredViewAsType(source, R.id.auto_Vehicle, "field 'autoVehicle'", AutoCompleteTextView.class);
    target.txtLblPartNo = Utils.findRequiredViewAsType(source, R.id.txt_lbl_Part_no, "field 'txtLblPartNo'", TextView.class);
    target.autoPartNo = Utils.findRequiredViewAsType(source, R.id.auto_Part_no, "field 'autoPartNo'", AutoCompleteTextView.class);
    target.txtLblMachineFamily = Utils.findRequiredViewAsType(source, R.id.txt_lbl_Machine_Family, "field 'txtLblMachineFamily'", TextView.class);
    target.autoMachineFamily = Utils.findRequiredViewAsType(source, R.id.auto_Machine_Family, "field 'autoMachineFamily'", AutoCompleteTextView.class);
    target.txtLblMachineName = Utils.findRequiredViewAsType(source, R.id.txt_lbl_Machine_Name, "field 'txtLblMachineName'", TextView.class);
    target.autoMachineName = Utils.findRequiredViewAsType(source, R.id.auto_Machine_Name, "field 'autoMachineName'", AutoCompleteTextView.class);
    target.txtLblShift = Utils.findRequiredViewAsType(source, R.id.txt_lbl_Shift, "field 'txtLblShift'", TextView.class);
    target.autoShift = Utils.findRequiredViewAsType(source, R.id.auto_Shift, "field 'autoShift'", AutoCompleteTextView.class);
    target.txtLblTraining = Utils.findRequiredViewAsType(source, R.id.txt_lbl_training, "field 'txtLblTraining'", TextView.class);
    target.EdtTraning = Utils.findRequiredViewAsType(source, R.id.Edt_Traning, "field 'EdtTraning'", EditText.class);
    target.txtLblSignature = Utils.findRequiredViewAsType(source, R.id.txt_lbl_Signature, "field 'txtLblSignature'", TextView.class);
    target.btnSignature = Utils.findRequiredViewAsType(source, R.id.btn_Signature, "field 'btnSignature'", Button.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_Submit, "field 'btnSubmit'", Button.class);
    // The quoted string in each call only labels the error message. The field being set is chosen
    // by the assignment on the left.
    target.txt_TODisplayDate = Utils.findRequiredViewAsType(source, R.id.txt_TODisplayDate, "field 'txt_TODisplayDate'", TextView.class);
    target.txt_TOSelectDate = Utils.findRequiredViewAsType(source, R.id.txt_TOSelectDate, "field 'txt_TOSelectDate'", TextView.class);
    target.img_ToSelectDate = Utils.findRequiredViewAsType(source, R.id.img_ToSelectDate, "field 'img_ToSelectDate'", ImageView.class);
    target.txt_lbl_Issue_From = Utils.findRequiredViewAsType(source, R.id.txt_lbl_Issue_From, "field 'txt_lbl_Issue_From'", TextView.class);
    target.auto_IssueFrom = Utils.findRequiredViewAsType(source, R.id.auto_IssueFrom, "field 'auto_IssueFrom'", AutoCompleteTextView.class);
    target.txt_lbl_Issue_To = Utils.findRequiredViewAsType(source, R.id.txt_lbl_Issue_To, "field 'txt_lbl_Issue_To'", TextView.class);
    target.auto_IssueTo = Utils.findRequiredViewAsType(source, R.id.auto_IssueTo, "field 'auto_IssueTo'", AutoCompleteTextView.class);
    target.txt_lbl_ItemCode = Utils.findRequiredViewAsType(source, R.id.txt_lbl_ItemCode, "field 'txt_lbl_ItemCode'", TextView.class);
    target.auto_ItemCode = Utils.findRequiredViewAsType(source, R.id.auto_ItemCode, "field 'auto_ItemCode'", AutoCompleteTextView.class);
    target.txt_lbl_RequiredBy = Utils.findRequiredViewAsType(source, R.id.txt_lbl_RequiredBy, "field 'txt_lbl_RequiredBy'", TextView.class);
    // Only the reference is stored here and no listener is attached, so the activity itself must
    // read or watch the checked state.
    target.chk_RequiredBy = Utils.findRequiredViewAsType(source, R.id.chk_RequiredBy, "field 'chk_RequiredBy'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is reset.
    ViewIssueEntryActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be released while the activity object lives on. Any code
    // that reads these fields after unbind gets null.
    target.lytMahcineMain = null;
    target.coordinatorLayout = null;
    target.vsHeader = null;
    target.linearLayout = null;
    target.svMainCreateBatch = null;
    target.txtSelectDate = null;
    target.txtDisplayDate = null;
    target.imgSelectDate = null;
    target.imgSelectTime = null;
    target.txtSelectTime = null;
    target.txtDisplayTime = null;
    target.btnSelectTime = null;
    target.txtLblVehicle = null;
    target.autoVehicle = null;
    target.txtLblPartNo = null;
    target.autoPartNo = null;
    target.txtLblMachineFamily = null;
    target.autoMachineFamily = null;
    target.txtLblMachineName = null;
    target.autoMachineName = null;
    target.txtLblShift = null;
    target.autoShift = null;
    target.txtLblTraining = null;
    target.EdtTraning = null;
    target.txtLblSignature = null;
    target.btnSignature = null;
    target.btnSubmit = null;
    target.txt_TODisplayDate = null;
    target.txt_TOSelectDate = null;
    target.img_ToSelectDate = null;
    target.txt_lbl_Issue_From = null;
    target.auto_IssueFrom = null;
    target.txt_lbl_Issue_To = null;
    target.auto_IssueTo = null;
    target.txt_lbl_ItemCode = null;
    target.auto_ItemCode = null;
    target.txt_lbl_RequiredBy = null;
    target.chk_RequiredBy = null;
  }
}
