/*
 * Shows a confirmation page for a chosen ticket, collects the passenger's name, phone and gender,
 * then asks a web service for a payment page and opens it. onCreate reads the ticket details from
 * the launching Intent and the saved name and phone from shared preferences, then fills the labels
 * and pre-fills the edit fields. The confirm button saves the name, shows a progress popup and
 * starts AsyncCallWS. That task builds the passenger record and final price in the background and
 * writes its outcome to the shared fields url, statusNext and WSMessage, which onPostExecute reads
 * to either call showNextPage or show an alert.
 */
package com.zendetec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

public class InformationActivity extends Activity {

    /**
     * All these labels get the same typeface in onCreate; txt1 to txt8 show, in order,
     * destination, company, selected seats, total price, date, time, vehicle type and details.
     */
    TextView txtName, txtPhone, txtInfo, txt1, txt2, txt3, txt4, txt5, txt6,
            txt7, txt8;
    TextView txtNationalCode;
    Button btnConfirmInfo;
    SharedPreferences mPrefs;
    RadioButton rMale, rFemale;
    /**
     * popUp wraps layout, which holds the progress bar; it is shown only while the web service
     * call runs.
     */
    PopupWindow popUp;
    LinearLayout layout;
    ProgressBar progress;
    LinearLayout mainLayout;
    ViewGroup.LayoutParams params;
    Typeface tf;
    // Ticket Parameters.
    String srcInfo, tmpStartName, tmpDestName, tmpTime, tmpPrice, tmpDetails,
            tmpEmptySeats, tmpCarType, tmpCompanyName, tmpDate, tmpName, TEL,
            TicketId, PassengerInfo;
    /**
     * url is set only from a successful service reply and is what showNextPage opens; tmpDiscount
     * is overwritten from the Intent in onCreate.
     */
    String url = "", tmpDiscount = "0";

    /**
     * Written by AsyncCallWS.doInBackground and read in onPostExecute: statusNext "1" means url
     * holds a payment page, "0" means WSMessage holds the text for the alert; backUrl is sent to
     * the service with each request.
     */
    String replyWS = "", statusNext = "0", WSMessage = "",
            backUrl = "http://www.ticketsite.example/public/TicketInfo.aspx";

