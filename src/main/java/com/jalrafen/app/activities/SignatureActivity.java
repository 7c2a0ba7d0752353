/*
 * Inflates the signature layout, binds the pad and offers the send menu; choosing send is the only
 * path here that sets a result, and it writes the drawing into the app's private files directory
 * before finishing.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.jalrafen.app.R;
import com.jalrafen.app.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Captura la firma del cliente. Al enviar guarda la firma como imagen y devuelve su ruta en
 * parameter_signature; una firma vacía devuelve el resultado sin ruta.
 */
public class SignatureActivity extends MyActivity {

    @BindView(R.id.signature_pad) SignaturePad signaturePad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // Binding comes after setContentView because the pad is looked up in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuSend) {
            saveSignature();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveSignature() {
        Intent intent = new Intent();
        if (!signaturePad.isEmpty()) {
            // The file name is FIR_ plus the current milliseconds and .png, inside getFilesDir(),
            // which other apps cannot read.
            File file = new File(getFilesDir(), "FIR_" + System.currentTimeMillis() + ".png");
            try {
                FileOutputStream out = new FileOutputStream(file);
                signaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                // On a write failure a message is shown and the method returns before setResult
                // and finish, so the screen stays open for another try.
                showMessage(getString(R.string.validation_saving));
                return;
            }
            intent.putExtra(Utils.PARAMETER_SIGNATURE, file.getAbsolutePath());
        }
        // RESULT_OK is sent for an empty pad too; the caller tells the cases apart by whether the
        // extra is present.
        setResult(RESULT_OK, intent);
        finish();
    }
}
