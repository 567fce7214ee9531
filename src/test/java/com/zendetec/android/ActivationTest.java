/*
 * Robolectric tests of ActivationActivity against the test service that Flow.service() makes ready
 * before each test. The tests drive the screen through its views. They then check which controls
 * are shown or enabled, the message of the dialog from Flow.dialog(), and the number saved under
 * telNum in shared preferences. They also check the next started intent, which should open
 * DotNetWSActivity with tmpTel and tmpPhoneID. Each test uses its own phone number. Flow.replying
 * and Flow.unreachable run a block while the service gives a set reply or cannot be reached, and
 * calls made after the block reach it again.
 */
package com.zendetec.android;

import static com.zendetec.android.Flow.askForCode;
import static com.zendetec.android.Flow.await;
import static com.zendetec.android.Flow.dialog;
import static com.zendetec.android.Flow.message;
import static com.zendetec.android.Flow.next;
import static com.zendetec.android.Flow.ok;
import static com.zendetec.android.Flow.service;
import static com.zendetec.android.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Before
    public void startService() throws Exception {
        // The returned handle is used later to read the code the service recorded for a number.
        service();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(ActivationActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void firstLaunchAsksForTheNumberOnly() {
        // With no saved number, the screen shows the number field and the send button, but neither
        // the code field nor the confirm button.
        ActivationActivity activity = Robolectric.setupActivity(ActivationActivity.class);
        assertTrue(shown(activity, R.id.editPhoneNumber));
        assertTrue(shown(activity, R.id.btnActivate));
        assertFalse(shown(activity, R.id.editActCode));
        assertFalse(shown(activity, R.id.btnLastActivation));
    }

    @Test
    public void sendAsksTheServiceForACodeAndShowsTheCodeField() throws Exception {
        // askForCode enters the number and sends it; sentCode then returns the code the service
        // recorded for that number.
        ActivationActivity activity = askForCode("09120000001");
        assertNotNull(service().sentCode("09120000001"));
        assertTrue(shown(activity, R.id.editActCode));
        assertTrue(shown(activity, R.id.btnLastActivation));
        // The number field is locked while a code is awaited, so the confirmation applies to the
        // number that was sent.
        assertFalse(activity.findViewById(R.id.editPhoneNumber).isEnabled());
        assertFalse(shown(activity, R.id.btnActivate));
    }

    @Test
    public void theSentCodeActivatesTheNumberAndOpensTheSearch() throws Exception {
        ActivationActivity activity = askForCode("09120000002");
        // Entering the recorded code and confirming saves the number under telNum before the
        // success dialog is dismissed.
        type(activity, R.id.editActCode, service().sentCode("09120000002"));
        activity.findViewById(R.id.btnLastActivation).performClick();
        AlertDialog dialog = dialog();
        assertEquals(Farsi.Convert("شماره شما فعال شد"), message(dialog));
        assertEquals("09120000002", activity.getSharedPreferences("irsafar", 0).getString("telNum", ""));
        // The search opens only after the dialog is acknowledged, so next is read after ok.
        ok(dialog);
        Intent search = next(activity);
        assertEquals(DotNetWSActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("09120000002", search.getStringExtra("tmpTel"));
        assertTrue(search.hasExtra("tmpPhoneID"));
    }

    @Test
    public void aSavedNumberGoesStraightToTheSearchAfterTheMessage() throws Exception {
        // Flow.activate leaves the number saved. A fresh activity then hides the number entry and
        // shows a dialog, and the search opens once that dialog is dismissed.
        Flow.activate("09120000003");
        ActivationActivity later = Robolectric.setupActivity(ActivationActivity.class);
        assertFalse(shown(later, R.id.editPhoneNumber));
        assertFalse(shown(later, R.id.btnActivate));
        ok(dialog());
        assertEquals("09120000003", next(later).getStringExtra("tmpTel"));
    }

    @Test
    public void aReplyWithNoMessageOpensTheSearchAtOnce() throws Exception {
        // Writing the number straight into the preferences skips the activation steps. Under this
        // reply the search must open with no dialog to dismiss.
        RuntimeEnvironment.getApplication().getSharedPreferences("irsafar", Context.MODE_PRIVATE)
                .edit().putString("telNum", "09120000006").commit();
        Flow.replying("0", () -> assertEquals("09120000006",
                next(Robolectric.setupActivity(ActivationActivity.class)).getStringExtra("tmpTel")));
    }

    @Test
    public void refusalsShowTheServersMessageAndLetTheUserTryAgain() throws Exception {
        ActivationActivity activity = Robolectric.setupActivity(ActivationActivity.class);
        // A four-digit number is refused with the server's message, and the send button must be
        // usable again afterwards.
        type(activity, R.id.editPhoneNumber, "0912");
        activity.findViewById(R.id.btnActivate).performClick();
        AlertDialog badNumber = dialog();
        assertEquals(Farsi.Convert("شماره تلفن همراه نادرست است"), message(badNumber));
        ok(badNumber);
        assertTrue(activity.findViewById(R.id.btnActivate).isEnabled());

        type(activity, R.id.editPhoneNumber, "09120000004");
        activity.findViewById(R.id.btnActivate).performClick();
        await(() -> shown(activity, R.id.btnLastActivation));
        assertNotNull(service().sentCode("09120000004"));

        // Picks a code that is sure to differ from the recorded one, whichever of the two values
        // that is.
        String wrong = service().sentCode("09120000004").equals("11111") ? "22222" : "11111";
        type(activity, R.id.editActCode, wrong);
        activity.findViewById(R.id.btnLastActivation).performClick();
        AlertDialog wrongCode = dialog();
        assertEquals(Farsi.Convert("کد فعال سازی نادرست است"), message(wrongCode));
        ok(wrongCode);
        assertTrue(activity.findViewById(R.id.btnLastActivation).isEnabled());
        // A wrong code saves nothing, so telNum still reads as the default empty string.
        assertEquals("", activity.getSharedPreferences("irsafar", 0).getString("telNum", ""));
    }

    /** After each failed call, a control that calls again is shown and enabled, and it works. */
    @Test
    public void anUnreachableServiceAsksToCheckTheInternet() throws Exception {
        // The code is requested before the service goes down, so the confirmation inside the block
        // fails only for lack of a connection.
        ActivationActivity confirming = askForCode("09120000007");
        String code = service().sentCode("09120000007");
        ActivationActivity[] later = new ActivationActivity[1];
        // Three calls fail inside the block: a send, a confirm and the startup check for a saved
        // number. Each must show the connection message.
        Flow.unreachable(() -> {
            ActivationActivity activity = Robolectric.setupActivity(ActivationActivity.class);
            type(activity, R.id.editPhoneNumber, "09120000005");
            activity.findViewById(R.id.btnActivate).performClick();
            AlertDialog first = dialog();
            assertEquals(Farsi.Convert("از اتصال به اینترنت اطمینان حاصل کنید"), message(first));
            ok(first);

            type(confirming, R.id.editActCode, code);
            confirming.findViewById(R.id.btnLastActivation).performClick();
            // This dialog's text is not checked; the assertions after the block show that the
            // confirm button still works.
            ok(dialog());

            // A saved number makes the fresh activity call the service at startup, which gives the
            // third failing call.
            RuntimeEnvironment.getApplication().getSharedPreferences("irsafar", Context.MODE_PRIVATE)
                    .edit().putString("telNum", "09120000005").commit();
            later[0] = Robolectric.setupActivity(ActivationActivity.class);
            AlertDialog noNetwork = dialog();
            assertEquals(Farsi.Convert("از اتصال به اینترنت اطمینان حاصل کنید"), message(noNetwork));
            ok(noNetwork);
        });
        // Once the block ends, the service answers again, and the same activity and code complete
        // the activation.
        assertTrue(confirming.findViewById(R.id.btnLastActivation).isEnabled());
        confirming.findViewById(R.id.btnLastActivation).performClick();
        ok(dialog());
        assertEquals("09120000007", next(confirming).getStringExtra("tmpTel"));

        // After its failed startup call, the later activity shows an enabled send button, and
        // sending from it reaches the service for the saved number.
        assertTrue(shown(later[0], R.id.btnActivate) && later[0].findViewById(R.id.btnActivate).isEnabled());
        later[0].findViewById(R.id.btnActivate).performClick();
        await(() -> shown(later[0], R.id.btnLastActivation));
        assertNotNull(service().sentCode("09120000005"));
    }
}
