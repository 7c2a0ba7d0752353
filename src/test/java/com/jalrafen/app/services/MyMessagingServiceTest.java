/*
 * Checks that the messaging service turns an approval answer into a new state for the matching
 * queued loan, and posts a notification. The deliver helper saves a loan that waits for approval
 * and finds its pending among category 3. It then sends a notification whose JSON names that
 * pending's index and the answer. Finally it polls the database until the state has left 4 and
 * returns the stored row.
 */
package com.jalrafen.app.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.jalrafen.app.AppTest;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyMessagingServiceTest extends AppTest {

    private MyPending deliver(MyMessagingService service, String identification, boolean answer) throws Exception {
        Operations operations = new Operations(app);
        // The final true makes the saved loan wait for approval, which the state 4 check below
        // relies on.
        background(() -> operations.saveLoan(identification, "Ana", 9000, 30, "", 0, 0, "", "", "", "1001", "R01",
                "D", null, null, null, 0, true));
        MyPending waiting = null;
        // The last match wins. If no pending has the code, waiting stays null and the next line
        // throws.
        for (MyPending pending : pendings(3)) if (pending.getCode().equals(identification)) waiting = pending;
        assertEquals(4, waiting.getState());
        // The message data is a map whose notification key carries JSON: respuesta is the answer
        // and pendiente is the index of the pending to change.
        String approval = "{\"id\":1,\"nombre\":\"Ana\",\"valor\":9000,\"respuesta\":" + answer
                + ",\"pendiente\":" + waiting.getIndexP() + "}";
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("notification", approval)));
        long index = waiting.getIndexP();
        // Database reads run through background, so the poll wraps each read in it.
        waitFor("answer applied", () -> background(() -> new MyPendingOperations().getPendingById(index)).getState() != 4);
        return background(() -> new MyPendingOperations().getPendingById(index));
    }

    @Test
    public void anApprovalAnswerMovesTheLoanAndIsNotified() throws Exception {
        signIn("jperez", "1234");
        MyMessagingService service = Robolectric.setupService(MyMessagingService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message without a notification key must post nothing.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("other", "x")));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A true answer moves the loan to state 1; the false answer below moves it to 5.
        assertEquals(1, deliver(service, "3001", true).getState());
        Notification approved = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Pr\u00e9stamo aprobado", shadowOf(approved).getContentText().toString());

        assertEquals(5, deliver(service, "3002", false).getState());
        boolean refused = false;
        // The earlier approval is still listed, so the refusal is searched for among all
        // notifications rather than taken by position.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            refused |= "Pr\u00e9stamo no aprobado".equals(shadowOf(notification).getContentText().toString());
        }
        assertTrue(refused);
    }
}
