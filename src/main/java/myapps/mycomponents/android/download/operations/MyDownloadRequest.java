/*
 * Runs one download as a Callable. call builds the request from the master's query params or, if
 * there are none, from its path params. It asks count for the record total, works out the last
 * page index and hands over to download. download fetches pages from zero, parses each one with
 * the master's Type and passes it to save. The shared MyDownloadProgress object is updated and
 * sent through the service after each page is fetched and saved, and once more when the download
 * finishes.
 */
package myapps.mycomponents.android.download.operations;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import myapps.mycomponents.android.asynchttp.connection.MyHttpComm;
import myapps.mycomponents.android.asynchttp.operations.MyHttpOperations;
import myapps.mycomponents.android.asynchttp.utils.MyHttpUtil;
import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.db.interactions.MyDBDelete;
import myapps.mycomponents.android.db.interactions.MyDBInsert;
import myapps.mycomponents.android.db.interactions.MyDBResponse;
import myapps.mycomponents.android.download.classes.MyDownloadMaster;
import myapps.mycomponents.android.download.classes.MyDownloadProgress;
import myapps.mycomponents.android.download.service.MyDownloadService;
import myapps.mycomponents.android.download.util.MyDownloadUtil;

/**
 * Downloads one master in pages. It asks the server for a record count, then fetches each page.
 * The first page that is saved goes in after a delete and later pages are appended, with progress
 * reported through the service.
 */
public class MyDownloadRequest<T> implements Callable<Boolean> {

    //General fields.
    private final Class<T> entityClass;
    private final MyDownloadService service;
    private final MyDownloadMaster<T> master;
    private final MyDownloadProgress progress;

    //Communications fields.
    private final MyHttpComm httpComm;
    private final MyDBController controller;
    private final String url;

    /**
     * The base URL is resolved once from the master's servlet, and count and download add /count
     * and /master to it.
     */
    public MyDownloadRequest(Class<T> entityClass, MyDownloadService service, MyDownloadMaster<T> master, MyDownloadProgress progress) {
        this.entityClass = entityClass;
        this.service = service;
        this.master = master;
        this.progress = progress;
        this.httpComm = new MyHttpComm(service);
        this.controller = MyDBController.getInstance();
        MyHttpOperations myOperations = new MyHttpOperations();
        this.url = myOperations.getURL(master.getServlet());
    }

    @Override
    public Boolean call() throws Exception {
        // A registers value of zero or less means there is no page size, so the method returns
        // without sending any request.
        long registers = master.getRegisters();
        if (registers > 0) {
            String pathRequest = null;
            RequestParams params = null;
            //Validate if there are params.
            if (master.getParams() != null) {
                params = new RequestParams();
                //Load params.
                for (Map.Entry<String, String> param : master.getParams().entrySet()) {
                    params.add(param.getKey(), param.getValue());
                }
            } else if (master.getPathParams() != null) {
                StringBuilder path = new StringBuilder();
                for (String param : master.getPathParams()) {
                    path.append("/").append(param);
                }
                pathRequest = path.toString();
            }
            //Load count to know how much data there is.
            MyDownloadResponse<T> response = count(params, pathRequest);
            // A null parse result or a count of zero ends the method here, and no finished
            // notification is sent.
            if (response != null) {
                int total = response.getCount();
                if (total > 0) {
                    //Show progress total.
                    progress.setCurrent(true);
                    progress.setTotal(total);
                    this.service.notifyProgress(MyDownloadUtil.NOTIFY_MASTER_PROGRESS, this.progress);
                    //Get total pages to download.
                    long totalPages = total / registers;
                    if (total % registers == 0.00) {
                        totalPages -= 1;
                    }
                    //Build servlet to download.
                    StringBuilder sbMaster = new StringBuilder();
                    sbMaster.append(this.url).append("/master");
                    // With query params, page size and total go out as params. Otherwise they
                    // become path segments, and the trailing slash lets download append the page
                    // number, as in .../master/a/100/250/2.
                    if (params != null) {
                        params.put("registers", registers);
                        params.put("total", total);
                    } else if (pathRequest != null) {
                        sbMaster.append(pathRequest);
                        sbMaster.append("/").append(registers);
                        sbMaster.append("/").append(total);
                        sbMaster.append("/");
                    }
                    //Load data.
                    download(params, totalPages, sbMaster.toString());
                }
            }
        }
        return null;
    }

