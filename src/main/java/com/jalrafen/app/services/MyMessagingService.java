/*
 * Turns incoming push messages that carry an approval into a status notification. The JSON in the
 * "notification" data field is parsed into an ApprovalR. The approval goes to Operations on a new
 * background thread while the notification is built on the calling thread, so processing and
 * notifying run side by side and neither waits for the other.
 */
package com.jalrafen.app.services;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.NotificationCompat;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.ApprovalR;
import com.jalrafen.app.operations.Operations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import myapps.mycomponents.android.formatter.number.MyNumberFormat;

public class MyMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data = remoteMessage.getData();

        // Messages with no data payload, or with no approval in it, are ignored, so no notification
        // appears for them.
        if (data != null && !data.isEmpty()) {

            String notificationData = data.get("notification");

            // When the field is absent Gson gets a null string and returns null, so the message is
            // dropped below.
            final ApprovalR approval = new Gson().fromJson(notificationData, ApprovalR.class);
            if (approval == null) {
                return;
            }

            // Running processApprovalResponse on its own thread keeps whatever work it does from
            // delaying the notification.
            new Thread() {
                @Override
                public void run() {
                    Operations operations = new Operations(MyMessagingService.this);
                    operations.processApprovalResponse(approval);
                }
            }.start();

            //creando la notificacion
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

            String statusText;
            // isRespuesta picks approved or not-approved text, which is used both as the collapsed
            // text and as the first expanded line.
            if (approval.isRespuesta()) {
                statusText = getString(R.string.text_loan_approved);
            } else {
                statusText = getString(R.string.text_loan_not_approved);
            }

            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(statusText)
                    .setAutoCancel(true);

            android.support.v4.app.NotificationCompat.InboxStyle inboxStyle = new android.support.v4.app.NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(getString(R.string.app_name));
            inboxStyle.addLine(statusText);
            inboxStyle.addLine(approval.getNombre());
            // The expanded view shows status, name, then the value formatted by currencyWithMiles.
            inboxStyle.addLine(MyNumberFormat.currencyWithMiles(approval.getValor()));
            mBuilder.setStyle(inboxStyle);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the pending of the loan, so each loan keeps its own notification.
            mNotificationManager.notify((int) approval.getPendiente(), mBuilder.build());
            //end creando la notificacion
        }

    }

}
