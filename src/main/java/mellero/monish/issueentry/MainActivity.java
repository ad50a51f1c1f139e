/*
 * Home screen shown after login. It styles a collapsing toolbar, shows the employee photo held in
 * LoginInfo, and turns a set of cards into buttons that each start another activity. onCreate does
 * all the work in one pass: it loads fonts from assets, inflates the layout, looks up, labels and
 * styles the views, loads both images through Glide and attaches the click listeners. The
 * DataHolder kept in a field is used only by the logout card, which blanks the stored password
 * before returning to LoginActivity.
 */
package mellero.monish.issueentry;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import mellero.monish.issueentry.com.com.mungiengineers.login.info.LoginInfo;
import mellero.monish.issueentry.com.com.mungiengineerspvtltd.dataholder.DataHolder;
import mellero.monish.issueentry.myview.CircleTransform;

public class MainActivity extends  BaseActivity
{
    /**
     * Cards that act as menu buttons, each given a click listener near the end of onCreate. Check
     * the listener, not the field name, to see which screen a card opens; for example,
     * crd_schedule opens IssueWithoutIndentActivity.
     */
    CardView crd_schedule,crd_assignmanpower,crd_logout,
            crd_cancel,  crd_line_report,  crd_machine_report,
            crd_palletIn,crd_palletOut;

    /**
     * imageView receives the toolbar backdrop image and img_pic the employee photo.
     */
    ImageView imageView,img_profile,img_pic,img_Overflow;
    private View popupView;
    private PopupWindow pw;
    /**
     * Built in onCreate from the application context and used by the logout card to overwrite the
     * saved password.
     */
    private DataHolder mDataHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both typefaces are rebuilt from asset files on every onCreate, so these file names must
        // match files in the assets folder.
        Typeface Font = Typeface.createFromAsset(getAssets(),"DroidSerif-Regular.ttf");
        Typeface FontBold = Typeface.createFromAsset(getAssets(), "DroidSerif-Bold.ttf");
        // The layout must be inflated before any findViewById call below, because those lookups
        // would otherwise return null.
        setContentView(R.layout.activity_main);
        mDataHolder = new DataHolder(getApplicationContext());

