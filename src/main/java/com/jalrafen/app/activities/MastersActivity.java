/*
 * Lets the user pick which master tables to download again and starts DownloadActivity with them.
 * onOptionsItemSelected reads the four check boxes into a JSON list of codes. Their states are
 * kept across recreation through onSaveInstanceState and onCreate. Back returns to MainActivity.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;

import java.util.ArrayList;

public class MastersActivity extends MyCollectorActivity {

    @BindView(R.id.chbClients) CheckBox chbClients;
    @BindView(R.id.chbCollections) CheckBox chbCollection;
    @BindView(R.id.chbCanceled) CheckBox chbCanceled;
    @BindView(R.id.chbReferences) CheckBox chbReferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_masters);
        // Binding injections
        ButterKnife.bind(this);
        // Seleccionar valores guardados
        if(savedInstanceState != null) {
            // Keys match those written in onSaveInstanceState; "parameter_payment" holds the
            // collections box.
            chbClients.setChecked(savedInstanceState.getBoolean("parameter_client", false));
            chbCollection.setChecked(savedInstanceState.getBoolean("parameter_payment", false));
            chbCanceled.setChecked(savedInstanceState.getBoolean("parameter_canceled", false));
            chbReferences.setChecked(savedInstanceState.getBoolean("parameter_reference", false));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_master, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menuDownload) {
            ArrayList<String> masters = new ArrayList<>();
            // Codes are added in the fixed order CL, CB, CA, RF whatever order the boxes were
            // ticked, e.g. clients and references give ["CL","RF"].
            if(chbClients.isChecked()) masters.add("CL");
            if(chbCollection.isChecked()) masters.add("CB");
            if(chbCanceled.isChecked()) masters.add("CA");
            if(chbReferences.isChecked()) masters.add("RF");
            // With no box ticked, only a toast is shown and the screen stays.
            if(masters.isEmpty())
                Toast.makeText(this, "Debe seleccionar por lo menos un maestro", Toast.LENGTH_LONG).show();
            else {
                Intent intent = new Intent(this, DownloadActivity.class);
                // No automatic extra is sent, so DownloadActivity waits for back after finishing;
                // gson and route come from the base activity.
                intent.putExtra("parameter_masters", gson.toJson(masters));
                intent.putExtra("parameter_route", route);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                // Finished so that back from the download screen does not return here.
                finish();
            }
        }
        // The base class still receives the item, even after the download item is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        outState.putBoolean("parameter_client", chbClients.isChecked());
        outState.putBoolean("parameter_payment", chbCollection.isChecked());
        outState.putBoolean("parameter_canceled", chbCanceled.isChecked());
        outState.putBoolean("parameter_reference", chbReferences.isChecked());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Reopens the existing MainActivity and clears the activities above it, instead of only
        // finishing.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        finish();
    }

}
