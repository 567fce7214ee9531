/*
 * Shows a 4-column seat grid for one service, lets the user toggle free seats, and reserves the
 * chosen ones through a background web-service call. onCreate reads the trip details from the
 * launching intent into fields and builds the grid from the seat-position reply. Each seat tap
 * updates selectedSeats and countSelected. The confirm button joins them into sendSelectedSeats,
 * shows a progress popup and starts AsyncCallWS. That task computes the total price and calls
 * SeatReserveWeb, then stores TicketId, Discount, WSMessage and statusNext in fields.
 * onPostExecute reads those fields to open InformationActivity through showNextPage or to show an
 * alert.
 */
package com.zendetec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

public class SeatsActivity extends Activity {

	LinearLayout layout;
	ProgressBar progress;
	ViewGroup.LayoutParams params;
	PopupWindow popUp;
	/**
	 * Stays empty until a successful reservation reply sets it from field 8; it is forwarded as
	 * tmpDiscount.
	 */
	String Discount = "";

	Button btnConfirm;
	GridView gridview;
	/**
	 * statusNext is "1" after a successful reservation and "0" otherwise; it is written on the
	 * background thread and read in onPostExecute.
	 */
	String replyWS, TicketId, WSMessage = "", statusNext = "0", webServiceReply;
	String srcInfo, tmpStartName, tmpDestName, tmpTime, tmpPrice, tmpDetails,
			tmpEmptySeats, tmpCarType, tmpCompanyName, tmpDate,
			sendSelectedSeats, pSelect_serID, pSelect_payanehCode,
			pSelect_coCod;

