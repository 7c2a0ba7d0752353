/*
 * Exercises the connection settings screen reached from the login menu. Connecting first checks
 * that server and port are filled and that the port is numeric, then tests the server; only a
 * successful test stores the setting, shows a toast and returns to login. The stored configuration
 * is read back through MyHttpOperations, including the URL it builds.
 */
package com.jalrafen.app.activities;

import android.content.Intent;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import myapps.mycomponents.android.asynchttp.classes.MyConfHttp;
import myapps.mycomponents.android.asynchttp.operations.MyHttpOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ConfigurationActivityTest extends AppTest {

    /**
     * Opens the settings through the login menu so the intent is the one login sends, then waits
     * for the server field to fill, since the screen loads the stored setting after start and an
     * early read would see empty fields.
     */
    private ConfigurationActivity openFromLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        clickMenu(login, R.id.menuConfiguration);
        Intent intent = nextStarted();
        assertStarted(intent, ConfigurationActivity.class);
        ConfigurationActivity configuration = start(ConfigurationActivity.class, intent);
        waitFor("stored setting", () -> configuration.txtServer.getText().length() > 0);
        return configuration;
    }

    @Test
    public void connectTestsTheServerThenSavesTheSetting() throws Exception {
        ConfigurationActivity configuration = openFromLogin();
        // Before any change the port field shows the stored port 8080.
        assertEquals("8080", configuration.txtPort.getText().toString());

        type(configuration, R.id.txtServer, "127.0.0.1");
        type(configuration, R.id.txtPort, String.valueOf(server.getPort()));
        type(configuration, R.id.txtContext, "caws");
        configuration.btnConnect.performClick();
        waitFor("connection", configuration::isFinishing);

        assertEquals("Conexi\u00f3n exitosa", ShadowToast.getTextOfLatestToast());
        assertStarted(nextStarted(), LoginActivity.class);
        MyConfHttp saved = background(() -> new MyHttpOperations().getConfiguration());
        assertEquals("127.0.0.1", saved.getServer());
        assertEquals(server.getPort(), saved.getPort());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/caws/ws/login/test",
                background(() -> new MyHttpOperations().getURL("login/test")));
    }

    @Test
    public void connectRefusesMissingValuesAndAFailedTest() throws Exception {
        ConfigurationActivity configuration = openFromLogin();
        type(configuration, R.id.txtServer, "");
        configuration.btnConnect.performClick();
        assertEquals("Campo obligatorio", configuration.txtServer.getError().toString());

        type(configuration, R.id.txtServer, "127.0.0.1");
        type(configuration, R.id.txtPort, "");
        configuration.btnConnect.performClick();
        assertEquals("Campo obligatorio", configuration.txtPort.getError().toString());

        // A port containing a letter passes the required check but fails the numeric one, so the
        // message changes.
        type(configuration, R.id.txtPort, "80a");
        configuration.btnConnect.performClick();
        assertEquals("Debe ingresar un valor num\u00e9rico", configuration.txtPort.getError().toString());

        // Stopping the test server makes the connection test fail even though every field is now
        // valid.
        server.stop();
        type(configuration, R.id.txtPort, String.valueOf(server.getPort()));
        configuration.btnConnect.performClick();
        waitFor("failed test", () -> message(configuration) != null);
        assertEquals("No se pudo conectar con el servidor", message(configuration));
        assertNull(nextStarted());
        // The stored server keeps its earlier value, so a failed test saves nothing.
        assertEquals("192.168.1.14", background(() -> new MyHttpOperations().getConfiguration()).getServer());
    }
}
