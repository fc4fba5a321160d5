/*
 * Drives the appointment screens through Robolectric: a request opened from a liked style, the
 * salon's confirm screen, and the revise screen. Helpers tap the date and time buttons and feed
 * values straight into the picker fragments, or type a cost into the price dialog. Each test then
 * reads back the screen's labels or the JSON that lastStored returns for the named call. The
 * confirm and revise screens are built from one fixed intent, so a label such as 3:7 PM comes
 * straight from its extras until a picker replaces it.
 */
package mxi.com.styleswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mxi.com.styleswiper.Activities.ConfirmAppointment;
import mxi.com.styleswiper.Activities.MyStyles;
import mxi.com.styleswiper.Activities.RequestAppointment;
import mxi.com.styleswiper.Activities.RevisedAppointment;
import mxi.com.styleswiper.widget.CustomTFSpan;

public class AppointmentTest extends AppTest {

    /** Taps the date and time buttons and picks in the pickers that open. */
    private static void pick(Activity screen, int year, int month, int day, int hour, int minute) {
        // Month is zero-based and hour runs 0 to 23, as the platform pickers pass them; the
        // listeners get a null picker, so the screen's callbacks must not touch that argument.
        screen.findViewById(R.id.btnDatePick).performClick();
        // The picker fragment is looked up by tag right after settle, so it must have been added
        // by then; a null lookup fails on the listener call.
        settle();
        ((android.app.DatePickerDialog.OnDateSetListener) screen.getFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet((DatePicker) null, year, month, day);
        screen.findViewById(R.id.btnTimePick).performClick();
        settle();
        ((android.app.TimePickerDialog.OnTimeSetListener) screen.getFragmentManager().findFragmentByTag("timePicker"))
                .onTimeSet((TimePicker) null, hour, minute);
    }

    /**
     * Reads a label as a plain String so asserts compare text rather than styled spans.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none; a view that is not a ViewGroup ends the loop at once.
     */
    private static EditText input(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the price, types a new one in the "Enter Cost" dialog and says Yes. */
    private static AlertDialog enterCost(Activity screen, String cost) {
        screen.findViewById(R.id.price_content).performClick();
        settle();
        // The cost dialog is taken to be the most recently shown dialog, so nothing else may open
        // between the tap and this line.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The field has no id known to the test, so it is found by searching the dialog's decor
        // view.
        input(dialog.getWindow().getDecorView()).setText(cost);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The dialog is returned so callers can still inspect its message and field after Yes.
        return dialog;
    }

    /**
     * Every screen under test gets the same extras: price 45, partner and style 1, user u-7 and an
     * unpadded 3:7 PM time; the image URLs point at the test server named by the
     * styleswiper.server system property.
     */
    private Intent appointment(Class<?> screen) {
        String images = System.getProperty("styleswiper.server") + "images/";
        return new Intent(app, screen).putExtra("price", "45").putExtra("partner_id", "1").putExtra("style_id", "1")
                .putExtra("user_id", "u-7").putExtra("req_date", "2027-1-5").putExtra("req_time", "3:7 PM")
                .putExtra("comment", "Short on top").putExtra("style_image", images + "style_1.png").putExtra("appointment_image", images + "request_7.png");
    }

    @Test
    public void aRequestFromMyStylesIsSentWithThePickedDateTimeAndNote() throws Exception {
        MyStyles myStyles = myStyles();
        // The first row's appointment icon sends the intent that start then launches as the
        // request screen.
        row(myStyles, 0).findViewById(R.id.iv_apt_icon).performClick();
        RequestAppointment request = start(RequestAppointment.class, nextStarted(myStyles));
        assertEquals("45", text(request, R.id.price_content));

        // Zero-based month 0 and hour 15 become 2027-1-5 and 3:07 PM in the request checked below.
        pick(request, 2027, 0, 5, 15, 7);
        ((EditText) request.findViewById(R.id.et_Message)).setText("Short on top please");
        request.findViewById(R.id.img_btn_confirm).performClick();
        JSONObject sent = lastStored("appointment_request");
        assertEquals("1", sent.getString("style_id"));
        assertEquals("1", sent.getString("partner_id"));
        assertEquals("45", sent.getString("price"));
        assertEquals("2027-1-5", sent.getString("req_date"));
        assertEquals("3:07 PM", sent.getString("req_time"));
        assertEquals("Short on top please", sent.getString("comment"));
        // The request carries this device's id, not a user id passed along from the row.
        assertEquals(deviceId, sent.getString("user_id"));
        // The sent dialog appears only after the server answers, so the test polls for it.
        idleUntil(() -> sentDialogShown());
    }

    /**
     * True only while the latest dialog is showing and contains the sent message; with no dialog
     * at all it is false.
     */
    private static boolean sentDialogShown() {
        Dialog told = ShadowDialog.getLatestDialog();
        return told != null && told.isShowing() && shows(told.getWindow().getDecorView(), "Your appointment request has been sent");
    }

    @Test
    public void aRequestTheServerRefusesIsNotReportedAsSent() {
        // no install: the server knows no token of this device
        RevisedAppointment revise = Robolectric.buildActivity(RevisedAppointment.class, appointment(RevisedAppointment.class)).setup().get();
        revise.findViewById(R.id.img_btn_confirm).performClick();
        // Waiting for the error toast means the server's refusal has been handled before checking
        // that no sent dialog appeared.
        idleUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sentDialogShown());
    }

    @Test
    public void confirmShowsTheAppointment_pickersAndTheCostDialogChangeIt() {
        ConfirmAppointment confirm = Robolectric.buildActivity(ConfirmAppointment.class, appointment(ConfirmAppointment.class)).setup().get();
        // The note gains a Notes: prefix, while the date and time labels copy the extras as given,
        // unpadded.
        assertEquals("Notes: Short on top", text(confirm, R.id.comment));
        assertEquals("2027-1-5", text(confirm, R.id.displayDate));
        assertEquals("3:7 PM", text(confirm, R.id.displayTime));

        // Month 11 and hour 9 give 2027-12-24 and 9:30 AM.
        pick(confirm, 2027, 11, 24, 9, 30);
        assertEquals("2027-12-24", text(confirm, R.id.displayDate));
        assertEquals("9:30 AM", text(confirm, R.id.displayTime));

        AlertDialog cost = enterCost(confirm, "80");
        CharSequence message = ((TextView) cost.findViewById(android.R.id.message)).getText();
        assertEquals("Enter Cost", message.toString());
        // The message carries exactly one CustomTFSpan and the field has a non-default typeface.
        assertEquals(1, ((Spanned) message).getSpans(0, message.length(), CustomTFSpan.class).length);
        assertNotEquals(Typeface.DEFAULT, input(cost.getWindow().getDecorView()).getTypeface());
        // After Yes the typed cost replaces the price label.
        assertEquals("80", text(confirm, R.id.price_content));
    }

    @Test
    public void pickedTimesAreTwelveHourWithPaddedMinutes_datesAreYearMonthDay() {
        ConfirmAppointment confirm = Robolectric.buildActivity(ConfirmAppointment.class, appointment(ConfirmAppointment.class)).setup().get();
        // Hour 0 shows as 12 AM and minute 5 is padded to 05; month and day stay unpadded, so
        // month 0 reads as 1.
        pick(confirm, 2026, 0, 5, 0, 5);
        assertEquals("2026-1-5 12:05 AM", text(confirm, R.id.displayDate) + " " + text(confirm, R.id.displayTime));
        // Hour 12 stays 12 but switches to PM.
        pick(confirm, 2026, 9, 31, 12, 30);
        assertEquals("2026-10-31 12:30 PM", text(confirm, R.id.displayDate) + " " + text(confirm, R.id.displayTime));
        // Hour 23 becomes 11 PM and month 11 becomes 12.
        pick(confirm, 2026, 11, 1, 23, 59);
        assertEquals("2026-12-1 11:59 PM", text(confirm, R.id.displayDate) + " " + text(confirm, R.id.displayTime));
    }

    @Test
    public void reviseSendsTheRevisedDateTimePriceAndMessage() throws Exception {
        // Installing first lets the server know this device, unlike the refused request above.
        install();
        RevisedAppointment revise = Robolectric.buildActivity(RevisedAppointment.class, appointment(RevisedAppointment.class)).setup().get();
        pick(revise, 2027, 1, 14, 13, 5);
        enterCost(revise, "70");
        ((EditText) revise.findViewById(R.id.et_Message)).setText("See you then");
        revise.findViewById(R.id.img_btn_confirm).performClick();

        JSONObject sent = lastStored("appointment_response");
        assertEquals("2027-2-14", sent.getString("req_date"));
        // Hour 13 with minute 5 becomes 1:05 PM.
        assertEquals("1:05 PM", sent.getString("req_time"));
        assertEquals("70", sent.getString("price"));
        assertEquals("See you then", sent.getString("comment"));
        // Unlike a new request, the response keeps the intent's user id, u-7, rather than this
        // device's id.
        assertEquals("u-7", sent.getString("user_id"));
        assertEquals("1", sent.getString("style_id"));
    }
}
