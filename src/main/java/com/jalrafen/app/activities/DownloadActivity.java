/*
 * Downloads the chosen master tables for a route and then decides where the user goes. onCreate
 * restores the route, the list of master codes and two flags, reading saved state first and the
 * launching intent otherwise. The base class then calls addMasterToService, which turns each code
 * into a MyDownloadMaster request. When every request is done, the base class calls
 * downloadFinished. The finished flag gates the back button, and the automatic flag makes the
 * screen leave by itself once the download ends. onSaveInstanceState writes the same keys that
 * onCreate reads.
 */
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

import java.util.HashMap;

import myapps.mycomponents.android.asynchttp.utils.MyHttpUtil;
import myapps.mycomponents.android.download.activities.MyDownloadActivity;
import myapps.mycomponents.android.download.classes.MyDownloadMaster;
import myapps.mycomponents.android.download.operations.MyDownloadResponse;

public class DownloadActivity extends MyDownloadActivity {

    /**
     * Sent as the "route" request parameter of every master download.
     */
    private String route;
    /**
     * Master codes to fetch, such as "CL" or "RF"; any code other than the four cases in
     * addMasterToService adds no request.
     */
    private String[] masters;
    /**
     * LoginActivity sets this to true; MastersActivity leaves the extra out, so it reads false
     * there.
     */
    private boolean automatic;
    /**
     * Set to true only in downloadFinished; until then back presses are ignored.
     */
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String jsMasters = null;
        // Saved state is preferred because only it carries finished, so a screen recreated after a
        // download keeps its back button working.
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
        // Back does nothing while the download runs. Once finished, it reopens the existing
        // MainActivity, with CLEAR_TOP removing the activities above it, and closes this screen.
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
        // Stored as JSON, the same form onCreate parses, e.g. ["CL","CA"].
        outState.putString("parameter_masters", new Gson().toJson(masters));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addMasterToService() {
        // Each case builds a request with the parameters master=<code> and route=<route>, a typed
        // response for Gson, a menu title and an icon. It then registers the request with the base
        // class under its entity class.
        for(String master : masters) {
            switch (master) {
                case "CL":
                    HashMap<String, String> data = new HashMap<>();
                    data.put("master", "CL");
                    data.put("route", route);
                    MyDownloadMaster<Client> clients = new MyDownloadMaster<>(Client.class, "CL", getString(R.string.text_menu_route), 200L, MyHttpUtil.HTTP_GET, "download",
                            new TypeToken<MyDownloadResponse<Client>>() {}.getType(), data, R.drawable.client);
                    addMaster(clients, clients.getClass_());
                    break;
                case "CB":
                    data = new HashMap<>();
                    data.put("master", "CB");
                    data.put("route", route);
                    MyDownloadMaster<DebtCollection> debtCollection = new MyDownloadMaster<>(DebtCollection.class, "CB", getString(R.string.text_menu_collection), 500L, MyHttpUtil.HTTP_GET, "download",
                            new TypeToken<MyDownloadResponse<DebtCollection>>() {}.getType(), data, R.drawable.setting);
                    addMaster(debtCollection, debtCollection.getClass_());
                    break;
                case "CA":
                    data = new HashMap<>();
                    data.put("master", "CA");
                    data.put("route", route);
                    MyDownloadMaster<Canceled> canceled = new MyDownloadMaster<>(Canceled.class, "CA", getString(R.string.text_menu_canceled), 100L, MyHttpUtil.HTTP_GET, "download",
                            new TypeToken<MyDownloadResponse<Canceled>>() {}.getType(), data, R.drawable.portfolio);
                    addMaster(canceled, canceled.getClass_());
                    break;
                case "RF":
                    data = new HashMap<>();
                    data.put("master", "RF");
                    data.put("route", route);
                    MyDownloadMaster<Reference> reference = new MyDownloadMaster<>(Reference.class, "RF", getString(R.string.text_menu_reference), 500L, MyHttpUtil.HTTP_GET, "download",
                            new TypeToken<MyDownloadResponse<Reference>>() {}.getType(), data, R.drawable.client_payed);
                    addMaster(reference, reference.getClass_());
                    break;
            }
        }
    }

    @Override
    protected void downloadFinished() {
        // finished must be set before the back call, or the automatic return would be blocked by
        // the guard in onBackPressed.
        Toast.makeText(this, "Descarga finalizada!", Toast.LENGTH_LONG).show();
        finished = true;
        if (automatic) onBackPressed();
    }

}
