/*
 * Tests for the client list screen and its adapter. One signs in, waits for the twelve route
 * clients, filters by part of a name and by identification, then opens the match. Another restores
 * a saved search into two screens built in turn and checks the filter holds on both. The last
 * feeds hand-written clients through the adapter and checks the icon and the text colours picked
 * for each state and late-day value.
 */
package com.jalrafen.app.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrafen.app.AppTest;
import com.jalrafen.app.R;
import com.jalrafen.app.adapters.ClientsAdapter;
import com.jalrafen.app.classes.Client;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ClientsActivityTest extends AppTest {

    @Test
    public void listsTheRouteFiltersItAndOpensTheClient() throws Exception {
        signIn("jperez", "1234");
        ClientsActivity clients = start(ClientsActivity.class, new Intent());
        ListView list = clients.listClients;
        waitFor("clients", () -> list.getAdapter().getCount() == 12);

        // A lowercase part of a name must still narrow the list to one client.
        type(clients, R.id.txtSearch, "zapata");
        waitFor("filter by name", () -> list.getAdapter().getCount() == 1);
        type(clients, R.id.txtSearch, "1007");
        waitFor("filter by identification", () -> list.getAdapter().getCount() == 1
                && ((Client) list.getAdapter().getItem(0)).getNombre().equals("Sandra Milena Torres"));

        shadowOf(list).performItemClick(0);
        Intent intent = nextStarted();
        assertStarted(intent, ClientInfoActivity.class);
        assertEquals("1007", new Gson().fromJson(intent.getStringExtra("parameter_client"), Client.class).getIdentificacion());
    }

    @Test
    public void aRestoredSearchFiltersTheLoadedAndTheCachedList() throws Exception {
        signIn("jperez", "1234");
        Bundle saved = new Bundle();
        saved.putString("parameter_value", "zapata");
        // setup(saved) hands the bundle to the screen as saved state, as after a rotation, so the
        // search comes back without typing.
        ClientsActivity loaded = Robolectric.buildActivity(ClientsActivity.class, new Intent()).setup(saved).get();
        ListView list = loaded.listClients;
        waitFor("restored filter", () -> list.getAdapter().getCount() == 1);

        saved.putString("parameter_value", "1007");
        // A second screen built the same way after the first has loaded. The test name calls its
        // list cached.
        ClientsActivity cached = Robolectric.buildActivity(ClientsActivity.class, new Intent()).setup(saved).get();
        waitFor("restored filter on the cache", () -> cached.listClients.getAdapter().getCount() == 1
                && ((Client) cached.listClients.getAdapter().getItem(0)).getIdentificacion().equals("1007"));
        // Waits a little longer and idles again. A late load that replaced the filtered items
        // would then show more than one row.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cached.listClients.getAdapter().getCount());
    }

    private static Client parse(String json) {
        return new Gson().fromJson(json, Client.class);
    }

    @Test
    public void iconsAndColoursFollowStateAndDaysLate() {
        ClientsAdapter adapter = new ClientsAdapter(app, R.layout.adapter_clients);
        // Each case holds the client fields, the expected icon, the name and identification
        // colour, and the state label colour. ' 4 ' with spaces counts as four days, while '0',
        // '4.5' and a non-number diasatrasados give the plain icon and white text. The
        // neighbouring pairs -40/-39 and -20/-19 pin where the state label colour changes.
        Object[][] cases = {
                {"{estado:3,diasatrasados:'-60'}", R.drawable.client_payed, Color.RED, Color.RED},
                {"{estado:1,diasatrasados:'-55'}", R.drawable.client_return, Color.YELLOW, Color.rgb(73, 103, 141)},
                {"{estado:2,diasatrasados:'-40'}", R.drawable.client_visited, Color.GREEN, Color.CYAN},
                {"{abonado:1,tipo:'clavo',diasatrasados:'-39'}", R.drawable.client_opened, Color.MAGENTA, Color.rgb(255, 165, 0)},
                {"{tipo:'CLAVO',diasvencidos:'4',diasatrasados:'-20'}", R.drawable.client_died, Color.WHITE, Color.MAGENTA},
                {"{diasvencidos:' 4 ',diasatrasados:'-19'}", R.drawable.client_defeated, Color.WHITE, Color.YELLOW},
                {"{diasvencidos:'0',diasatrasados:'-9'}", R.drawable.client, Color.WHITE, Color.WHITE},
                {"{diasatrasados:'x'}", R.drawable.client, Color.WHITE, Color.WHITE},
                {"{diasvencidos:'4.5',diasatrasados:'-9'}", R.drawable.client, Color.WHITE, Color.WHITE},
        };
        for (Object[] row : cases) {
            // Inserting the identification and name after the opening brace gives every parsed
            // client both fields.
            Client client = parse(((String) row[0]).replace("{", "{identificacion:'1',nombre:'N',"));
            // Clearing keeps position 0 on the current case. Passing no convertView builds a fresh
            // row each time.
            adapter.clear();
            adapter.add(client);
            View view = adapter.getView(0, null, null);
            String what = (String) row[0];
            // getCreatedFromResId tells which drawable resource the image view was given.
            assertEquals(what, row[1], shadowOf(((ImageView) view.findViewById(R.id.imgClient)).getDrawable()).getCreatedFromResId());
            assertEquals(what, row[2], ((TextView) view.findViewById(R.id.lblName)).getCurrentTextColor());
            assertEquals(what, row[2], ((TextView) view.findViewById(R.id.lblIdentification)).getCurrentTextColor());
            assertEquals(what, row[3], ((TextView) view.findViewById(R.id.lblState)).getCurrentTextColor());
        }
    }
}
