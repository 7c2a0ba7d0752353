/*
 * Reads, writes and sends the queued MyPending records. Each database method submits one select,
 * insert, update or delete task to the shared MyDBController and blocks on its Future, turning
 * interruption, task failure or a null response into null or false. Summary and detail builders
 * count or list the rows of one type. sendPending replays a record as the HTTP request its send
 * method selects, parses the JSON answer and writes the new state and message back with
 * updatePending. getParams and getFiles prepare the form parameters and a scaled image copy for
 * that request.
 */
package myapps.mycomponents.android.pending.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import myapps.mycomponents.android.asynchttp.classes.MyHttpResponse;
import myapps.mycomponents.android.asynchttp.connection.MyHttpComm;
import myapps.mycomponents.android.asynchttp.operations.MyHttpOperations;
import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.db.interactions.MyDBDelete;
import myapps.mycomponents.android.db.interactions.MyDBInsert;
import myapps.mycomponents.android.db.interactions.MyDBResponse;
import myapps.mycomponents.android.db.interactions.MyDBSelect;
import myapps.mycomponents.android.db.interactions.MyDBUpdate;
import myapps.mycomponents.android.pending.R;
import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.classes.MyPendingDetail;
import myapps.mycomponents.android.pending.classes.MyPendingSummary;

import org.apache.http.entity.StringEntity;

import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.E_CONNECTION;
import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.HTTP_DELETE;
import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.HTTP_GET;
import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.HTTP_POST;
import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.HTTP_PUT;
import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.RESPONSE_ERROR;
import static myapps.mycomponents.android.asynchttp.utils.MyHttpUtil.RESPONSE_OK;
import static myapps.mycomponents.android.db.util.MyDBUtil.DB_ROW;
import static myapps.mycomponents.android.db.util.MyDBUtil.DB_ROWS;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.CONNECTION_ERROR;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_ERROR;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_NEW;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_OK;

public class MyPendingOperations {
    /**
     * Fetched once per instance; every query below runs through it.
     */
    private final MyDBController dbController;

    public MyPendingOperations() {
        dbController = MyDBController.getInstance();
    }

