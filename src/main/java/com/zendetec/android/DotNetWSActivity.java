/*
 * Collects a start city, a destination city and a travel date, asks the web service for the
 * services on that route and day, and opens ServiceList with the reply. onCreate wires two
 * province spinners so that choosing a province refills its city spinner, and fills the date
 * spinners from today's Persian-calendar date. The button's listener copies the city codes and the
 * date into fields, then starts AsyncCallWS. The task's background step calls
 * WebService.invokeGetServiceList with those fields. Back on the main thread, onPostExecute either
 * shows a connection message or forwards the reply, together with the tmpTel and tmpPhoneID extras
 * received from the launching intent.
 */
package com.zendetec.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.util.Date;
import java.util.Locale;

/**
 * Search screen: start and destination city and a travel date in the Persian calendar. The
 * services found open in ServiceList.
 */
public class DotNetWSActivity extends Activity {

	/** The provinces and cities that the app offers, with their codes. */
	static final Province[] provinces = {
			new Province("تهران", "1", new City[] { new City("تهران", "11"), new City("ورامین", "12") }),
			new Province("اصفهان", "2", new City[] { new City("اصفهان", "21"), new City("کاشان", "22"),
					new City("نجف آباد", "23") }),
			new Province("خراسان رضوی", "3", new City[] { new City("مشهد", "31"), new City("نیشابور", "32") }) };

	/**
	 * Spinners come in start and destination pairs. A province spinner's position indexes
	 * provinces, and its city spinner's position indexes that province's cities array; this holds
	 * because both lists are built in array order.
	 */
	Spinner spnStartState, spnStartCity, spnDestinationState, spnDestinationCity, spnYear, spnMonth, spnDay;
	Button btnListServices;
	ProgressBar progressBar;
	/**
	 * The click listener writes startCode, destinationCode and moveDate before the task starts,
	 * and doInBackground reads them. doInBackground writes webServiceReply and onPostExecute reads
	 * it, so these fields carry one search's data between the two threads.
	 */
	String tmpTel, tmpPhoneID, startCode, destinationCode, moveDate, webServiceReply;
	/**
	 * The activity itself, used as the context of the error dialog that AsyncCallWS builds.
	 */
	final Context context = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Both values come from the launching intent and are only passed on to ServiceList;
		// getStringExtra gives null for an extra the caller did not set.
		tmpTel = getIntent().getStringExtra("tmpTel");
		tmpPhoneID = getIntent().getStringExtra("tmpPhoneID");

		spnStartState = (Spinner) findViewById(R.id.spnStartState);
		spnStartCity = (Spinner) findViewById(R.id.spnStartCity);
		spnDestinationState = (Spinner) findViewById(R.id.spnDestinationState);
		spnDestinationCity = (Spinner) findViewById(R.id.spnDestinationCity);
		spnYear = (Spinner) findViewById(R.id.spnYear);
		spnMonth = (Spinner) findViewById(R.id.spnMonth);
		spnDay = (Spinner) findViewById(R.id.spnDay);
		btnListServices = (Button) findViewById(R.id.btnListServices);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Names are shaped by Farsi.Convert for display, and the array keeps the order of
		// provinces, so a spinner position maps straight back to its Province.
		String[] provinceNames = new String[provinces.length];
		for (int i = 0; i < provinces.length; i++) {
			provinceNames[i] = Farsi.Convert(provinces[i].provinceName);
		}
		// Both pairs share one province list; each city spinner gets its items only from its own
		// province spinner's selection listener.
		fillCitiesOnChoice(spnStartState, spnStartCity, provinceNames);
		fillCitiesOnChoice(spnDestinationState, spnDestinationCity, provinceNames);

