/*
 * Collects and submits a new loan for a client. The form is filled either from a client passed in
 * as JSON or, for a new identification, from a background lookup, and is then validated and saved
 * on a worker thread. Worker threads never touch views: they post Messages to one static
 * NewCardHandler, which dispatches on arg1 (1 for a lookup, 200 for a saved loan, 400 for an error
 * text). Photo and signature paths come back through onActivityResult. Form state, the client and
 * the penalty are written to the saved-instance Bundle and read back under the same keys.
 */
package com.jalrafen.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.classes.Reference;
import com.jalrafen.app.operations.Operations;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import myapps.mycomponents.android.camera.activities.MyCameraActivity;
import myapps.mycomponents.android.camera.utils.MyCamUtil;
import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;
import myapps.mycomponents.android.gps.classes.MyLocationData;

public class NewCardActivity extends MyCollectorActivity {

    /**
     * The two request codes must differ, because onActivityResult tells camera results from
     * signature results only by this value.
     */
    public static final int REQUEST_CODE_PHOTO = 10;
    public static final int REQUEST_CODE_SIGNATURE = 20;
    /**
     * Being static, the handler outlives a recreated activity. A worker started before recreation
     * still posts to it, and onCreate points it at the newest instance.
     */
    private static NewCardHandler handler;

    @BindView(R.id.txtIdentification) EditText txtIdentification;
    @BindView(R.id.txtName) EditText txtName;
    @BindView(R.id.txtAddress) EditText txtAddress;
    @BindView(R.id.txtPhone) EditText txtPhone;
    @BindView(R.id.txtLoan) EditText txtLoan;
    @BindView(R.id.txtTerm) EditText txtTerm;
    @BindView(R.id.txtAlias) EditText txtAlias;
    @BindView(R.id.txtTicket) EditText txtTicket;
    @BindView(R.id.txtTicketValue) EditText txtTicketValue;
    @BindView(R.id.txtPayment) EditText txtPayment;
    @BindView(R.id.txtPhoto) EditText txtPhoto;
    @BindView(R.id.txtSignature) EditText txtSignature;
    @BindView(R.id.cmbPayForm) Spinner cmbPayForm;
    @BindView(R.id.btnPhoto) Button btnPhoto;
    @BindView(R.id.btnSignature) Button btnSignature;

