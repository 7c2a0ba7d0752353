/*
 * Tests the pending service, and the sending of single pendings to the test server. timers counts
 * live threads named Pending_Timer, which shows whether creating and destroying the service starts
 * and ends its timer. A second test queues a collection, a comment, an immediate loan, a loan
 * awaiting approval and a gps fix. It then counts controller messages with arg1 1 and checks what
 * the automatic send delivers and which states remain. The last test calls sendPending directly
 * and observes a recorded answer, a server refusal and a connection failure.
 */
package myapps.mycomponents.android.pending.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.controller.MyPendingController;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class MyPendingServiceTest extends AppTest {

    private MyPending stored(long index) throws Exception {
        return background(() -> new MyPendingOperations().getPendingById(index));
    }

    private static long timers() {
        // Threads are matched by exact name, so any Pending_Timer still running from before is
        // counted too; the tests therefore compare against a count taken first.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("Pending_Timer")).count();
    }

    @Test
    public void theTimerEndsWhenTheSystemDestroysTheService() throws Exception {
        long running = timers();
        ServiceController<MyPendingService> service = Robolectric.buildService(MyPendingService.class).create();
        assertEquals(running + 1, timers());
        service.destroy();
        // The thread ends after destroy rather than at once, so the count is polled.
        waitFor("timer ended", () -> timers() == running);
    }

    @Test
    public void timersSendTheUnsentPendingsAndNotify() throws Exception {
        signIn("jperez", "1234");
        Operations operations = new Operations(app);
        HashMap<String, String> fix = new HashMap<>();
        fix.put("coordinates", "{\"latitude\":6.2}");
        // A category 0 gps pending with its coordinates is saved directly.
        MyPending gps = new MyPending("101", "GPS", 0, "gps", 3, fix);
        background(() -> operations.saveCollection(client("1001"), 15, "R01", null)
                && operations.saveComment(client("1003"), "De viaje")
                && operations.saveLoan("3001", "Juli\u00e1n", 3000, 30, "", 0, 0, "", "", "", "1001", "R01", "D",
                null, null, null, 0, false)
                && operations.saveLoan("3002", "Natalia", 9000, 30, "", 0, 0, "", "", "", "1001", "R01", "D",
                null, null, null, 0, true)
                && new MyPendingOperations().savePending(gps));
        AtomicInteger notices = new AtomicInteger();
        MyPendingController.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // Only messages with arg1 1 count. Three are expected by the time the loan and the
                // fix have been sent.
                if (message.arg1 == 1) notices.incrementAndGet();
            }
        });

        startPendingService();
        // Polling on the loan, the fix and the notices together avoids asserting before the last
        // of them arrives.
        waitFor("automatic sending", () -> server.received("operations/loan").size() == 1
                && server.received("gps").size() == 1 && notices.get() == 3);

        assertEquals(1, server.received("operations/pay").size());
        assertEquals(1, server.received("operations/comment").size());
        // State 2 marks a pending as sent, both for the collection and for the fix.
        assertEquals(2, pendings(1).get(0).getState());
        assertEquals(2, stored(gps.getIndexP()).getState());
        // 3002 was saved to wait for approval and keeps state 4, while 3001 is sent.
        for (MyPending loan : pendings(3)) assertEquals(loan.getCode().equals("3002") ? 4 : 2, loan.getState());
    }

    @Test
    public void sendRecordsTheAnswerOrKeepsThePendingWhenTheServerIsDown() throws Exception {
        signIn("jperez", "1234");
        File photo = new File(app.getFilesDir(), "foto.jpg");
        // An empty photo file is enough, since a successful loan send removes it.
        new FileOutputStream(photo).close();
        MyPendingOperations pendings = new MyPendingOperations();
        MyPending loan = new MyPending("3001", "Juli\u00e1n", 3, "operations/loan", 3, new HashMap<>());
        loan.getRequestParams().put("loan", "{\"identificacion\":\"3001\"}");
        loan.setPhoto(photo.getPath());
        HashMap<String, String> malformed = new HashMap<>();
        malformed.put("payment", "{sin cerrar");
        // Unclosed JSON makes the server refuse the payment, which ends in state 3 with the
        // server's message as its response.
        MyPending payment = new MyPending("1001", "Ana", 1, "operations/pay", 3, malformed);
        MyPending comment = new MyPending("1003", "Luisa", 2, "operations/comment", 3, new HashMap<>());
        background(() -> pendings.savePending(loan) && pendings.savePending(payment) && pendings.savePending(comment));

        background(() -> {
            pendings.sendPending(app, loan);
            pendings.sendPending(app, payment);
            return null;
        });
        assertEquals(2, stored(loan.getIndexP()).getState());
        assertEquals("Pr\u00e9stamo registrado", stored(loan.getIndexP()).getResponse());
        assertFalse(photo.exists());
        assertEquals(3, stored(payment.getIndexP()).getState());
        assertEquals("Falta o no es v\u00e1lido el par\u00e1metro payment", stored(payment.getIndexP()).getResponse());

        // With the server stopped, sendPending throws, and the exception from background carries
        // the connection message as its cause. The comment stays in state 1.
        server.stop();
        try {
            background(() -> {
                pendings.sendPending(app, comment);
                return null;
            });
            fail("a connection failure is reported");
        } catch (Exception e) {
            assertEquals("Pendientes no enviados (Conexi\u00f3n)", e.getCause().getMessage());
        }
        assertEquals(1, stored(comment.getIndexP()).getState());
    }
}