		// The date spinners start at today's date in the Persian calendar.
		Calendar today = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
		// Setting the current instant makes YEAR, MONTH and DAY_OF_MONTH read in the Persian
		// calendar.
		today.setTime(new Date());
		int year = today.get(Calendar.YEAR);
		// Only this year and the next are offered; for example, year 1404 gives the items 1404 and
		// 1405.
		spnYear.setAdapter(textAdapter(new String[] { String.valueOf(year), String.valueOf(year + 1) }));
		// The day list is fixed at 31 entries and is not adjusted to the chosen month.
		spnMonth.setAdapter(textAdapter(twoDigits(12)));
		spnDay.setAdapter(textAdapter(twoDigits(31)));
		// ICU's MONTH is zero-based and the list starts at 01, so MONTH indexes it directly; for
		// example, MONTH 2 selects "03". DAY_OF_MONTH is one-based, hence the minus one.
		spnMonth.setSelection(today.get(Calendar.MONTH));
		spnDay.setSelection(today.get(Calendar.DAY_OF_MONTH) - 1);

		Typeface tf = Farsi.GetFarsiFont(this);
		btnListServices.setTypeface(tf);
		btnListServices.setText(Farsi.Convert("جستجوی سرویس ها"));
		btnListServices.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Positions map back to codes through the same indices the adapters were built
				// from; for example, start province 0 and city 1 give code 12.
				startCode = provinces[spnStartState.getSelectedItemPosition()].cities[spnStartCity
						.getSelectedItemPosition()].cityCode;
				destinationCode = provinces[spnDestinationState.getSelectedItemPosition()].cities[spnDestinationCity
						.getSelectedItemPosition()].cityCode;
				// Joins the spinner texts as year/month/day, for example 1405/01/06; the month and
				// day are already zero-padded by twoDigits.
				moveDate = spnYear.getSelectedItem() + "/" + spnMonth.getSelectedItem() + "/"
						+ spnDay.getSelectedItem();
				// The bar stays visible until onPostExecute hides it.
				progressBar.setVisibility(View.VISIBLE);
				// An AsyncTask instance can run only once, so each tap creates a new one.
				AsyncCallWS task = new AsyncCallWS();
				task.execute();
			}
		});
	}

	/** Choosing a province in state fills city with that province's cities. */
	private void fillCitiesOnChoice(Spinner state, final Spinner city, String[] provinceNames) {
		state.setAdapter(textAdapter(provinceNames));
		state.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Here position indexes provinces because the state adapter was built from
				// provinceNames in that order; the new adapter replaces the previous province's
				// cities.
				City[] cities = provinces[position].cities;
				String[] cityNames = new String[cities.length];
				for (int i = 0; i < cities.length; i++) {
					cityNames[i] = Farsi.Convert(cities[i].cityName);
				}
				city.setAdapter(textAdapter(cityNames));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Every spinner on this screen uses this adapter, with the platform's simple item and dropdown
	 * layouts.
	 */
	private ArrayAdapter<String> textAdapter(String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/** "01" to the given number. */
	private static String[] twoDigits(int last) {
		// Gives last entries; for example, twoDigits(3) gives 01, 02, 03. Locale.US keeps ASCII
		// digits whatever the device locale, so the date text sent to the service uses Western
		// numerals.
		String[] numbers = new String[last];
		for (int i = 0; i < last; i++) {
			numbers[i] = String.format(Locale.US, "%02d", i + 1);
		}
		return numbers;
	}

	// Async Class
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// Runs off the main thread; it reads the fields set by the click listener and stores
			// the raw reply for onPostExecute.
			webServiceReply = WebService.invokeGetServiceList("1000", "ARD", "123", startCode,
					destinationCode, moveDate, "GetServiceList");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progressBar.setVisibility(View.INVISIBLE);
			// Only this exact text takes the error branch; any other reply, including an empty
			// one, is forwarded to ServiceList.
			if (webServiceReply.equals("Error occured")) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				alertDialogBuilder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				alertDialogBuilder.setMessage(Farsi.Convert("از اتصال به اینترنت اطمینان حاصل کنید"));
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else {
				// ServiceList receives the reply text unparsed, plus the two values this screen
				// received.
				Intent myIntent = new Intent(DotNetWSActivity.this, ServiceList.class);
				myIntent.putExtra("servicesList", webServiceReply);
				myIntent.putExtra("tmpTel", tmpTel);
				myIntent.putExtra("tmpPhoneID", tmpPhoneID);
				startActivity(myIntent);
			}
		}
	}
}
