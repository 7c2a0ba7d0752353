/*
 * Records a collected amount for one client who arrives as JSON: the client's details are shown,
 * and the typed amount is confirmed through a dialog before a worker thread saves it with the
 * route and any location data. After a successful save an SMS receipt may be sent, and the result
 * returns through a static handler that goes back to the client list on success or shows an error
 * on failure. The client and amount are kept in the saved state so that recreation does not lose
 * them.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.operations.Operations;
import com.jalrafen.app.utils.Utils;

import java.lang.ref.WeakReference;

import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;
import myapps.mycomponents.android.formatter.number.MyNumberFormat;
import myapps.mycomponents.android.gps.classes.MyLocationData;

public class CollectionActivity extends MyCollectorActivity {

    private Client client;
    /**
     * Static so that a save still running when the activity is recreated can deliver its result;
     * onCreate points it at the current instance.
     */
    private static CollectionHandler handler;

    @BindView(R.id.txtValue) EditText txtValue;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        ButterKnife.bind(this);
        // Created on the UI thread, so messages sent from the worker thread are handled there.
        if (handler == null) handler = new CollectionHandler(this);
        else handler.setReference(this);
        String clientJson;
        long value = 0;
        // Restored state takes priority over the launching intent, so a rotation keeps the amount
        // being typed instead of starting blank.
        if (savedInstanceState != null) {
            value = savedInstanceState.getLong("parameter_value", 0);
            clientJson = savedInstanceState.getString("parameter_client");
            if (clientJson != null && !clientJson.trim().isEmpty()) this.client = gson.fromJson(clientJson, Client.class);
            else this.client = null;
        } else {
            clientJson = getIntent().getStringExtra("parameter_client");
            if (clientJson != null && !clientJson.trim().isEmpty()) this.client = gson.fromJson(clientJson, Client.class);
            else this.client = null;
        }
        // Without a readable client there is nothing to collect for, so the screen leaves at once
        // for the client list.
        if (this.client == null) onBackPressed();
        else {
            ((TextView)findViewById(R.id.lblIdentification)).setText(this.client.getIdentificacion());
            ((TextView)findViewById(R.id.lblName)).setText(this.client.getNombre());
            ((TextView)findViewById(R.id.lblBalance)).setText(MyNumberFormat.formatWithMiles(this.client.getSaldo()));
            ((TextView)findViewById(R.id.lblBox)).setText(this.client.getCasilla());
            // A missing or zero amount shows an empty field; for example, a saved 250 shows as
            // "250" and a saved 0 as blank.
            if (value > 0) txtValue.setText(String.valueOf(value));
            else this.txtValue.setText(R.string.text_empty);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean out = true;
        switch (item.getItemId()) {
            case R.id.menuSend:
                String value = txtValue.getText().toString().trim();
                // An empty amount only flags the field; the confirmation dialog opens only for a
                // non-empty value, which is inserted into the question text.
                if (value.isEmpty()) {
                    this.txtValue.setError(getString(R.string.validation_field));
                    this.txtValue.requestFocus();
                } else showConfirm(getString(R.string.app_name), String.format(getString(R.string.text_question_send_value), value), new DialogEvents());
                break;
            default:
                out = super.onOptionsItemSelected(item);
                break;
        }
        return out;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        if (client != null) outState.putString("parameter_client", gson.toJson(this.client));
        String value = txtValue.getText().toString().trim();
        // Only a non-empty amount is stored, so restoring falls back to 0 and the field shows
        // empty.
        if (!value.isEmpty()) outState.putLong("parameter_value", Long.parseLong(value));
        super.onSaveInstanceState(outState);
    }

    @Override public void onBackPressed() {
        Intent intent = new Intent(this, ClientsActivity.class);
        // The client list is reopened with CLEAR_TOP and REORDER_TO_FRONT rather than reached
        // through the back stack, and the current client goes back under parameter_reference.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("parameter_reference", gson.toJson(this.client));
        startActivity(intent);
        finish();
    }

    private class DialogEvents extends MyDialogEventsAdapter {

        @Override public void onPositiveAction() {
            String value = txtValue.getText().toString().trim();
            // The field is read again when the dialog is confirmed, so the amount saved is what
            // the field holds at that moment.
            if (!value.isEmpty()) saveCollection(Long.parseLong(value));
        }
    }

    /**
     * Runs the save off the UI thread; locationService, route and the progress dialog come from
     * the inherited MyCollectorActivity.
     */
    private void saveCollection(final long value) {
        showProgress(getString(R.string.text_saving));
        new Thread() {
            @Override public void run() {
                MyLocationData data;
                if (locationService != null) data = locationService.getMyLocationData();
                else data = null;
                boolean result = new Operations(CollectionActivity.this).saveCollection(client, value, route, data);
                Message message = handler.obtainMessage();
                if (result) {
                    // The SMS is sent on this worker thread only after a successful save, and
                    // before the success message is posted.
                    sendSMS();
                    message.arg1 = Utils.RESPONSE_SUCCESS;
                } else {
                    message.arg1 = Utils.RESPONSE_FAILURE;
                    message.obj = getString(R.string.validation_saving);
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private void sendSMS() {
        // Sending is on when the TX parameter reads "true" in any letter case.
        String value = getParameterValue("TX");
        boolean send;
        try {
            send = Boolean.parseBoolean(value);
        } catch (NullPointerException | ClassCastException e) {
            send = true;
        }
        if (send) {
            String telephone = client.getTelefono(), amount = txtValue.getText().toString().trim();
            // No SMS is sent without a phone number or an amount, or when the client's balance is
            // negative.
            if (telephone != null && !telephone.isEmpty() && !amount.isEmpty() && client.getSaldo() >= 0) {
                String message = String.format(getString(R.string.text_sms_message), MyNumberFormat.formatWithMiles(Long.parseLong(amount)), MyNumberFormat.formatWithMiles(client.getSaldo()), client.getCasilla());
                try {
                    // Null sent and delivery intents mean the app gets no report on whether the
                    // text arrived.
                    SmsManager manager = SmsManager.getDefault();
                    manager.sendTextMessage(telephone, null, message, null, null);
                } catch (Throwable e) {
                    // SMS failures are ignored; the collection is already saved
                }
            }
        }
    }

    private void switchToSuccess() {
        onBackPressed();
    }

    /**
     * Holds the activity weakly so that a pending result does not keep a finished activity alive;
     * results that arrive after it is collected are dropped.
     */
    private static class CollectionHandler extends Handler {
        private WeakReference<CollectionActivity> reference;

        CollectionHandler(CollectionActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        public void setReference(CollectionActivity reference) {
            // Clearing the old reference means results reach only the newest instance.
            if (this.reference != null) this.reference.clear();
            this.reference = new WeakReference<>(reference);
        }

        @Override public void handleMessage(Message message) {
            CollectionActivity activity = this.reference.get();
            if (activity != null) {
                switch (message.arg1) {
                    case Utils.RESPONSE_FAILURE:
                        activity.showMessage((String)message.obj);
                        break;
                    case Utils.RESPONSE_SUCCESS:
                        activity.switchToSuccess();
                        break;
                }
            }
        }
    }
}
