package myapps.mycomponents.android.pending.classes;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;
import myapps.mycomponents.android.db.interfaces.MyDBObject;
import myapps.mycomponents.android.pending.utils.MyPendingUtils;

/**
 * A request queued for the server. It starts in state 1 (new) and MyPendingOperations moves it to
 * 2 (sent) or 3 (not sent); loans may also wait in 4 (approval) or 5 (not approved).
 */
@MyDBTable("pendings")
public class MyPending implements MyDBObject {

    /**
     * Last key given, so two pendings made in the same millisecond still get different keys.
     */
    private static long lastIndex;

    @MyDBColumn(value = "indexP", isKey = true)
    private long indexP;
    @MyDBColumn("code")
    private String code;
    @MyDBColumn("description")
    private String description;
    @MyDBColumn("type")
    private int type;
    @MyDBColumn("servlet")
    private String servlet;
    @MyDBColumn("sendMethod")
    private int sendMethod;
    @MyDBColumn(value = "requestParams", isObject = true)
    private HashMap<String, String> requestParams;
    @MyDBColumn("parameters")
    private String parameters;
    @MyDBColumn("contentType")
    private String contentType;
    @MyDBColumn("image")
    private String image;
    @MyDBColumn("photo")
    private String photo;
    @MyDBColumn("signature")
    private String signature;
    @MyDBColumn("state")
    private int state;
    @MyDBColumn("response")
    private String response;
    @MyDBColumn("date")
    private long date;

    public MyPending() {
    }

    /**
     * @param code          code shown in the details, e.g. the client's identification
     * @param description   description shown in the details
     * @param type          send type, see MyPendingUtils (0 gps, 1 collect, 2 comment, 3 loan)
     * @param servlet       servlet that receives the request
     * @param sendMethod    1 = DELETE, 2 = GET, 3 = POST, 4 = PUT
     * @param requestParams parameters of the request
     */
    public MyPending(String code, String description, int type, String servlet, int sendMethod,
                     HashMap<String, String> requestParams) {
        this.date = System.currentTimeMillis();
        this.indexP = nextIndex(this.date);
        this.code = code;
        this.description = description;
        this.type = type;
        this.servlet = servlet;
        this.sendMethod = sendMethod;
        this.requestParams = requestParams;
        this.state = MyPendingUtils.PEND_NEW;
    }

    private static synchronized long nextIndex(long time) {
        lastIndex = Math.max(time, lastIndex + 1);
        return lastIndex;
    }

    @Override
    public Type getType(String pColumnName) {
        return "requestParams".equals(pColumnName) ? new TypeToken<HashMap<String, String>>() {
        }.getType() : null;
    }

    public long getIndexP() {
        return indexP;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getServlet() {
        return servlet;
    }

    public int getSendMethod() {
        return sendMethod;
    }

    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    public String getParameters() {
        return parameters;
    }

    public String getContentType() {
        return contentType;
    }

    public String getImage() {
        return image;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public long getDate() {
        return date;
    }
}
