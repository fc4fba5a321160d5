/*
 * Shows a menu whose items each open another screen, or open the privacy policy page in a browser,
 * and then finish the menu so it does not stay on the back stack. initUI finds the close icon and
 * four items, and setViewClickListners makes the activity their single click listener. onClick
 * then picks the action by view id.
 */
package mxi.com.styleswiper.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.R;

public class MenuScreen extends Activity implements View.OnClickListener {
    ImageView ivClose;
    TextView tvStyleSwiper, tv_MyStyles, tvSettings,tvLogout,tvPrivacyPolicy,tvChangePass,tvListStyles,tvAddStyle,tvrating;
    boolean isMystyleSelected = false;
    CommanClass cc;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the theme before setContentView so that the layout is inflated with it.
        setTheme(R.style.Theme_ReplaceMenu);
        setContentView(R.layout.menu_screen);
        initUI();
    }

    private void initUI() {
        this.cc = new CommanClass(this);

        ivClose = (ImageView) findViewById(R.id.iv_close_menu);
        tvStyleSwiper = (TextView) findViewById(R.id.tv_style_swiper_menu);
        tv_MyStyles = (TextView) findViewById(R.id.tv_my_styles);
        tvSettings = (TextView) findViewById(R.id.tv_Settings);
        tvPrivacyPolicy=(TextView) findViewById(R.id.tv_PrivacyPolicy);
        setViewClickListners();
    }

    /**
     * Registers a listener only on the five views that initUI looked up. The other TextView fields
     * are never assigned here.
     */
    private void setViewClickListners() {
        ivClose.setOnClickListener(this);
        tvStyleSwiper.setOnClickListener(this);
        tv_MyStyles.setOnClickListener(this);
        tvSettings.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view id that is not listed below falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.tv_my_styles:
                startActivity(new Intent(MenuScreen.this, MyStyles.class));
                isMystyleSelected = true;
                // Writes false to notInReceipt, the flag that GenerateStyleImage sets to true
                // before it captures a receipt.
                this.cc.savePrefBoolean("notInReceipt", false);
                finish();
                break;
            case R.id.iv_close_menu:
                finish();
                break;
            case R.id.tv_Settings:
                startActivity(new Intent(MenuScreen.this, StyleSetting.class));
                finish();
                break;
            case R.id.tv_style_swiper_menu:
                startActivity(new Intent(MenuScreen.this, StyleSwiper.class));
                finish();
                break;

            case R.id.tv_PrivacyPolicy:
                // Opens the policy page with ACTION_VIEW, which needs an installed app that can
                // handle web links.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appsite.example/privacypolicy")));
                finish();
                break;
        }
    }
}
