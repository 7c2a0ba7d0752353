/*
 * Shows a report screen whose kind, collection or loan, is an int read from the saved state or the
 * launching intent. onCreate resolves that kind, sets the title and calls loadInformation.
 * loadInformation gathers rows off the main thread, sums their values and posts the total and a
 * grid back to the main thread. The type field is the one piece of state kept across recreation,
 * saved and read under the same "parameter_value" key.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.DailyCollection;
import com.jalrafen.app.classes.Report;
import com.jalrafen.app.operations.Operations;

import java.util.ArrayList;

import myapps.mycomponents.android.formatter.number.MyNumberFormat;
import myapps.mycomponents.android.grid.view.MyGridView;
import myapps.mycomponents.android.pending.utils.MyPendingUtils;

public class ReportActivity extends MyCollectorActivity {

    @BindView(R.id.lblTotal)
    TextView lblTotal;

    @BindView(R.id.lblTotal2)
    TextView lblTotal2;

    /**
     * Host for the report grid; loadInformation replaces its content on each load.
     */
    @BindView(R.id.hsvCollections)
    HorizontalScrollView hsvCollections;

    /**
     * Report kind passed to getDataReport; SEND_COLLECT selects the collection title, anything
     * else the loan title.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Binding must follow setContentView, since the view lookups search the inflated layout.
        ButterKnife.bind(this);
        // A saved bundle takes priority over the launching intent, so the report kind survives
        // recreation. Both sources fall back to SEND_COLLECT when the value is absent.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("parameter_value", MyPendingUtils.SEND_COLLECT);
        } else {
            Intent intent = getIntent();
            type = intent.getIntExtra("parameter_value", MyPendingUtils.SEND_COLLECT);
        }
        // Only SEND_COLLECT gives the collection title. Every other value, including 0, gets the
        // loan title.
        switch (type) {
            case MyPendingUtils.SEND_COLLECT:
                setTitle(getString(R.string.title_activity_report) + " " + getString(R.string.text_menu_collection));
                break;
            default:
                setTitle(getString(R.string.title_activity_report) + " " + getString(R.string.text_menu_loan));
                break;
        }
        loadInformation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) outState = new Bundle();
        // Same key onCreate reads, so a recreated activity reloads the same report kind instead of
        // falling back to SEND_COLLECT.
        outState.putInt("parameter_value", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void loadInformation() {
        showProgress(getString(R.string.text_loading));
        new Thread() {
            @Override
            public void run() {
                long value = 0;
                Operations operations = new Operations(ReportActivity.this);
                ArrayList<Report> reports = operations.getDataReport(type);
                // Rows from getDailyCollectionsNoPayment are appended to the report list, so they
                // appear in the grid and count in the total.
                ArrayList<DailyCollection> dailyCollections = operations.getDailyCollectionsNoPayment();
                if (dailyCollections != null && !dailyCollections.isEmpty()) {
                    for (DailyCollection dailyCollection : dailyCollections) {
                        // valorPagado is a double cast to long, which drops the fraction: 1500.75
                        // becomes 1500.
                        reports.add(new Report(true, dailyCollection.getCodigoCliente(), dailyCollection.getNombreCliente(), (long) dailyCollection.getValorPagado(), dailyCollection.getConcepto()));
                    }
                }
                if (reports != null && !reports.isEmpty()) {
                    for (Report report: reports) {
                        value += report.getValue();
                    }
                }
                final long total = value;
                // Views may only be touched on the main thread, so the results are posted to a
                // Handler on the main looper.
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String totalStr = MyNumberFormat.currencyWithMiles(total);
                        lblTotal.setText(totalStr);
                        lblTotal2.setText(totalStr);
                        // A HorizontalScrollView accepts one direct child, so the old grid is
                        // removed before the new one is added.
                        hsvCollections.removeAllViews();
                        MyGridView<Report> grid = new MyGridView<>(ReportActivity.this, Report.class, reports);
                        grid.createGrid();
                        hsvCollections.addView(grid);
                        // Closing the dialog last keeps the loading indicator up until the grid is
                        // in place.
                        closeDialog("progress_dialog");
                    }
                });
            }
        }.start();
    }
}
