/*
 * Checks that the signature screen, run through the shared sign helper, returns in
 * parameter_signature the path of a non-empty file that decodes as a bitmap.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;

import com.jalrafen.app.AppTest;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SignatureActivityTest extends AppTest {

    @Test
    public void savesTheDrawnSignatureAndReturnsItsPath() {
        String path = sign(new Intent()).getStringExtra("parameter_signature");
        assertTrue(new File(path).length() > 0);
        assertNotNull(BitmapFactory.decodeFile(path));
    }
}
