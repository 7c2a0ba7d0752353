package myapps.mycomponents.android.gps.classes;

/**
 * One location fix as the location service keeps it and sends it as JSON: position, accuracy in
 * meters, time of the fix in ms and the configured user.
 */
public class MyLocationData {

    private double latitude;
    private double longitude;
    private float accuracy;
    private long time;
    private String user;

    public MyLocationData(double latitude, double longitude, float accuracy, long time, String user) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
        this.user = user;
    }
}
