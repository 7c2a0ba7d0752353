package myapps.mycomponents.android.camera.utils;

/**
 * Esta clase mantiene las constantes que se deben usar para manejo de
 * la camara.
 */
public class MyCamUtil {

    /**
     * Media request.
     */
    public static final String MEDIA_TYPE_REQUEST = "media_request";
    /**
     * Intent extra with the number of captures after which the activity returns on its own. Zero
     * or absent means there is no limit.
     */
    public static final String MEDIA_COUNT = "media_count";

    /**
     * Result extra holding a String[] of file paths. It is absent when nothing was captured.
     */
    public static final String RESPONSE_DATA = "images";

    /**
     * Constantes para el tipo de media.
     */
    public final static int MEDIA_TYPE_IMAGE = 1;
    public final static int MEDIA_TYPE_VIDEO = 2;

}
