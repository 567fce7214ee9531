/*
 * Stand-in for the booking web service, the ASMX SOAP 1.1 service that the app reaches through
 * WebService; the real server can't be had here. It answers the six methods that the app calls,
 * from a small daily timetable, with its seat maps, activation codes and tickets kept in memory,
 * on 127.0.0.1 at the port it is given. The bank is not rebuilt: the payment page address that
 * wsBank gives is a page of this stand-in that marks the ticket paid.
 */
package bookingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves SOAP posts at /wk.asmx: soap takes the body's first element as the method and its child
 * elements as named inputs, answer dispatches under the instance lock, and the returned text is
 * wrapped in a Response and Result element, while any exception becomes a fault with status 500.
 * The maps of sent codes, activated numbers, reserved seats and tickets are shared by these calls
 * and by /pay. A number is activated only by a second LoginMobile call that carries the code from
 * the first. SeatReserve or SeatReserveWeb issues a ticket. wsBank accepts it only while it is
 * unpaid and at price minus discount, and opening the returned /pay address marks it paid.
 */
public class BookingService {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://tempuri.org/";

    /** Cells of a bus, four to a row, front first: 'S' a seat, '-' no seat; the last row pads. */
    private static final String BUS = "SS-SSS-SSS-SSS-SSSSS----";

    private static final Map<String, String> CITIES = Map.of("11", "تهران", "12", "ورامین", "21", "اصفهان",
            "22", "کاشان", "23", "نجف آباد", "31", "مشهد", "32", "نیشابور");

    /** A service that runs every day. */
    private static class Run {
        final String from, to, companyCode, companyName, time, busModel, details;
        final long price, discount;

        Run(String from, String to, String companyCode, String companyName, String time, long price,
                long discount, String busModel, String details) {
            this.from = from;
            this.to = to;
            this.companyCode = companyCode;
            this.companyName = companyName;
            this.time = time;
            this.price = price;
            this.discount = discount;
            this.busModel = busModel;
            this.details = details;
        }
    }

    private static final Run[] TIMETABLE = {
            new Run("11", "21", "101", "همسفر", "07:30", 250000, 10000, "اسکانیا", "وی آی پی با پذیرایی"),
            new Run("11", "21", "102", "ایران پیما", "09:00", 220000, 0, "ولوو", "معمولی"),
            new Run("11", "21", "101", "همسفر", "22:00", 250000, 10000, "اسکانیا", "وی آی پی"),
            new Run("21", "11", "102", "ایران پیما", "08:00", 220000, 0, "ولوو", "معمولی"),
            new Run("11", "31", "101", "همسفر", "20:00", 600000, 20000, "اسکانیا", "وی آی پی با پذیرایی"),
            new Run("31", "11", "103", "سیر و سفر", "18:30", 580000, 0, "بنز", "معمولی") };

    private static class Ticket {
        final long price, discount;
        boolean paid;
        String passengerInfo;

        Ticket(long price, long discount) {
            this.price = price;
            this.discount = discount;
        }
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Set<String> activated = new HashSet<>();
    /** For each service on a date: its reserved seats, by number, with the passenger's sex. */
    private final Map<String, Map<String, String>> reserved = new HashMap<>();
    private final Map<String, Ticket> tickets = new HashMap<>();
    private int lastTicket = 1000;

    public BookingService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/wk.asmx", this::soap);
        server.createContext("/pay", this::pay);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/wk.asmx";
    }

    /** The activation code last sent by SMS to a number, or null. */
    public synchronized String sentCode(String tel) {
        return sentCodes.get(tel);
    }

    public void stop() {
        server.stop(0);
    }

