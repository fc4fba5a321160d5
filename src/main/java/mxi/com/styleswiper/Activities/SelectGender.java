/*
 * Shows two gender pictures, each with this screen as its click listener; a tap stores the choice
 * as one boolean preference, opens SelectStyle and finishes this screen, so Back does not come
 * here again.
 */
package mxi.com.styleswiper.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.R;

/**
 * First run, after Splash: the user picks man or woman, the choice is saved and SelectStyle opens.
 */
public class SelectGender extends AppCompatActivity implements View.OnClickListener {

    CommanClass cc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gender);
        cc = new CommanClass(this);
        findViewById(R.id.iv_male).setOnClickListener(this);
        findViewById(R.id.iv_female).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two pictures reach onClick, so any id other than the male one means the female
        // picture and stores false.
        cc.savePrefBoolean(Constants.SelectedGender.isManSelected, v.getId() == R.id.iv_male);
        startActivity(new Intent(this, SelectStyle.class));
        finish();
    }
}
