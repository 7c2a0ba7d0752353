/*
 * Signs a debt collector in, trying the server first and falling back to the locally stored
 * collector, then opens either the master download or the main menu. A click checks both fields
 * and calls authenticate, which works on a background thread. It reports through the static
 * LoginHandler: arg1 is success or failure, and obj is either a JSON list of master codes or an
 * error text. The handler closes the progress dialog and calls switchToSuccess or showMessage on
 * the current activity instance. A Google API client for location connects in onStart and
 * disconnects in onStop, and resolvingError keeps repeated connects away while an error dialog is
 * open.
 */
package com.jalrafen.app.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.DebtCollector;
import com.jalrafen.app.operations.Operations;
import com.jalrafen.app.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import myapps.mycomponents.android.formatter.date.MyDateFormat;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

public class LoginActivity extends MyActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static so that a login thread started before a rotation still delivers its result; onCreate
     * re-points the existing handler at the new activity.
     */
    private static LoginHandler handler;
    private GoogleApiClient mGoogleApiClient;
    /**
     * True while a Play services resolution or error dialog is open. It stops onStart from
     * reconnecting and is kept across recreation under "parameter_value".
     */
    private boolean resolvingError;
    private static final String DIALOG_ERROR = "dialog_error";
    /**
     * Request code shared by startResolutionForResult and the error dialog, and checked again in
     * onActivityResult.
     */
    private static final int REQUEST_RESOLVE_ERROR = 100;

    @BindView(R.id.btnLogin) Button btnLogin;
    @BindView(R.id.txtUser) EditText txtUser;
    @BindView(R.id.txtPassword) EditText txtPassword;

    // Override methods system activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding injections
        ButterKnife.bind(this);
        if (handler == null) handler = new LoginHandler(this);
        else handler.setReference(this);
        // Login button
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so a password of only spaces counts as empty. The first
                // empty field gets the error and the focus, and nothing is sent.
                String User = txtUser.getEditableText().toString().trim();
                if (TextUtils.isEmpty(User)) {
                    txtUser.setError(getString(R.string.validation_field));
                    txtUser.requestFocus();
                    return;
                }
                String Password = txtPassword.getEditableText().toString().trim();
                if (TextUtils.isEmpty(Password)) {
                    txtPassword.setError(getString(R.string.validation_field));
                    txtPassword.requestFocus();
                    return;
                }
                authenticate(User, Password);
            }
        });
        // Recuperar valores guardados
        if (savedInstanceState != null) {
            resolvingError = savedInstanceState.getBoolean("parameter_value", false);
        }
        // build google api client
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While a resolution is pending, connecting again would fail the same way;
        // onActivityResult or dismissing the dialog clears the flag.
        if (!resolvingError) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.menuConfiguration:
                Intent intent = new Intent(this, ConfigurationActivity.class);
                intent.putExtra("parameter_from", Utils.FROM_LOGIN);
                startActivity(intent);
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the resolution request is handled. RESULT_OK reconnects unless a connection is
        // already under way or up; a cancel just clears the flag and leaves the client
        // disconnected.
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            resolvingError = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiClient.isConnecting() &&
                        !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putBoolean("parameter_value", resolvingError);
        super.onSaveInstanceState(outState);
    }

    // Implement methods
    private void authenticate(final String user, final String password) {
        showProgress(getString(R.string.text_authenticating));
        // The online call and the database work block, so they run off the main thread; results
        // come back only through handler messages.
        new Thread() {
            @Override
            public void run() {
                Operations operations = new Operations(LoginActivity.this);
                // Read before authenticating, so the offline check and the date comparison below
                // use what was stored before this login.
                DebtCollector storedCollector = operations.getDebtCollector();
                DebtCollector collector = null;
                // Any exception from the online call, not only a network error, leads to the
                // offline check.
                try { collector = operations.authenticate(user, password); }
                catch (Exception ex) {
                    // Encontrar debtCollector actual
                    if(storedCollector != null &&
                       storedCollector.getId().equals(user) &&
                       (storedCollector.getPassword().equals(hashPassword(password, storedCollector.getPassword())) ||
                        // Un password guardado sin hash se compara tal cual y abajo se guarda con hash
                        storedCollector.getPassword().indexOf(':') < 0 && storedCollector.getPassword().equals(password))) {
                        // Reached offline only when the id matches and the password equals the
                        // stored hash, or a stored plain value that has no ':'; a malformed hash
                        // gives null, which never matches. The rebuilt collector carries today's
                        // date, so the date check below keeps the masters only if the stored date
                        // is today.
                        collector = new DebtCollector(user,
                                                password,
                                                storedCollector.getNombre(),
                                                storedCollector.getRuta(),
                                                storedCollector.getVehiculo(),
                                                MyDateFormat.formatOnlyDate(new Date(System.currentTimeMillis())),
                                                storedCollector.getParametros());
                    }
                }
                // Validar respuesta
                Message message = handler.obtainMessage();
                // Null means both the online and the offline checks failed.
                if(collector == null) {
                    message.arg1 = Utils.RESPONSE_FAILURE;
                    message.obj = getString(R.string.validation_authenticate);
                } else {
                    // Guardar parametros locales
                    setParameters(collector.getParametros());
                    // Actualizar datos
                    ArrayList<String> masters = new ArrayList<>();
                    // A first login or a new date clears the four master tables and the sent
                    // pending items; each code is queued only if its delete returned true. On the
                    // same date, only empty tables are queued, e.g. empty clients and references
                    // give ["CL","RF"].
                    if(storedCollector == null ||
                       !storedCollector.getFecha().equals(collector.getFecha())) {
                        // Limpiar maestros
                        if (operations.deleteClients()) masters.add("CL");
                        if (operations.deleteDebtCollections()) masters.add("CB");
                        if (operations.deleteCanceled()) masters.add("CA");
                        if (operations.deleteReferences()) masters.add("RF");
                        // Borrar pendientes si la fecha es diferente
                        new MyPendingOperations().deletePendingSent();
                    } else {
                        // Validar informacion de los maestros
                        if (operations.clientsIsEmpty()) masters.add("CL");
                        if (operations.debtCollectionsIsEmpty()) masters.add("CB");
                        if (operations.canceledIsEmpty()) masters.add("CA");
                        if (operations.referencesIsEmpty()) masters.add("RF");
                    }
                    // Guardar debtcollector
                    collector.setPassword(hashPassword(password, null)); // Guardar el hash del password ingresado
                    if (operations.saveDebtCollector(collector)) {
                        message.arg1 = Utils.RESPONSE_SUCCESS;
                        // With nothing to download, obj stays null, which switchToSuccess treats
                        // as going straight to the main menu.
                        if(!masters.isEmpty())
                            message.obj = new Gson().toJson(masters);
                        // Obtener datos guardados
                        SharedPreferences preferences = getSharedPreferences("collections_preferences", Context.MODE_PRIVATE);
                        if (preferences != null) {
                            // Guardar las preferencias
                            SharedPreferences.Editor editor = preferences.edit();
                            // switchToSuccess reads this route back to start the download.
                            editor.putString("parameter_route", collector.getRuta());
                            editor.putString("parameter_location_user", String.valueOf(collector.getVehiculo()));
                            editor.apply();
                            // Enviar token al servidor
                            String tokenID = preferences.getString("preferences_field_token", null);
                            // An error while sending the token is swallowed, so it never turns a
                            // successful login into a failure.
                            if(tokenID != null) {
                                try { operations.sendToken(tokenID); }
                                catch(Exception ex){  }
                            }
                        } else {
                            message.arg1 = Utils.RESPONSE_FAILURE;
                            message.obj = getString(R.string.validation_saving);
                        }
                    } else {
                        message.arg1 = Utils.RESPONSE_FAILURE;
                        message.obj = getString(R.string.validation_saving);
                    }
                }
                // The handler was built in onCreate on the main thread, so handleMessage runs
                // there even though this is sent from the worker.
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Hash PBKDF2 del password como "sal:hash" en Base64, para no guardar el password en el equipo.
     * Con un valor guardado usa su sal, así el resultado es igual a él solo con el mismo password;
     * un valor que no es un hash da null.
     */
    private static String hashPassword(String password, String stored) {
        // 16-byte salt, and a 256-bit key from 10000 PBKDF2-HMAC-SHA1 rounds; the result is two
        // Base64 parts joined by ':'.
        byte[] salt = new byte[16];
        try {
            // A ':' at index 0, or no ':' at all, means there is no salt part, so a random salt is
            // made just as for a new hash.
            if (stored != null && stored.indexOf(':') > 0) {
                salt = Base64.decode(stored.substring(0, stored.indexOf(':')), Base64.NO_WRAP);
            } else {
                new SecureRandom().nextBytes(salt);
            }
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        } catch (GeneralSecurityException e) {
            // A missing algorithm is rethrown unchecked rather than returned as null, so it is
            // never taken for a wrong password.
            throw new IllegalStateException(e);
        }
    }

    private void switchToSuccess(String jsMasters) {
        Intent intent;
        // A non-empty list means data must be fetched first, so the download starts in automatic
        // mode and returns to MainActivity by itself when done.
        if(jsMasters != null && !jsMasters.isEmpty()) {
            intent = new Intent(this, DownloadActivity.class);
            intent.putExtra("parameter_automatic", true);
            intent.putExtra("parameter_masters", jsMasters);
            SharedPreferences preferences = getSharedPreferences("collections_preferences", Context.MODE_PRIVATE);
            // Determinar la ruta
            if(preferences != null)
                intent.putExtra("parameter_route", preferences.getString("parameter_route", null));
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // Login finishes in both branches, so back cannot return to it.
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Only one resolution runs at a time. A resolvable error opens the Play services flow,
        // which is answered in onActivityResult; if its intent cannot be sent, the client simply
        // tries to connect again.
        if (!resolvingError) {
            if (result.hasResolution()) {
                try {
                    resolvingError = true;
                    result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    mGoogleApiClient.connect();
                }
            } else {
                showErrorDialog(result.getErrorCode());
                // The flag stays set until the error dialog is dismissed and onDialogDismissed
                // clears it.
                resolvingError = true;
            }
        }
    }

    /**
     * Called by ErrorDialogFragment on dismiss, so onStart may connect again.
     */
    public void onDialogDismissed() {
        resolvingError = false;
    }

    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), DIALOG_ERROR);
    }

    // Classes
    public static class ErrorDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            // The error code is read from the fragment arguments set in showErrorDialog, so it
            // survives the fragment being recreated.
            return GoogleApiAvailability.getInstance().getErrorDialog(
                    this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            ((LoginActivity) getActivity()).onDialogDismissed();
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep a destroyed screen alive; if
     * the activity is gone, the message is dropped.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LoginActivity> reference;
        LoginHandler(LoginActivity reference) { this.reference = new WeakReference<>(reference); }
        public void setReference(LoginActivity reference) {
            // The old reference is cleared first, so results reach only the newest instance.
            if(this.reference != null) this.reference.clear();
            this.reference = new WeakReference<>(reference);
        }
        @Override
        public void handleMessage(Message msg) {
            if (this.reference != null) {
                LoginActivity activity = this.reference.get();
                if (activity != null) {
                    // The progress dialog from authenticate is closed whatever the outcome; arg1
                    // values other than success and failure do nothing more.
                    activity.closeDialog("progress_dialog");
                    switch (msg.arg1) {
                        case Utils.RESPONSE_SUCCESS:
                            activity.switchToSuccess((String)msg.obj);
                            break;
                        case Utils.RESPONSE_FAILURE:
                            activity.showMessage((String)msg.obj);
                            break;
                    }
                }
            }
        }
    }

}
