package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.Canceled;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.classes.DebtCollection;
import com.jalrafen.app.classes.Reference;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import myapps.mycomponents.android.download.activities.MyDownloadActivity;
import myapps.mycomponents.android.download.classes.MyDownloadMaster;
import myapps.mycomponents.android.download.operations.MyDownloadResponse;

public class DownloadActivity extends MyDownloadActivity {

    private String route;
    private String[] masters;
    private boolean automatic;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jsMasters = null;
        if (savedInstanceState != null) {
            automatic = savedInstanceState.getBoolean("parameter_automatic", false);
            finished = savedInstanceState.getBoolean("parameter_finished", false);
            route = savedInstanceState.getString("parameter_route", null);
            jsMasters = savedInstanceState.getString("parameter_masters", null);
        } else {
            automatic = getIntent().getBooleanExtra("parameter_automatic", false);
            route = getIntent().getStringExtra("parameter_route");
            jsMasters = getIntent().getStringExtra("parameter_masters");
        }
        // Determinar los masters
        if (jsMasters != null) masters = new Gson().fromJson(jsMasters, String[].class);
    }

    @Override
    public void onBackPressed() {
        if (finished) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        outState.putBoolean("parameter_automatic", automatic);
        outState.putBoolean("parameter_finished", finished);
        outState.putString("parameter_route", route);
        outState.putString("parameter_masters", new Gson().toJson(masters));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addMasterToService() {
        for(String master : masters) {
            switch (master) {
                case "CL":
                    HashMap<String, String> data;
                    Class<Client> type1;
                    Type token1;
                    data = new HashMap<>();
                    data.put("master", "CL");
                    data.put("route", route);
                    type1 = Client.class;
                    token1 = new TypeToken<MyDownloadResponse<Client>>() {}.getType();
                    MyDownloadMaster<Client> clients = new MyDownloadMaster<>(type1, "CL", getString(R.string.text_menu_route), 200L, 2, "download",  token1, data, R.drawable.client);
                    addMaster(clients, clients.getClass_());
                    break;
                case "CB":
                    Class<DebtCollection> type2;
                    Type token2;
                    data = new HashMap<>();
                    data.put("master", "CB");
                    data.put("route", route);
                    type2 = DebtCollection.class;
                    token2 = new TypeToken<MyDownloadResponse<DebtCollection>>() {}.getType();
                    MyDownloadMaster<DebtCollection> debtCollection = new MyDownloadMaster<>(type2, "CB", getString(R.string.text_menu_collection), 500L, 2, "download",  token2, data, R.drawable.setting);
                    addMaster(debtCollection, debtCollection.getClass_());
                    break;
                case "CA":
                    Class<Canceled> type3;
                    Type token3;
                    data = new HashMap<>();
                    data.put("master", "CA");
                    data.put("route", route);
                    type3 = Canceled.class;
                    token3 = new TypeToken<MyDownloadResponse<Canceled>>() {}.getType();
                    MyDownloadMaster<Canceled> canceled = new MyDownloadMaster<>(type3, "CA", getString(R.string.text_menu_canceled), 100L, 2, "download",  token3, data, R.drawable.portfolio);
                    addMaster(canceled, canceled.getClass_());
                    break;
                case "RF":
                    data = new HashMap<>();
                    data.put("master", "RF");
                    data.put("route", route);
                    Class<Reference> type4 = Reference.class;
                    Type token4 = new TypeToken<MyDownloadResponse<Reference>>() {}.getType();
                    MyDownloadMaster<Reference> reference = new MyDownloadMaster<>(type4, "RF", getString(R.string.text_menu_reference), 500L, 2, "download", token4, data, R.drawable.client_payed);
                    addMaster(reference, reference.getClass_());
                    break;
            }
        }
    }

    @Override
    protected void downloadFinished() {
        Toast.makeText(this, "Descarga finalizada!", Toast.LENGTH_LONG).show();
        finished = true;
        if (automatic) onBackPressed();
    }

}