	int countSelected = 0;
	/**
	 * The first countSelected entries are the chosen seat numbers in the order they were picked.
	 */
	String[] selectedSeats;
	String tmpTel, tmpPhoneID;
	final Context context = this;
	int NumSeats = 0;
	/**
	 * Unit price times seat count, computed in the task and forwarded in place of the unit price.
	 */
	long FinalePrice = 0;
	/**
	 * Adapter whose seatList entries carry isSeat, isReserved, isSelected and seatNum; both the
	 * grid and the tap handler read it.
	 */
	private static ImageAdapter imgAdp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seatslayout);

		// Popup holding only a spinner; while it is showing, the confirm button ignores presses.
		popUp = new PopupWindow(this);
		layout = new LinearLayout(this);
		progress = new ProgressBar(this);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(progress, params);
		popUp.setContentView(layout);

		Intent intent = getIntent();
		String wsPostionReply = intent.getStringExtra("wsPostionReply");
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
		tmpTel = intent.getStringExtra("tmpTel");
		tmpPhoneID = intent.getStringExtra("tmpPhoneID");
		pSelect_serID = intent.getStringExtra("pSelect_serID");
		pSelect_payanehCode = intent.getStringExtra("pSelect_payanehCode");
		pSelect_coCod = intent.getStringExtra("pSelect_coCod");

		// wsPostionReply is split on ';', and field 1 is "formation,details"; for example "x;F,D"
		// gives seatsFormation "F" and seatsDetails "D".
		String[] splitedStr = wsPostionReply.split(";");

		btnConfirm = (Button) findViewById(R.id.btnConfirmSeats);
		Typeface tf = Farsi.GetFarsiFont(this);
		btnConfirm.setTypeface(tf);
		btnConfirm.setText(Farsi.Convert("تایید رزرو"));

		selectedSeats = new String[40];

		String seatsFormation = splitedStr[1].split(",")[0];
		String seatsDetails = splitedStr[1].split(",")[1];

		imgAdp = new ImageAdapter(this);
		imgAdp.config(seatsFormation, seatsDetails);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(imgAdp);
		gridview.setNumColumns(4);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Reserved is checked first, so tapping a reserved seat only shows a toast.
				if (imgAdp.seatList.get(position).isReserved) {

					Toast.makeText(SeatsActivity.this,
							imgAdp.seatList.get(position).seatNum
									+ " این صندلی قبلا رزرو شده است!",
							Toast.LENGTH_SHORT).show();

				} else {

					// Grid cells whose isSeat is false fall through here and do nothing.
					if (!imgAdp.seatList.get(position).isReserved
							&& imgAdp.seatList.get(position).isSeat) {

						if (!imgAdp.seatList.get(position).isSelected) {
							imgAdp.seatList.get(position).isSelected = true;
							Toast.makeText(
									SeatsActivity.this,
									imgAdp.seatList.get(position).seatNum + "صندلی انتخاب شد!",
									Toast.LENGTH_SHORT).show();
							imgAdp.selectSeat(position, true);
							imgAdp.notifyDataSetChanged();
							gridview.setAdapter(imgAdp);
							// Appends at index countSelected, keeping the list in selection order.
							selectedSeats[countSelected] = imgAdp.seatList
									.get(position).seatNum;

							countSelected++;

						} else {
							imgAdp.seatList.get(position).isSelected = false;
							imgAdp.selectSeat(position, false);
							imgAdp.notifyDataSetChanged();
							gridview.setAdapter(imgAdp);

							// remove the deselected seat and close the gap
							String seatNum = imgAdp.seatList.get(position).seatNum;
							// For example, with [A,B,C] and count 3, deselecting B matches at k=1
							// and copies one item, giving [A,C,C]. The next lines blank index 2
							// and drop the count to 2.
							for (int k = 0; k < countSelected; k++) {
								if (selectedSeats[k] != null && selectedSeats[k].equals(seatNum)) {
									System.arraycopy(selectedSeats, k + 1, selectedSeats, k, countSelected - k - 1);
									break;
								}
							}
							selectedSeats[countSelected - 1] = "";

							countSelected--;
						}
					}

				}

			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				// A press while a reservation is under way is ignored, so it can't reserve the
				// same seats again and turn the first one's success into a failure.
				if (popUp.isShowing())
					return;

				// Rebuilt on every press so that seats from an earlier press don't pile up.
				sendSelectedSeats = "";

				// Seat numbers are joined with no separator, e.g. "05"+"12" gives "0512". The task
				// counts seats as length/2, which fits two-character seat numbers.
				for (int i = 0; i < countSelected; i++)
					sendSelectedSeats += selectedSeats[i];

				popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);
				popUp.update(0, 0, 80, 80);
				AsyncCallWS task = new AsyncCallWS();
				task.execute();

			}
		});

	}

	/**
	 * Passes on the trip extras along with the reservation results TicketId and Discount.
	 */
	public void showNextPage() {
		Intent myIntent = new Intent(SeatsActivity.this,
				InformationActivity.class);

		myIntent.putExtra("selectedSeats", sendSelectedSeats);
		myIntent.putExtra("srcInfo", srcInfo);
		myIntent.putExtra("tmpStartName", tmpStartName);
		myIntent.putExtra("tmpDestName", tmpDestName);
		myIntent.putExtra("tmpTime", tmpTime);
		// tmpPrice now carries the total for all seats, not the unit price this screen received.
		myIntent.putExtra("tmpPrice", String.valueOf(FinalePrice));
		myIntent.putExtra("tmpDetails", tmpDetails);
		myIntent.putExtra("tmpEmptySeats", tmpEmptySeats);
		myIntent.putExtra("tmpCarType", tmpCarType);
		myIntent.putExtra("tmpCompanyName", tmpCompanyName);
		myIntent.putExtra("tmpDate", tmpDate);
		myIntent.putExtra("pSelect_serID", pSelect_serID);
		myIntent.putExtra("pSelect_payanehCode", pSelect_payanehCode);
		myIntent.putExtra("pSelect_coCod", pSelect_coCod);
		myIntent.putExtra("pSelect_TicketId", TicketId);
		myIntent.putExtra("tmpDiscount", Discount);

		startActivity(myIntent);
	}

	// Async Class
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {

			// For example, "0512" has length 4, so NumSeats is 2, and a tmpPrice of "150000" gives
			// FinalePrice 300000. tmpPrice must be a plain integer string, or parseLong throws
			// NumberFormatException.
			NumSeats = sendSelectedSeats.length() / 2;
			FinalePrice = Long.parseLong(tmpPrice) * NumSeats;
			// Sends the joined seats, date, time and total price with the service identifiers,
			// phone values and fixed arguments; the whole reply string is kept in webServiceReply.
			webServiceReply = WebService.SeatReserveWeb("10.13.18.34", "", "",
					"", "2", sendSelectedSeats, tmpDate, tmpTime,
					String.valueOf(FinalePrice), "0", tmpTel, "",
					pSelect_serID, pSelect_payanehCode, pSelect_coCod, "1000",
					"ARD", "123", "A_Moblie", "0", tmpPhoneID, "",
					"SeatReserveWeb");

			// This exact text is the reply that means the call failed. It is shown as a failure,
			// even after an earlier reservation succeeded.
			if (webServiceReply.equals("Error occured")) {
				WSMessage = "از اتصال به اینترنت اطمینان حاصل کنید";
				statusNext = "0";
			} else {
				// On success, field 0 is "0", the first comma item of field 1 is the ticket id,
				// and field 8 is the discount.
				String[] splittedStr = webServiceReply.split(";");
				if (splittedStr[0].equals("0")) {
					String[] splittedStr2 = splittedStr[1].split(",");
					TicketId = splittedStr2[0];
					Discount = splittedStr[8];
					statusNext = "1";
				} else {
					// Any other status code in field 0 becomes the alert text itself.
					WSMessage = splittedStr[0];
					statusNext = "0";
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissing the popup lets the confirm button accept presses again.
			popUp.dismiss();

			// statusNext only ever holds "1" or "0" here, so exactly one of the two branches runs.
			if (statusNext == "1") {
				showNextPage();
			}

			if (statusNext == "0") {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						context);
				alertDialogBuilder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				// WSMessage passes through Farsi.Convert before it is shown.
				alertDialogBuilder.setMessage(Farsi.Convert(WSMessage));
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
