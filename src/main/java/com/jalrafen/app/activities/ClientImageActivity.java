/*
 * Shows one client's photo. The client arrives as JSON under parameter_client, from saved state
 * when the screen is recreated and from the intent otherwise; without a client the screen closes.
 * With one, Picasso loads the image from a URL built from the client's identification, and either
 * outcome of the load closes the progress dialog.
 */
package com.jalrafen.app.activities;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.operations.Operations;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ClientImageActivity extends MyCollectorActivity{

    @BindView(R.id.imgClient)
    ImageView imgClient;

    private Client client;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_image);
        ButterKnife.bind(this);

        // Saved state is read before the intent because onSaveInstanceState stores the same key;
        // either way the client is rebuilt from JSON.
        if(savedInstanceState!=null)
        {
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

        if(client==null)
        {
            // With no client there is nothing to show, so the screen closes and loadImage never
            // runs on a null client.
            onBackPressed();
        }
        else
        {
            loadImage();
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

    private void loadImage()
    {
        showProgress(getString(R.string.text_loading));
        // Both callbacks close the dialog, so a failed download does not leave the progress
        // showing.
        Callback callback = new Callback()
        {
            @Override
            public void onSuccess()
            {
                closeDialog("progress_dialog");
            }

            @Override
            public void onError()
            {
                closeDialog("progress_dialog");
            }
        };
        String imageUrl = new Operations(this).getClientImageUrl(client.getIdentificacion());
        // fit and centerCrop scale the image to fill the view's bounds and crop whatever
        // overflows.
        Picasso.with(this)
                .load(imageUrl)
                .fit()
                .centerCrop()
                .into(imgClient,callback);
    }
}