        CollapsingToolbarLayout collapsingToolbar =(CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("Internal Issue Entry");

        // The second pair of appearance calls replaces the first, so ExpandedAppBarPlus1 and
        // CollapsedAppBarPlus1 are the styles that take effect.
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBarPlus1);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBarPlus1);

        // These run after the text appearances, so white replaces any title color those styles
        // define.
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE); // Changing the collapsingToolbar Font Family and color
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);

        collapsingToolbar.setExpandedTitleTypeface(Font);
        collapsingToolbar.setCollapsedTitleTypeface(Font);

        crd_palletIn = (CardView) findViewById(R.id.crd_palletIn);
        crd_palletOut = (CardView) findViewById(R.id.crd_palletOut);

        crd_assignmanpower = (CardView) findViewById(R.id.crd_assignmanpower);
        crd_line_report = (CardView) findViewById(R.id.crd_line_report);
        crd_machine_report = (CardView) findViewById(R.id.crd_machine_report);
        crd_schedule = (CardView) findViewById(R.id.crd_schedule);
        crd_cancel = (CardView) findViewById(R.id.crd_cancel);
        crd_logout = (CardView) findViewById(R.id.crd_logout);

        imageView = (ImageView) findViewById(R.id.backdrop);
        img_profile = (ImageView) findViewById(R.id.img_profile);
        img_pic = (ImageView) findViewById(R.id.img_pic);


        // A static Base64 string that must not be null, since equalsIgnoreCase is called on it. An
        // empty value selects the bundled placeholder instead of decoding.
        String lStrImageFile = LoginInfo.gStrEmployeeImage;
        if(lStrImageFile.equalsIgnoreCase(""))
        {
            // The placeholder branch skips CircleTransform, so the bundled drawable is shown
            // without that transform.
            Glide.with(this).load(R.drawable.user_placeholder)
                    .crossFade()
                    .thumbnail(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.user_placeholder)
                    .into(img_pic);
        }
        else
        {
            // Base64.DEFAULT tolerates line breaks in the text, and malformed input makes decode
            // throw IllegalArgumentException. The decoded bytes go to Glide as image data, pass
            // through CircleTransform, and the placeholder shows until loading ends.
            byte[] decodedString = Base64.decode(lStrImageFile, Base64.DEFAULT);
            Glide.with(this).load(decodedString)
                    .crossFade()
                    .thumbnail(0.5f)
                    .bitmapTransform(new CircleTransform(MainActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.user_placeholder)
                    .into(img_pic);
        }
        // These TextViews are kept as locals because they are only labelled and styled once here.
        // Views that get a typeface below but no text keep the text set in the layout.
        TextView txt_header_cancel = (TextView)findViewById(R.id.txt_header_cancel);
        TextView txt_desc_cancel = (TextView)findViewById(R.id.txt_desc_cancel);
        TextView txt_hdr_schedule = (TextView)findViewById(R.id.txt_hdr_schedule);
        TextView txt_hdr_sechl = (TextView)findViewById(R.id.txt_hdr_sechl);
        TextView txt_hdr_info = (TextView)findViewById(R.id.txt_hdr_info);
        TextView txt_hdr_desc = (TextView)findViewById(R.id.txt_hdr_desc);

        TextView txt_header_mid1=(TextView)findViewById(R.id.txt_header_mid1);
        TextView txt_header_mid2=(TextView)findViewById(R.id.txt_header_mid2);
        TextView txt_desc_mid1=(TextView) findViewById(R.id.txt_desc_mid1);
        TextView txt_desc_mid2=(TextView) findViewById(R.id.txt_desc_mid2);

        TextView txt_header_logout=(TextView)findViewById(R.id.txt_header_logout);
        TextView txt_header_palletIn=(TextView)findViewById(R.id.txt_header_palletIn);
        TextView txt_header_palletOut=(TextView)findViewById(R.id.txt_header_palletOut);

        txt_hdr_info.setText("Issue Entry ");
        txt_header_mid1.setText("Issue Entry W/O Indent");
        txt_header_mid2.setText("View Issue Summary");
        txt_hdr_schedule.setText("SCHEDULE TRAINING");
        txt_header_cancel.setText("View Issue Entry W/O Indent Records");
        txt_header_palletIn.setText("Pallet In");
        txt_header_palletOut.setText("Pallet Out");
        txt_header_logout.setText("LOGOUT");

        // Headers get the bold face and description lines the regular face.
        txt_hdr_info.setTypeface(FontBold);
        txt_hdr_desc.setTypeface(FontBold);
        txt_header_palletIn.setTypeface(FontBold);
        txt_header_palletOut.setTypeface(FontBold);
        txt_desc_mid1.setTypeface(Font);
        txt_header_mid1.setTypeface(FontBold);
        txt_header_mid2.setTypeface(FontBold);
        txt_desc_mid2.setTypeface(Font);
        txt_hdr_schedule.setTypeface(FontBold);
        txt_header_cancel.setTypeface(FontBold);
        txt_header_logout.setTypeface(FontBold);

        txt_hdr_sechl.setTypeface(Font);
        txt_desc_cancel.setTypeface(Font);

        // Started after the views are looked up, because it draws into imageView.
        loadBackdrop();

        // crd_schedule and crd_machine_report both start IssueWithoutIndentActivity.
        crd_schedule.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each card starts its target on top of this screen without finishing it, so Back
                // returns to this menu.
                Intent intent = new Intent(getApplicationContext(),IssueWithoutIndentActivity.class);
                startActivity(intent);
            }
        });

        crd_assignmanpower.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),IssueWithIndentActivity.class);
                startActivity(intent);
            }
        });


        crd_line_report.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),NewIssueEntryActivity.class);
                startActivity(intent);
            }
        });


        crd_machine_report.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),IssueWithoutIndentActivity.class);
                startActivity(intent);
            }
        });


        crd_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),ViewIssueEntryActivity.class);
                startActivity(intent);
            }
        });


        crd_palletIn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),EmptyPalletInActivity.class);
                startActivity(intent);
            }
        });

        crd_palletOut.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),EmptyPalletOutActivity.class);
                startActivity(intent);
            }
        });

        crd_logout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The saved Password is overwritten with an empty string before navigation, so the
                // stored password is cleared even though this activity then finishes.
                mDataHolder.addData("Password", "");

                Intent mkIntSettings = new  Intent(MainActivity.this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing LoginActivity
                // in the task. The finish() call that follows also drops this menu, so Back cannot
                // return to it.
                mkIntSettings.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity (mkIntSettings);
                finish();

                Toast.makeText(MainActivity.this, "SucessFully Logout", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Loads one fixed remote image, center-cropped to fill the backdrop view. It needs network
     * access on each load.
     */
    private void  loadBackdrop()
    {
        Glide.with(this).load( "http://mediad.publicbroadcasting.net/p/shared/npr/styles/x_large/nprshared/201310/235602466.jpg").centerCrop().into(imageView);
    }
}
