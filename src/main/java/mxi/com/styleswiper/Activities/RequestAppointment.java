package mxi.com.styleswiper.Activities;

import android.os.Bundle;
import android.view.View;

import mxi.com.styleswiper.Network.Constants;
import mxi.com.styleswiper.Network.WebserviceURL;

/**
 * Books a liked style from My Styles: the revise screen's form (date and time pickers, price, note)
 * sent to the server as a new request by this device.
 */
public class RequestAppointment extends RevisedAppointment {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyStylesAdapter passes the style id as a long; the user is the device Splash registered.
        styleid = String.valueOf(getIntent().getLongExtra("style_id", 0));
        userid = cc.loadPrefString(Constants.SplashScreen.deviceID);
        // A new request has no notes yet: the user writes one in the message field.
        txtComment.setVisibility(View.GONE);
    }

    @Override
    String appointmentURL() {
        return WebserviceURL.url_requestAppointment;
    }
}
