/*
 * Shows the canceled records as a grid. loadInformation fetches them on a worker thread, then
 * posts to the main thread. There the scroll view's content is replaced with a new grid and the
 * progress dialog is closed.
 */
package com.jalrafen.app.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.HorizontalScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.Canceled;
import com.jalrafen.app.operations.Operations;

import java.util.ArrayList;

import myapps.mycomponents.android.grid.view.MyGridView;

public class CanceledActivity extends MyCollectorActivity{

    @BindView(R.id.hsvCanceled)
    HorizontalScrollView hsvCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canceled);
        ButterKnife.bind(this);
        loadInformation();
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    private void loadInformation()
    {
        // The dialog stays up until the posted runnable closes it, so it goes away only after the
        // grid is in place.
        showProgress(getString(R.string.text_loading));
        Thread thread=new Thread()
        {
            @Override
            public void run()
            {
                Operations op = new Operations(CanceledActivity.this);
                final ArrayList<Canceled> response = op.getCanceled();
                // The grid is a view, so it is built and attached on the main looper rather than
                // on the worker thread.
                Handler handler = new Handler(getMainLooper());
                handler.post(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // A HorizontalScrollView holds one direct child, so the old grid
                                // must be removed before the new one is added.
                                hsvCanceled.removeAllViews();
                                MyGridView<Canceled> grid = new MyGridView<>(CanceledActivity.this, Canceled.class, response);
                                grid.createGrid();
                                hsvCanceled.addView(grid);
                                closeDialog("progress_dialog");
                            }
                        }
                );
            }
        };
        thread.start();
    }
}
