/*
 * Tests the login screen against the test server and offline. An online login stores the session
 * and the collector, sends the stored token for the collector's user and opens the automatic
 * download of all masters. A later offline login falls back to the stored collector, and a
 * collector saved on an earlier day makes login clear the masters and the sent pendings first.
 */
package com.jalrafen.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.classes.DebtCollector;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    /**
     * Starts a fresh login screen, types both fields and clicks login; callers wait for the
     * outcome themselves.
     */
    private LoginActivity login(String user, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.txtUser, user);
        type(login, R.id.txtPassword, password);
        login.btnLogin.performClick();
        return login;
    }

    @Test
    public void loginStoresSessionSendsTokenAndDownloadsMasters() throws Exception {
        SharedPreferences preferences = app.getSharedPreferences("collections_preferences", Context.MODE_PRIVATE);
        // A token is stored before login so the test can check that the server receives it for
        // user 101.
        preferences.edit().putString("preferences_field_token", "token-1").commit();
        pointAtServer();

        LoginActivity login = login("jperez", "1234");
        waitFor("next screen", login::isFinishing);

        Intent next = nextStarted();
        assertStarted(next, DownloadActivity.class);
        assertTrue(next.getBooleanExtra("parameter_automatic", false));
        // A first login asks for every master code in this order, for the collector's route.
        assertEquals("[\"CL\",\"CB\",\"CA\",\"RF\"]", next.getStringExtra("parameter_masters"));
        assertEquals("R01", next.getStringExtra("parameter_route"));
        assertEquals("101", preferences.getString("parameter_location_user", null));
        assertEquals("token-1", server.token("101"));
        DebtCollector stored = background(() -> new Operations(app).getDebtCollector());
        // The stored password must not contain the plain text that was typed.
        assertFalse(stored.getPassword().contains("1234"));
        assertEquals("4321", MyActivity.getParameterValue("CP"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        pointAtServer();
        LoginActivity login = login("", "");
        // Validation stops at the first empty field, user before password.
        assertEquals("Campo obligatorio", login.txtUser.getError().toString());

        type(login, R.id.txtUser, "jperez");
        login.btnLogin.performClick();
        assertEquals("Campo obligatorio", login.txtPassword.getError().toString());

        type(login, R.id.txtPassword, "9999");
        login.btnLogin.performClick();
        // A wrong password ends in a message while the screen stays open and nothing starts.
        waitFor("refusal", () -> message(login) != null);
        assertEquals("Usuario o contrase\u00f1a incorrectos", message(login));
        assertFalse(login.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void offlineLoginFallsBackToTheStoredCollector() throws Exception {
        signIn("jperez", "1234");
        // With the server stopped, the earlier sign-in leaves a stored collector to check against;
        // the right password opens the main screen directly, without a download.
        server.stop();

        LoginActivity login = login("jperez", "1234");
        waitFor("offline login", login::isFinishing);
        assertStarted(nextStarted(), MainActivity.class);

        LoginActivity refused = login("jperez", "0000");
        waitFor("refusal", () -> message(refused) != null);
        assertFalse(refused.isFinishing());
    }

    @Test
    public void aNewDayClearsTheMastersAndTheSentPendings() throws Exception {
        signIn("jperez", "1234");
        Operations operations = new Operations(app);
        DebtCollector today = background(operations::getDebtCollector);
        // The collector is saved again with an old date so the next login treats it as a new day.
        background(() -> operations.saveDebtCollector(new DebtCollector("jperez", "1234", today.getNombre(),
                "R01", 101, "2000-01-01", today.getParametros())));
        MyPending sent = new MyPending("1001", "Ana", 1, "operations/pay", 3, new HashMap<>());
        // State 2 marks this pending as sent; the other keeps its initial state and must survive
        // the cleanup.
        sent.setState(2);
        MyPending unsent = new MyPending("1002", "Pedro", 1, "operations/pay", 3, new HashMap<>());
        MyPendingOperations pendings = new MyPendingOperations();
        background(() -> pendings.savePending(sent) && pendings.savePending(unsent));

        LoginActivity login = login("jperez", "1234");
        waitFor("next screen", login::isFinishing);

        Intent next = nextStarted();
        assertStarted(next, DownloadActivity.class);
        assertEquals("[\"CL\",\"CB\",\"CA\",\"RF\"]", next.getStringExtra("parameter_masters"));
        assertTrue(background(operations::clientsIsEmpty));
        assertTrue(background(operations::referencesIsEmpty));
        ArrayList<MyPending> left = background(() -> pendings.getPending(1));
        assertEquals(1, left.size());
        assertEquals("1002", left.get(0).getCode());
        // Login writes a date back to the stored collector.
        assertNotNull(background(operations::getDebtCollector).getFecha());
    }
}
