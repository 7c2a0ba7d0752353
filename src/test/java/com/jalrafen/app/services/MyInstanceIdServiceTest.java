/*
 * Signs in as jperez, runs onTokenRefresh off the main thread, and checks that the current
 * Firebase token is stored in collections_preferences and also recorded by the test server under
 * user 101.
 */
package com.jalrafen.app.services;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jalrafen.app.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MyInstanceIdServiceTest extends AppTest {

    @Test
    public void aRefreshedTokenIsStoredAndSentToTheServer() throws Exception {
        signIn("jperez", "1234");
        MyInstanceIdService service = Robolectric.setupService(MyInstanceIdService.class);
        // background takes a value-returning lambda, so the void call is wrapped and null is
        // returned.
        background(() -> {
            service.onTokenRefresh();
            return null;
        });
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, app.getSharedPreferences("collections_preferences", Context.MODE_PRIVATE)
                .getString("preferences_field_token", null));
        assertEquals(token, server.token("101"));
    }
}
