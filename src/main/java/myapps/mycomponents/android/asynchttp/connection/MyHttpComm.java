package myapps.mycomponents.android.asynchttp.connection;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import myapps.mycomponents.android.asynchttp.utils.MyHttpUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * The application http communication.
 * Methods: 1 = DELETE, 2 = GET, 3 = POST, 4 = PUT.
 */
public class MyHttpComm {

    /** The context. */
    private final Context context;

    /** The failure flag. */
    private boolean failure;

    /** The message info. */
    private String info;

    /**
     * Constructor.
     * @param context The context.
     */
    public MyHttpComm(Context context) {
        // Holds the status of the last request only. Concurrent calls on one instance overwrite
        // each other's failure and info.
        super();
        this.context = context;
    }

    /**
     * Holds the response body after success. After a failure it holds the server's error body, or
     * "Problemas de conexion!" when there is none.
     */
    public String getInfo() {
        return this.info;
    }

    /**
     * Stays true from the start of a request until onSuccess runs.
     */
    public boolean isFailure() {
        return this.failure;
    }

    /**
     * Tests the connection.
     * @param path The path.
     * @return The validity.
     */
    public boolean test(String path) {
        // request() never returns null, so only the failure flag decides validity.
        String response = this.getRequest(path);
        return response != null && !this.failure;
    }

    /**
     * Tests the connection.
     * @param path The path.
     * @return The validity.
     */
    public boolean testPost(String path) {
        String response = this.postRequest(path);
        return response != null && !this.failure;
    }

    /**
     * Executes a delete request.
     * @param path The path.
     * @return The response.
     */
    public String deleteRequest(String path) {
        return this.request(path, null, null, null, MyHttpUtil.HTTP_DELETE);
    }

    /**
     * Executes a get request.
     * @param path The path.
     * @return The response.
     */
    public String getRequest(String path) {
        return this.getRequest(path, null);
    }

    /**
     * Executes a get request.
     * @param path The path.
     * @param rParams The parameters.
     * @return The response.
     */
    public String getRequest(String path, RequestParams rParams) {
        return this.request(path, rParams, null, null, MyHttpUtil.HTTP_GET);
    }

    /**
     * Executes a post request.
     * @param path The path.
     * @return The response.
     */
    public String postRequest(String path) {
        return request(path, null, null, "application/x-www-form-urlencoded", MyHttpUtil.HTTP_POST);
    }

    /**
     * Executes a post request.
     * @param path The path.
     * @param rParams The parameters.
     * @return The response.
     */
    public String postRequest(String path, RequestParams rParams) {
        return request(path, rParams, null, "application/x-www-form-urlencoded", MyHttpUtil.HTTP_POST);
    }

    /**
     * Executes a post request.
     * @param path The path.
     * @param rParams The parameters.
     * @param contentType The content type.
     * @return The response.
     */
    public String postRequest(String path, RequestParams rParams, String contentType) {
        return request(path, rParams, null, contentType, MyHttpUtil.HTTP_POST);
    }

    /**
     * Executes a post request.
     * @param path The path.
     * @param httpEntity The HTTP entity.
     * @return The response.
     */
    public String postRequest(String path, HttpEntity httpEntity) {
        return postRequest(path, httpEntity, "application/json");
    }

    /**
     * Executes a post request.
     * @param path The path.
     * @param httpEntity The HTTP entity.
     * @param contentType The content type.
     * @return The response.
     */
    public String postRequest(String path, HttpEntity httpEntity, String contentType) {
        return request(path, null, httpEntity, contentType, MyHttpUtil.HTTP_POST);
    }

    /**
     * Executes a put request.
     * @param path The path.
     * @return The response.
     */
    public String putRequest(String path) {
        return this.putRequest(path, null, null);
    }

    /**
     * Executes a put request.
     * @param path The path.
     * @param rParams The parameters.
     * @return The response.
     */
    public String putRequest(String path, RequestParams rParams) {
        return request(path, rParams, null, null, MyHttpUtil.HTTP_PUT);
    }

    /**
     * Executes a put request.
     * @param path The path.
     * @param httpEntity The HTTP entity.
     * @return The response.
     */
    public String putRequest(String path, HttpEntity httpEntity) {
        return putRequest(path, httpEntity, "application/json");
    }

    /**
     * Executes a put request.
     * @param path The path.
     * @param httpEntity The HTTP entity.
     * @param contentType The content type.
     * @return The response.
     */
    public String putRequest(String path, HttpEntity httpEntity, String contentType) {
        return request(path, null, httpEntity, contentType, MyHttpUtil.HTTP_PUT);
    }

    /**
     * Sends a file.
     * @param path The URL path.
     * @param rParams The parameters.
     * @param file The file.
     * @return The response.
     */
    public String fileRequest(String path, HashMap<String, String> rParams, File file) {
        String response = null;
        // Returns null without sending anything when the path or file is null, or when the file
        // does not exist.
        if (path != null && file != null && file.exists()) {
            ArrayList<File> files = new ArrayList<>();
            files.add(file);
            response = this.filesRequest(path, rParams, files);
        }
        return response;
    }

    /**
     * Sends files.
     * @param path The URL path.
     * @param rParams The parameters.
     * @param files The files list.
     * @return The response.
     */
    public String filesRequest(String path, HashMap<String, String> rParams, ArrayList<File> files) {
        String response = null;
        // Returns null when there are no files to send.
        if (path != null && files != null && !files.isEmpty()) {
            //creating the parameters
            RequestParams requestParams = null;
            if (path != null) {
                requestParams = new RequestParams();
                //parameters
                if (rParams != null) {
                    rParams.keySet();
                    for (Map.Entry<String, String> parameter : rParams.entrySet()) {
                        requestParams.put(parameter.getKey(), parameter.getValue());
                    }
                }
                //files
                if (files != null && !files.isEmpty()) {
                    // Each file part is named after its file name. A file that vanishes before
                    // being attached stops the upload, and null is returned as for no files.
                    for (File file : files) {
                        try {
                            requestParams.put(file.getName(), file);
                        } catch(FileNotFoundException fnfe) {
                            return null;
                        }
                    }
                }
            }
            //making the request
            response = this.request(path, requestParams, null, null, MyHttpUtil.HTTP_POST, true);
        }
        return response;
    }

