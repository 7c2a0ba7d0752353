/*
 * Edits the server address, port and context that the app connects to. On a fresh start a worker
 * thread reads the stored settings and hands them back as JSON to fill the fields. Pressing
 * connect validates the input, tests the connection on another worker thread, and stores the
 * settings only if the test succeeds. Both workers report through one static handler, which closes
 * the progress dialog and then tells the two kinds of result apart by arg2. Back navigation, also
 * used after a successful connect, returns to the main screen or the login screen depending on
 * which one opened this screen.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.operations.Operations;
import com.jalrafen.app.utils.Utils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import myapps.mycomponents.android.asynchttp.classes.MyConfHttp;
import myapps.mycomponents.android.asynchttp.operations.MyHttpOperations;

public class ConfigurationActivity extends MyActivity {

    @BindView(R.id.txtServer) EditText txtServer;
    @BindView(R.id.txtPort) EditText txtPort;
    @BindView(R.id.txtContext) EditText txtContext;
    @BindView(R.id.btnConnect) Button btnConnect;
    /**
     * Records which screen opened this one, kept across recreation, to choose where back
     * navigation leads.
     */
    private int from;
    /**
     * Static and pointed at the current instance in onCreate, so a load or connection test still
     * running during a rotation reports to the live screen.
     */
    private static ConfigurationHandler handler;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);
        ButterKnife.bind(this);
        if (handler == null) handler = new ConfigurationHandler(this);
        else handler.setReference(this);
        this.btnConnect.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                String server = ConfigurationActivity.this.txtServer.getText().toString().trim();
                // Fields are checked in order, server then port, and only the first problem is
                // flagged.
                if (server.isEmpty()) {
                    txtServer.setError(getString(R.string.validation_field));
                    txtServer.requestFocus();
                } else {
                    String sPort = ConfigurationActivity.this.txtPort.getText().toString().trim();
                    if (sPort.isEmpty()) {
                        txtPort.setError(getString(R.string.validation_field));
                        txtPort.requestFocus();
                    } else {
                        int port;
                        try {
                            // For example, "8080" becomes 8080, while "80a" throws, marks the port
                            // field as non-numeric and returns before connect is called.
                            port = Integer.parseInt(sPort);
                        } catch (NumberFormatException e) {
                            txtPort.setError(getString(R.string.validation_numeric));
                            txtPort.requestFocus();
                            return;
                        }
                        // The context may be empty; it is passed on as typed, after trimming.
                        String context = ConfigurationActivity.this.txtContext.getText().toString().trim();
                        connect(server, port, context);
                    }
                }
            }
        });
        // Restored text is used instead of reloading the stored settings, so unsaved edits survive
        // a rotation.
        if (savedInstanceState != null) {
            from = savedInstanceState.getInt("parameter_from", Utils.FROM_LOGIN);
            txtServer.setText(savedInstanceState.getString("parameter_server", getString(R.string.text_empty)));
            txtPort.setText(savedInstanceState.getString("parameter_port", getString(R.string.text_empty)));
            txtContext.setText(savedInstanceState.getString("parameter_context", getString(R.string.text_empty)));
        } else {
            // A launch without parameter_from is treated as coming from the login screen.
            from = getIntent().getIntExtra("parameter_from", Utils.FROM_LOGIN);
            loadConfiguration();
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        outState.putInt("parameter_from", this.from);
        outState.putString("parameter_server", txtServer.getText().toString());
        outState.putString("parameter_port", txtPort.getText().toString());
        outState.putString("parameter_context", txtContext.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override public void onBackPressed() {
        Intent intent;
        // Any value other than FROM_MAIN, including the default FROM_LOGIN, leads to the login
        // screen.
        if (this.from == Utils.FROM_MAIN) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    private void loadConfiguration() {
        showProgress(getString(R.string.text_loading));
        new Thread() {
            @Override public void run() {
                MyHttpOperations operations = new MyHttpOperations();
                MyConfHttp configuration = operations.getConfiguration();
                Message message = handler.obtainMessage();
                // arg2 = LOADING tells the handler this is a load result, not a connection result.
                message.arg2 = Utils.LOADING;
                // The configuration crosses threads as a JSON string and is parsed back in
                // handleMessage; arg1 is not set on this path.
                message.obj = new Gson().toJson(configuration);
                handler.sendMessage(message);
            }
        }.start();
    }

    private void loadConfiguration(MyConfHttp configuration) {
        txtServer.setText(configuration.getServer());
        // The port is shown as its decimal text, so 8080 appears as "8080".
        txtPort.setText(String.valueOf(configuration.getPort()));
        txtContext.setText(configuration.getContext());
    }

    private void connect(final String server, final int port, final String context) {
        showProgress(getString(R.string.text_connecting));
        new Thread() {
            @Override public void run() {
                Operations operations = new Operations(ConfigurationActivity.this);
                int code = operations.testConnection(server, port, context);
                Message message = handler.obtainMessage();
                if (code == Utils.RESPONSE_SUCCESS) {
                    // Settings are stored only after the test returns RESPONSE_SUCCESS; any other
                    // code skips the save and reports the configuration error instead.
                    operations.saveConfiguration(server, port, context);
                    message.arg1 = Utils.RESPONSE_SUCCESS;
                } else {
                    message.arg1 = Utils.RESPONSE_FAILURE;
                    message.obj = getString(R.string.validation_configuration);
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    private void connectSuccess() {
        // The toast is shown before leaving, and onBackPressed then finishes this activity.
        Toast.makeText(this, R.string.text_connect_success, Toast.LENGTH_LONG).show();
        onBackPressed();
    }

    private static class ConfigurationHandler extends Handler {
        private WeakReference<ConfigurationActivity> reference;

        ConfigurationHandler(ConfigurationActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        public void setReference(ConfigurationActivity reference) {
            if (this.reference != null) this.reference.clear();
            this.reference = new WeakReference<>(reference);
        }

        @Override public void handleMessage(Message message) {
            if (reference != null) {
                ConfigurationActivity activity = this.reference.get();
                if (activity != null) {
                    // The progress dialog opened by either worker is closed before the result is
                    // applied, whatever that result is.
                    activity.closeDialog("progress_dialog");
                    if (message.arg2 == Utils.LOADING) activity.loadConfiguration(new Gson().fromJson((String)message.obj, MyConfHttp.class));
                    else {
                        switch (message.arg1) {
                            case Utils.RESPONSE_SUCCESS:
                                activity.connectSuccess();
                                break;
                            case Utils.RESPONSE_FAILURE:
                                activity.showMessage((String)message.obj);
                                break;
                        }
                    }
                }
            }
        }
    }
}