    /**
     * Lets the inner task class hand the activity to AlertDialog.Builder as its Context.
     */
    final Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.information_layout);
        // The progress popup is built here but only shown when the confirm button is pressed.
        popUp = new PopupWindow(this);
        layout = new LinearLayout(this);
        progress = new ProgressBar(this);
        mainLayout = new LinearLayout(this);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(progress, params);
        popUp.setContentView(layout);
        // Filled by splitting selectedSeats on ";"; its length is the seat count used for the
        // displayed total.
        String[] seats;
		/* TICKET INFORMATION */
        Intent intent = getIntent();
        // Each extra comes from the launching activity; getStringExtra returns null for any key
        // that was not put.
        String selectedSeats = intent.getStringExtra("selectedSeats");
        srcInfo = intent.getStringExtra("srcInfo");
        tmpStartName = intent.getStringExtra("tmpStartName");
        tmpDestName = intent.getStringExtra("tmpDestName");
        tmpTime = intent.getStringExtra("tmpTime");
        tmpPrice = intent.getStringExtra("tmpPrice");
        tmpDetails = intent.getStringExtra("tmpDetails");
        tmpEmptySeats = intent.getStringExtra("tmpEmptySeats");
        tmpCarType = intent.getStringExtra("tmpCarType");
        tmpCompanyName = intent.getStringExtra("tmpCompanyName");
        tmpDate = intent.getStringExtra("tmpDate");
        tmpDiscount = intent.getStringExtra("tmpDiscount");
        TicketId = intent.getStringExtra("pSelect_TicketId");
        /* Find View and change font */
        txtName = (TextView) findViewById(R.id.txtName);
        EditText editName = (EditText) findViewById(R.id.editName);
        EditText editPhoneNumber = (EditText) findViewById(R.id.editPhone);
        txtPhone = (TextView) findViewById(R.id.txtPhoneNum);
        txtInfo = (TextView) findViewById(R.id.txtInfo);
        // The saved phone ("telNum") and name ("cmName") pre-fill the form; only the name is
        // written back on confirm.
        mPrefs = getSharedPreferences("irsafar", 0);
        TEL = mPrefs.getString("telNum", "");
        rMale = (RadioButton) findViewById(R.id.radioMale);
        rFemale = (RadioButton) findViewById(R.id.RadioFemale);
        btnConfirmInfo = (Button) findViewById(R.id.btnbtbn);
        txt1 = (TextView) findViewById(R.id.textView1);
        txt2 = (TextView) findViewById(R.id.textView2);
        txt3 = (TextView) findViewById(R.id.textView3);
        txt4 = (TextView) findViewById(R.id.textView4);
        txt5 = (TextView) findViewById(R.id.textView5);
        txt6 = (TextView) findViewById(R.id.textView6);
        txt7 = (TextView) findViewById(R.id.textView7);
        txt8 = (TextView) findViewById(R.id.textView8);
        tf = Farsi.GetFarsiFont(this);
        txtName.setTypeface(tf);
        txtPhone.setTypeface(tf);
        txtInfo.setTypeface(tf);
        txt1.setTypeface(tf);
        txt2.setTypeface(tf);
        txt3.setTypeface(tf);
        txt4.setTypeface(tf);
        txt5.setTypeface(tf);
        txt6.setTypeface(tf);
        txt7.setTypeface(tf);
        txt8.setTypeface(tf);
        btnConfirmInfo.setTypeface(tf);
        rMale.setTypeface(tf);
        rFemale.setTypeface(tf);
        txtName.setText(Farsi.Convert("نام و نام خانوادگی"));// Information Page
        tmpName = mPrefs.getString("cmName", "");
        editName.setText(tmpName, TextView.BufferType.EDITABLE);
        txtPhone.setText(Farsi.Convert("شماره تلفن همراه"));
        editPhoneNumber.setText(TEL, TextView.BufferType.EDITABLE);
        // String.split drops trailing empty strings, so "3;4;" gives ["3", "4"] and a seat count
        // of 2.
        seats = selectedSeats.split(";");
        txtInfo.setText(Farsi.Convert(tmpStartName));// Information About Ticket
        txt1.setText(Farsi.Convert(tmpDestName));
        txt2.setText(Farsi.Convert(tmpCompanyName));
        txt3.setText(Farsi.Convert(selectedSeats + "صندلی های انتخابی :"));
        // The total is the unit price times the seat count, e.g. 50000 with 2 seats shows 100000;
        // on any exception txt4 keeps its layout text.
        try {// price may be missing or not a number
            txt4.setText(Farsi.Convert("تومان  "
                    + (Integer.parseInt(tmpPrice) * seats.length)));
        } catch (Exception e) {
        }
        txt5.setText(Farsi.Convert(tmpDate));
        txt6.setText(Farsi.Convert(tmpTime));
        txt7.setText(Farsi.Convert(tmpCarType));
        txt8.setText(Farsi.Convert(tmpDetails));
        btnConfirmInfo.setText(Farsi.Convert("تایید نهایی اطلاعات"));
        rMale.setText(Farsi.Convert("مرد"));
        rFemale.setText(Farsi.Convert("زن"));
        btnConfirmInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The name is read at click time, saved for the next visit, and is the tmpName the
                // background task puts into PassengerInfo.
                tmpName = editName.getText().toString();
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("cmName", tmpName);
                editor.apply();
                TEL = editPhoneNumber.getText().toString();
                // Centres the popup, then update sets it to position 0,0 with an 80 by 80 size.
                popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);
                popUp.update(0, 0, 80, 80);
                AsyncCallWS task = new AsyncCallWS();
                task.execute();
            }
        });

    }

    /**
     * Hands url to whichever app handles ACTION_VIEW for it, so url must already hold the page
     * from a successful reply.
     */
    public void showNextPage() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Runs the payment request off the UI thread: onPreExecute shows the bar, doInBackground sets
     * url, statusNext and WSMessage, and onPostExecute hides the popup and acts on them.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // The record is three empty fields, the name, then a gender code: 1 when male is
            // checked, otherwise 2, including when neither radio button is checked.
            if (rMale.isChecked()) {
                PassengerInfo = ",,," + tmpName + ",1;";
            } else {
                PassengerInfo = ",,," + tmpName + ",2;";
            }
            // The amount sent is the single tmpPrice minus the discount, e.g. 50000 - 5000 gives
            // 45000.
            long FinalePrice = (Long.parseLong(tmpPrice) - Long
                    .parseLong(tmpDiscount));
            // The reply string decides the outcome; the literal "Error occured" is treated as a
            // connection failure.
            replyWS = WebService.wsBank(TicketId, String.valueOf(FinalePrice),
                    "", PassengerInfo, backUrl, "1000", "ARD", "123",
                    "wsBank");
            // On success the reply carries the URL of the payment page.
            WSMessage = replyWS + "  " + String.valueOf(FinalePrice);
            if (replyWS.equals("Error occured")) {
                // Replaces the reply text with a fixed message for the alert.
                WSMessage = "از اتصال به اینترنت اطمینان حاصل کنید";
                statusNext = "0";
            } else {
                // Parse String from mobile service.
                String[] splittedStr = replyWS.split(";");
                if (splittedStr[0].equals("0")) {
                    url = splittedStr[2];
                    statusNext = "1";
                } else {
                    WSMessage = splittedStr[0];
                    statusNext = "0";
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // The bar is hidden and the popup closed before the result is acted on.
            progress.setVisibility(View.INVISIBLE);
            popUp.dismiss();
            // statusNext "1" opens the payment page, and "0" shows WSMessage in a dialog whose OK
            // button just cancels it.
            if (statusNext == "1") {
                showNextPage();
            }
            if (statusNext == "0") {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context);
                alertDialogBuilder.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.setMessage(Farsi.Convert(WSMessage));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            // Made visible on every run because onPostExecute hides it again.
            progress.setVisibility(View.VISIBLE);
        }
    }
}
