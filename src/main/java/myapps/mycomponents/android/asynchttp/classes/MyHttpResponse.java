package myapps.mycomponents.android.asynchttp.classes;

/**
 * The server's answer to a request, as {"status":200,"message":"..."}.
 */
public class MyHttpResponse<T> {

    /** The status, 200 when the server accepted the request. */
    private int status;

    /** The message of the server. */
    private String message;

    /**
     * Constructor.
     * @param status The status.
     * @param message The message.
     */
    public MyHttpResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Returns the status.
     * @return The status.
     */
    public int getStatus() {
        return this.status;
    }

    /**
     * Returns the message.
     * @return The message.
     */
    public String getMessage() {
        return this.message;
    }
}
