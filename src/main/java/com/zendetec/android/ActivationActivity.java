/*
 * Runs a phone-number activation screen: on first use the user types a number and asks the server
 * for an SMS code, then types that code to confirm it; when a number is already stored, the inputs
 * are hidden and that number is checked again at once. Both buttons and the automatic path set the
 * shared fields TEL, Verify and status, then start an AsyncCallWS. Its background step calls
 * WebService.invokeLoginMobile and turns the reply into statusNext and WSMessage; its post step
 * updates the screen from those two fields. On success the number is saved to preferences, and
 * showNextPage opens DotNetWSActivity. The fields must be set before execute, because
 * doInBackground reads them on a worker thread.
 */
package com.zendetec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActivationActivity extends Activity {
    final Context context = this;
    Button btnSend;
    Button btnActivate;
    EditText phone;
    EditText editPhoneNumber;
    EditText editActCode;
    PopupWindow popUp;
    LinearLayout layout;
    LinearLayout mainLayout;
    ProgressBar progress;
    TextView tv;
    TextView txtAttention;
    TextView txtSecond;
    ViewGroup.LayoutParams params;
    Typeface tf;
    /**
     * Sent as the version argument of every LoginMobile request.
     */
    String version = "1.0.2";
    String isEnable = "true";
    String phoneID = "";
    String deviceModel = "";
    String androidVersion = "";
    String tobeSent;
    String serverID = "";
    SharedPreferences mPrefs;
    String webServiceReply;
    /**
     * Activation code sent with the request; the confirm button fills it from editActCode.
     */
    String Verify = "";
    /**
     * Number sent to the server, first loaded from the stored telNum preference and later passed
     * to the next activity.
     */
    String TEL = "";
    String WSMessage = "";
    /**
     * Names the current flow ("get sms", "activated but not first time" or "to activate") and
     * decides how doInBackground reads reply code 1.
     */
    String status = "";
    /**
     * Outcome written by doInBackground and read by onPostExecute: "1" code sent, "2" activated,
     * "3" error, "4" and "5" the server codes of the same value.
     */
    String statusNext = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_layout);

        // For example, SDK level 23 with release "6.0" gives "23 = 6.0".
        androidVersion = String.valueOf(Build.VERSION.SDK_INT) + " = " + Build.VERSION.RELEASE;
        // For example, manufacturer "abc" with model "X-1" gives "Abc = X-1" from getDeviceName,
        // which becomes "Abc = X 1" here.
        deviceModel = getDeviceName().replace('-', ' ');

        // The popup holds only a spinner: the buttons show it while a request runs, and
        // onPostExecute dismisses it.
        popUp = new PopupWindow(this);
        layout = new LinearLayout(this);
        progress = new ProgressBar(this);
        mainLayout = new LinearLayout(this);
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(progress, params);
        popUp.setContentView(layout);

        mPrefs = getSharedPreferences("irsafar", 0);
        // The returned value is not kept, so only telNum decides which path is taken below.
        mPrefs.getString("isActivated", "not_activated");
        TEL = mPrefs.getString("telNum", "");

        phoneID = "";
        final TelephonyManager tMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // If getDeviceId throws, phoneID stays empty and is sent that way.
        try {
            phoneID = tMgr.getDeviceId();
        }
        catch (Exception ex) {
        }

        // btnSend is the view with id btnActivate, and btnActivate is the view with id
        // btnLastActivation.
        btnSend = (Button) findViewById(R.id.btnActivate);
        btnActivate = (Button) findViewById(R.id.btnLastActivation);
        editPhoneNumber = (EditText) findViewById(R.id.editPhoneNumber);
        editActCode = (EditText) findViewById(R.id.editActCode);

        tv = (TextView) findViewById(R.id.txtActivation);
        txtSecond = (TextView) findViewById(R.id.txtSecondActivity);
        tf = Farsi.GetFarsiFont(this);
        tv.setTypeface(tf);

        if (!TEL.equals("")) {
            editPhoneNumber.setText(TEL);
        }

        // A stored number means activation already succeeded once, so the server is asked again
        // without any user input.
        if (!TEL.equals("")) {
            tv.setText(Farsi.Convert("لطفا منتظر بمانید!"));
            btnSend.setVisibility(View.INVISIBLE);
            btnActivate.setVisibility(View.INVISIBLE);
            editPhoneNumber.setVisibility(View.INVISIBLE);
            editActCode.setVisibility(View.INVISIBLE);
            txtSecond.setVisibility(View.INVISIBLE);
            // With this status a reply of 0 saves the number again and leads straight to the next
            // page.
            status = "activated but not first time";
            AsyncCallWS task = new AsyncCallWS();
            task.execute();
        }
        else {
            btnSend.setVisibility(View.VISIBLE);
            btnActivate.setVisibility(View.VISIBLE);
            editPhoneNumber.setVisibility(View.VISIBLE);
            editActCode.setVisibility(View.VISIBLE);
            txtSecond.setVisibility(View.VISIBLE);
            tv.setText(Farsi.Convert("برای دریافت کد فعال سازی شماره تلفن همراه خود را در کادر ذیل وارد کرده و کلید ارسال را فشار دهید."));
            // Shown above but hidden again; the code-entry controls stay hidden until the server
            // returns code 1.
            txtSecond.setVisibility(View.INVISIBLE);
            txtSecond.setTypeface(tf);
            txtSecond.setText(Farsi.Convert("کد فعال سازی تا چند لجظه دیگر پیامک خواهد شد. با وارد کردن کد فعال سازی در کادر ذیل وارد نرم افزار خرید بلیط اتویوس شوید."));
            btnSend.setTypeface(tf);
            btnSend.setText(Farsi.Convert("ارسال"));
            btnActivate.setTypeface(tf);
            btnActivate.setText(Farsi.Convert("تایید کد"));
            btnActivate.setVisibility(View.INVISIBLE);
            editActCode.setVisibility(View.INVISIBLE);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);
                // Moves the centred popup to 80 by 80 pixels.
                popUp.update(0, 0, 80, 80);
                // Disabled so that only one request runs at a time; outcomes 3 and 0 enable it
                // again.
                btnSend.setEnabled(false);
                // An empty Verify marks the request as asking for an SMS code rather than
                // confirming one; an empty TEL makes the task take the number as typed now.
                Verify = "";
                TEL = "";
                status = "get sms";
                AsyncCallWS task = new AsyncCallWS();
                task.execute();
            }
        });

        btnActivate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);
                popUp.update(0, 0, 80, 80);
                // TEL still holds the number copied in by the send run, so the code is checked
                // against that number.
                Verify = editActCode.getText().toString();
                btnSend.setEnabled(false);
                btnActivate.setEnabled(false);
                status = "to activate";
                AsyncCallWS task = new AsyncCallWS();
                task.execute();
            }
        });
    }

    /**
     * Avoids repeating the manufacturer when the model already starts with it, for example
     * manufacturer "abc" with model "abc X1" gives "Abc X1". The check is case-sensitive, so model
     * "ABC X1" gives "Abc = ABC X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " = " + model;
        }
    }

    /**
     * Only the first character is changed; null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Passes the number and device ID as extras "tmpTel" and "tmpPhoneID".
     */
    public void showNextPage() {
        Intent myIntent = new Intent(this, DotNetWSActivity.class);
        myIntent.putExtra("tmpTel", TEL);
        myIntent.putExtra("tmpPhoneID", phoneID);
        this.startActivity(myIntent);
    }

    /**
     * doInBackground runs on a worker thread and makes the network call; onPostExecute then runs
     * on the UI thread and acts on statusNext.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Each send copies the typed number into TEL, so the confirm run sends that same number.
            if (TEL.equals("")) {
                TEL = editPhoneNumber.getText().toString();
                // The arguments "1000", "ARD", "123" and "LoginMobile" are fixed; only the device
                // data, the number and Verify vary between calls.
                webServiceReply = WebService.invokeLoginMobile("1000", "ARD", "123", version, phoneID, deviceModel, androidVersion, editPhoneNumber.getText().toString(), Verify, "LoginMobile");
            }
            else {
                webServiceReply = WebService.invokeLoginMobile("1000", "ARD", "123", version, phoneID, deviceModel, androidVersion, TEL, Verify, "LoginMobile");
            }

            // After this, parsing still goes on. In the "get sms" flow the reply splits into one
            // element, falls into the error branch, and statusNext becomes "3". splittedStr[1]
            // then throws and the exception is caught, so WSMessage keeps the connection message
            // set here.
            if (webServiceReply.equals("Error occured")) {
                WSMessage = "از اتصال به اینترنت اطمینان حاصل کنید";
                if (statusNext == "0")
                    return null;
            }

            // Reply format is "code;message", where the message may be missing. Codes 4 and 5
            // apply whatever the status; after those, 1 means an SMS was sent, 0 means activated,
            // and anything else is an error.
            String[] splittedStr = webServiceReply.split(";");

            // Codes 4 and 5 are tested before the flow, so they win in every flow.
            if (splittedStr[0].equals("4")) {
                statusNext = "4";
                WSMessage = splittedStr.length > 1 ? splittedStr[1] : "";
            }
            else if (splittedStr[0].equals("5")) {
                statusNext = "5";
                WSMessage = splittedStr.length > 1 ? splittedStr[1] : "";
            }
            else if (status.equals("get sms") || status.equals("activated but not first time")) {
                if (splittedStr[0].equals("1")) {
                    try {
                        // statusNext is set before the index is read. A reply of just "1" still
                        // counts as sent, and WSMessage keeps its earlier value.
                        statusNext = "1";
                        WSMessage = splittedStr[1];
                    }
                    catch (Exception ex) {
                    }
                }
                else if (splittedStr[0].equals("0")) {
                    // The saved number is read from the text field. On the automatic path onCreate
                    // filled that field from TEL, so the same number is stored again.
                    if (!TEL.equals("")) {
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("isActivated", "activated");
                        editor.putString("telNum", editPhoneNumber.getText().toString());
                        editor.apply();
                    }
                    statusNext = "2";
                    WSMessage = splittedStr.length > 1 ? splittedStr[1] : "";
                }
                else {
                    try {
                        // As with code 1, a reply with no message still yields "3", but shows the
                        // previous WSMessage.
                        statusNext = "3";
                        WSMessage = splittedStr[1];
                    }
                    catch (Exception ex) {
                    }
                }
            }
            else {
                // In the "to activate" flow code 1 is not special, so only 0 succeeds and any
                // other code, 1 included, is an error.
                if (splittedStr[0].equals("0")) {
                    if (!TEL.equals("")) {
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putString("isActivated", "activated");
                        editor.putString("telNum", editPhoneNumber.getText().toString());
                        editor.apply();
                    }
                    statusNext = "2";
                    WSMessage = splittedStr.length > 1 ? splittedStr[1] : "";
                }
                else {
                    try {
                        statusNext = "3";
                        WSMessage = splittedStr[1];
                    }
                    catch (Exception ex) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            popUp.dismiss();
            // The number field stays visible but locked, and the code field and confirm button
            // appear so the user can enter the SMS code.
            if (statusNext == "1") {
                btnSend.setVisibility(View.INVISIBLE);
                tv.setText(Farsi.Convert(" شماره تلفن همراه"));
                editPhoneNumber.setVisibility(View.VISIBLE);
                editPhoneNumber.setEnabled(false);
                btnActivate.setEnabled(true);
                txtSecond.setTypeface(tf);
                txtSecond.setText(Farsi.Convert(" کد فعال سازی که از طریق پیامک ارسال شده را وارد کنید"));
                btnActivate.setTypeface(tf);
                btnActivate.setText(Farsi.Convert("تایید کد"));
                btnActivate.setVisibility(View.VISIBLE);
                editActCode.setVisibility(View.VISIBLE);
                txtSecond.setVisibility(View.VISIBLE);
            }
            if (statusNext == "2") {
                // With no message the next page opens at once; otherwise it opens when the
                // dialog's OK is pressed.
                if (WSMessage == ""){
                    showNextPage();
                }
                else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setNegativeButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    showNextPage();
                                }
                            });
                    alertDialogBuilder.setMessage(Farsi.Convert(WSMessage));
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
            if (statusNext == "3") {
                // Showing and re-enabling send lets the user request a new code, or call again on
                // the automatic path, where every input is hidden; confirm can be tried again.
                btnSend.setEnabled(true);
                btnSend.setTypeface(tf);
                btnSend.setText(Farsi.Convert("ارسال"));
                btnSend.setVisibility(View.VISIBLE);
                btnActivate.setEnabled(true);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.setMessage(Farsi.Convert(WSMessage));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            if (statusNext == "0") {
                btnSend.setEnabled(true);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.setMessage(Farsi.Convert(WSMessage));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            if (statusNext == "4") {
                // Send stays disabled after code 4; only outcomes 3 and 0 enable it again.
                btnSend.setEnabled(false);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                alertDialogBuilder.setMessage(Farsi.Convert(WSMessage));
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
            if (statusNext == "5") {
                // Re-enables confirm so the user can enter the code again after code 5.
                btnActivate.setEnabled(true);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setNegativeButton("OK",
                        new DialogInterface.OnClickListener() {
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
        protected void onProgressUpdate(Void... values) {
        }
    }
}
