package myapps.mycomponents.android.pending.utils;

/**
 * MyPendingUtils.java
 * <p/>
 * Constantes para Pendientes MyComponents
 */
public class MyPendingUtils {

    /**
     * CONNECTION_ERROR: Error de conexión
     */
    public static final String CONNECTION_ERROR = "Pendientes no enviados (Conexi\u00f3n)";

    public static final String DESCRIPTIONS_PARAMETERS = "descriptions";
    public static final int DETAILS = 3;
    public static final String ICONS_PARAMETERS = "icons";

    /**
     * NOTIFY_SEND: Notificar Pendiente Enviado
     */
    public static final int NOTIFY_SEND = 1;

    /**
     * Estados de Pendiente
     */
    public static final int PEND_APPROVAL = 4;
    /**
     * Pending states run from 1 to 5. The loan task in MyPendingService and the manual send in
     * MyPendingController send only pendings that are not in state 4 or 5.
     */
    public static final int PEND_ERROR = 3;
    public static final int PEND_NEW = 1;
    public static final int PEND_NO_APPROVAL = 5;
    public static final int PEND_OK = 2;

    public static final int SEND = 4;

    /**
     * Tipos de envio de Pendientes
     */
    public static final int SEND_COLLECT = 1;
    public static final int SEND_COMMENT = 2;
    /**
     * Send types run from 0 to 3, and each is read by its own timer task. The periods are GPS
     * every 5 minutes, collect every 1, comment every 5 and loan every 2.
     */
    public static final int SEND_GPS = 0;
    public static final int SEND_LOAN = 3;

    public static final int SUMMARY = 2;
    public static final String TYPES_PARAMETERS = "types";
}
