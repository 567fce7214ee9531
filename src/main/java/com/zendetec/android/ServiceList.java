/*
 * Shows the services from a ';'-separated reply in an expandable list, one group per company.
 * onCreate parses each record after the first into ServiceInfo, groups them with sortWithCompany,
 * and turns the groups into headers and child text with prepareListData. Tapping a child stores
 * its group and child indexes and the service's identifiers in fields, shows a progress popup and
 * starts AsyncCallWS. That task fetches the seat layout and, when the reply passes a length check,
 * opens SeatsActivity with the trip details as extras. companyServices feeds both the list and the
 * tap lookup, so their indexes stay aligned.
 */
package com.zendetec.android;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceList extends Activity {

	/**
	 * Emptied by sortWithCompany, which moves every item into companyServices.
	 */
	List<ServiceInfo> resultServices;
	/**
	 * One entry per company, in order of first appearance; list group i is entry i, and its
	 * children follow the entry's services order.
	 */
	List<CompanyServicesInfo> companyServices;

	ExpandableListView expListView;
	List<String> listDataHeader;
	/**
	 * Keyed by company name; each value holds one display string per service.
	 */
	HashMap<String, List<String>> listDataChild;
	ExpandableListAdapter listAdapter;
	TextView tv;
	LinearLayout mainLayout;

	String[] rawServicesString;
	String serID, payanehCode, coCod;
	int selectecCat, selectedId;
	String wsPostionReply;
	PopupWindow popUp;
	LinearLayout layout;
	ProgressBar progress;
	ViewGroup.LayoutParams params;
	String tmpTel, tmpPhoneID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popUp = new PopupWindow(this);
		layout = new LinearLayout(this);
		progress = new ProgressBar(this);
		mainLayout = new LinearLayout(this);
		tv = new TextView(this);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(progress, params);
		popUp.setContentView(layout);

		setContentView(R.layout.services);

		Intent intent = getIntent();
		String servicesRawString = intent.getStringExtra("servicesList");

		tmpTel = intent.getStringExtra("tmpTel");
		tmpPhoneID = intent.getStringExtra("tmpPhoneID");

		rawServicesString = servicesRawString.split(";");
		resultServices = new ArrayList<ServiceInfo>();
		// Starts at 1, so element 0 of the reply is not parsed as a service.
		for (int i = 1; i < rawServicesString.length; i++) {
			resultServices.add(new ServiceInfo(rawServicesString[i]));
		}

		sortWithCompany(resultServices);

		// First expandable list
		expListView = (ExpandableListView) findViewById(R.id.lvExp);
		prepareListData();
		listAdapter = new ExpandableListAdapter(this, listDataHeader,
				listDataChild);

		// setting list adapter
		expListView.setAdapter(listAdapter);

		expListView.setOnChildClickListener(new OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// A tap while a service's seats are on their way is ignored, so the running task's
				// fields stay its own and only one seat screen opens.
				if (popUp.isShowing())
					return false;

				selectecCat = groupPosition;
				selectedId = childPosition;

				popUp.showAtLocation(layout, Gravity.CENTER, 0, 0);
				popUp.update(0, 0, 80, 80);

				// These indexes match companyServices because prepareListData built the groups and
				// children in the same order.
				serID = companyServices.get(selectecCat).services
						.get(selectedId).serviceNum;
				payanehCode = companyServices.get(selectecCat).services
						.get(selectedId).startCode;
				coCod = companyServices.get(selectecCat).services
						.get(selectedId).companyCode;

				AsyncCallWS task = new AsyncCallWS();
				task.execute();

				return false;
			}

		});

	} // end oncreate

	/**
	 * Each outer pass opens a group for the company of the first remaining service, then moves
	 * every service with that name into it, keeping their order. For example, [A1,B1,A2] gives
	 * group A [A1,A2], then group B [B1]. Each pass removes at least element 0, so the loop ends.
	 */
	private void sortWithCompany(List<ServiceInfo> completeServices) {

		companyServices = new ArrayList<CompanyServicesInfo>();
		int count = 0;

		while (completeServices.size() >= 1) {
			companyServices.add(new CompanyServicesInfo(completeServices.get(0).companyName));
			int i = 0;
			while (i < completeServices.size()) {
				if (completeServices.get(i).companyName
						.equals(companyServices.get(count).companyName)) {
					companyServices.get(count).services.add(completeServices
							.get(i));
					// i is not advanced after a removal because the next service shifts into index
					// i.
					completeServices.remove(completeServices.get(i));
					continue;
				}
				i++;
			}
			count++;
		}

	}

	/**
	 * Each child string has five lines: departure time, price, empty seats, car type and details,
	 * each passed through Farsi.Convert.
	 */
	private void prepareListData() {

		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, List<String>>();

		for (int i = 0; i < companyServices.size(); i++) {

			listDataHeader.add(companyServices.get(i).companyName);

			List<String> details = new ArrayList<String>();

			for (int j = 0; j < companyServices.get(i).services.size(); j++) {
				String tmpTime = Farsi.Convert(companyServices.get(i).services
						.get(j).time + "ساعت حرکت :");
				String tmpPrice = Farsi.Convert(companyServices.get(i).services
						.get(j).price + "قیمت :");
				String tmpDetails = Farsi.Convert(companyServices.get(i).services
						.get(j).details);
				String tmpEmptySeats = Farsi.Convert(companyServices.get(i).services
						.get(j).emptySeats + "تعداد صندلی خالی :");
				String tmpCarType = Farsi.Convert(companyServices.get(i).services
						.get(j).busModel);

				details.add(tmpTime + "\n" + tmpPrice + "\n" + tmpEmptySeats
						+ "\n" + tmpCarType + "\n" + tmpDetails);
				// Puts the same list under the header once per service, so the final value holds
				// every service of that company.
				listDataChild.put(listDataHeader.get(i), details);

			}
		}

	}

	// Async Class
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {

			// The reply is kept in a field and forwarded as wsPostionReply to SeatsActivity.
			wsPostionReply = WebService.invokeGetSeatPosition(serID,
					payanehCode, coCod, "1000", "ARD", "123",
					"GetSeatPosition");

			// A reply shorter than 10 characters counts as an error; no screen opens and the popup
			// is only dismissed.
			if (wsPostionReply.length() >= 10) {// not error

				ArrayList<String> thisServiceDetails = new ArrayList<String>();

				// Start and destination names get fixed Persian words in front before they are
				// sent on.
				String tmpStartName = " از "+companyServices.get(selectecCat).services.get(selectedId).startName;
				String tmpDestName = " به "+companyServices.get(selectecCat).services.get(selectedId).destinationName;
				String tmpTime = companyServices.get(selectecCat).services
						.get(selectedId).time;
				String tmpPrice = companyServices.get(selectecCat).services
						.get(selectedId).price;
				String tmpDetails = companyServices.get(selectecCat).services
						.get(selectedId).details;
				String tmpEmptySeats = companyServices.get(selectecCat).services
						.get(selectedId).emptySeats
						+ "تعداد صندلی خالی :";
				String tmpCarType = companyServices.get(selectecCat).services
						.get(selectedId).busModel;
				String tmpCompanyName = companyServices.get(selectecCat).services
						.get(selectedId).companyName;
				String tmpDate = companyServices.get(selectecCat).services
						.get(selectedId).date;

				String srcInfo = tmpStartName
						+ " -- "
						+ tmpDestName
						+ " -- "
						+ tmpTime
						+ " -- "
						+ tmpPrice
						+ " -- "
						+ tmpEmptySeats
						+ " -- "
						+ tmpCarType
						+ " -- "
						+ tmpDetails;

				Intent myIntent = new Intent(ServiceList.this,
						SeatsActivity.class);

				myIntent.putExtra("wsPostionReply", wsPostionReply);
				myIntent.putExtra("tmpStartName", tmpStartName);
				myIntent.putExtra("tmpDestName", tmpDestName);
				myIntent.putExtra("tmpTime", tmpTime);
				myIntent.putExtra("tmpPrice", tmpPrice);
				myIntent.putExtra("tmpDetails", tmpDetails);
				myIntent.putExtra("tmpEmptySeats", tmpEmptySeats);
				myIntent.putExtra("tmpCarType", tmpCarType);
				myIntent.putExtra("tmpCompanyName", tmpCompanyName);
				myIntent.putExtra("tmpDate", tmpDate);
				myIntent.putExtra("pSelect_serID", serID);
				myIntent.putExtra("pSelect_payanehCode", payanehCode);
				myIntent.putExtra("pSelect_coCod", coCod);
				myIntent.putExtra("tmpTel", tmpTel);
				myIntent.putExtra("tmpPhoneID", tmpPhoneID);

				startActivity(myIntent);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissing the popup lets list taps start a new request.
			popUp.dismiss();
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

} // end class
