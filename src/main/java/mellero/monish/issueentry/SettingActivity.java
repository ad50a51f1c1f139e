/*
 * Settings screen for the web service address. It shows the stored link and its three parts (IP
 * address, API name and handler), lets each part be edited, and rebuilds the link on save. Values
 * are read from DataHolder under the keys websrevicelink, IpAddress, ApiName and Handler, shown in
 * labels and preloaded into edit fields, then written back under the same keys along with
 * GlVars.Api_Link. Saving returns to LoginActivity, while Home and Cancel leave without saving. An
 * overflow icon opens a popup held in pw, which clickOne, clickfive and clickSix act on.
 */
package mellero.monish.issueentry;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import mellero.monish.issueentry.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.issueentry.com.com.mungiengineerspvt.common.classes.Commons;
import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.com.mungiengineers.glvars.GlVars;

public class SettingActivity extends AppCompatActivity
{
    TextView txtHeading;
    TextView txt_vcode;
    TextView txt_versionname;
    TextView txt_version_code;
    TextView txt_version;
    TextView ipaddress;
    TextView apiname;
    TextView handlername;
    TextView txt_ipaddress;
    TextView txt_api_name;
    TextView txt_apilink;
    TextView txt_currnetApilink;
    TextView txt_Handler;
    Button btnSave;
    Button btnCancel;
    EditText edt_ipaddress;
    EditText edt_api_name;
    EditText edt_Handler;
    ImageView img_Overflow;
    private View popupView;
    private PopupWindow pw;
    ImageView img_Home;
    ImageView img_action_overflow;
    /**
     * Edit icons: tapping one swaps its label for the matching edit field.
     */
    ImageView Img_Handler,Img_api_name,Img_ipaddress;

    private Commons common;
    private DataHolder mDataHolder;


    Boolean mBlIsLoginSuccessful = false;
    String lStrAPIName,lStrHandlerName,lStrIpAdress,lStrWebServiceLink;
    /**
     * Prefix for every link built on save; the scheme is never taken from user input.
     */
    String lStrHTTP="http://";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Typeface Font = Typeface.createFromAsset(getAssets(), "DroidSerif-Regular.ttf");
        Typeface FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");

        setContentView(R.layout.activity_setting);

        mDataHolder = new DataHolder(getApplicationContext());

        btnSave=(Button)findViewById(R.id.btnSave);
        btnCancel=(Button)findViewById(R.id.btnCancel);
        img_Overflow=(ImageView)findViewById(R.id.img_Overflow);
        img_Home=(ImageView)findViewById(R.id.img_Home);
        Img_Handler=(ImageView)findViewById(R.id.Img_Handler);
        Img_api_name=(ImageView)findViewById(R.id.Img_api_name);
        Img_ipaddress=(ImageView)findViewById(R.id.Img_ipaddress);

        ipaddress=(TextView)findViewById(R.id.ipaddress);
        txt_ipaddress=(TextView)findViewById(R.id.txt_ipaddress);
        apiname=(TextView)findViewById(R.id.apiname);
        txt_api_name=(TextView)findViewById(R.id.txt_api_name);
        handlername=(TextView)findViewById(R.id.handlername);
        txt_Handler=(TextView)findViewById(R.id.txt_Handler);
        txt_version=(TextView)findViewById(R.id.txt_version);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        txt_versionname=(TextView)findViewById(R.id.txt_versionname);
        txt_version_code=(TextView)findViewById(R.id.txt_version_code);
        txt_vcode=(TextView)findViewById(R.id.txt_vcode);
        txt_currnetApilink=(TextView)findViewById(R.id.txt_currnetApilink);
        txt_apilink=(TextView)findViewById(R.id.txt_apilink);
        edt_ipaddress=(EditText)findViewById(R.id.edt_ipaddress);
        edt_Handler=(EditText)findViewById(R.id.edt_Handler);
        edt_api_name=(EditText)findViewById(R.id.edt_api_name);

        ipaddress.setTypeface(Font);
        txt_ipaddress.setTypeface(Font);
        apiname.setTypeface(Font);
        txt_api_name.setTypeface(Font);
        handlername.setTypeface(Font);
        txt_Handler.setTypeface(Font);
        txt_version.setTypeface(Font);
        txt_versionname.setTypeface(Font);
        txt_version_code.setTypeface(Font);
        txt_vcode.setTypeface(Font);
        txt_apilink.setTypeface(Font);
        txt_currnetApilink.setTypeface(Font);
        edt_ipaddress.setTypeface(Font);
        edt_Handler.setTypeface(Font);
        edt_api_name.setTypeface(Font);


        btnSave.setTypeface(FontBold);
        btnCancel.setTypeface(FontBold);
        txtHeading.setTypeface(FontBold);


        // These keys, including the spelling websrevicelink, must match the ones btnSave writes,
        // or saved values will not reload here.
        lStrWebServiceLink = mDataHolder.getData("websrevicelink");
        lStrIpAdress = mDataHolder.getData("IpAddress");
        lStrAPIName = mDataHolder.getData("ApiName");
        lStrHandlerName = mDataHolder.getData("Handler");


