package com.zendetec.android;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import bookingservice.BookingService;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Walks the app's screens under Robolectric against the stand-in booking service. */
final class Flow {
    private static BookingService service;

    /** The stand-in, started once on a free port, with WebService pointed at it. */
    static synchronized BookingService service() throws IOException {
        if (service == null) {
            service = new BookingService(0);
            System.setProperty("webservice.url", service.url());
        }
        return service;
    }

    /** Runs the steps with WebService pointed at a port where nothing listens. */
    static void unreachable(Runnable steps) throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        pointedAt("http://127.0.0.1:" + port + "/wk.asmx", steps);
    }

    /** Runs the steps with WebService pointed at a service that gives every call this result. */
    static void replying(String result, Runnable steps) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><R><V>"
                    + result + "</V></R></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            pointedAt("http://127.0.0.1:" + server.getAddress().getPort() + "/wk.asmx", steps);
        } finally {
            server.stop(0);
        }
    }

    private static void pointedAt(String address, Runnable steps) {
        String url = ReflectionHelpers.getStaticField(WebService.class, "URL");
        ReflectionHelpers.setStaticField(WebService.class, "URL", address);
        try {
            steps.run();
        } finally {
            ReflectionHelpers.setStaticField(WebService.class, "URL", url);
        }
    }

    /** Lets the calls started so far finish in the background, then the main looper take their results. */
    static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until what is asked for is there, while the calls go on. */
    static <T> T await(Supplier<T> what) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = what.get();
            if (found != null && !Boolean.FALSE.equals(found)) {
                return found;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    static AlertDialog dialog() {
        return await(() -> {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        });
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity());
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** The launcher at its second stage, once the stand-in has sent a code to the number. */
    static ActivationActivity askForCode(String tel) {
        ActivationActivity activation = Robolectric.setupActivity(ActivationActivity.class);
        type(activation, R.id.editPhoneNumber, tel);
        activation.findViewById(R.id.btnActivate).performClick();
        await(() -> activation.findViewById(R.id.btnLastActivation).isShown());
        return activation;
    }

    /** Activates the number through the launcher, from the SMS code that the stand-in sent. */
    static ActivationActivity activate(String tel) throws IOException {
        ActivationActivity activation = askForCode(tel);
        type(activation, R.id.editActCode, service().sentCode(tel));
        activation.findViewById(R.id.btnLastActivation).performClick();
        ok(dialog());
        return activation;
    }

    /** The search screen, as the launcher opens it for an activated number. */
    static DotNetWSActivity searchScreen(String tel) throws IOException {
        Intent search = next(activate(tel));
        assertNotNull(search.getStringExtra("tmpTel"));
        return open(DotNetWSActivity.class, search);
    }
}
