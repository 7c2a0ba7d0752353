/*
 * Lists the cached clients and filters them by name or identification as the search text changes.
 * The list comes from MyApplication when it already holds clients; otherwise loadClients fetches
 * it and stores it back there. Loading and each search run as tasks on one background executor,
 * which swaps in a new filtered list and posts RESPONSE_SUCCESS to a static ClientsHandler. The
 * handler closes the progress dialog and has showClients copy filtered into the adapter. A client
 * passed back as parameter_reference is selected in the list until the next search.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.MyApplication;
import com.jalrafen.app.R;
import com.jalrafen.app.adapters.ClientsAdapter;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.operations.Operations;
import com.jalrafen.app.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClientsActivity extends MyCollectorActivity{

    @BindView(R.id.listClients)
    ListView listClients;
    @BindView(R.id.txtSearch)
    EditText txtSearch;

    private ClientsAdapter adapter;
    private Client clientParameter;
    /**
     * When taken from MyApplication, this is the same object the application holds, so loadClients
     * refills the shared cache in place.
     */
    private ArrayList<Client> clients;
    /**
     * Volatile because the executor thread replaces it and showClients reads it on the main
     * thread.
     */
    private volatile ArrayList<Client> filtered;
    /**
     * Static, like the handler in ClientInfoActivity, so it survives recreation; setReference
     * points it at the newest instance.
     */
    private static ClientsHandler handler;
    private ExecutorService filterExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clients);
        ButterKnife.bind(this);

        if(handler==null)
        {
            handler = new ClientsHandler(this);
        }
        else
        {
            handler.setReference(this);
        }
        // A single thread runs the load and the filters one at a time, in the order they are
        // submitted, so the last text typed decides the final result.
        filterExecutor = Executors.newSingleThreadExecutor();

        adapter = new ClientsAdapter(this,R.layout.adapter_clients);
        listClients.setAdapter(adapter);
        listClients.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The adapter holds the filtered list, so the clicked position maps to the client
                // shown on screen.
                Client client = adapter.getItem(i);
                if(client!=null)
                {
                    Intent intent = new Intent(ClientsActivity.this, ClientInfoActivity.class);
                    intent.putExtra("parameter_client",gson.toJson(client));
                    startActivity(intent);
                }
            }
        });

        txtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Every edit, including a restored setText, starts a new search with the trimmed
                // text.
                searchClients(txtSearch.getText().toString().trim());
            }
        });

        filtered = new ArrayList<>();
        clients = ((MyApplication)getApplication()).getClients();
        if(clients==null)
        {
            clients = new ArrayList<>();
        }

        // An empty cache counts as not loaded, so the clients are fetched again.
        if(clients.isEmpty())
        {
            loadClients();
        }
        else
        {
            // With a cached list the fetch is skipped and success is posted directly, so
            // showClients runs when the handler processes the message.
            filtered.addAll(clients);
            Message message = handler.obtainMessage();
            message.arg1 = Utils.RESPONSE_SUCCESS;
            handler.sendMessage(message);
        }

        // The restored filter runs after the load or the cached list above, so it decides the list
        // shown. setText fires the watcher, which calls searchClients and resets clientParameter.
        // The parameter is therefore read after this step, or a restored filter would wipe it.
        if(savedInstanceState!=null)
        {
            String value = savedInstanceState.getString("parameter_value",null);
            if(value!=null && !value.isEmpty())
            {
                txtSearch.setText(value);
            }
        }

        //Parametro de cliente
        clientParameter = null;
        String clientJson = getIntent().getStringExtra("parameter_reference");
        // An absent or empty extra leaves no client to select.
        if(clientJson!=null && !clientJson.isEmpty())
        {
            clientParameter = gson.fromJson(clientJson,Client.class);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The filter thread ends with the screen, so it no longer holds this instance.
        filterExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if(outState==null) outState = new Bundle();

        // Stored trimmed; onCreate restores only a non-empty value.
        outState.putString("parameter_value",txtSearch.getText().toString().trim());

        super.onSaveInstanceState(outState);
    }

    //Modelo de datos
    private void loadClients()
    {
        showProgress(getString(R.string.text_loading));
        // Runs on the filter thread, so no search reads the cached list while it is refilled.
        filterExecutor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // When clients is the application's list, clearing it in place also empties that
                // cache until the response is added.
                clients.clear();
                filtered.clear();
                System.gc();
                Operations op = new Operations(ClientsActivity.this);
                ArrayList<Client> response = op.getClients();
                // A null response leaves an empty list, which is still stored and shown, so the
                // next onCreate fetches again.
                if(response!=null)
                {
                    clients.addAll(response);
                }
                // A copy, so later changes to clients do not show through filtered.
                filtered = new ArrayList<>(clients);
                MyApplication app = (MyApplication) getApplication();
                app.setClients(clients);
                Message message = handler.obtainMessage();
                message.arg1 = Utils.RESPONSE_SUCCESS;
                handler.sendMessage(message);
            }
        });
    }

    public void searchClients(final String filter)
    {
        // Any search drops the selected client, so the list no longer jumps to it once the user
        // types.
        clientParameter = null;
        filterExecutor.submit(new Runnable()
        {
            @Override
            public void run() {
                // Each search fills a list of its own and hands it over whole, so the screen never
                // copies a list that is being filled.
                ArrayList<Client> result = new ArrayList<>();
                if (filter.isEmpty())
                {
                    result.addAll(clients);
                }
                else
                {
                    String filterU = filter.toUpperCase();
                    for(Client client : clients)
                    {
                        // Case-insensitive substring match, since both sides are uppercased; for
                        // example, a filter of ana matches the name Mariana.
                        if(client.getNombre().toUpperCase().contains(filterU) || client.getIdentificacion().toUpperCase().contains(filterU))
                        {
                            result.add(client);
                        }
                    }
                }
                filtered = result;

                Message message = handler.obtainMessage();
                message.arg1 = Utils.RESPONSE_SUCCESS;
                handler.sendMessage(message);
            }
        });
    }

    //Vista
    private void showClients()
    {
        // The adapter gets its own copy of filtered's contents, which replaces what the previous
        // search showed.
        adapter.clear();
        adapter.addAll(filtered);
        adapter.notifyDataSetChanged();
        System.gc();

        if(clientParameter!=null)
        {
            // getPosition finds the passed-back client by equality in the current list; if the
            // filter leaves it out, nothing is selected.
            int index = adapter.getPosition(clientParameter);
            if(index>=0)
            {
                listClients.setSelection(index);
            }
        }
    }

    //Handlers
    private static class ClientsHandler extends Handler
    {
        private WeakReference<ClientsActivity> reference;

        public ClientsHandler(ClientsActivity activity)
        {
            this.reference = new WeakReference<>(activity);
        }

        public void setReference(ClientsActivity activity)
        {
            if(this.reference!=null)
            {
                this.reference.clear();
            }
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            if(reference!=null)
            {
                ClientsActivity activity = reference.get();
                if (activity != null)
                {
                    // The dialog is closed on every message, whatever arg1 holds; only
                    // RESPONSE_SUCCESS refreshes the list.
                    activity.closeDialog("progress_dialog");
                    switch (msg.arg1)
                    {
                        case Utils.RESPONSE_SUCCESS:
                            activity.showClients();
                            break;
                    }
                }
            }
        }
    }
}