        txtHeading.setText("Settings For Api");
        txt_currnetApilink.setText(lStrWebServiceLink);
        // Each value goes both to a label and to its edit field, so every edit field already holds
        // the stored value before the user touches it.
        txt_ipaddress.setText(lStrIpAdress);
        edt_ipaddress.setText(lStrIpAdress);
        txt_api_name.setText(lStrAPIName);
        edt_api_name.setText(lStrAPIName);
        txt_Handler.setText(lStrHandlerName);
        edt_Handler.setText(lStrHandlerName);

        try
        {
            // Reads the version name and version code of this app's own package for display.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int code = pInfo.versionCode;

            txt_versionname.setText(version);
            // Appending to an empty string turns the code into text; setText(int) would instead
            // look the number up as a string resource id.
            txt_version_code.setText(code+"");
        }
        catch (PackageManager.NameNotFoundException e) {
            // On failure only the stack trace is logged, and the version labels keep their layout
            // text.
            e.printStackTrace();
        }

        Img_ipaddress.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the edit field and hides both the label and this icon. Nothing in this
                // class swaps them back, so the field stays open until the screen closes.
                edt_ipaddress.setVisibility(View.VISIBLE);
                txt_ipaddress.setVisibility(View.GONE);
                Img_ipaddress.setVisibility(View.GONE);
            }
        });

        Img_api_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edt_api_name.setVisibility(View.VISIBLE);
                txt_api_name.setVisibility(View.GONE);
                Img_api_name.setVisibility(View.GONE);
            }
        });

        Img_Handler.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edt_Handler.setVisibility(View.VISIBLE);
                txt_Handler.setVisibility(View.GONE);
                Img_Handler.setVisibility(View.GONE);
            }
        });

        img_Home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts a new MainActivity and finishes this screen without saving any edits.
                Intent Intent= new Intent(SettingActivity.this, MainActivity.class);
                startActivity(Intent);
                finish();
            }
        });


        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Save reads all three edit fields whether or not they were revealed; fields left
                // untouched still hold the values loaded in onCreate.
                String lStrIPAdress = edt_ipaddress.getText().toString().trim();
                String lStrAPIName = edt_api_name.getText().toString().trim();
                String lStrHandler= edt_Handler.getText().toString().trim();

                // For example, IP "host", API "api" and handler "h" give the http prefix followed
                // by host/api/h.ashx. Trimmed values are joined as typed, so an empty field leaves
                // an empty path segment.
                String lStrUrl = lStrHTTP+lStrIPAdress+"/"+lStrAPIName+"/"+lStrHandler+".ashx";

                // The link is set both in memory and in DataHolder, so the running process and the
                // values reloaded next time agree.
                GlVars.Api_Link = lStrUrl;

                mDataHolder.addData("websrevicelink", lStrUrl);
                mDataHolder.addData("IpAddress", lStrIPAdress);
                mDataHolder.addData("ApiName", lStrAPIName);
                mDataHolder.addData("Handler", lStrHandler);

                Toast.makeText(getApplicationContext(), "Settings Save SucessFully "+lStrUrl , Toast.LENGTH_SHORT).show();

                // Passes LoginInfo.gStrLaunchActivity on as the LaunchActivity extra. CLEAR_TOP
                // removes activities above an existing LoginActivity in the task, and finish()
                // drops this screen.
                Intent Intent= new Intent(SettingActivity.this, LoginActivity.class);
                Intent.putExtra("LaunchActivity", LoginInfo.gStrLaunchActivity);
                Intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Intent);
                finish();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaves without writing anything, so edits made on this screen are discarded.
                finish();
            }
        });


        img_Overflow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new popup is inflated on every tap and replaces pw, so the click handlers
                // below dismiss only the most recent popup.
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                popupView = inflater.inflate(R.layout.menu_layout, null, false);
                pw = new PopupWindow(getApplicationContext());
                pw.setTouchable(true);
                pw.setFocusable(true);
                pw.setOutsideTouchable(true);
                // ACTION_OUTSIDE is consumed to dismiss the popup; other touches return false, so
                // the popup's own views still receive them.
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
                // This later call sets outside-touchable back to false, replacing the true set
                // above.
                pw.setOutsideTouchable(false);
                pw.setContentView(popupView);
                // The popup is anchored directly below the tapped overflow icon, with no offset.
                pw.showAsDropDown(v, 0, 0);
            }
        });
    }

    /**
     * pw is assigned only by the overflow listener, so this must run after the popup has been
     * shown. It dismisses the popup, opens LoginActivity with CLEAR_TOP and finishes this screen.
     */
    public void clickOne(View view)
    {
        pw.dismiss();

        Intent mkIntSettings = new  Intent(SettingActivity.this, LoginActivity.class);
        mkIntSettings.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity (mkIntSettings);
        finish();

        Toast.makeText(SettingActivity.this, "SucessFully Logout", Toast.LENGTH_LONG).show();
    }

    /**
     * Only closes the popup; like clickSix, it needs pw to have been created first.
     */
    public void clickfive(View view)
    {
        pw.dismiss();
    }

    public void clickSix(View view) {
        pw.dismiss();
    }
}
