/*
 * Saves a free-text comment for one client who is passed in as JSON: the text is checked for
 * emptiness, confirmed through a dialog, and written by a worker thread whose result comes back
 * through a static handler. Success returns to the client list, while failure shows the error text
 * carried in the message. The typed comment and the client are kept across recreation through the
 * saved state.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.operations.Operations;
import com.jalrafen.app.utils.Utils;

import java.lang.ref.WeakReference;

import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;

public class CommentActivity extends MyCollectorActivity {

    private Client client;
    /**
     * Shared by all instances and pointed at the current one in onCreate, so a save begun before a
     * rotation reports to the new screen.
     */
    private static CommentHandler handler;

    @BindView(R.id.txtValue) EditText txtValue;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);
        if (handler == null) handler = new CommentHandler(this);
        else handler.setReference(this);
        String clientJson;
        if (savedInstanceState != null) {
            // A restored comment replaces the field's text; with no saved value the field gets the
            // text_empty string.
            txtValue.setText(savedInstanceState.getString("parameter_value", getString(R.string.text_empty)));
            clientJson = savedInstanceState.getString("parameter_client");
            if (clientJson != null && !clientJson.trim().isEmpty()) this.client = gson.fromJson(clientJson, Client.class);
            else this.client = null;
        } else {
            clientJson = getIntent().getStringExtra("parameter_client");
            if (clientJson != null && !clientJson.trim().isEmpty()) this.client = gson.fromJson(clientJson, Client.class);
            else this.client = null;
        }
        // With no client there is nothing to attach the comment to, so the screen goes straight
        // back to the client list.
        if (this.client == null) onBackPressed();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean out;
        switch (item.getItemId()) {
            case R.id.menuSend:
                out = true;
                String value = txtValue.getText().toString().trim();
                if (value.isEmpty()) {
                    this.txtValue.setError(getString(R.string.validation_field));
                    this.txtValue.requestFocus();
                    // Returning false reports the send item as not handled when validation fails,
                    // unlike CollectionActivity, which returns true.
                    out = false;
                } else showConfirm(getString(R.string.app_name), getString(R.string.text_question_information), new DialogEvents());
                break;
            default:
                out = super.onOptionsItemSelected(item);
                break;
        }
        return out;
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        // The trimmed comment is stored every time, even when it is empty, so restoring never uses
        // the default.
        outState.putString("parameter_value", txtValue.getText().toString().trim());
        if (client != null) outState.putString("parameter_client", gson.toJson(this.client));
        super.onSaveInstanceState(outState);
    }

    @Override public void onBackPressed() {
        Intent intent = new Intent(this, ClientsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The client list is brought back with the current client under parameter_reference, and
        // this instance is then finished.
        intent.putExtra("parameter_reference", gson.toJson(this.client));
        startActivity(intent);
        finish();
    }

    private class DialogEvents extends MyDialogEventsAdapter {

        @Override public void onPositiveAction() {
            // The comment is read again and trimmed when the dialog is confirmed, so the saved
            // text is whatever the field holds at that moment.
            saveComment(CommentActivity.this.txtValue.getText().toString().trim());
        }
    }

    /**
     * The result reaches the handler as RESPONSE_SUCCESS, or as RESPONSE_FAILURE with the error
     * text in obj.
     */
    private void saveComment(final String comment) {
        showProgress(getString(R.string.text_saving));
        new Thread() {
            @Override public void run() {
                boolean result = new Operations(CommentActivity.this).saveComment(client, comment);
                Message message = handler.obtainMessage();
                if (result) message.arg1 = Utils.RESPONSE_SUCCESS;
                else {
                    message.arg1 = Utils.RESPONSE_FAILURE;
                    message.obj = getString(R.string.validation_saving);
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private void switchToSuccess() {
        onBackPressed();
    }

    /**
     * Keeps only a weak reference, so a message that arrives after the activity is gone is dropped
     * instead of shown.
     */
    private static class CommentHandler extends Handler {
        private WeakReference<CommentActivity> reference;

        CommentHandler(CommentActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        public void setReference(CommentActivity reference) {
            // The previous instance's reference is cleared so that it can no longer receive
            // results.
            if (this.reference != null) this.reference.clear();
            this.reference = new WeakReference<>(reference);
        }

        @Override public void handleMessage(Message message) {
            CommentActivity activity = this.reference.get();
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
