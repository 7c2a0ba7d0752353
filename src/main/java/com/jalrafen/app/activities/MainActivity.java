/*
 * Main menu of a logged-in collector, opening the screen chosen from a list. The seven list
 * entries are added in a fixed order, and onItemClick maps each position to an activity, so both
 * must change together. The options menu offers logout, which, after a confirmation, stops the
 * services and returns to LoginActivity. Back sends the whole task to the background instead of
 * leaving this screen.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.adapters.MainAdapter;
import com.jalrafen.app.utils.Utils;

import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;
import myapps.mycomponents.android.pending.activities.MyPendingActivity;
import myapps.mycomponents.android.pending.utils.MyPendingUtils;

public class MainActivity extends MyCollectorActivity {

    @BindView(R.id.listMain) ListView listMain;

    // Override methods system activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding injections
        ButterKnife.bind(this);
        // The order of these adds defines positions 0 to 6 in onItemClick; inserting an entry
        // shifts every later case.
        MainAdapter adapter = new MainAdapter(this, R.layout.adapter_main);
        adapter.add(getString(R.string.text_menu_route));
        adapter.add(getString(R.string.text_menu_collection));
        adapter.add(getString(R.string.text_menu_loan));
        adapter.add(getString(R.string.text_menu_pending));
        adapter.add(getString(R.string.text_menu_canceled));
        adapter.add(getString(R.string.text_menu_downloads));
        adapter.add(getString(R.string.text_menu_settings));
        listMain.setAdapter(adapter);
        listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                Intent intent = null;
                // Collections and loans both open ReportActivity and differ only in the pending
                // type passed as "parameter_value".
                switch (position) {
                    case 0:
                        intent = new Intent(MainActivity.this, ClientsActivity.class);
                        break;
                    case 1:
                        intent = new Intent(MainActivity.this, ReportActivity.class); // Collection
                        intent.putExtra("parameter_value", MyPendingUtils.SEND_COLLECT);
                        break;
                    case 2:
                        intent = new Intent(MainActivity.this, ReportActivity.class); // Loan
                        intent.putExtra("parameter_value", MyPendingUtils.SEND_LOAN);
                        break;
                    case 3:
                        intent = new Intent(MainActivity.this, MyPendingActivity.class);
                        // Tipos de documentos a mostrar
                        int[] types = new int[3];
                        types[0] = MyPendingUtils.SEND_COLLECT;
                        types[1] = MyPendingUtils.SEND_LOAN;
                        types[2] = MyPendingUtils.SEND_COMMENT;
                        intent.putExtra("types", types);
                        // Iconos de cada item
                        int[] icons = new int[3];
                        icons[0] = R.drawable.portfolio;
                        icons[1] = R.drawable.new_loan;
                        icons[2] = R.drawable.portfolio;
                        intent.putExtra("icons", icons);
                        // Descripciones de cada item
                        String[] descriptions = new String[3];
                        descriptions[0] = MainActivity.this.getString(R.string.text_menu_collection);
                        descriptions[1] = MainActivity.this.getString(R.string.text_menu_loan);
                        descriptions[2] = MainActivity.this.getString(R.string.text_comment);
                        intent.putExtra("descriptions", descriptions);
                        break;
                    case 4:
                        intent = new Intent(MainActivity.this, CanceledActivity.class);
                        break;
                    case 5:
                        intent = new Intent(MainActivity.this, MastersActivity.class);
                        break;
                    case 6:
                        intent = new Intent(MainActivity.this, ConfigurationActivity.class);
                        intent.putExtra("parameter_from", Utils.FROM_MAIN);
                        break;
                }
                // A position with no case leaves intent null, so nothing opens.
                if(intent != null) startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() { super.moveTaskToBack(true); }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response;
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.menuClose:
                // Logout happens only in DialogEvents, after the user confirms.
                showConfirm(getString(R.string.app_name), getString(R.string.text_question_close_session), new DialogEvents());
                response = true;
                break;
            default:
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    // Dialog events
    private class DialogEvents extends MyDialogEventsAdapter {
        @Override
        public void onPositiveAction() {
            // Parar los servicios
            unbindServices();
            // Services are unbound, then closed, before LoginActivity starts; this screen then
            // finishes so back cannot reach the logged-in menu.
            closeServices();
            // Logout debtCollector
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
        }
    }

}