    private void soap(HttpExchange exchange) throws IOException {
        String method = "";
        String reply;
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element call = firstElement((Element) root.getElementsByTagNameNS(SOAP, "Body").item(0));
            method = call.getLocalName();
            Map<String, String> in = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    in.put(n.getLocalName(), n.getTextContent());
                }
            }
            String result = answer(method, in);
            reply = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + escape(result)
                    + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        send(exchange, status, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP
                + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>");
    }

    private synchronized String answer(String method, Map<String, String> in) {
        switch (method) {
            case "LoginMobile":
                return loginMobile(in.getOrDefault("Tel", ""), in.getOrDefault("verifie", ""));
            case "GetServiceList":
                return serviceList(in.get("MabdaCode"), in.get("MaghsadCode"), in.getOrDefault("Mdate", ""));
            case "GetSeatPosition":
                return seatPosition(in.get("serID"), in.get("CoCod"), in.get("payanehCode"));
            case "SeatReserve":
            case "SeatReserveWeb":
                return reserve(in);
            case "wsBank":
                return bank(in.get("TicketId"), in.get("amount"), in.get("PassengerInfo"));
            default:
                throw new IllegalArgumentException("no method " + method);
        }
    }

    private String loginMobile(String tel, String code) {
        if (!code.isEmpty()) {
            if (!code.equals(sentCodes.get(tel))) {
                return "5;کد فعال سازی نادرست است";
            }
            sentCodes.remove(tel);
            activated.add(tel);
            return "0;شماره شما فعال شد";
        }
        if (!tel.matches("09[0-9]{9}")) {
            return "3;شماره تلفن همراه نادرست است";
        }
        if (activated.contains(tel)) {
            return "0;خوش آمدید";
        }
        String sent = String.valueOf(10000 + random.nextInt(90000));
        sentCodes.put(tel, sent);
        System.out.println("SMS to " + tel + ": " + sent);
        return "1;کد فعال سازی پیامک شد";
    }

    private String serviceList(String from, String to, String date) {
        StringBuilder reply = new StringBuilder("0");
        if (!date.matches("[0-9]{4}/[0-9]{2}/[0-9]{2}")) {
            return reply.toString();
        }
        for (int i = 0; i < TIMETABLE.length; i++) {
            Run run = TIMETABLE[i];
            if (run.from.equals(from) && run.to.equals(to)) {
                String serID = date.replace("/", "") + String.format("%02d", i);
                String[] fields = { serID, CITIES.get(from), run.companyCode, CITIES.get(to), run.companyName,
                        run.details, run.busModel, String.valueOf(run.price), String.valueOf(run.discount),
                        run.time, date, String.valueOf(seatCount() - seatsOf(serID).size()), from };
                reply.append(';').append(String.join(",", fields));
            }
        }
        return reply.toString();
    }

    /** The run of a service on a date, or null when no such service runs. */
    private static Run runOf(String serID, String companyCode, String startCode) {
        if (serID == null || !serID.matches("[0-9]{10}")) {
            return null;
        }
        int index = Integer.parseInt(serID.substring(8));
        if (index >= TIMETABLE.length) {
            return null;
        }
        Run run = TIMETABLE[index];
        return run.companyCode.equals(companyCode) && run.from.equals(startCode) ? run : null;
    }

    private Map<String, String> seatsOf(String serID) {
        return reserved.computeIfAbsent(serID, k -> new HashMap<>());
    }

    private static int seatCount() {
        return BUS.replace("-", "").length();
    }

    private String seatPosition(String serID, String companyCode, String startCode) {
        if (runOf(serID, companyCode, startCode) == null) {
            return "2;خطا";
        }
        Map<String, String> taken = seatsOf(serID);
        StringBuilder formation = new StringBuilder();
        StringBuilder details = new StringBuilder();
        int seat = 0;
        for (char cell : BUS.toCharArray()) {
            if (cell == '-') {
                formation.append("00");
                continue;
            }
            String number = String.format("%02d", ++seat);
            String sex = taken.get(number);
            formation.append(number);
            details.append(number).append(sex == null ? "00" : sex + "1");
        }
        return "0;" + formation + "," + details;
    }

    private String reserve(Map<String, String> in) {
        String serID = in.get("serID");
        Run run = runOf(serID, in.get("CoCod"), in.get("payanehCode"));
        if (run == null) {
            return "سرویس نامعتبر است";
        }
        String numbers = in.getOrDefault("SeatNumbers", "");
        if (numbers.isEmpty() || numbers.length() % 2 != 0) {
            return "صندلی انتخاب نشده است";
        }
        Map<String, String> taken = seatsOf(serID);
        List<String> seats = new ArrayList<>();
        for (int i = 0; i < numbers.length(); i += 2) {
            String number = numbers.substring(i, i + 2);
            if (!number.matches("[0-9]{2}") || Integer.parseInt(number) < 1
                    || Integer.parseInt(number) > seatCount()) {
                return "صندلی " + number + " وجود ندارد";
            }
            if (taken.containsKey(number) || seats.contains(number)) {
                return "صندلی " + number + " قبلا رزرو شده است";
            }
            seats.add(number);
        }
        long price = run.price * seats.size();
        if (!String.valueOf(price).equals(in.get("FinalPrice"))) {
            return "مبلغ نادرست است";
        }
        String sex = "1".equals(in.get("Sex")) ? "1" : "2";
        for (String number : seats) {
            taken.put(number, sex);
        }
        String ticketId = String.valueOf(++lastTicket);
        Ticket ticket = new Ticket(price, run.discount * seats.size());
        tickets.put(ticketId, ticket);
        String date = serID.substring(0, 4) + "/" + serID.substring(4, 6) + "/" + serID.substring(6, 8);
        return String.join(";", "0", ticketId + "," + serID, date, run.time, numbers,
                String.valueOf(seats.size()), String.valueOf(price), run.companyName,
                String.valueOf(ticket.discount));
    }

    private String bank(String ticketId, String amount, String passengerInfo) {
        Ticket ticket = tickets.get(ticketId);
        if (ticket == null || ticket.paid) {
            return "بلیط نامعتبر است";
        }
        if (!String.valueOf(ticket.price - ticket.discount).equals(amount)) {
            return "مبلغ نادرست است";
        }
        ticket.passengerInfo = passengerInfo;
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/pay?ticket=" + ticketId
                + "&amount=" + amount;
        return "0;" + (900000 + Integer.parseInt(ticketId)) + ";" + address;
    }

    /** The payment page: paying marks the ticket paid. */
    private void pay(HttpExchange exchange) throws IOException {
        String ticketId = exchange.getRequestURI().getQuery().replaceAll(".*ticket=([0-9]+).*", "$1");
        String page;
        synchronized (this) {
            Ticket ticket = tickets.get(ticketId);
            page = ticket == null ? "بلیط نامعتبر است" : "پرداخت شد: " + ticketId;
            if (ticket != null) {
                ticket.paid = true;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, 200, page);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
