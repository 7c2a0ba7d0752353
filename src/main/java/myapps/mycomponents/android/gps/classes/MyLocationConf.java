/*
 * Maps one GPS configuration row of the configgps table, with each field tied to a column by its
 * annotation. The object holds the servlet, parameter, user and frequency values, and it has
 * getters but no setters.
 */
package myapps.mycomponents.android.gps.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;

@MyDBTable("configgps")
public class MyLocationConf {

    @MyDBColumn("indexgps")
    private int index;

    @MyDBColumn("servlet")
    private String servlet;

    @MyDBColumn("parameter")
    private String parameter;

    @MyDBColumn("user")
    private String user;

    @MyDBColumn("frequency")
    private long frequency;

    public MyLocationConf() {
    }

    /**
     * Sets index to 1 for every object built this way, so all such configurations share the same
     * indexgps value.
     */
    public MyLocationConf(String servlet, String parameter, String user, long frequency) {
        this.index = 1;
        this.servlet = servlet;
        this.parameter = parameter;
        this.user = user;
        this.frequency = frequency;
    }

    public String getUser() {
        return user;
    }

    public String getServlet() {
        return servlet;
    }

    public String getParameter() {
        return parameter;
    }

    public long getFrequency() {
        return frequency;
    }
}
