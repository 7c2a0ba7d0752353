/*
 * Checks how the database layer maps object fields through pendings. It reads the signed-in
 * collector's parameters, then saves two pendings with JSON request maps and updates one. Reading
 * it back confirms that the map, state, response and date kept their values, that the other row is
 * unchanged, and that updating an unsaved pending fails. Finally it drives MyDBController directly
 * with an update and a raw select.
 */
package myapps.mycomponents.android.db;

import com.jalrafen.app.AppTest;
import com.jalrafen.app.classes.DebtCollector;
import com.jalrafen.app.classes.Parameter;
import com.jalrafen.app.operations.Operations;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.db.interactions.MyDBSelect;
import myapps.mycomponents.android.db.interactions.MyDBUpdate;
import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class MyDBObjectColumnsTest extends AppTest {

    @Test
    public void objectColumnsComeBackWithTheirTypesAndUpdatesFollowTheKey() throws Exception {
        signIn("jperez", "1234");
        DebtCollector collector = background(() -> new Operations(app).getDebtCollector());
        ArrayList<Parameter> parameters = collector.getParametros();
        // Index 7 of the nine parameters is the code VP, with its value held as the string 5000.
        assertEquals(9, parameters.size());
        assertEquals("VP", parameters.get(7).getCodigo());
        assertEquals("5000", parameters.get(7).getValor());

        HashMap<String, String> params = new HashMap<>();
        params.put("payment", "{\"valor\":15}");
        params.put("gps", "{\"latitude\":6.2}");
        // The request map holds JSON strings, and it must come back equal after storage.
        MyPending first = new MyPending("1001", "Ana", 1, "operations/pay", 3, params);
        MyPending second = new MyPending("1002", "Pedro", 1, "operations/pay", 3, new HashMap<>());
        MyPendingOperations pendings = new MyPendingOperations();
        // Saving gives each object the index that the reads below use.
        background(() -> pendings.savePending(first) && pendings.savePending(second));
        first.setState(3);
        first.setResponse("Sin saldo");
        background(() -> pendings.updatePending(first));

        MyPending stored = background(() -> pendings.getPendingById(first.getIndexP()));
        assertEquals(params, stored.getRequestParams());
        assertEquals(3, stored.getState());
        assertEquals("Sin saldo", stored.getResponse());
        assertEquals(first.getDate(), stored.getDate());
        // The update is keyed on indexP, so the second pending keeps state 1.
        assertEquals(1, background(() -> pendings.getPendingById(second.getIndexP())).getState());
        // This pending was never saved, so no row matches its key and updatePending reports false.
        MyPending missing = new MyPending("9", "Nadie", 1, "operations/pay", 3, null);
        assertFalse(background(() -> pendings.updatePending(missing)));

        // A null value clears its column; raw SQL reads back only the fields it selects.
        String[] key = {String.valueOf(first.getIndexP())};
        // submitTask returns a future, and its result counts the rows changed: here one.
        assertEquals(1, (int) background(() -> MyDBController.getInstance().submitTask(new MyDBUpdate<>(MyPending.class,
                new String[]{"response"}, new Object[]{null}, "indexP = ?", key)).get().getCount()));
        ArrayList<MyPending> rows = background(() -> MyDBController.getInstance().submitTask(new MyDBSelect<>(MyPending.class,
                "SELECT code, response FROM pendings WHERE indexP = ?", key)).get().getRows());
        assertEquals("1001", rows.get(0).getCode());
        // The response was cleared by the update above, so it reads back as null.
        assertNull(rows.get(0).getResponse());
    }
}
