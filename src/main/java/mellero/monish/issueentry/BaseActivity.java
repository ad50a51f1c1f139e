/*
 * Gives the app's screens a shared header and an overflow popup menu. A subclass calls setHeader
 * after its layout is set, and that layout must contain a ViewStub with id vsHeader. setHeader
 * inflates the header there, sets the title, and shows or hides the home and overflow images. The
 * home image starts MainActivity and closes the current screen. The overflow image builds a new
 * PopupWindow from menu_layout and keeps it in pw. clickOne, clickfive and clickSix each dismiss
 * pw, so each expects the popup to have been opened first.
 */
package mellero.monish.issueentry;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;

/**
 * Base of the app's screens: the fonts, and the header with its home button and overflow menu.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Nothing in this class assigns Font or FontBold; they are left for subclasses.
     */
    protected Typeface Font;
    protected Typeface FontBold;
    /**
     * Holds the popup opened by the latest overflow tap. It is replaced on every tap and stays
     * null until the first one.
     */
    private PopupWindow pw;

    /**
     * Inflates the header into the screen's ViewStub vsHeader and shows the title in it.
     */
    public void setHeader(String pStrTitle, boolean pBlShowHome, boolean pBlShowOverflow) {
        // A ViewStub can be inflated only once and then leaves the view tree, so setHeader works
        // once per screen.
        ViewStub vsHeader = (ViewStub) findViewById(R.id.vsHeader);
        vsHeader.setLayoutResource(R.layout.header);
        View header = vsHeader.inflate();
        TextView txtHeading = (TextView) header.findViewById(R.id.txtHeading);
        ImageView img_Home = (ImageView) header.findViewById(R.id.img_Home);
        ImageView img_Overflow = (ImageView) header.findViewById(R.id.img_Overflow);
        txtHeading.setText(pStrTitle);
        // GONE rather than INVISIBLE, so a hidden image takes no room in the header.
        img_Home.setVisibility(pBlShowHome ? View.VISIBLE : View.GONE);
        img_Overflow.setVisibility(pBlShowOverflow ? View.VISIBLE : View.GONE);
        img_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, MainActivity.class));
                // finish() after starting MainActivity, so the screen just left does not stay
                // beneath the menu on the back stack.
                finish();
            }
        });
        img_Overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = inflater.inflate(R.layout.menu_layout, null, false);
                pw = new PopupWindow(getApplicationContext());
                pw.setTouchable(true);
                pw.setFocusable(true);
                // A touch reported as ACTION_OUTSIDE closes the popup and is consumed; every other
                // touch goes on to the menu's own views.
                pw.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            pw.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                pw.setWidth(ActionBar.LayoutParams.WRAP_CONTENT);
                pw.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
                pw.setOutsideTouchable(false);
                pw.setContentView(popupView);
                // Drops the menu just below the tapped overflow image, with no offset.
                pw.showAsDropDown(v, 0, 0);
            }
        });
    }

    /**
     * Menu: log out.
     */
    public void clickOne(View view) {
        // Closes the menu first, since this screen is about to be replaced.
        pw.dismiss();
        // Overwrites the stored "Password" with an empty string; other keys in the same store are
        // kept.
        new DataHolder(getApplicationContext()).addData("Password", "");
        Intent mkIntSettings = new Intent(this, LoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, a LoginActivity already on the task's stack is brought
        // forward and the screens above it are closed, instead of a new one being stacked.
        mkIntSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mkIntSettings);
        finish();
        Toast.makeText(this, "SucessFully Logout", Toast.LENGTH_LONG).show();
    }

    /**
     * Menu: settings.
     */
    public void clickfive(View view) {
        pw.dismiss();
        // Settings opens over this screen without finishing it, so Back returns here.
        startActivity(new Intent(this, SettingActivity.class));
    }

    /**
     * Menu: close.
     */
    public void clickSix(View view) {
        pw.dismiss();
    }
}
