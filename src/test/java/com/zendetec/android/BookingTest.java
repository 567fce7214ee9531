/*
 * Robolectric tests of the booking path: the search screen, the company-grouped service list, the
 * seat map and the passenger screen, plus direct WebService calls and a unit check of
 * ImageAdapter. The helpers chain together. search picks spinner positions and taps the button,
 * tap expands a company group and clicks a service, and open starts the activity that the returned
 * intent names. In this way each step's intent becomes the next screen's input. Flow.unreachable
 * wraps the calls that must fail, and Flow.drain is called before reading intents that depend on
 * queued work.
 */
package com.zendetec.android;

import static com.zendetec.android.Flow.dialog;
import static com.zendetec.android.Flow.message;
import static com.zendetec.android.Flow.next;
import static com.zendetec.android.Flow.open;
import static com.zendetec.android.Flow.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each test books on a day of its own, so that the seats that one reserves don't meet another's. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Before
    public void startService() throws Exception {
        service();
    }

    /**
     * idle() runs the queued selection callbacks, such as the province listener that replaces the
     * city list, before the next choice is made.
     */
    private static void choose(DotNetWSActivity search, int spinner, int position) {
        ((Spinner) search.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search from one city to another on a day of the screen's month: its ServiceList intent. */
    private static Intent search(DotNetWSActivity search, int day, int startProvince, int startCity,
            int destProvince, int destCity) {
        // The day is one-based and the position zero-based, so day 1 selects "01". Each province
        // is chosen before its city, because choosing a province replaces the city spinner's
        // adapter.
        choose(search, R.id.spnDay, day - 1);
        choose(search, R.id.spnStartState, startProvince);
        choose(search, R.id.spnStartCity, startCity);
        choose(search, R.id.spnDestinationState, destProvince);
        choose(search, R.id.spnDestinationCity, destCity);
        search.findViewById(R.id.btnListServices).performClick();
        return next(search);
    }

    private static void click(ServiceList list, int company, int service) {
        ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.lvExp);
        // The group must be expanded for the child to have a flat position. Packing the company
        // and service indices and then flattening them gives the row index that performItemClick
        // expects.
        groups.expandGroup(company);
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(company, service));
        groups.performItemClick(null, flat, 0);
    }

    /** Taps a company's service in the list: the SeatsActivity intent. */
    private static Intent tap(ServiceList list, int company, int service) {
        click(list, company, service);
        return next(list);
    }

    /** The services from Tehran to Isfahan on a day. */
    private static ServiceList tehranToIsfahan(DotNetWSActivity search, int day) {
        // Positions 0,0 and 1,0 pick the first city of the first province and of the second, codes
        // 11 and 21 in DotNetWSActivity.provinces.
        return open(ServiceList.class, search(search, day, 0, 0, 1, 0));
    }

    private static SeatsActivity seats(ServiceList list, int company, int service) {
        return open(SeatsActivity.class, tap(list, company, service));
    }

    private static GridView grid(SeatsActivity seats) {
        return (GridView) seats.findViewById(R.id.gridview);
    }

    private static void tapSeat(SeatsActivity seats, int cell) {
        grid(seats).performItemClick(null, cell, 0);
    }

    @Test
    public void searchOpensTheServicesOnTheChosenRouteAndDate() throws Exception {
        DotNetWSActivity screen = Flow.searchScreen("09120000101");
        // The year and month are the screen's defaults, today's Persian date, so the expected
        // dates follow the day the test runs.
        String month = ((Spinner) screen.findViewById(R.id.spnYear)).getSelectedItem() + "/"
                + ((Spinner) screen.findViewById(R.id.spnMonth)).getSelectedItem() + "/";
        Intent list = search(screen, 1, 0, 0, 1, 0);
        assertEquals(ServiceList.class.getName(), list.getComponent().getClassName());
        assertEquals("09120000101", list.getStringExtra("tmpTel"));
        // The reply is split on ';' and element 1 is parsed as a ServiceInfo, whose date and
        // startCode must match the chosen day and start city code 11.
        String[] services = list.getStringExtra("servicesList").split(";");
        assertEquals(4, services.length);
        assertEquals(month + "01", new ServiceInfo(services[1]).date);
        assertEquals("11", new ServiceInfo(services[1]).startCode);

        // Start province 2, city 0 is code 31, and the destination is province 0, city 0, on day
        // 2.
        services = search(screen, 2, 2, 0, 0, 0).getStringExtra("servicesList").split(";");
        assertEquals(2, services.length);
        assertEquals("31", new ServiceInfo(services[1]).startCode);
        assertEquals(month + "02", new ServiceInfo(services[1]).date);
    }

    @Test
    public void servicesAreGroupedByCompanyAndATapOpensItsSeatMap() throws Exception {
        ServiceList list = tehranToIsfahan(Flow.searchScreen("09120000102"), 3);
        ExpandableListAdapter companies = (ExpandableListAdapter) ((ExpandableListView) list
                .findViewById(R.id.lvExp)).getExpandableListAdapter();
        // This route has two companies, the first with two services and the second with one.
        // Headers compare as raw names, while child texts hold shaped lines joined by newlines.
        assertEquals(2, companies.getGroupCount());
        assertEquals("همسفر", companies.getGroup(0));
        assertEquals(2, companies.getChildrenCount(0));
        assertEquals("ایران پیما", companies.getGroup(1));
        assertEquals(1, companies.getChildrenCount(1));
        assertTrue(((String) companies.getChild(0, 1)).startsWith(Farsi.Convert("22:00ساعت حرکت :") + "\n"
                + Farsi.Convert("250000قیمت :") + "\n" + Farsi.Convert("16تعداد صندلی خالی :")));

        // Tapping the first company's second service puts its time, price, car type, company name,
        // company code and terminal code in the SeatsActivity intent, with the seat reply under
        // wsPostionReply.
        Intent late = tap(list, 0, 1);
        assertEquals(SeatsActivity.class.getName(), late.getComponent().getClassName());
        assertEquals("22:00", late.getStringExtra("tmpTime"));
        assertEquals("250000", late.getStringExtra("tmpPrice"));
        assertEquals("اسکانیا", late.getStringExtra("tmpCarType"));
        assertEquals("همسفر", late.getStringExtra("tmpCompanyName"));
        assertEquals("101", late.getStringExtra("pSelect_coCod"));
        assertEquals("11", late.getStringExtra("pSelect_payanehCode"));
        assertEquals("09120000102", late.getStringExtra("tmpTel"));
        assertTrue(late.getStringExtra("wsPostionReply").startsWith("0;"));

        Intent other = tap(list, 1, 0);
        assertEquals("09:00", other.getStringExtra("tmpTime"));
        assertEquals("220000", other.getStringExtra("tmpPrice"));
        assertEquals("102", other.getStringExtra("pSelect_coCod"));

        // A second tap while the first service's seats are on their way opens nothing of its own.
        Flow.drain();
        // Both clicks are made before the queued work runs, so the first click's intent is the
        // only one that appears.
        click(list, 0, 0);
        click(list, 1, 0);
        Flow.drain();
        Intent first = next(list);
        assertEquals("07:30", first.getStringExtra("tmpTime"));
        assertEquals("101", first.getStringExtra("pSelect_coCod"));
        // After that single intent is read, no other started activity is queued.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void chosenSeatsAreReservedAndTheTicketOpens() throws Exception {
        ServiceList list = tehranToIsfahan(Flow.searchScreen("09120000103"), 4);
        SeatsActivity seats = seats(list, 0, 0);
        // This service's map has 20 cells. Tapping a free cell marks it selected and tapping it
        // again returns it to empty, so the taps on cells 0, 2, 3 and 2 leave cells 0 and 3
        // selected.
        ImageAdapter map = (ImageAdapter) grid(seats).getAdapter();
        assertEquals(20, map.getCount());
        tapSeat(seats, 0);
        assertEquals(R.drawable.selected, (int) map.getThumbId(0));
        tapSeat(seats, 2);
        tapSeat(seats, 3);
        tapSeat(seats, 2);
        assertEquals(R.drawable.empty, (int) map.getThumbId(2));
        // Confirm is tapped twice before draining, and one InformationActivity intent is read,
        // listing the two chosen seats with their total price and discount.
        seats.findViewById(R.id.btnConfirmSeats).performClick();
        seats.findViewById(R.id.btnConfirmSeats).performClick();
        Flow.drain();
        Intent ticket = next(seats);
        assertEquals(InformationActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("0301", ticket.getStringExtra("selectedSeats"));
        assertEquals("500000", ticket.getStringExtra("tmpPrice"));
        assertEquals("20000", ticket.getStringExtra("tmpDiscount"));
        assertNotNull(ticket.getStringExtra("pSelect_TicketId"));
        // Back on the seats, a confirm that can't reach the service opens no ticket.
        Flow.unreachable(() -> {
            seats.findViewById(R.id.btnConfirmSeats).performClick();
            assertEquals(Farsi.Convert("از اتصال به اینترنت اطمینان حاصل کنید"), message(dialog()));
        });
        // No intent has been started since the ticket was read.
        assertNull(shadowOf(seats).getNextStartedActivity());

        // Reopening the same service shows both reserved cells with the rfemale icon and the
        // deselected cell as empty; tapping a reserved cell shows a toast and leaves its icon
        // unchanged.
        SeatsActivity later = seats(list, 0, 0);
        map = (ImageAdapter) grid(later).getAdapter();
        assertEquals(R.drawable.rfemale, (int) map.getThumbId(0));
        assertEquals(R.drawable.empty, (int) map.getThumbId(2));
        assertEquals(R.drawable.rfemale, (int) map.getThumbId(3));
        tapSeat(later, 3);
        assertEquals("01 این صندلی قبلا رزرو شده است!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.rfemale, (int) map.getThumbId(3));
    }

    @Test
    public void thePassengerPaysThePriceLessTheDiscountOnTheBanksPage() throws Exception {
        SeatsActivity seats = seats(tehranToIsfahan(Flow.searchScreen("09120000104"), 5), 0, 0);
        tapSeat(seats, 0);
        seats.findViewById(R.id.btnConfirmSeats).performClick();
        Intent ticket = next(seats);

        // The passenger screen opens from the ticket intent with the phone field prefilled from
        // tmpTel.
        InformationActivity passenger = open(InformationActivity.class, ticket);
        assertEquals("09120000104", ((EditText) passenger.findViewById(R.id.editPhone)).getText().toString());
        ((EditText) passenger.findViewById(R.id.editName)).setText("علی رضایی");
        ((RadioButton) passenger.findViewById(R.id.radioMale)).setChecked(true);
        passenger.findViewById(R.id.btnbtbn).performClick();
        Intent bank = next(passenger);
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        String page = bank.getDataString();
        // The bank page is the service URL with /wk.asmx replaced by a pay path that carries the
        // ticket id and the amount; startsWith allows further text after it.
        assertTrue(page, page.startsWith(service().url().replace("/wk.asmx", "/pay?ticket=")
                + ticket.getStringExtra("pSelect_TicketId") + "&amount=240000"));
        Flow.unreachable(() -> {
            passenger.findViewById(R.id.btnbtbn).performClick();
            AlertDialog noNetwork = dialog();
            assertEquals(Farsi.Convert("از اتصال به اینترنت اطمینان حاصل کنید"), message(noNetwork));
            Flow.ok(noNetwork);
        });
        assertNull(shadowOf(passenger).getNextStartedActivity());

        // A new activity opened from the same intent shows the name entered before, so that entry
        // outlives the first instance.
        InformationActivity again = open(InformationActivity.class, ticket);
        assertEquals("علی رضایی", ((EditText) again.findViewById(R.id.editName)).getText().toString());
        // Once the page has been loaded, another pay tap must show the service's dialog instead of
        // opening the bank.
        new URL(page).openStream().close();
        again.findViewById(R.id.btnbtbn).performClick();
        assertEquals(Farsi.Convert("بلیط نامعتبر است"), message(dialog()));
    }

    @Test
    public void invokeSeatReserveReservesTheSeatsOfAService() throws Exception {
        // These calls go straight to the service with no activity: a search from route 21 to 11 on
        // a fixed date, then a reservation on its first service.
        String[] reply = WebService.invokeGetServiceList("1000", "ARD", "123", "21", "11", "1405/01/06",
                "GetServiceList").split(";");
        ServiceInfo bus = new ServiceInfo(reply[1]);
        // Two seats, 04 and 05, are reserved in "0405", so the price passed is twice the service
        // price.
        String price = String.valueOf(2 * Long.parseLong(bus.price));
        String reserved = WebService.invokeSeatReserve("11", "", "رضا", "1", "0405", bus.date, bus.time, price,
                "0", "09120000105", bus.serviceNum, bus.startCode, bus.companyCode, "1000", "ARD", "123",
                "A_Moblie", "SeatReserve");
        // The reply's first field must be "0", and the second comma field of the seat position
        // reply must then contain the entries 0411, 0511 and 0600.
        assertEquals("0", reserved.split(";")[0]);
        String details = WebService.invokeGetSeatPosition(bus.serviceNum, bus.startCode, bus.companyCode,
                "1000", "ARD", "123", "GetSeatPosition").split(",")[1];
        assertTrue(details, details.contains("0411") && details.contains("0511") && details.contains("0600"));
    }

    @Test
    public void refusalsAndAnUnreachableServiceShowAMessage() throws Exception {
        DotNetWSActivity search = Flow.searchScreen("09120000106");
        SeatsActivity seats = seats(tehranToIsfahan(search, 7), 0, 1);
        tapSeat(seats, 0);
        Intent bus = seats.getIntent();
        // Seat 03 is reserved directly for another phone on the same service. The screen's cell 0
        // is seat 03, as the expected message shows, so the screen's confirm collides with it.
        WebService.invokeSeatReserve("", "", "", "1", "03", bus.getStringExtra("tmpDate"), "22:00", "250000",
                "0", "09120000999", bus.getStringExtra("pSelect_serID"), "11", "101", "1000", "ARD", "123",
                "A_Moblie", "SeatReserve");
        seats.findViewById(R.id.btnConfirmSeats).performClick();
        AlertDialog taken = dialog();
        assertEquals(Farsi.Convert("صندلی 03 قبلا رزرو شده است"), message(taken));
        Flow.ok(taken);
        assertNull(shadowOf(seats).getNextStartedActivity());

        Flow.unreachable(() -> {
            // The search button reuses the current spinner choices; with the service unreachable,
            // it must show the connection message.
            search.findViewById(R.id.btnListServices).performClick();
            assertEquals(Farsi.Convert("از اتصال به اینترنت اطمینان حاصل کنید"), message(dialog()));
        });
    }

    @Test
    public void theSeatGridDropsTrailingEmptyCellsAndShowsEachRowReversed() {
        ImageAdapter map = new ImageAdapter(RuntimeEnvironment.getApplication());
        // Cell numbers come in two-digit pairs, four to a row, and the trailing all-00 row is
        // dropped, leaving 8 cells. Each row is reversed, so 01 02 00 03 shows as 03, noseat, 02,
        // 01.
        map.config("01020003" + "04050607" + "00000000", "0111" + "0221" + "0300" + "0400" + "0500" + "0600"
                + "0700");
        assertEquals(8, map.getCount());
        int[] icons = { R.drawable.empty, R.drawable.noseat, R.drawable.rfemale, R.drawable.rmale };
        String[] numbers = { "03", "noseat", "02", "01", "07", "06", "05", "04" };
        for (int cell = 0; cell < 8; cell++) {
            assertEquals(cell < 4 ? icons[cell] : R.drawable.empty, (int) map.getThumbId(cell));
            // Seat 02, with entry 0221, shows rfemale and is cell 2; seat 01, with entry 0111,
            // shows rmale and is cell 3, the reserved one.
            assertEquals(numbers[cell], map.seatList.get(cell).seatNum);
        }
        assertTrue(map.seatList.get(3).isReserved);
        assertFalse(map.seatList.get(1).isSeat);
    }
}