    /**
     * Sends the count request with the same HTTP method as the page requests, and call reads only
     * the count field of the result.
     */
    public MyDownloadResponse<T> count(RequestParams params, String pathRequest) {
        String response;
        StringBuilder sbURL = new StringBuilder();
        sbURL.append(this.url).append("/count");
        // HTTP_POST posts the params. Path params reach the URL only on a GET without query params.
        switch (master.getMethod()) {
            case MyHttpUtil.HTTP_POST:
                response = this.httpComm.postRequest(sbURL.toString(), params);
                break;
            default:
                if (params != null) {
                    response = this.httpComm.getRequest(sbURL.toString(), params);
                } else {
                    if (pathRequest != null) {
                        sbURL.append(pathRequest);
                    }
                    response = this.httpComm.getRequest(sbURL.toString());
                }
        }
        // Object is used as the element type because only count is read from this response.
        Type type = new TypeToken<MyDownloadResponse<Object>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(response, type);
    }

    /**
     * Walks pages from 0 to totalPages and sends the master progress notification twice for each
     * page that has data. Failures on one page do not stop the later pages.
     */
    public void download(RequestParams params, long totalPages, String servlet) throws InterruptedException, ExecutionException {
        MyDownloadResponse<T> dResponse;
        ArrayList<T> data;
        Gson gson = new Gson();
        long page = 0;
        int saved;
        do {
            // The page param is replaced rather than added, so each request carries exactly one
            // page value.
            if (params != null) {
                params.remove("page");
                params.put("page", page);
            }
            String response;
            switch (master.getMethod()) {
                case MyHttpUtil.HTTP_POST:
                    response = this.httpComm.postRequest(servlet, params);
                    break;
                default:
                    if (params != null) {
                        response = this.httpComm.getRequest(servlet, params);
                    } else {
                        // Without params, the page number is appended to the servlet path built in
                        // call, which already ends in a slash.
                        response = this.httpComm.getRequest(servlet + page);
                    }
            }
            // A null response skips the page, but the counter below still moves on.
            if (response != null) {
                try {
                    dResponse = gson.fromJson(response, this.master.getType());
                    data = dResponse.getData();
                    if (data != null && !data.isEmpty()) {
                        //Show download progress.
                        this.progress.addDownloaded(data.size());
                        this.service.notifyProgress(MyDownloadUtil.NOTIFY_MASTER_PROGRESS, this.progress);
                        //Delete stored data until a page is saved, so a first page that fails
                        //leaves no old rows under the later ones.
                        saved = save(data, this.progress.getSaved() == 0);
                        //Notify intermediate updates.
                        this.progress.addSaved(saved);
                        this.service.notifyProgress(MyDownloadUtil.NOTIFY_MASTER_PROGRESS, this.progress);
                    } else {
                        // An empty or missing page is taken as the end: page is set to the last
                        // index, and the increment below ends the loop.
                        page = totalPages;
                    }
                } catch (Exception e) {
                    // A page that fails to parse or save is logged and skipped, and the loop
                    // moves on.
                    Log.e(MyDownloadRequest.class.getSimpleName(), Log.getStackTraceString(e));
                }
            }
            page++;
        } while (page <= totalPages);
        //Notify finished.
        this.progress.setFinished(true);
        this.service.notifyProgress(MyDownloadUtil.NOTIFY_MASTER_FINISHED, this.progress);
    }

    /**
     * Blocks on each database task through get(). When isModified is set, the entity's stored rows
     * are deleted first. A null or failed delete result returns 0 without inserting, so the next
     * page tries the delete again. Otherwise the method returns the count the insert reports, or 0
     * if the insert fails.
     */
    public int save(ArrayList<T> data, boolean isModified) throws InterruptedException, ExecutionException {
        int totalSaved = 0;
        if (isModified) {
            MyDBResponse<T> dResponse = this.controller.submitTask(new MyDBDelete<>(this.entityClass)).get();
            if (dResponse == null || !dResponse.isSuccess()) {
                return totalSaved;
            }
        }
        MyDBResponse<T> dResponse = this.controller.submitTask(new MyDBInsert<>(this.entityClass, data)).get();
        if (dResponse != null && dResponse.isSuccess()) {
            totalSaved = dResponse.getCount();
        }
        return totalSaved;
    }
}
