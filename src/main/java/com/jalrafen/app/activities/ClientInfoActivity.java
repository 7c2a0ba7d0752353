/*
 * Shows one client's details, a computed due date and the client's collection history, and offers
 * menu actions on that client. The client comes in as JSON under parameter_client, from saved
 * state or from the intent; without it the screen closes. Work runs on worker threads that report
 * through a static ClientInfoHandler. A message with arg1 0 shows the details and closes the
 * progress dialog, and arg1 2 returns to ClientsActivity. The handler survives recreation and
 * holds the current instance only weakly.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.classes.DebtCollection;
import com.jalrafen.app.operations.Operations;
import com.jalrafen.app.utils.Utils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;
import myapps.mycomponents.android.formatter.date.MyDateFormat;
import myapps.mycomponents.android.formatter.number.MyNumberFormat;
import myapps.mycomponents.android.grid.view.MyGridView;

public class ClientInfoActivity extends MyCollectorActivity {

    /**
     * Static, so a message sent by a worker that a destroyed instance started reaches the newest
     * instance through setReference, not a stale screen.
     */
    private static ClientInfoHandler handler;
    /**
     * Filled by the worker in loadInformation and read by showInformation once the handler's
     * message arrives.
     */
    private ArrayList<DebtCollection> debtCollections;
    private Client client;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_info);

        // Saved state is read first, so a recreated screen keeps the client it saved, including
        // any change made after the intent was built.
        if (savedInstanceState != null) {
            String clientJson = savedInstanceState.getString("parameter_client");
            if (clientJson != null) {
                client = new Gson().fromJson(clientJson, Client.class);
            } else {
                client = null;
            }
        }
        else
        {
            String clientJson = getIntent().getStringExtra("parameter_client");
            if (clientJson != null) {
                client = new Gson().fromJson(clientJson, Client.class);
            } else {
                client = null;
            }
        }

        // Every action below reads client, so without one the screen closes before the handler is
        // set or a load starts.
        if (client == null) {
            onBackPressed();
        }
        else {
            // The first instance creates the handler; later instances point it at themselves so
            // that results reach the live screen.
            if (handler == null) {
                handler = new ClientInfoHandler(this);
            } else {
                handler.setReference(this);
            }
            loadInformation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if(outState==null) outState = new Bundle();

        if(client!=null)
        {
            outState.putString("parameter_client",new Gson().toJson(client));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Each entry passes the client as JSON, its identification, or both, under the keys
            // the target screen reads.
            case R.id.menuCollect:
                Intent intent = new Intent(this, CollectionActivity.class);
                intent.putExtra("parameter_client",new Gson().toJson(client));
                startActivity(intent);
                return true;
            // menuAddCard sends both the reference and the client JSON, while menuNewCard below
            // sends only the reference.
            case R.id.menuAddCard:
                Intent addCard = new Intent(this, NewCardActivity.class);
                addCard.putExtra("parameter_reference",client.getIdentificacion());
                addCard.putExtra("parameter_client",new Gson().toJson(client));
                startActivity(addCard);
                return true;
            case R.id.menuNewCard:
                Intent newCard = new Intent(this, NewCardActivity.class);
                newCard.putExtra("parameter_reference", client.getIdentificacion());
                startActivity(newCard);
                return true;
            // Marks the client as returned and then, through the handler, navigates back to the
            // client list.
            case R.id.menuBack:
                setClientState();
                return true;
            case R.id.menuComment:
                // The comment screen sits behind a password: this dialog shows the field_password
                // layout and DialogEvents checks what was typed.
                View view = getLayoutInflater().inflate(R.layout.field_password,null);
                showCustomDialog(getString(R.string.app_name), view, getString(R.string.text_confirm), getString(R.string.text_cancel), new DialogEvents());
                return true;
            case R.id.menuPhoto:
                Intent imageClient = new Intent(this,ClientImageActivity.class);
                imageClient.putExtra("parameter_client",new Gson().toJson(client));
                startActivity(imageClient);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Modelo de datos
    private void loadInformation()
    {
        showProgress(getString(R.string.text_loading));
        Thread thread=new Thread()
        {
            @Override
            public void run()
            {
                Operations op = new Operations(ClientInfoActivity.this);
                // debtCollections is assigned before the message is sent, so showInformation sees
                // the loaded list.
                debtCollections = op.getDebtCollections(client.getIdentificacion());
                // An empty message has arg1 0, which the handler's default case handles by showing
                // the information and closing the dialog.
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();
    }

    private void setClientState()
    {
        showProgress(getString(R.string.text_loading));
        Thread thread=new Thread()
        {
            @Override
            public void run()
            {
                // Changes estado on the same instance the screen holds, so the saved state and the
                // JSON sent back carry the new value.
                client.setEstado(Utils.CLIENT_RETURN);
                Operations op = new Operations(ClientInfoActivity.this);
                op.setClientValues(client);
                Message message = handler.obtainMessage();
                // arg1 2 makes the handler call backClients instead of showing the information.
                message.arg1 = 2;
                handler.sendMessage(message);
            }
        };
        thread.start();
    }

    //Vista
    private void showInformation()
    {
        //Información del cliente
        ((TextView)findViewById(R.id.lblIdentification)).setText(client.getIdentificacion());
        ((TextView)findViewById(R.id.lblName)).setText(client.getNombre());
        ((TextView)findViewById(R.id.lblAddress)).setText(client.getDireccion());
        ((TextView)findViewById(R.id.lblTime)).setText(client.getTiempo());
        ((TextView)findViewById(R.id.lblValue)).setText(MyNumberFormat.formatWithMiles(client.getValor()));
        ((TextView)findViewById(R.id.lblShare)).setText(MyNumberFormat.formatWithMiles(client.getCuota()));
        ((TextView)findViewById(R.id.lblCreditDate)).setText(client.getFechacredito());
        ((TextView)findViewById(R.id.lblDaysOverdue)).setText(client.getDiasvencidos());
        ((TextView)findViewById(R.id.lblMissedDays)).setText(client.getDiasatrasados());
        ((TextView)findViewById(R.id.lblType)).setText(client.getTipo());
        ((TextView)findViewById(R.id.lblAlias)).setText(client.getAlias());
        ((TextView)findViewById(R.id.lblBox)).setText(client.getCasilla());
        ((TextView)findViewById(R.id.lblBalance)).setText(MyNumberFormat.formatWithMiles(client.getSaldo()));
        ((TextView)findViewById(R.id.lblOther)).setText(client.getOtro());
        ((TextView)findViewById(R.id.lblPhone)).setText(client.getTelefono());
        ((TextView)findViewById(R.id.lblPayDay)).setText(client.getDiapago());
        ((TextView)findViewById(R.id.lblComment)).setText(client.getComentario());
        ((TextView)findViewById(R.id.lblNLoan)).setText(client.getNprestamo());

        //Fecha de vencimiento
        String fechaVencimiento="-";
        // Adds tiempo days to the credit date, both read as text; for example, a credit date of
        // 01-03-24 with tiempo 30 gives 31-03-24. If tiempo is missing or not a whole number, or
        // toDate returns null for the credit date, the label stays at '-'.
        try
        {
            int tiempo = Integer.parseInt(client.getTiempo());
            Date date = MyDateFormat.toDate(client.getFechacredito(),"dd-MM-yy");
            if(date!=null)
            {
                Calendar calendario = Calendar.getInstance();
                calendario.setTime(date);
                // Adding to DAY_OF_MONTH carries over into later months and years, so 25-12-24
                // plus 10 gives 04-01-25.
                calendario.add(Calendar.DAY_OF_MONTH,tiempo);
                fechaVencimiento = MyDateFormat.format(calendario.getTime(),"dd-MM-yy");
            }
        }
        catch(NullPointerException|NumberFormatException e) {}
        ((TextView)findViewById(R.id.lblDueDate)).setText(fechaVencimiento);

        //Historial de cobros
        MyGridView<DebtCollection> gridView = new MyGridView<>(this, DebtCollection.class, debtCollections);
        gridView.setShowVLine(true);
        gridView.createGrid();

        HorizontalScrollView hvs = (HorizontalScrollView)findViewById(R.id.hsvCollections);
        // The scroll view holds one child, so the previous grid is removed before the new one goes
        // in.
        hvs.removeAllViews();
        hvs.addView(gridView);
    }

    //Navegar a otra actividad
    private void backClients()
    {
        Intent intent = new Intent(this, ClientsActivity.class);
        // CLEAR_TOP returns to an existing ClientsActivity in the task and removes the screens
        // above it, rather than stacking a new list.
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The client goes back as parameter_reference, which ClientsActivity reads to select this
        // client in its list.
        intent.putExtra("parameter_reference",gson.toJson(client));
        startActivity(intent);
        finish();
    }

    //Handler
    private static class ClientInfoHandler extends Handler
    {
        /**
         * Weak, so a pending message does not keep a destroyed screen in memory.
         */
        private WeakReference<ClientInfoActivity> reference;

        ClientInfoHandler(ClientInfoActivity activity)
        {
            this.reference = new WeakReference<>(activity);
        }

        public void setReference(ClientInfoActivity activity)
        {
            // The old reference is cleared, so it no longer returns the previous instance.
            if(this.reference!=null)
            {
                this.reference.clear();
            }
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // If the screen has been collected, the message does nothing, and that includes the
            // progress close.
            ClientInfoActivity activity = reference.get();
            if (activity != null)
            {
                switch(msg.arg1)
                {
                    case 2: //Navega a clientes
                        activity.backClients();
                        break;
                    default:
                        activity.showInformation();
                        activity.closeDialog("progress_dialog");
                        break;
                }
            }
        }
    }

    //Eventos de dialogo
    private class DialogEvents extends MyDialogEventsAdapter
    {
        @Override
        public void onPositiveAction(View view)
        {
            TextView txtPassword = (TextView) view.findViewById(R.id.txtPassword);
            String password = txtPassword.getText().toString().trim();
            // The entry must be non-empty and equal the value stored under CP; if nothing is
            // stored or the two differ, no screen is started.
            String storedPassword = MyActivity.getParameterValue("CP");
            if(storedPassword!=null && !password.isEmpty())
            {
                if(password.equals(storedPassword))
                {
                    Intent intent = new Intent(ClientInfoActivity.this, CommentActivity.class);
                    intent.putExtra("parameter_client", new Gson().toJson(client));
                    startActivity(intent);
                }
            }
        }
    }
}
