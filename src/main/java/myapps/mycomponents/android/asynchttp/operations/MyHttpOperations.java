package myapps.mycomponents.android.asynchttp.operations;

import android.content.Context;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import myapps.mycomponents.android.asynchttp.classes.MyConfHttp;
import myapps.mycomponents.android.asynchttp.connection.MyHttpComm;
import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.db.interactions.MyDBDelete;
import myapps.mycomponents.android.db.interactions.MyDBInsert;
import myapps.mycomponents.android.db.interactions.MyDBResponse;
import myapps.mycomponents.android.db.interactions.MyDBSelect;
import myapps.mycomponents.android.db.util.MyDBUtil;

/**
 * Reads and stores the single server configuration in the local database and builds server URLs
 * from it. Every public method waits on database futures, so it blocks the calling thread.
 */
public class MyHttpOperations {

    /**
     * Este método permite agregar la configuración de los parámetros de comunicación al servidor.
     * @param conf Objeto de tipo MyConfHttp con la configuración de comunicación.
     * @return true/false dependiendo del resultado, caso contrario se tendrá un false.
     *
     */
    public boolean addConfiguration(MyConfHttp conf) {
        MyDBController dbController = MyDBController.getInstance();
        // The delete must report success before the new configuration is inserted. If it fails,
        // nothing is inserted and false is returned.
        Future<MyDBResponse<MyConfHttp>> future = dbController.submitTask(new MyDBDelete<>
                (MyConfHttp.class));

        try {
            MyDBResponse<MyConfHttp> response;
            // Blocks until the database task finishes.
            response = future.get();
            if (response != null && response.isSuccess()) {
                // Se procede a insetar
                future = dbController.submitTask(new MyDBInsert<>(MyConfHttp.class, conf));
                response = future.get();
                if (response != null && response.isSuccess()) {
                    return true;
                }
            }
        } catch (InterruptedException | ExecutionException e) {
        }
        // Reached on a null or unsuccessful response, or when the task is interrupted or fails.
        // These exceptions are not propagated.
        return false;
    }

    private String createURL(String server, int port, String context, String servlet) {
        return createURL("http", server, port, context, servlet, true);
    }

    private String createURL(String protocol, String server, int port, String context, String servlet, boolean isWS) {
        StringBuilder url = new StringBuilder(protocol + "://" + server+":"+port);
        if(context != null && context.length() > 0)
            url.append(("/"+context));
        if(isWS)
            url.append("/ws");
        url.append("/"+servlet);
        return url.toString();
    }


    /**
     * Obtiene la configuración de la comunicación con el servidor.
     * @return La configuración de la comunicación con el servidor.
     */
    public MyConfHttp getConfiguration() {
        // Selects the row whose indexh is "1". Returns null when there is no such row or the task
        // fails.
        String args[] = { "1" };
        Future<MyDBResponse<MyConfHttp>> future = MyDBController.getInstance()
                .submitTask(new MyDBSelect<>(MyConfHttp.class, MyDBUtil.DB_ROW, "indexh = ?", args));
        try {
            MyDBResponse<MyConfHttp> response = future.get();
            if (response != null && response.getRow() != null) {
                return response.getRow();
            }
        } catch (InterruptedException | ExecutionException e) {
        }
        return null;
    }



    /**
     * Obtiene la URL que se usa para la comunicación con el servidor.
     * @param servlet Nombre del servlet.
     * @return El URL completo.
     */
    public String getURL(String servlet) {
        // Returns null when no configuration is stored.
        MyConfHttp conf = getConfiguration();
        if (conf != null) {
            return createURL(conf.getProtocol(), conf.getServer(), conf.getPort(),
                    conf.getContext(),servlet, true);
        }
        return null;
    }

    /**
     * Same as getURL, but without the "/ws" segment.
     */
    public String getURLNoWS(String servlet) {
        MyConfHttp conf = getConfiguration();
        if (conf != null) {
            return createURL(conf.getProtocol(), conf.getServer(), conf.getPort(),
                    conf.getContext(), servlet, false);
       }
        return null;
    }

    /**
     * Tests the given values rather than the stored configuration. The URL always uses http and
     * includes "/ws".
     */
    public boolean testConfiguration(Context context,
                                     String server, int port, String contex, String servlet) {
        String url = createURL(server, port, contex, servlet);
        MyHttpComm httpComm = new MyHttpComm(context);
        // Se ejecuta el test
        return httpComm.testPost(url);
    }

}