    /**
     * Must be non-blank, together with route, or onCreate sends the user back to MainActivity; it
     * is passed unchanged to Operations.saveLoan.
     */
    private String reference;
    /**
     * Null when no client was passed in. In that case identification stays editable and a lookup
     * runs when it loses focus.
     */
    private Client client;
    /**
     * Full file paths, unlike txtPhoto and txtSignature, which show only the file name after the
     * last separator.
     */
    private String image;
    private String signature;
    /**
     * Set by setClientInformation from the reference's late fee when the delay threshold is
     * exceeded, otherwise left as it is; it is sent with the loan.
     */
    private double penalty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card);
        ButterKnife.bind(this);

        // The first instance creates the handler; later instances only rebind it so that pending
        // results reach the visible activity.
        if (handler == null) {
            handler = new NewCardHandler(this);
        } else {
            handler.setReference(this);
        }

        // After recreation every value comes from the Bundle written by onSaveInstanceState, so
        // the keys here must match those written there.
        if (savedInstanceState != null) {
            reference = savedInstanceState.getString("parameter_reference");
            route = savedInstanceState.getString("parameter_route");

            String data = savedInstanceState.getString("parameter_client");
            if (data != null && !data.isEmpty()) {
                // A missing or empty JSON string means there is no client.
                client = gson.fromJson(data, Client.class);
            } else {
                client = null;
            }

            txtIdentification.setText(savedInstanceState.getString("parameter_identification", getString(R.string.text_empty)));
            txtName.setText(savedInstanceState.getString("parameter_name", getString(R.string.text_empty)));
            txtAddress.setText(savedInstanceState.getString("parameter_address", getString(R.string.text_empty)));
            txtPhone.setText(savedInstanceState.getString("parameter_phone", getString(R.string.text_empty)));
            txtLoan.setText(savedInstanceState.getString("parameter_loan", getString(R.string.text_empty)));
            txtAlias.setText(savedInstanceState.getString("parameter_alias", getString(R.string.text_empty)));
            txtTerm.setText(savedInstanceState.getString("parameter_term", getString(R.string.text_empty)));
            txtTicket.setText(savedInstanceState.getString("parameter_ticket", getString(R.string.text_empty)));
            txtTicketValue.setText(savedInstanceState.getString("parameter_ticket_value", getString(R.string.text_empty)));
            txtPayment.setText(savedInstanceState.getString("parameter_payment", getString(R.string.text_empty)));
            // Position 0 is the default, and sendLoan rejects it as no pay form chosen.
            cmbPayForm.setSelection(savedInstanceState.getInt("parameter_pay_form", 0));

            // Only the file name is displayed. For example, "a/b/c.jpg" shows "c.jpg", and a path
            // without a separator is shown whole.
            image = savedInstanceState.getString("parameter_photo", null);
            if (image == null || image.isEmpty()) {
                txtPhoto.setText(getString(R.string.text_empty));
            } else {
                int pos = image.lastIndexOf(File.separator);
                if (pos >= 0) {
                    txtPhoto.setText(image.substring(pos + 1));
                } else {
                    txtPhoto.setText(image);
                }
            }

            signature = savedInstanceState.getString("parameter_signature", null);
            if (signature == null || signature.isEmpty()) {
                txtSignature.setText(getString(R.string.text_empty));
            } else {
                int pos = signature.lastIndexOf(File.separator);
                if (pos >= 0) {
                    txtSignature.setText(signature.substring(pos + 1));
                } else {
                    txtSignature.setText(signature);
                }
            }

            penalty = savedInstanceState.getDouble("parameter_penalty", 0.0);
        } else {
            // On a fresh start only reference and the client are taken from the Intent; route is
            // not read here.
            Intent intent = getIntent();
            reference = intent.getStringExtra("parameter_reference");

            String data = intent.getStringExtra("parameter_client");
            if (data != null && !data.isEmpty()) {
                client = gson.fromJson(data, Client.class);
            } else {
                client = null;
            }
        }

        // For a known client these five fields are filled from the client, replacing any restored
        // values, and the identification is locked.
        if (client != null) {
            txtIdentification.setText(client.getIdentificacion());
            txtIdentification.setEnabled(false);
            txtName.setText(client.getNombre());
            txtAddress.setText(client.getDireccion());
            txtPhone.setText(client.getTelefono());
            txtAlias.setText(client.getAlias());
        } else {
            // Each time the field loses focus with non-blank trimmed text, a new background lookup
            // starts; blank text starts none.
            txtIdentification.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        String text = txtIdentification.getText().toString().trim();
                        if (!text.isEmpty()) {
                            searchClient(text);
                        }
                    }
                }
            });
        }

        // Without both reference and route the activity returns to MainActivity and finishes, and
        // the photo and signature buttons stay unwired. The visibility checks below still run on
        // this finishing instance.
        if (reference == null || reference.trim().isEmpty() || route == null || route.trim().isEmpty()) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            btnPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NewCardActivity.this, MyCameraActivity.class);
                    intent.putExtra("media_request", MyCamUtil.MEDIA_TYPE_IMAGE);
                    // The camera is asked for exactly one image, and onActivityResult keeps only
                    // the first path it returns.
                    intent.putExtra("media_count", 1);
                    startActivityForResult(intent, REQUEST_CODE_PHOTO);
                }
            });

            btnSignature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NewCardActivity.this, SignatureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_SIGNATURE);
                }
            });
        }

        // Boolean.parseBoolean gives true only for "true", ignoring case. Any other value, null
        // included, gives false and hides the field: "TRUE" shows it, while "1" or a missing key
        // hides it.
        String data = getParameterValue("AL");
        boolean show;

        try {
            show = Boolean.parseBoolean(data);
        } catch (NullPointerException | ClassCastException e) {
            show = true;
        }

        if (!show) {
            txtAlias.setVisibility(View.GONE);
        }

        // The same rule applies to the ticket field.
        data = getParameterValue("BL");
        try {
            show = Boolean.parseBoolean(data);
        } catch (NullPointerException | ClassCastException e) {
            show = true;
        }

        if (!show) {
            txtTicket.setVisibility(View.GONE);
        }

        // The same rule applies to the ticket value field; when it is hidden, an empty value is
        // sent as 0.
        data = getParameterValue("VB");
        try {
            show = Boolean.parseBoolean(data);
        } catch (NullPointerException | ClassCastException e) {
            show = true;
        }

        if (!show) {
            txtTicketValue.setVisibility(View.GONE);
        }

        // Hiding the photo also hides its button, so no photo can be attached.
        data = getParameterValue("FT");
        try {
            show = Boolean.parseBoolean(data);
        } catch (NullPointerException | ClassCastException e) {
            show = true;
        }

        if (!show) {
            txtPhoto.setVisibility(View.GONE);
            btnPhoto.setVisibility(View.GONE);
        }

        // Hiding the signature also hides its button, so no signature can be captured.
        data = getParameterValue("FR");
        try {
            show = Boolean.parseBoolean(data);
        } catch (NullPointerException | ClassCastException e) {
            show = true;
        }

        if (!show) {
            txtSignature.setVisibility(View.GONE);
            btnSignature.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the send item is handled here. Its result is sendLoan's return value, which is
        // false when validation fails.
        switch (item.getItemId()) {
            case R.id.menuSend:
                result = sendLoan(false);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results with no data, are ignored and keep the current files.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTO:
                    String[] images = data.getStringArrayExtra("images");

                    // The camera returned no image, so the previous photo file is deleted from
                    // storage and the selection is cleared.
                    if (images == null || images.length <= 0) {
                        if (image != null && !image.isEmpty()) {
                            new File(image).delete();
                        }

                        image = null;
                        txtPhoto.setText(getString(R.string.text_empty));
                    } else {
                        image = images[0];
                        int pos = image.lastIndexOf(File.separator);
                        if (pos >= 0) {
                            txtPhoto.setText(image.substring(pos + 1));
                        } else {
                            txtPhoto.setText(image);
                        }
                    }
                    break;
                case REQUEST_CODE_SIGNATURE:
                    String file = data.getStringExtra("parameter_signature");
                    // The previous signature file is deleted before the new value is taken, even
                    // when the new value is empty.
                    if (signature != null && !signature.isEmpty()) {
                        new File(signature).delete();
                    }

                    signature = file;
                    if (signature == null || signature.isEmpty()) {
                        signature = null;
                        txtSignature.setText(getString(R.string.text_empty));
                    } else {
                        int pos = signature.lastIndexOf(File.separator);
                        if (pos >= 0) {
                            txtSignature.setText(signature.substring(pos + 1));
                        } else {
                            txtSignature.setText(signature);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fallback Bundle is filled but not kept by the caller; it only stops the puts below
        // from failing.
        if (outState == null) {
            outState = new Bundle();
        }

        outState.putString("parameter_reference", reference);
        outState.putString("parameter_route", route);
        outState.putString("parameter_identification", txtIdentification.getText().toString().trim());
        outState.putString("parameter_name", txtName.getText().toString().trim());
        outState.putString("parameter_address", txtAddress.getText().toString().trim());
        outState.putString("parameter_phone", txtPhone.getText().toString().trim());
        outState.putString("parameter_loan", txtLoan.getText().toString().trim());
        outState.putString("parameter_alias", txtAlias.getText().toString().trim());
        outState.putString("parameter_term", txtTerm.getText().toString().trim());
        outState.putString("parameter_ticket", txtTicket.getText().toString().trim());
        outState.putString("parameter_ticket_value", txtTicketValue.getText().toString().trim());
        outState.putString("parameter_payment", txtPayment.getText().toString().trim());
        outState.putInt("parameter_pay_form", cmbPayForm.getSelectedItemPosition());
        outState.putString("parameter_photo", image);
        outState.putString("parameter_signature", signature);
        outState.putDouble("parameter_penalty", penalty);

        // The client is left out when it is null, and onCreate reads a missing key as no client.
        if (client != null) {
            outState.putString("parameter_client", gson.toJson(client));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back navigation returns to ClientInfoActivity with the current client as JSON, clearing
        // the activities above it.
        Intent intent = new Intent(this, ClientInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("parameter_client", gson.toJson(client));
        startActivity(intent);
        finish();
    }

    /**
     * Fields are checked in on-screen order. The first failure sets an error and focus and returns
     * false. Once validation passes the method returns true, whether it saved or only showed the
     * confirmation. With override set, the loan limit check is skipped.
     */
    private boolean sendLoan(boolean override) {
        final String identification = txtIdentification.getText().toString().trim();
        if (identification.isEmpty()) {
            txtIdentification.setError(getString(R.string.validation_field));
            txtIdentification.requestFocus();
            return false;
        } else {
            final String name = txtName.getText().toString().trim();
            if (name.isEmpty()) {
                txtName.setError(getString(R.string.validation_field));
                txtName.requestFocus();
                return false;
            } else {
                String data = txtLoan.getText().toString().trim();
                if (data.isEmpty()) {
                    txtLoan.setError(getString(R.string.validation_field));
                    txtLoan.requestFocus();
                    return false;
                } else {
                    int loan;
                    try {
                        // The loan must parse as an int. "1.5", "1,000" or a value above
                        // Integer.MAX_VALUE fail with the numeric message.
                        loan = Integer.parseInt(data);
                    } catch (NumberFormatException e) {
                        txtLoan.setError(getString(R.string.validation_numeric));
                        txtLoan.requestFocus();
                        return false;
                    }

                    data = txtTerm.getText().toString().trim();
                    if (data.isEmpty()) {
                        txtTerm.setError(getString(R.string.validation_field));
                        txtTerm.requestFocus();
                        return false;
                    } else {
                        int term;
                        try {
                            term = Integer.parseInt(data);
                        } catch (NumberFormatException e) {
                            txtTerm.setError(getString(R.string.validation_numeric));
                            txtTerm.requestFocus();
                            return false;
                        }

                        // Ticket value and payment are optional: empty becomes 0, but non-numeric
                        // text is rejected.
                        data = txtTicketValue.getText().toString().trim();
                        int ticketValue;
                        if (data.isEmpty()) {
                            ticketValue = 0;
                        } else {
                            try {
                                ticketValue = Integer.parseInt(data);
                            } catch (NumberFormatException e) {
                                txtTicketValue.setError(getString(R.string.validation_numeric));
                                txtTicketValue.requestFocus();
                                return false;
                            }
                        }

                        data = txtPayment.getText().toString().trim();
                        int payment;
                        if (data.isEmpty()) {
                            payment = 0;
                        } else {
                            try {
                                payment = Integer.parseInt(data);
                            } catch (NumberFormatException e) {
                                txtPayment.setError(getString(R.string.validation_numeric));
                                txtPayment.requestFocus();
                                return false;
                            }
                        }

                        String payForm;
                        // Spinner positions 1 to 4 map to the one-letter codes sent to the server.
                        // Position 0, or any other position, shows a toast and stops.
                        switch (cmbPayForm.getSelectedItemPosition()) {
                            case 1:
                                payForm = "D";
                                break;
                            case 2:
                                payForm = "S";
                                break;
                            case 3:
                                payForm = "Q";
                                break;
                            case 4:
                                payForm = "M";
                                break;
                            default:
                                Toast.makeText(this, R.string.validation_field_pay_form, Toast.LENGTH_SHORT).show();
                                cmbPayForm.requestFocus();
                                return false;
                        }

                        int value;
                        // VP is the loan limit. A missing or non-numeric value gives 0, which
                        // disables the check.
                        if (!override) {
                            try {
                                data = getParameterValue("VP");
                                value = Integer.parseInt(data);
                            } catch (NullPointerException | NumberFormatException e) {
                                value = 0;
                            }
                        } else {
                            value = 0;
                        }

                        // For example, with VP "500", a loan of 600 opens the confirmation;
                        // confirming calls sendLoan(true), which skips the limit and saves with
                        // override true. A loan of 500 saves at once.
                        if (value > 0 && loan > value) {
                            showConfirm(getString(R.string.app_name), getString(R.string.validation_loan), new MyDialogEvents());
                        } else {
                            // Ticket, address, alias and phone are read as trimmed text with no
                            // validation; hidden fields are still read.
                            saveLoan(identification, name, loan, term, txtTicket.getText().toString().trim(), ticketValue, payment,
                                    txtAddress.getText().toString().trim(), txtAlias.getText().toString().trim(), txtPhone.getText().toString().trim(),
                                    payForm, override);
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Runs on the UI thread through the handler. It fills name, address and phone but not the
     * identification, and warns about delay and rating.
     */
    private void setClientInformation(Reference reference) {
        if (reference != null) {
            txtName.setText(reference.getNombre());
            txtAddress.setText(reference.getDireccion());
            txtPhone.setText(reference.getTelefono());

            // Atraso is compared with the DV threshold. For example, with DV "30", an atraso of
            // "45" shows the late message with 45 and the fee, sets penalty and plays the tone,
            // while "20" does nothing. A missing DV disables the check.
            String tmp = reference.getAtraso();
            if (tmp != null) {
                tmp = tmp.trim();
                if (!tmp.isEmpty()) {
                    try {
                        int lateDays = Integer.parseInt(tmp);
                        tmp = getParameterValue("DV");
                        int value;
                        try {
                            value = Integer.parseInt(tmp);
                        } catch (NullPointerException | NumberFormatException e) {
                            value = 0;
                        }

                        if (value > 0 && lateDays > value) {
                            showMessage(String.format(getString(R.string.validation_client), lateDays, reference.getMulta()));
                            try {
                                // A fee that is not a number gives a penalty of 0, while the
                                // message still shows its raw text.
                                penalty = Double.parseDouble(reference.getMulta());
                            } catch (NullPointerException | NumberFormatException e) {
                                penalty = 0;
                            }

                            MediaPlayer mMediaPlayer = new MediaPlayer();
                            try {
                                Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                mMediaPlayer.setDataSource(this, alert);
                                final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                                // The tone plays on the alarm stream and only when that stream is
                                // not muted. The player releases itself once done, or at once when
                                // it does not play.
                                if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                                    mMediaPlayer.setLooping(false);
                                    mMediaPlayer.prepare();
                                    mMediaPlayer.start();
                                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            mp.release();
                                        }
                                    });
                                } else {
                                    mMediaPlayer.release();
                                }
                            } catch (IOException e) {
                                // The alert sound is optional
                                mMediaPlayer.release();
                            }
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric delay is ignored
                    }
                }
            }

            // A non-blank calificacion is always shown as info, whatever the delay.
            tmp = reference.getCalificacion();
            if (tmp != null) {
                tmp = tmp.trim();
                if (!tmp.isEmpty()) {
                    showInfoMessage(String.format(getString(R.string.validation_client_state), tmp));
                }
            }
        } else {
            // A null reference means the lookup found nothing, so the previously filled fields are
            // cleared.
            clearInformation();
        }
    }

    /**
     * Identification is left as typed so that the user can correct it.
     */
    private void clearInformation() {
        txtName.setText(getString(R.string.text_empty));
        txtAddress.setText(getString(R.string.text_empty));
        txtPhone.setText(getString(R.string.text_empty));
    }

    /**
     * The lookup runs off the UI thread. The result goes back as JSON in msg.obj with arg1 1, or
     * with obj null when nothing was found, and the handler parses it back into a Reference.
     */
    private void searchClient(final String identification) {
        new Thread() {
            @Override
            public void run() {
                Operations operations = new Operations(NewCardActivity.this);
                Reference reference = operations.getReference(identification);
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;

                if (reference != null) {
                    msg.obj = gson.toJson(reference);
                }

                handler.sendMessage(msg);
            }
        }.start();
    }

    private void saveLoan(final String identification, final String name, final int loan, final int term, final String ticket, final int value,
                          final int payment, final String address, final String alias, final String phone, final String payForm, final boolean override) {
        // The handler closes the progress dialog when any message arrives, so every path below
        // sends exactly one message.
        showProgress(getString(R.string.text_saving));

        new Thread() {
            @Override
            public void run() {
                MyLocationData data;
                // Location is optional; data stays null when there is no location service.
                if (locationService != null) {
                    data = locationService.getMyLocationData();
                } else {
                    data = null;
                }

                Message msg;
                try {
                    Operations operations = new Operations(NewCardActivity.this);
                    // Image, signature, penalty, reference and route are read from the fields when
                    // the thread runs, not captured when the method is called.
                    boolean ok = operations.saveLoan(identification, name, loan, term, ticket, value, payment, address, alias, phone, reference,
                            route, payForm, image, signature, data, penalty, override);

                    msg = handler.obtainMessage();
                    // A false result from the server is reported as 400 with the saving message,
                    // and the form stays open.
                    if (ok) {
                        msg.arg1 = HttpURLConnection.HTTP_OK;
                    } else {
                        msg.arg1 = HttpURLConnection.HTTP_BAD_REQUEST;
                        msg.obj = getString(R.string.validation_saving);
                    }
                } catch (Exception e) {
                    // Any exception, such as a network failure, is reported as 400 with the
                    // network message instead of ending the thread with no message.
                    msg = handler.obtainMessage();
                    msg.arg1 = HttpURLConnection.HTTP_BAD_REQUEST;
                    msg.obj = getString(R.string.validation_network);
                }

                handler.sendMessage(msg);
            }
        }.start();
    }

    private void switchToSuccess() {
        // Success leaves through the same route as the back button, returning to
        // ClientInfoActivity with the client.
        onBackPressed();
    }

    /**
     * Holds the activity weakly, so a pending message does not keep a destroyed activity in
     * memory.
     */
    private static class NewCardHandler extends Handler {

        private WeakReference<NewCardActivity> reference;

        NewCardHandler(NewCardActivity activity) {
            reference = new WeakReference<>(activity);
        }

        /**
         * Clears the old reference before pointing at the new instance, so messages never reach a
         * replaced activity.
         */
        public void setReference(NewCardActivity activity) {
            if (reference != null) {
                reference.clear();
            }

            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive when no live activity is bound are dropped.
            if (reference != null) {
                NewCardActivity activity = reference.get();
                if (activity != null) {
                    // The progress dialog is closed for every message, lookup results included.
                    activity.closeDialog("progress_dialog");

                    switch (msg.arg1) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            activity.showMessage((String) msg.obj);
                            break;
                        case HttpURLConnection.HTTP_OK:
                            activity.switchToSuccess();
                            break;
                        // Lookup result from searchClient: a JSON Reference fills the form, and
                        // null clears it.
                        case 1:
                            if (msg.obj != null) {
                                activity.setClientInformation(activity.gson.fromJson((String) msg.obj, Reference.class));
                            } else {
                                activity.clearInformation();
                            }
                            break;
                    }
                }
            }
        }
    }
    
    /**
     * The positive answer to the loan-limit confirmation resends the same form with override set.
     * Any other answer leaves the form unsent.
     */
    private class MyDialogEvents extends MyDialogEventsAdapter {

        @Override
        public void onPositiveAction() {
            sendLoan(true);
        }
    }
}
