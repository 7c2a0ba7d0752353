package myapps.mycomponents.android.asynchttp.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;

/**
 * The http configuration entity.
 */
@MyDBTable("confighttp")
public class MyConfHttp {

    /**
     * Entity mapped to the "confighttp" table, with index as its key column "indexh".
     */
    @MyDBColumn(value = "indexh", isKey = true)
    private int index;

    @MyDBColumn("protocol")
    private String protocol;

    @MyDBColumn("server")
    private String server;

    @MyDBColumn("port")
    private int port;

    @MyDBColumn("context")
    private String context;

    /**
     * Default constructor.
     */
    public MyConfHttp() {
        // Leaves index and port at 0 and the strings at null. Fields are filled only by the value
        // constructor.
        super();
    }

    /**
     * Constructor.
     * @param protocol The protocol.
     * @param server The host server.
     * @param port The port.
     * @param context The server context.
     */
    public MyConfHttp(String protocol, String server, int port, String context) {
        super();
        // Every configuration built with values gets key 1, so all of them share one key.
        this.index = 1;
        this.protocol = protocol;
        this.server = server;
        this.port = port;
        this.context = context;
    }

    /**
     * Returns the index.
     * @return The index.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Returns the protocol.
     * @return The protocol.
     */
    public String getProtocol() {
        return this.protocol;
    }

    /**
     * Returns the host server.
     * @return The host server.
     */
    public String getServer() {
        return this.server;
    }

    /**
     * Returns the port.
     * @return The port.
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Returns the context.
     * @return The context.
     */
    public String getContext() {
        return this.context;
    }

}
