/*
 * Drives the collection screen end to end for a signed-in collector: open it on a client, type an
 * amount, press send, then answer the confirmation dialog and wait for the screen to finish. After
 * the save, the assertions read back the queued pending, the daily collections, the client's
 * updated record and the last SMS captured by Robolectric's shadow, so one confirmation is shown
 * to reach all four.
 */
package com.jalrafen.app.activities;

import android.app.Fragment;
import android.content.Intent;
import android.telephony.SmsManager;

import com.google.gson.Gson;
import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.classes.DailyCollection;
import com.jalrafen.app.classes.Payment;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

import myapps.mycomponents.android.pending.classes.MyPending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CollectionActivityTest extends AppTest {

    /**
     * Opens the screen on the given client, types the value and presses send without confirming,
     * so each caller decides whether a dialog should appear and how to answer it.
     */
    private CollectionActivity collect(Client client, String value) throws Exception {
        CollectionActivity collection = start(CollectionActivity.class, withClient(client));
        type(collection, R.id.txtValue, value);
        clickMenu(collection, R.id.menuSend);
        return collection;
    }

    @Test
    public void confirmSavesThePendingTheDailyCollectionAndTheClientAndSendsTheSms() throws Exception {
        signIn("jperez", "1234");
        // An empty amount must stop at field validation: the error is set and no confirmation
        // dialog is added.
        CollectionActivity empty = collect(client("1001"), "");
        assertEquals("Campo obligatorio", empty.txtValue.getError().toString());
        assertNull(empty.getFragmentManager().findFragmentByTag("confirm_dialog"));

        CollectionActivity collection = collect(client("1001"), "15");
        Fragment question = collection.getFragmentManager().findFragmentByTag("confirm_dialog");
        // The question repeats the amount exactly as typed, 15, not a formatted figure.
        assertEquals("\u00bfDesea registrar el cobro por 15?", question.getArguments().getString("dialog_text"));
        confirm(collection, true);
        waitFor("saved", collection::isFinishing);

        Intent back = nextStarted();
        assertStarted(back, ClientsActivity.class);
        // One pending is expected for argument 1, in state 1, aimed at the pay endpoint and
        // carrying the payment as JSON under the payment key.
        ArrayList<MyPending> pendings = pendings(1);
        assertEquals(1, pendings.size());
        assertEquals(1, pendings.get(0).getState());
        assertEquals("operations/pay", pendings.get(0).getServlet());
        Payment payment = new Gson().fromJson(pendings.get(0).getRequestParams().get("payment"), Payment.class);
        assertEquals(15, payment.getValor());
        assertEquals("R01", payment.getRuta());
        // No daily collection without payment remains after the save.
        ArrayList<DailyCollection> daily = background(() -> new Operations(app).getDailyCollectionsNoPayment());
        assertEquals(0, daily.size());
        Client client = client("1001");
        // The balance, state and casilla read back here are the same figures the SMS text shows,
        // written there with a dot as thousands separator, so 135000 appears as 135.000.
        assertEquals(135000, client.getSaldo(), 0);
        assertEquals(2, client.getEstado());
        assertEquals("11/15.000", client.getCasilla());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("3001234567", sms.getDestinationAddress());
        assertEquals("Cobro registrado por 15. Saldo: 135.000. Casilla: 11/15.000", sms.getText());
    }

    @Test
    public void collectingTheWholeBalanceMarksThePaidStateWithoutSmsWhenTxIsOff() throws Exception {
        signIn("mlopez", "5678");
        CollectionActivity collection = collect(client("2001"), "150");
        confirm(collection, true);
        waitFor("saved", collection::isFinishing);

        Client client = client("2001");
        // Collecting 150 from this client leaves a zero balance and state 3, while the partial
        // collection in the test above leaves state 2.
        assertEquals(3, client.getEstado());
        assertEquals(0, client.getSaldo(), 0);
        assertEquals("20/15.000", client.getCasilla());
        // Null means no SMS was sent at any point in this test, not merely that the last message
        // differs.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
