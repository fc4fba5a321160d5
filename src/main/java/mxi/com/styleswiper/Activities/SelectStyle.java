/*
 * Lets the user choose between hair styles and fashion styles, drawing the screen for the gender
 * flag loaded through CommanClass. initUI finds the views, applies the man or woman images through
 * fillIntentData and registers both style images with onClick. A tap saves which style was chosen,
 * opens StyleSwiper and finishes this activity.
 */
package mxi.com.styleswiper.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.R;

public class SelectStyle extends AppCompatActivity implements
		View.OnClickListener {

	ImageView ivHairStyle, ivFashionStyle, ivSelectedGender;
	boolean isManSelected = false;
	RelativeLayout rlMain;
	CommanClass cc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_style);
		initUI();
	}

	private void initUI() {
		cc = new CommanClass(this);
		rlMain = (RelativeLayout) findViewById(R.id.rl_main_select_style);
		ivHairStyle = (ImageView) findViewById(R.id.iv_hair_style);
		ivFashionStyle = (ImageView) findViewById(R.id.iv_fashion_style);
		ivSelectedGender = (ImageView) findViewById(R.id.iv_selected_gender);

		fillIntentData();
		setClickListners(ivHairStyle);
		setClickListners(ivFashionStyle);
	}

	@SuppressWarnings("deprecation")
	private void fillIntentData() {

		// Nothing here comes from the intent: the gender is the boolean loaded through
		// CommanClass, and true selects the man artwork.
		isManSelected = cc
				.loadPrefBoolean(Constants.SelectedGender.isManSelected);
		if (isManSelected) {
			rlMain.setBackgroundResource(R.mipmap.man_bg);
			ivHairStyle.setImageResource(R.mipmap.man_hair_style);
			ivFashionStyle.setImageResource(R.mipmap.man_fashion_style);
			ivSelectedGender.setImageDrawable(getResources().getDrawable(
					R.mipmap.man));
		} else {
			rlMain.setBackgroundResource(R.mipmap.women_bg);
			ivHairStyle.setImageResource(R.mipmap.woman_hair_style);
			ivFashionStyle.setImageResource(R.mipmap.woman_fashion_style);
			ivSelectedGender.setImageDrawable(getResources().getDrawable(
					R.mipmap.women));
		}

	}

	private void setClickListners(View view) {
		view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_hair_style:
			// true marks hair and false marks fashion. Both taps open the same activity, so this
			// saved flag is the only difference between them.
			cc.savePrefBoolean(Constants.SelectedStyle.isHairStyleSelected,
					true);
			startActivity(new Intent(this, StyleSwiper.class));
			// finish removes this screen, so Back from StyleSwiper does not return here.
			finish();
			break;
		case R.id.iv_fashion_style:
			cc.savePrefBoolean(Constants.SelectedStyle.isHairStyleSelected,
					false);
			startActivity(new Intent(this, StyleSwiper.class));
			finish();
			break;
		}
	}

}
