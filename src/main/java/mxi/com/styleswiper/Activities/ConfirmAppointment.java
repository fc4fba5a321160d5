/*
 * Shows an appointment request passed in through Intent extras (price, date, time, notes and two
 * images) and lets the user change the time, date and price through dialogs. onCreate reads every
 * extra into the String fields, then initUI looks up the views and fills them, and only then does
 * setViewClickListners attach the listeners. The two picker fragments do not report back to the
 * activity; each writes its formatted result straight into the displayTime or displayDate view by
 * id. The price dialog updates both the price view and the price field.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.squareup.picasso.Picasso;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import mxi.com.styleswiper.Network.CommanClass;
import mxi.com.styleswiper.R;
import mxi.com.styleswiper.widget.CustomTFSpan;

public class ConfirmAppointment extends AppCompatActivity implements View.OnClickListener
{

    ImageView btnTimePick, btnDatePick;
    ImageView style, appointment;
    TextView ShowPrice, btnConfirm;
    TextView btnRevise, ShowTime, ShowDate;
    TextView chosenDate, chosenTime, txtComment;
    EditText message;
    CommanClass cc;
    ProgressDialog progressDialog;

    /**
     * Filled once from the launching Intent in onCreate. Only price changes afterwards, when the
     * price dialog is confirmed.
     */
    String appointmentReq, price, partnerid, styleid, userid, time, date, styleImage, comment;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_appointment);

        // getExtras returns null when the Intent carries no extras, and the first getString would
        // then throw. A single missing key gives null, which string concatenation renders as
        // "null", for example in the notes text.
        Bundle bundle = getIntent().getExtras();
        price = bundle.getString("price");
        partnerid = bundle.getString("partner_id");
        styleid = bundle.getString("style_id");
        userid = bundle.getString("user_id");
        time = bundle.getString("req_time");
        date = bundle.getString("req_date");
        appointmentReq = bundle.getString("appointment_image");
        styleImage = bundle.getString("style_image");
        comment = bundle.getString("comment");

        Log.e("Data..................", price + "---" + partnerid + "-----" + styleid + "----" + userid + "-----" + date + "----" + time + "----" + appointmentReq + "---" + styleImage);

        // The order matters because setViewClickListners attaches listeners to views that initUI
        // assigns.
        initUI();
        setViewClickListners();

    }

    public void initUI()
    {
        cc = new CommanClass(this);
        btnTimePick = (ImageView) findViewById(R.id.btnTimePick);
        btnDatePick = (ImageView) findViewById(R.id.btnDatePick);
        txtComment=(TextView)findViewById(R.id.comment);
        txtComment.setText("Notes: "+comment);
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
        // Picasso loads both image URLs asynchronously and shows no_media in place of an image
        // that fails to load.
        Picasso.with(getBaseContext()).load(styleImage).error(R.drawable.no_media).into(style);
        Picasso.with(getBaseContext()).load(appointmentReq).error(R.drawable.no_media).into(appointment);

    }

    private void setViewClickListners()
    {
        // Only these three views are routed to onClick, so its switch needs no other cases.
        btnTimePick.setOnClickListener(this);
        btnDatePick.setOnClickListener(this);
        ShowPrice.setOnClickListener(this);
    }


    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btnTimePick:
                // The picker only shows here. The chosen time reaches the screen later, when
                // TimePickerFragment.onTimeSet writes it into displayTime.
                showTimePickerDialog(view);
                ShowTime = chosenTime;
                break;

            case R.id.btnDatePick:
                showDatePickerDialog(view);
                ShowDate = chosenDate;
                break;

            case R.id.price_content:
                openPriceDialog();
                break;
        }
    }

    private void openPriceDialog()
    {
        // The font is loaded from assets each time the dialog opens. It reaches the message and
        // button labels through CustomTFSpan and the input field directly.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AGENCYB.TTF");

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        CustomTFSpan tfSpan = new CustomTFSpan(typeface);

        SpannableString ss1 = new SpannableString("Enter Cost");
        ss1.setSpan(tfSpan, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alert.setMessage(ss1);

        final EditText input = new EditText(this);
        input.setTypeface(typeface);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Limits the keyboard to digits, so the cost is entered as a whole number with no decimal
        // point.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        lp.setMargins(20, 5, 20, 5);
        input.setLayoutParams(lp);
        alert.setView(input);

        final SpannableString ss_yes = new SpannableString("Yes");
        ss_yes.setSpan(tfSpan, 0, ss_yes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alert.setPositiveButton(ss_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // The same text goes to both the view and the price field. Confirming an empty box
                // sets both to an empty string.
                ShowPrice.setText(input.getText().toString());
                price = input.getText().toString();
                dialog.dismiss();
            }
        });

        SpannableString ss_cancel = new SpannableString("Cancel");
        ss_cancel.setSpan(tfSpan, 0, ss_cancel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        alert.setNegativeButton(ss_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                // Cancel leaves both the price view and the price field unchanged.
                dialog.cancel();
            }
        });

        alert.show();
    }


    public void showTimePickerDialog(View v)
    {
        DialogFragment newFragment = new TimePickerFragment();
        // The "timePicker" tag identifies this fragment in the activity's fragment manager.
        newFragment.show(getFragmentManager(), "timePicker");
    }

    public void showDatePickerDialog(View v)
    {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }


    /**
     * Opens at the current time and follows the device's 12/24-hour setting for the picker itself.
     * The text it writes, however, is always in 12-hour form with AM/PM.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
    {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            final Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            String time = createStringFromTimeElements(hourOfDay, minute);
            // The view is found through getActivity, so this relies on the fragment being hosted
            // by an activity whose layout has displayTime.
            TextView tx_time = (TextView) getActivity().findViewById(R.id.displayTime);
            tx_time.setText(time);
        }

        /**
         * Minutes are zero-padded. For example, 0,5 gives "12:05 AM", 12,30 gives "12:30 PM" and
         * 15,7 gives "3:07 PM".
         */
        private String createStringFromTimeElements(int hourOfDay, int minute)
        {
            String minutes = (minute < 10 ? "0" : "") + minute;
            // Hours 0 to 11 are AM, with 0 shown as 12. Hour 12 is PM as is, and hours 13 to 23
            // have 12 subtracted.
            if (hourOfDay < 12)
            {
                return (hourOfDay == 0 ? 12 : hourOfDay) + ":" + minutes + " AM";
            }
            else if (hourOfDay == 12)
            {
                return hourOfDay + ":" + minutes + " PM";
            }
            else
            {
                return (hourOfDay - 12) + ":" + minutes + " PM";
            }
        }
    }

    /**
     * The type Date picker fragment.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        private OnDateSetListener callbackListener;

        public interface OnDateSetListener
        {
            void onDateSet(DatePicker view, int year, int month, int day);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so the picker
            // opens on today's date.
            final Calendar calendar = Calendar.getInstance();
            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void onDateSet(DatePicker view, int year, int month, int day)
        {
            // the picker's month is zero-based
            String date = year + "-" + (month + 1) + "-" + day;
            // Month and day are not zero-padded, so month index 0 with day 5 gives text ending in
            // "-1-5".
            TextView tx_Date = (TextView) getActivity().findViewById(R.id.displayDate);
            tx_Date.setText(date);
        }

        /**
         * Expects a zero-based month, as Calendar.MONTH gives, and returns that month's full name
         * in the default locale. A negative index throws.
         */
        public String getMonth(int month)
        {
            return new DateFormatSymbols().getMonths()[month];
        }
    }
}
