/*
 * Shows an appointment request received through intent extras (price, ids, requested date and
 * time, two image URLs, notes) and lets the user change the price, date and time and add a message
 * before posting the revised terms to the respond-appointment endpoint. onCreate reads the extras,
 * then initUI fills the views and setViewClickListners wires the four tappable views to onClick.
 * Date and time are kept in static fields because the nested picker fragments write their results
 * there as well as into the on-screen views. The POST reads price, date, time and message only
 * when Volley builds its body.
 */
package mxi.com.styleswiper.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import mxi.com.styleswiper.Network.AppController;
import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.Network.WebserviceURL;
import mxi.com.styleswiper.R;
import mxi.com.styleswiper.widget.CustomTFSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class RevisedAppointment extends AppCompatActivity implements View.OnClickListener {

    CommanClass cc;
    String price, partnerid, styleid, userid, appointmentReq, styleImage;
    /**
     * Static so the static nested TimePickerFragment and DatePickerFragment can assign them.
     * onCreate resets both from the extras, and getParams sends whichever value was written last,
     * by the extras or by a picker.
     */
    static String date, time;
    ProgressDialog progressDialog;
    TextView btnRevise, btnConfirm, chosenDate, chosenTime, ShowPrice;
    TextView ShowTime, ShowDate, txtComment;
    ImageView btnDatePick, btnTimePick;
    ImageView appointment, style;
    EditText message;
    String comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_appointment);

        // getExtras returns null when the launching intent carries no extras, so callers must
        // supply a bundle. Any key that is absent leaves its field null.
        Bundle extras = getIntent().getExtras();
        price = extras.getString("price");
        partnerid = extras.getString("partner_id");
        styleid = extras.getString("style_id");
        userid = extras.getString("user_id");
        time = extras.getString("req_time");
        date = extras.getString("req_date");
        appointmentReq = extras.getString("appointment_image");
        styleImage = extras.getString("style_image");
        comment = extras.getString("comment");

        Log.e("Data..................", price + "---" + partnerid + "-----"
                + styleid + "----" + userid + "-----" + date + "----" + time
                + "----" + appointmentReq + "---" + styleImage);
        // initUI must run before setViewClickListners, because it assigns the views that method
        // registers.
        initUI();
        setViewClickListners();
    }

    public void initUI() {
        // CommanClass is used later for toasts and for loading the request token header.
        cc = new CommanClass(this);
        btnConfirm = (TextView) findViewById(R.id.img_btn_confirm);
        btnTimePick = (ImageView) findViewById(R.id.btnTimePick);
        btnDatePick = (ImageView) findViewById(R.id.btnDatePick);
        txtComment = (TextView) findViewById(R.id.comment);

        // Without a "comment" extra, string concatenation renders this as "Notes: null".
        txtComment.setText("Notes: " + comment);

        ShowDate = (TextView) findViewById(R.id.displayDate);
        ShowDate.setText(date);

        btnDatePick.setImageResource(R.drawable.plainbtnbck);

        ShowTime = (TextView) findViewById(R.id.displayTime);
        btnTimePick.setImageResource(R.drawable.plainbtnbck);
        ShowTime.setText(time);

        ShowPrice = (TextView) findViewById(R.id.price_content);
        ShowPrice.setText(price);

        message = (EditText) findViewById(R.id.et_Message);
        style = (ImageView) findViewById(R.id.clientImage);
        appointment = (ImageView) findViewById(R.id.requestedImage);

        // Picasso loads each image URL asynchronously, and a failed load shows the no_media
        // drawable instead.
        Picasso.with(getBaseContext()).load(styleImage).error(R.drawable.no_media).into(style);
        Picasso.with(getBaseContext()).load(appointmentReq).error(R.drawable.no_media).into(appointment);
    }

    private void setViewClickListners() {
        btnConfirm.setOnClickListener(this);
        btnTimePick.setOnClickListener(this);
        btnDatePick.setOnClickListener(this);
        ShowPrice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_confirm:
                // The request is queued asynchronously. The confirmation appears only once the
                // server has accepted it.
                reviseaptRequest();
                break;

            case R.id.price_content:
                openPriceDialog();
                break;

            case R.id.btnTimePick:
                // The picker dialog is shown and this call returns at once. The picked time
                // reaches the screen and the static time field later, through
                // TimePickerFragment.onTimeSet.
                showTimePickerDialog(v);
                ShowTime = chosenTime;
                break;

            case R.id.btnDatePick:
                // As with time, the picked date arrives later, through
                // DatePickerFragment.onDateSet.
                showDatePickerDialog(v);
                ShowDate = chosenDate;
                break;
        }
    }

    /**
     * Asks for a new price. The field accepts digits only. Yes stores what was typed, and Cancel,
     * or Yes on an empty field, keeps the previous price.
     */
    private void openPriceDialog() {

        // The font is loaded from assets each time the dialog opens. It is shared by the message,
        // the input field and both button labels.
        final Typeface AgencyBFont = Typeface.createFromAsset(getAssets(), "fonts/AGENCYB.TTF");

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                RevisedAppointment.this);
        CustomTFSpan cSpan = new CustomTFSpan(AgencyBFont);

        SpannableString msg = new SpannableString("Enter Cost");
        // The span runs from 0 to the string's length, so every character uses that font.
        msg.setSpan(cSpan, 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Setting Dialog Message
        alertDialog.setMessage(msg);

        final EditText userInput = new EditText(RevisedAppointment.this);
        userInput.setTypeface(AgencyBFont);

        userInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes raw pixels, not density-independent units.
        lp.setMargins(20, 5, 20, 5);
        userInput.setLayoutParams(lp);
        alertDialog.setView(userInput);

        // Setting Positive "Yes" Btn
        final SpannableString yesString = new SpannableString("Yes");
        yesString.setSpan(cSpan, 0, yesString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setPositiveButton(yesString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (!userInput.getText().toString().isEmpty()) {
                            ShowPrice.setText(userInput.getText().toString());
                            // price is the field getParams sends, so a new value here goes to the
                            // server on the next confirm.
                            price = userInput.getText().toString();
                        }
                        dialog.dismiss();
                    }
                });
        // Setting Negative "Cancel" Btn
        SpannableString cancelString = new SpannableString("Cancel");
        cancelString.setSpan(cSpan, 0, cancelString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setNegativeButton(cancelString,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Dialog
        alertDialog.show();
    }

    /**
     * Being static, it cannot reach the activity's instance fields. onTimeSet therefore writes the
     * static time field and looks up displayTime on whatever activity hosts it, so that host must
     * have a view with that id.
     */
    public static class TimePickerFragment extends DialogFragment implements
            TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Do something with the time chosen by the user
            String timeFormatted = createStringFromTimeElements(hourOfDay,
                    minute);
            TextView txtTime = (TextView) getActivity().findViewById(
                    R.id.displayTime);
            // Stored in the same 12-hour text that is shown, for example "1:05 PM", and sent as
            // req_time.
            time = timeFormatted;
            txtTime.setText(timeFormatted);
        }

        /**
         * Hours are converted to 12-hour form and minutes are zero-padded. For example, 13:05
         * gives "1:05 PM", 12:30 gives "12:30 PM" and 0:07 gives "12:07 AM".
         */
        private String createStringFromTimeElements(int selectedHour,
                                                    int selectedMinute) {
            String minutes = (selectedMinute < 10 ? "0" : "") + selectedMinute;
            if (selectedHour < 12)
                return (selectedHour == 0 ? 12 : selectedHour) + ":" + minutes + " AM";
            else if (selectedHour == 12)
                return selectedHour + ":" + minutes + " PM";
            else
                return (selectedHour - 12) + ":" + minutes + " PM";
        }
    }

    /**
     * Works like TimePickerFragment: it writes the static date field and the host's displayDate
     * view.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        private OnDateSetListener callbackListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);

        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user

            TextView txtDate = (TextView) getActivity().findViewById(
                    R.id.displayDate);

            // The picker's month is zero-based
            date = year + "-" + (month + 1) + "-" + day;
            // The same string as date, with no zero padding. A picker month of 2 and a day of 5
            // become "3-5" after the year.
            txtDate.setText(year + "-" + (month + 1) + "-" + day);
        }

        /**
         * Maps a zero-based month index, as the picker uses, to the full month name in the default
         * locale. 0 gives the first month, and an index outside the symbols array throws.
         */
        public String getMonth(int month) {
            return new DateFormatSymbols().getMonths()[month];
        }

        public interface OnDateSetListener {
            public void onDateSet(DatePicker view, int month, int day, int year);
        }
    }

    /**
     * The View argument is not read. The fragment is shown through the framework FragmentManager
     * under the tag "timePicker".
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    /** Where reviseaptRequest posts; RequestAppointment sends new requests elsewhere. */
    String appointmentURL() {
        return WebserviceURL.url_respondAppointment;
    }

    /**
     * Builds a Volley form POST whose body comes from getParams and whose headers come from
     * getHeaders. Volley calls both when it sends the request, so they see the fields as they are
     * at that moment. The listeners run on the main thread, where the dialog and toasts are shown.
     */
    public void reviseaptRequest() {
        StringRequest strReq = new StringRequest(Request.Method.POST, appointmentURL(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("Response url_respondApt", response);
                        try {

                            JSONObject jobj = new JSONObject(response);

                            // status is compared as text, so a numeric 200 and a string "200" both
                            // pass. A reply without status makes get throw JSONException, which is
                            // caught below.
                            if (jobj.get("status").toString().equalsIgnoreCase("200")) {
                                final AlertDialog dialog = new AlertDialog.Builder(RevisedAppointment.this).create();

                                dialog.setTitle("Appointment Sent");
                                dialog.setMessage("Your appointment request has been sent");
                                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                            } else {
                                cc.showToast("Something went wrong");
                            }
                        } catch (JSONException e) {
                            // An unparseable reply, or one with no status key, ends here. Only a
                            // stack trace is printed, and the user sees neither dialog nor toast.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error Response", "Error: " + error.getMessage());
                // Every VolleyError, whether a timeout or an error status from the server, shows
                // this same toast.
                cc.showToast("Oops! No Internet connection");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The typed message is sent as comment. The comment extra shown as notes is not
                // sent.
                String smessage = message.getText().toString();
                params.put("style_id", styleid);
                params.put("partner_id", partnerid);
                params.put("user_id", userid);
                // Either the price from the extras or the last non-empty value entered in the
                // price dialog.
                params.put("price", price);
                // date and time are the static fields, holding the extras' values unless a picker
                // replaced them.
                params.put("req_date", date);
                params.put("req_time", time);
                params.put("comment", smessage);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token is read through CommanClass under the key "stsw-token" on each send.
                headers.put("stsw-token", cc.loadPrefString("stsw-token"));
                return headers;
            }

        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "Temp");
    }
}
