/*
 * Settings screen for the stored gender choice (man or woman) and style choice (hair or fashion),
 * with dialogs that list the locally stored colour, style and length tags. Each toggle saves its
 * preference first. setBackgroundOfImage then rereads both flags and repaints the highlights and
 * images, so the saved state and the screen stay in step. A gender tap also records in the static
 * Constants.SelectedGender.isGenderChanged whether the choice differs from what was saved. Leaving
 * the screen with back always opens StyleSwiper.
 */
package mxi.com.styleswiper.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mxi.com.styleswiper.Adapters.ColorTagAdapter;
import mxi.com.styleswiper.Adapters.LengthsTagAdapter;
import mxi.com.styleswiper.Adapters.StylesTagAdapter;
import mxi.com.styleswiper.Models.TagColors;
import mxi.com.styleswiper.Models.TagLengths;
import mxi.com.styleswiper.Models.TagStyles;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.R;

public class StyleSetting extends AppCompatActivity implements View.OnClickListener {

    TextView tvColors, tvStyles, tvLengths;
    ImageView ivSetting, ivMale, ivFemale, iv_hair_style, iv_fashion_style;
    LinearLayout ll_main_style;
    CommanClass cc;

    /**
     * Copies of the saved flags, refreshed on each setBackgroundOfImage call; the preferences
     * remain the source of truth.
     */
    boolean isManSelected = false;
    ArrayList<TagColors> colorsList;
    ArrayList<TagStyles> stylesList;
    ArrayList<TagLengths> lengthsList;
    boolean isHairStyleSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style_setting);
        initUI();
    }

    private void initUI() {
        cc = new CommanClass(StyleSetting.this);
        tvColors = (TextView) findViewById(R.id.tv_color_setting);
        tvStyles = (TextView) findViewById(R.id.tv_style_setting);
        tvLengths = (TextView) findViewById(R.id.tv_length_setting);
        ivSetting = (ImageView) findViewById(R.id.iv_menu_setting);
        ivMale = (ImageView) findViewById(R.id.iv_male);
        ivFemale = (ImageView) findViewById(R.id.iv_female);
        iv_hair_style = (ImageView) findViewById(R.id.iv_hair_style);
        iv_fashion_style = (ImageView) findViewById(R.id.iv_fashion_style);
        ll_main_style = (LinearLayout) findViewById(R.id.ll_main_style);
        // Hidden at start; nothing in this class shows it again.
        ll_main_style.setVisibility(View.GONE);
        setBackgroundOfImage();
        setViewClickListners();
    }

    /**
     * Example: man and hair saved give male colorPrimary, female light_grey, the man images, hair
     * colorPrimary and fashion transparent. Woman and fashion give the mirror image with the woman
     * images. Style highlighting is the same for both genders; only the images change.
     */
    private void setBackgroundOfImage() {
        isHairStyleSelected = cc.loadPrefBoolean(Constants.SelectedStyle.isHairStyleSelected);
        isManSelected = cc.loadPrefBoolean(Constants.SelectedGender.isManSelected);
        if (isManSelected) {
            ivFemale.setBackgroundColor(getResources().getColor(R.color.light_grey));
            ivMale.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            iv_fashion_style.setImageResource(R.mipmap.man_fashion_style);
            iv_hair_style.setImageResource(R.mipmap.man_hair_style);


            if (isHairStyleSelected) {
                iv_hair_style.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                iv_fashion_style.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                iv_hair_style.setBackgroundColor(getResources().getColor(R.color.transparent));
                iv_fashion_style.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }

        } else {

            ivFemale.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ivMale.setBackgroundColor(getResources().getColor(R.color.light_grey));
            iv_fashion_style.setImageResource(R.mipmap.woman_fashion_style);
            iv_hair_style.setImageResource(R.mipmap.woman_hair_style);


            if (isHairStyleSelected) {
                iv_hair_style.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                iv_fashion_style.setBackgroundColor(getResources().getColor(R.color.transparent));
            } else {
                iv_hair_style.setBackgroundColor(getResources().getColor(R.color.transparent));
                iv_fashion_style.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    private void setViewClickListners() {

        tvColors.setOnClickListener(this);
        tvStyles.setOnClickListener(this);
        tvLengths.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        ivMale.setOnClickListener(this);
        ivFemale.setOnClickListener(this);
        iv_fashion_style.setOnClickListener(this);
        iv_hair_style.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_color_setting:
                dialigTags("Colors settings", Constants.TagDialog.listTypeColor);
                break;
            case R.id.tv_length_setting:
                dialigTags("Length settings", Constants.TagDialog.listTypeLength);
                break;
            case R.id.tv_style_setting:
                dialigTags("Style settings", Constants.TagDialog.listTypeStyles);
                break;
            case R.id.iv_male:
                Constants.SelectedGender.isGenderChanged = isGenderChange("male");
                // A second call used only for the log; nothing is saved between the two calls, so
                // it gives the same result.
                Log.e("SelectedGender", "isGenderChanged = " + isGenderChange("male"));
                cc.savePrefBoolean(Constants.SelectedGender.isManSelected, true);
                setBackgroundOfImage();
                break;
            case R.id.iv_female:
                Log.e("SelectedGender", "isGenderChanged = " + isGenderChange("female"));
                Constants.SelectedGender.isGenderChanged = isGenderChange("female");
                cc.savePrefBoolean(Constants.SelectedGender.isManSelected, false);
                setBackgroundOfImage();
                break;
            case R.id.iv_hair_style:
                cc.savePrefBoolean(Constants.SelectedStyle.isHairStyleSelected, true);
                setBackgroundOfImage();
                break;
            case R.id.iv_fashion_style:
                cc.savePrefBoolean(Constants.SelectedStyle.isHairStyleSelected, false);
                setBackgroundOfImage();
                break;
            case R.id.iv_menu_setting:
                startActivity(new Intent(StyleSetting.this, MenuScreen.class));
                break;

        }
    }

    /**
     * True only when the tapped gender differs from the saved one. Example: saved man, tap
     * "female", gives true; saved man, tap "male", gives false. Matching ignores case.
     */
    private boolean isGenderChange(String gender) {
        if (cc.loadPrefBoolean(Constants.SelectedGender.isManSelected) && gender.equalsIgnoreCase("female")) {
            return true;
        } else if (!cc.loadPrefBoolean(Constants.SelectedGender.isManSelected) && gender.equalsIgnoreCase("male")) {
            return true;
        }

        return false;

    }

    /**
     * The second parameter picks which of the three tag tables to show, despite its name. Rows are
     * loaded fresh from the database on each opening, so changes made through an earlier dialog
     * appear. An empty table or an unmatched type still shows the dialog, with the title and no
     * list adapter.
     */
    private void dialigTags(String title, String listTypeColor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(StyleSetting.this);
        final LayoutInflater inflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        builder.setCancelable(true);
        View dialogView = inflater.inflate(R.layout.setting_dialogs, null);
        builder.setView(dialogView);
        final AlertDialog popupDialig = builder.create();
        popupDialig.setCanceledOnTouchOutside(true);
        // Keeps the soft keyboard hidden while the dialog is open.
        popupDialig.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_name_setting);
        ListView lstTags = (ListView) dialogView.findViewById(R.id.lst_dialog_setting);
        tvTitle.setText(title);
        if (listTypeColor.equalsIgnoreCase(Constants.TagDialog.listTypeColor)) {
            colorsList = (ArrayList<TagColors>) TagColors.listAll(TagColors.class);
            if (colorsList.size() > 0) {
                ColorTagAdapter mTags = new ColorTagAdapter(StyleSetting.this, colorsList);
                lstTags.setAdapter(mTags);
            } else {
                Log.e("@@Color", "NOt Available");
            }
        } else if (listTypeColor.equalsIgnoreCase(Constants.TagDialog.listTypeStyles)) {
            stylesList = (ArrayList<TagStyles>) TagStyles.listAll(TagStyles.class);
            if (stylesList.size() > 0) {
                StylesTagAdapter mTags = new StylesTagAdapter(StyleSetting.this, stylesList);
                lstTags.setAdapter(mTags);
            } else {
                Log.e("@@Style", "NOt Available");
            }
        } else if (listTypeColor.equalsIgnoreCase(Constants.TagDialog.listTypeLength)) {
            lengthsList = (ArrayList<TagLengths>) TagLengths.listAll(TagLengths.class);
            if (lengthsList.size() > 0) {
                LengthsTagAdapter mTags = new LengthsTagAdapter(StyleSetting.this, lengthsList);
                lstTags.setAdapter(mTags);
            } else {
                Log.e("@@Length", "NOt Available");
            }
        }


        popupDialig.show();
    }

    /**
     * Matches the tapped item by its title text against the string resources, so renaming either
     * side breaks the match. Before opening MyStyles it saves notInReceipt as false. Either choice
     * finishes this screen.
     */
    private void openMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.main1, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.action_style_swiper))) {
                    Intent i = new Intent(StyleSetting.this, StyleSwiper.class);
                    startActivity(i);
                    finish();
                } else if (item.getTitle().toString().equalsIgnoreCase(getResources().getString(R.string.action_my_style))) {
                    cc.savePrefBoolean("notInReceipt", false);
                    Intent i = new Intent(StyleSetting.this, MyStyles.class);
                    startActivity(i);
                    finish();
                }


                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and StyleSwiper is then started as the next
        // screen.
        super.onBackPressed();
        startActivity(new Intent(StyleSetting.this, StyleSwiper.class));
        finish();
    }
}
