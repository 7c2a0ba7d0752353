/*
 * Keeps a client list for the whole process and sets up the local database when the app starts.
 * The list sits in a static field, so every screen reads and replaces the same list through
 * getClients and setClients. setClientValues copies a changed client's estado, saldo and casilla
 * into the cached entry. onCreate registers the table classes with the database controller, then
 * stores a default HTTP configuration on a background thread if none exists yet.
 */
package com.jalrafen.app;

import android.app.Application;

import com.jalrafen.app.classes.Canceled;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.classes.DailyCollection;
import com.jalrafen.app.classes.DebtCollection;
import com.jalrafen.app.classes.DebtCollector;
import com.jalrafen.app.classes.Reference;

import java.util.ArrayList;

import myapps.mycomponents.android.asynchttp.classes.MyConfHttp;
import myapps.mycomponents.android.asynchttp.operations.MyHttpOperations;
import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.pending.classes.MyPending;

public class MyApplication extends Application{

    /**
     * Static, so the list outlives any one screen and is shared by the instance getters and the
     * static setClientValues; it stays null until a screen sets it.
     */
    private static ArrayList<Client> clients;

    public ArrayList<Client> getClients()
    {
        return clients;
    }

    public void setClients(ArrayList<Client> clients)
    {
        MyApplication.clients =clients;
    }

    public static void setClientValues(Client client)
    {
        if(clients!=null)
        {
            // Finds the cached entry equal to the given client; a list that is unset, or a client
            // not in it, changes nothing.
            int index = clients.indexOf(client);
            if(index>=0)
            {
                Client clientApp = clients.get(index);
                clientApp.setEstado(client.getEstado());
                clientApp.setSaldo(client.getSaldo());
                clientApp.setCasilla(client.getCasilla());
            }
        }
    }

    // ********************************************************************
    // COBROS APP
    // ********************************************************************

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Runs once the context is attached, which the database needs, and before any activity
        // opens, so the tables exist by then.
        createDatabase();
    }

    private void createDatabase()
    {
        ArrayList<Class<?>> tables = new ArrayList<>();
        tables.add(Client.class);
        tables.add(DailyCollection.class);
        tables.add(DebtCollection.class);
        tables.add(DebtCollector.class);
        tables.add(MyConfHttp.class);
        tables.add(MyPending.class);
        tables.add(Canceled.class);
        tables.add(Reference.class);

        // MyConfHttp is one of the tables, so that table exists before the thread below looks up
        // and adds a configuration.
        MyDBController
                .getInstance(this, "Cobros.db",2)
                .createDatabase(tables);

        //Inicializa configuración
        Thread thread=new Thread()
        {
            @Override
            public void run()
            {
                MyHttpOperations op = new MyHttpOperations();
                MyConfHttp myConf=op.getConfiguration();
                // A stored configuration is kept; the default is saved only when none is found, so
                // it applies on first start.
                if(myConf==null)
                {
                    myConf = new MyConfHttp("http","192.168.1.14",8080,"caws");
                    op.addConfiguration(myConf);
                }
            }
        };
        thread.start();
    }
}