    /**
     * Executes an asynchronous request.
     * @param path The path.
     * @param rParams The parameters.
     * @param httpEntity The HTTP entity.
     * @param contentType The content type.
     * @param method The method.
     * @return The response.
     */
    private String request(String path, RequestParams rParams, HttpEntity httpEntity, String contentType, int method) {
        // Delegates with isFiles false, so the given method and content type are used.
        return request(path, rParams, httpEntity, contentType, method, false);
    }

    /**
     * Executes an asynchronous request.
     * @param path The path.
     * @param rParams The parameters.
     * @param httpEntity The HTTP entity.
     * @param contentType The content type.
     * @param method The method.
     * @param isFiles The files transfer flag.
     * @return The response.
     */
    private String request(String path, final RequestParams rParams, final HttpEntity httpEntity, final String contentType,
                                                                       final int method, boolean isFiles) {
        //encoding the url
        final String urlEncoded = this.urlEncode(path);

        //preparing the reply
        this.failure = true;
        // Reset first, so a request that gets no callback ends with failure true and the fallback
        // text.
        this.info = null;
        final Object lock = new Object();
        final AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public boolean getUseSynchronousMode() {
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                failure = false;
                if (responseBody != null) {
                    // An empty body becomes "" rather than null, so a success is never reported as
                    // a connection problem.
                    info = new String(responseBody);
                } else {
                    info = "";
                }
                synchronized (lock) {
                    lock.notify();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                failure = true;
                info = null;
                if (responseBody != null && responseBody.length > 0) {
                    info = new String(responseBody);
                }
                if (info == null) {
                    info = "Problemas de conexion!";
                }
                synchronized (lock) {
                    lock.notify();
                }
            }

        };

        //prepares the communication, with asynchronous mode
        //for large files set timeout using the waiting time
        int asyncTimeOut = 25000;
        // The wait is longer than the client's socket timeout (25 s vs 40 s, or 90 s vs 91 s for
        // files). That lets the client's own timeout failure arrive before waiting stops.
        long waitTimeOut = 40000;
        final int methodt;
        String contentTypet = contentType;
        // File uploads are always POST with no explicit content type. They take the plain
        // post(url, params) branch below.
        if (isFiles) {
            asyncTimeOut = 90000;
            waitTimeOut = 91000;
            methodt = MyHttpUtil.HTTP_POST;
            contentTypet = null;
        } else {
            methodt = method;
        }
        AsyncHttpClient async = new AsyncHttpClient();

        async.setTimeout(asyncTimeOut);

        // Codes: 1 DELETE, 2 GET, 3 POST, 4 PUT. Any other value sends nothing, then waits the
        // full timeout and returns the fallback text.
        switch (methodt) {
            case MyHttpUtil.HTTP_GET:
                // Null parameters are replaced by an empty set, so the library never receives
                // null.
                async.get(urlEncoded, rParams != null ? rParams : new RequestParams(), responseHandler);
                break;
            case MyHttpUtil.HTTP_POST:
                if (httpEntity != null) {
                    async.post(this.context, urlEncoded, httpEntity, contentTypet, responseHandler);
                } else {
                    RequestParams rParmst = rParams != null ? rParams : new RequestParams();
                    // A blank content type falls through to the plain form post.
                    if (contentTypet != null && contentTypet.trim().length() > 0) {
                        async.post(this.context, urlEncoded, null, rParmst, contentTypet, responseHandler);
                    } else {
                        async.post(urlEncoded, rParmst, responseHandler);
                    }
                }
                break;
            case MyHttpUtil.HTTP_PUT:
                if (httpEntity != null) {
                    async.put(this.context, urlEncoded, httpEntity, contentTypet, responseHandler);
                } else {
                    async.put(urlEncoded, rParams != null ? rParams : new RequestParams(), responseHandler);
                }
                break;
            case MyHttpUtil.HTTP_DELETE:
                async.delete(urlEncoded, responseHandler);
                break;
        }

        //waiting for the reponse
        try {
            synchronized(lock) {
                // Waits only while no callback has answered, so an answer that comes before the
                // wait is not lost.
                if (this.info == null) lock.wait(waitTimeOut);
            }
        } catch (InterruptedException ie) {
        }

        //in case of problems in the connection
        if (this.info == null) {
            this.info = "Problemas de conexion!";
        }

        //returns the response
        return this.info;
    }

    /**
     * Returns the url encoded.
     * @param url The url.
     * @return The url encoded.
     */
    private String urlEncode(String url) {
        // Only space, double quote and square brackets are escaped. Existing %xx sequences pass
        // through unchanged, so encoded URLs are not encoded twice. Example: "a b[1]" becomes
        // "a%20b%5B1%5D". A null url throws NullPointerException.
        StringBuilder builder = new StringBuilder();
        int len = url.length();
        for (int i = 0; i < len; i++) {
            char current = url.charAt(i);
            switch (current) {
                case ' ':
                    builder.append("%20");
                    break;
                case '"':
                    builder.append("%22");
                    break;
                case '[':
                    builder.append("%5B");
                    break;
                case ']':
                    builder.append("%5D");
                    break;
                default:
                    builder.append(current);
            }
        }
        return builder.toString();
    }

}
