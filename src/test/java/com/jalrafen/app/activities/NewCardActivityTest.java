/*
 * Covers the new loan card screen. An identification typed and then left triggers a reference
 * lookup that fills the client fields and may show warning dialogs. The form is then filled, a
 * photo comes from the camera screen and a signature from the signature screen, and send queues a
 * loan pending holding both files. Validation order, unknown references, a client passed in the
 * intent and a loan over the allowed value, which asks for approval, are covered as well.
 */
package com.jalrafen.app.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.google.gson.Gson;
import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.classes.Approval;
import com.jalrafen.app.classes.DailyCollection;
import com.jalrafen.app.classes.Loan;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import myapps.mycomponents.android.camera.activities.MyCameraActivity;
import myapps.mycomponents.android.pending.classes.MyPending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewCardActivityTest extends AppTest {

    /**
     * Signs in and always adds reference 1001, which the saved loan reports back as its
     * referencia.
     */
    private NewCardActivity open(Intent intent) throws Exception {
        signIn("jperez", "1234");
        return start(NewCardActivity.class, intent.putExtra("parameter_reference", "1001"));
    }

    private static void lookUp(NewCardActivity card, String identification) {
        type(card, R.id.txtIdentification, identification);
        // Typing does not move focus, so the focus-lost callback is invoked directly to start the
        // lookup the screen runs when the field is left.
        card.txtIdentification.getOnFocusChangeListener().onFocusChange(card.txtIdentification, false);
    }

    private static List<String> messages(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Several message dialogs can share one tag, so every fragment is scanned;
        // findFragmentByTag would return only one of them.
        for (Fragment dialog : activity.getFragmentManager().getFragments()) {
            if ("message_dialog".equals(dialog.getTag())) texts.add(dialog.getArguments().getString("dialog_text"));
        }
        return texts;
    }

    /**
     * payForm is a spinner position, not a code: position 1 is saved as D and 4 as M in the tests
     * below, and 0 is refused. The ticket is always B-1.
     */
    private static void fill(NewCardActivity card, String loan, String term, int payForm, String ticketValue, String payment) {
        type(card, R.id.txtLoan, loan);
        type(card, R.id.txtTerm, term);
        card.cmbPayForm.setSelection(payForm);
        type(card, R.id.txtTicket, "B-1");
        type(card, R.id.txtTicketValue, ticketValue);
        type(card, R.id.txtPayment, payment);
    }

    @Test
    public void savesTheLoanWithPhotoSignatureFineAndPayment() throws Exception {
        installCamera();
        NewCardActivity card = open(new Intent());
        lookUp(card, "3001");
        waitFor("reference", () -> card.txtName.getText().toString().equals("Juli\u00e1n Restrepo"));
        assertEquals("Carrera 45 # 10-20", card.txtAddress.getText().toString());
        // This reference shows two warnings, the lateness with its fine and the client rating;
        // they are checked with contains, so their order does not matter.
        waitFor("warnings", () -> messages(card).size() == 2);
        assertTrue(messages(card).contains("El cliente tiene 45 d\u00edas de atraso y una multa de 20000"));
        assertTrue(messages(card).contains("Calificaci\u00f3n del cliente: B"));
        fill(card, "3000", "30", 1, "50", "100");

        card.btnPhoto.performClick();
        Intent cameraIntent = nextStarted();
        MyCameraActivity camera = start(MyCameraActivity.class, cameraIntent);
        String photo = capture(camera);
        // The camera result is handed back through receiveResult with the camera's own result code
        // and intent.
        shadowOf(card).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The field shows only the file name, the text after the last slash of the full path kept
        // in the pending.
        assertEquals(photo.substring(photo.lastIndexOf('/') + 1), card.txtPhoto.getText().toString());

        card.btnSignature.performClick();
        Intent signatureIntent = nextStarted();
        assertStarted(signatureIntent, SignatureActivity.class);
        Intent firstSigned = sign(signatureIntent);
        shadowOf(card).receiveResult(signatureIntent, Activity.RESULT_OK, firstSigned);
        String first = firstSigned.getStringExtra("parameter_signature");
        // Signing a second time replaces the first signature, whose file must then be deleted.
        card.btnSignature.performClick();
        signatureIntent = nextStarted();
        Intent signed = sign(signatureIntent);
        shadowOf(card).receiveResult(signatureIntent, Activity.RESULT_OK, signed);
        String signature = signed.getStringExtra("parameter_signature");
        assertFalse(new File(first).exists());
        assertEquals(signature.substring(signature.lastIndexOf('/') + 1), card.txtSignature.getText().toString());

        // Here send saves without a confirmation dialog, unlike the over-limit case further down.
        clickMenu(card, R.id.menuSend);
        waitFor("saved", card::isFinishing);
        assertStarted(nextStarted(), ClientInfoActivity.class);
        ArrayList<MyPending> pendings = pendings(3);
        assertEquals(1, pendings.size());
        MyPending pending = pendings.get(0);
        assertEquals(1, pending.getState());
        assertEquals(photo, pending.getPhoto());
        assertEquals(signature, pending.getSignature());
        Loan loan = new Gson().fromJson(pending.getRequestParams().get("loan"), Loan.class);
        assertEquals("3001", loan.getIdentificacion());
        assertEquals(3000, loan.getPrestamo());
        assertEquals(30, loan.getPlazo());
        assertEquals("D", loan.getFormapago());
        assertEquals(50, loan.getBoletaValor());
        assertEquals("1001", loan.getReferencia());
        assertEquals("R01", loan.getRuta());
        assertNotNull(loan.getPhoto());
        assertNotNull(loan.getSignature());
        ArrayList<DailyCollection> daily = background(() -> new Operations(app).getDailyCollectionsNoPayment());
        // The lookup's fine and the first payment each become a daily collection: MULTA with
        // 20000, the fine from the warning, and PRÉSTAMO with the typed 100.
        assertEquals(2, daily.size());
        double fine = 0, payment = 0;
        for (DailyCollection collection : daily) {
            if (collection.getConcepto().equals("MULTA")) fine = collection.getValorPagado();
            if (collection.getConcepto().equals("PR\u00c9STAMO")) payment = collection.getValorPagado();
        }
        assertEquals(20000, fine, 0);
        assertEquals(100, payment, 0);
    }

    @Test
    public void validatesTheFieldsInOrder() throws Exception {
        NewCardActivity card = open(new Intent());
        clickMenu(card, R.id.menuSend);
        // Each send stops at the first failing field, so values are fixed one at a time in the
        // order the screen checks them: identification, name, loan, term, ticket value, payment,
        // then the payment form.
        assertEquals("Campo obligatorio", card.txtIdentification.getError().toString());
        type(card, R.id.txtIdentification, "3002");
        clickMenu(card, R.id.menuSend);
        assertEquals("Campo obligatorio", card.txtName.getError().toString());
        type(card, R.id.txtName, "Natalia");
        fill(card, "3a", "", 0, "", "");
        clickMenu(card, R.id.menuSend);
        assertEquals("Debe ingresar un valor num\u00e9rico", card.txtLoan.getError().toString());
        fill(card, "300", "", 0, "", "");
        clickMenu(card, R.id.menuSend);
        assertEquals("Campo obligatorio", card.txtTerm.getError().toString());
        fill(card, "300", "x", 0, "", "");
        clickMenu(card, R.id.menuSend);
        assertEquals("Debe ingresar un valor num\u00e9rico", card.txtTerm.getError().toString());
        // Ticket value and payment may stay empty; only text that is not a number is refused.
        fill(card, "300", "10", 0, "x", "");
        clickMenu(card, R.id.menuSend);
        assertEquals("Debe ingresar un valor num\u00e9rico", card.txtTicketValue.getError().toString());
        fill(card, "300", "10", 0, "", "y");
        clickMenu(card, R.id.menuSend);
        assertEquals("Debe ingresar un valor num\u00e9rico", card.txtPayment.getError().toString());
        fill(card, "300", "10", 0, "", "");
        clickMenu(card, R.id.menuSend);
        // With every field valid, position 0 of the payment form ends in a toast and nothing is
        // queued.
        assertEquals("Seleccione la forma de pago", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isFinishing());
        assertTrue(pendings(3).isEmpty());
    }

    @Test
    public void lookupWarnsOnlyOverTheLateDaysLimitAndClearsAnUnknownClient() throws Exception {
        NewCardActivity card = open(new Intent());
        lookUp(card, "3002");
        waitFor("reference", () -> card.txtName.getText().toString().equals("Natalia Guti\u00e9rrez"));
        // This reference triggers no warning dialog.
        assertTrue(messages(card).isEmpty());
        lookUp(card, "9999");
        // An unknown identification empties the fields the previous lookup filled.
        waitFor("cleared", () -> card.txtName.getText().length() == 0 && card.txtPhone.getText().length() == 0);
    }

    @Test
    public void aLoanOverTheLimitAsksAndWaitsForApproval() throws Exception {
        signIn("jperez", "1234");
        NewCardActivity card = start(NewCardActivity.class, withClient(client("1001"))
                .putExtra("parameter_reference", "1001"));
        // A client passed in the intent locks the identification and prefills the name, so no
        // lookup is needed.
        assertFalse(card.txtIdentification.isEnabled());
        assertEquals("Ana Mar\u00eda L\u00f3pez", card.txtName.getText().toString());
        fill(card, "6000", "60", 4, "", "");

        clickMenu(card, R.id.menuSend);
        Fragment question = card.getFragmentManager().findFragmentByTag("confirm_dialog");
        // A loan of 6000 exceeds the allowed value, so send asks whether to request approval
        // instead of saving at once.
        assertEquals("El pr\u00e9stamo supera el valor permitido. \u00bfDesea solicitar su aprobaci\u00f3n?",
                question.getArguments().getString("dialog_text"));
        confirm(card, true);
        waitFor("saved", card::isFinishing);

        MyPending pending = pendings(3).get(0);
        // The pending is kept in state 4 instead of 1 while it waits.
        assertEquals(4, pending.getState());
        assertEquals("M", new Gson().fromJson(pending.getRequestParams().get("loan"), Loan.class).getFormapago());
        List<Map<String, String>> requests = server.received("operations/requestForApproval");
        assertEquals(1, requests.size());
        Approval approval = new Gson().fromJson(requests.get(0).get("approval"), Approval.class);
        // Exactly one approval request reaches the server, pointing at the pending by its index
        // and carrying collector 101 and the value 6000.
        assertEquals(pending.getIndexP(), approval.getPendiente());
        assertEquals(101, approval.getCobrador());
        assertEquals(6000, approval.getValor(), 0);
    }
}