    // States: 1 = new, 2 = sent, 3 = not sent
    public ArrayList<MyPending> getPendingNotSent(int type){
        // Matches every state other than PEND_OK, so new rows, not-sent rows and rows in any other
        // state are all returned.
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBSelect<>(MyPending.class, DB_ROWS, "state != ? AND type = ?", new String[]{String.valueOf(PEND_OK), String.valueOf(type)}));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.getRows();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return null;
    }

    public ArrayList<MyPending> getPendingNotSentExclude(final int excludeType){
        // Same filter as getPendingNotSent, but over every type except the one given.
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBSelect<>(MyPending.class, DB_ROWS, "state != ? AND type <> ?", new String[]{String.valueOf(PEND_OK), String.valueOf(excludeType)}));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.getRows();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return null;
    }

    public ArrayList<MyPending> getPending(int pendingType){
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBSelect<>(MyPending.class, DB_ROWS, "type = ?", new String[]{String.valueOf(pendingType)}));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.getRows();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return null;
    }

    public ArrayList<MyPending> getPending(int pendingType, int state){
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBSelect<>(MyPending.class, DB_ROWS, "type = ? AND state = ?", new String[]{String.valueOf(pendingType), String.valueOf(state)}));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.getRows();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return null;
    }

    public MyPending getPendingById(long pendingId){
        // DB_ROW asks for a single row, matched on the indexP column.
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBSelect<>(MyPending.class, DB_ROW, "indexP = ?", new String[]{String.valueOf(pendingId)}));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.getRow();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return null;
    }

    public boolean savePending(MyPending pending){
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBInsert<>(MyPending.class, pending));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.isSuccess();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return false;
    }

    public boolean updatePending(MyPending pending){
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBUpdate<>(MyPending.class, pending));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.isSuccess();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return false;
    }

    public boolean deletePendingSent(){
        // Removes only rows in state PEND_OK; new and not-sent rows stay queued.
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBDelete<>(MyPending.class, "state = ?", new String[]{String.valueOf(PEND_OK)}));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.isSuccess();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return false;
    }

    public boolean deleteAllPending(){
        // No filter: every MyPending row is removed, whatever its state.
        Future<MyDBResponse<MyPending>> f = dbController.submitTask(new MyDBDelete<>(MyPending.class));
        try {
            MyDBResponse<MyPending> response = f.get();
            if(response != null) {
                return response.isSuccess();
            }
        } catch (InterruptedException | ExecutionException ignored) {}
        return false;
    }

    public ArrayList<MyPendingSummary> getPendingSummary(int[] types, int[] icons, String[] descriptions) {
        ArrayList<MyPendingSummary> pendingsSummary = new ArrayList<>();
        // All three arrays must be non-null and of equal length, or the result is an empty list
        // rather than null. With types {1, 2}, two icons and descriptions {a, b}, two summaries
        // come back in that order; with three descriptions instead, none come back.
        if (types != null && icons != null && descriptions != null && types.length == icons.length && icons.length == descriptions.length) {
            for (int i = 0, count = descriptions.length; i < count; i++) {
                pendingsSummary.add(getPendingSummary(types[i], icons[i], descriptions[i]));
            }
        }
        return pendingsSummary;
    }

    public MyPendingSummary getPendingSummary(int type, int icon, String description) {
        int sent = 0;
        int errors = 0;
        int news = 0;
        // Counts every row of the type in one pass; states other than PEND_OK, PEND_ERROR and
        // PEND_NEW are counted nowhere. Rows in states OK, OK and ERROR give sent 2, errors 1 and
        // news 0.
        ArrayList<MyPending> pendings = getPending(type);
        if(pendings != null && !pendings.isEmpty()){
            for (MyPending pending : pendings) {
                switch (pending.getState()) {
                    case PEND_OK:
                        sent++;
                        break;
                    case PEND_ERROR:
                        errors++;
                        break;
                    case PEND_NEW:
                        news++;
                        break;
                }
            }
        }
        return new MyPendingSummary(type, icon, description, sent, errors, news);
    }

    public ArrayList<MyPendingDetail> getPendingDetails(int type, int state) {
        // Stays null, not empty, when no row matches the type and state.
        ArrayList<MyPendingDetail> list = null;
        ArrayList<MyPending> pendings = getPending(type, state);
        if(pendings != null && !pendings.isEmpty()){
            int icon;
            // Every row matched the same state, so one icon serves the whole list: PEND_OK gives
            // the sent drawable, PEND_ERROR gives no_sent, and any other state gives new_p.
            switch (state){
                case PEND_OK:
                    icon = R.drawable.sent;
                    break;
                case PEND_ERROR:
                    icon = R.drawable.no_sent;
                    break;
                default:
                    icon = R.drawable.new_p;
                    break;
            }
            list = new ArrayList<>();
            for (MyPending pending : pendings) {
                list.add(new MyPendingDetail(icon, pending.getCode(), pending.getDescription(), pending.getResponse()));
            }
        }
        return list;
    }

    public void sendPending(Context context, MyPending pending) throws Exception {
        // MyHttpOperations resolves the servlet name to a full URL. A send method outside the four
        // cases leaves response null, which ends as a connection error below.
        String url = (new MyHttpOperations()).getURL(pending.getServlet());
        String response = null;
        MyHttpComm httpComm = new MyHttpComm(context);
        // Send methods: 1 = DELETE, 2 = GET, 3 = POST, 4 = PUT
        switch (pending.getSendMethod()) {
            case HTTP_GET:
                // A parameter map, when present, is passed to getRequest; otherwise the bare URL
                // is requested.
                if (pending.getRequestParams() != null) {
                    RequestParams params = getParams(pending.getRequestParams());
                    response = httpComm.getRequest(url, params);
                } else {
                    response = httpComm.getRequest(url);
                }
                break;
            case HTTP_POST:
                // POST picks its body in this order: an image path wins, then a parameter map,
                // then a raw parameters string, and otherwise an empty request.
                if (pending.getImage() != null && !pending.getImage().trim().isEmpty()) {
                    HashMap<String, String> params = pending.getRequestParams();
                    if(params != null){
                        // offset is the time in milliseconds since the record's date, put into the
                        // record's own map in place; a record dated 1500 ms ago sends 1500.
                        params.put("offset", String.valueOf((System.currentTimeMillis() - pending.getDate())));
                    }
                    // The image is sent as the scaled temporary copy from getFiles, not as stored,
                    // and that copy is null if the image could not be read.
                    File imageTemp = getFiles(pending.getImage().trim());
                    response = httpComm.fileRequest(url, params, imageTemp);
                    // The scaled copy serves this send only.
                    if (imageTemp != null) imageTemp.delete();
                } else if (pending.getRequestParams() != null) {
                    HashMap<String, String> params = pending.getRequestParams();
                    // Unlike the image branch, this map is known to be non-null here, so offset is
                    // always added.
                    params.put("offset", String.valueOf((System.currentTimeMillis() - pending.getDate())));
                    RequestParams requestParams = getParams(params);
                    if (pending.getContentType() != null && !pending.getContentType().trim().isEmpty()) {
                        response = httpComm.postRequest(url, requestParams, pending.getContentType().trim());
                    } else {
                        response = httpComm.postRequest(url, requestParams);
                    }
                } else if (pending.getParameters() != null && !pending.getParameters().trim().isEmpty()) {
                    try {
                        // If the string cannot be encoded, the exception is swallowed and response
                        // stays null, which is reported as a connection error below.
                        StringEntity params = new StringEntity(pending.getParameters().trim());
                        if (pending.getContentType() != null && !pending.getContentType().trim().isEmpty()) {
                            response = httpComm.postRequest(url, params, pending.getContentType().trim());
                        } else {
                            response = httpComm.postRequest(url, params);
                        }
                    } catch (UnsupportedEncodingException ignored) {
                    }
                } else {
                    response = httpComm.postRequest(url);
                }
                break;
            case HTTP_DELETE:
                response = httpComm.deleteRequest(url);
                break;
            case HTTP_PUT:
                // PUT follows the POST order without the image branch and without the offset
                // parameter.
                if (pending.getRequestParams() != null) {
                    RequestParams params = getParams(pending.getRequestParams());
                    response = httpComm.putRequest(url, params);

                } else if (pending.getParameters() != null && !pending.getParameters().trim().isEmpty()) {
                    try {
                        StringEntity params = new StringEntity(pending.getParameters().trim());
                        if (pending.getContentType() != null && !pending.getContentType().trim().isEmpty()) {
                            response = httpComm.putRequest(url, params, pending.getContentType().trim());
                        } else {
                            response = httpComm.putRequest(url, params);
                        }
                    } catch (UnsupportedEncodingException ignored) {
                    }
                } else {
                    response = httpComm.putRequest(url);
                }
                break;
        }
        // A missing answer or a connection failure throws before the record is touched, so its
        // state and response stay as they were.
        if (response == null || response.equals(E_CONNECTION)) {
            throw new Exception(CONNECTION_ERROR);
        }
        boolean error = false;
        // The body is expected as a MyHttpResponse with a Boolean payload; only its status and
        // message are used.
        Type type = new TypeToken<MyHttpResponse<Boolean>>() {}.getType();
        MyHttpResponse<Boolean> responsePending;
        try {
            Gson gson = new Gson();
            responsePending = gson.fromJson(response, type);
            // An empty body parses to null, and is handled as an answer that cannot be read.
            if (responsePending == null) throw new JsonSyntaxException("Respuesta vac\u00eda");
        } catch (JsonSyntaxException ex) {
            // A body that cannot be parsed still marks the record PEND_ERROR and saves it, and the
            // exception is thrown only after updatePending.
            error = true;
            responsePending = new MyHttpResponse<>(RESPONSE_ERROR, "Error procesando respuesta");
        }
        // Any status other than RESPONSE_OK counts as not sent and keeps the server's message for
        // the detail list.
        if (responsePending.getStatus() != RESPONSE_OK) {
            pending.setState(PEND_ERROR);
            pending.setResponse(responsePending.getMessage());
        } else {
            pending.setState(PEND_OK);
            pending.setResponse(responsePending.getMessage());
            // The photo, signature and image files are deleted only after a successful send, so a
            // failed record keeps them for the next attempt.
            if (pending.getPhoto() != null && !pending.getPhoto().isEmpty()) {
                deleteFile(pending.getPhoto());
            }
            if (pending.getSignature() != null && !pending.getSignature().isEmpty()) {
                deleteFile(pending.getSignature());
            }
            if (pending.getImage() != null && !pending.getImage().trim().isEmpty()) {
                deleteFile(pending.getImage().trim());
            }
        }
        // Saved in both outcomes, so the summary counts reflect this send.
        updatePending(pending);
        if (error) {
            throw new Exception(CONNECTION_ERROR);
        }
    }

    /**
     * Copies each map entry into a RequestParams; callers pass a non-null map.
     */
    public RequestParams getParams(HashMap<String, String> requestParams){
        Set<String> keys = requestParams.keySet();
        RequestParams params = new RequestParams();
        for(String key : keys){
            params.put(key, requestParams.get(key));
        }
        return params;
    }

    /**
     * Always rescales to 640 by 480 without keeping the aspect ratio and writes PNG, for which the
     * quality argument 50 is ignored. The temporary file is named from the current milliseconds
     * and sits in the default temporary directory. A path that cannot be decoded yields a null
     * bitmap, so the scaling call fails with NullPointerException and the method returns null.
     */
    private File getFiles(String urlPhoto) {
        File file = null;
        FileOutputStream fo = null;
        try {
            Bitmap temp = BitmapFactory.decodeFile(urlPhoto);
            temp = Bitmap.createScaledBitmap(temp, 640, 480, false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            temp.compress(Bitmap.CompressFormat.PNG, 50, stream);
            // The bitmap is recycled once its bytes are in the stream, which frees its memory
            // before the file is written.
            temp.recycle();
            long date = System.currentTimeMillis();
            file = File.createTempFile(String.valueOf(date), "png");
            fo = new FileOutputStream(file);
            fo.write(stream.toByteArray());
            fo.flush();
            fo.close();
            stream.close();
            System.gc();
        } catch (NullPointerException | IOException ignored) {
            // A copy that could not be written whole is not sent.
            if (file != null) file.delete();
            file = null;
        } finally {
            // Closes the stream again when an exception left it open; closing it a second time
            // after success is harmless.
            try { if (fo != null) fo.close(); } catch (IOException ignored) {}
        }
        return file;
    }

    /**
     * Missing files are skipped, and the result of delete is ignored.
     */
    private void deleteFile(String urlPhoto) {
        File file = new File(urlPhoto);
        if (file.exists()) {
            file.delete();
        }
    }
}
