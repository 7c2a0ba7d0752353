package myapps.mycomponents.android.pending.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.controller.MyPendingController;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;

import static myapps.mycomponents.android.pending.utils.MyPendingUtils.NOTIFY_SEND;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_APPROVAL;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.PEND_NO_APPROVAL;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.SEND_COLLECT;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.SEND_COMMENT;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.SEND_GPS;
import static myapps.mycomponents.android.pending.utils.MyPendingUtils.SEND_LOAN;

/**
 * MyPendingService.java
 * <p/>
 * Servicio Gestor de Pendientes MyComponents
 */
public class MyPendingService extends Service {


    /**
     * Enlace al servicio
     */
    private IBinder binder;

    /**
     * Controlador de Pendientes MyComponents
     */
    private MyPendingController controller;

    /**
     * Temporizador de envio de Pendientes
     */
    private Timer timer;

    /**
     * Servicio iniciado
     */
    private boolean started;

    /**
     * onCreate: Crea el Servicio
     */
    @Override
    public void onCreate() {

        // Crea el Servicio
        super.onCreate();

        // Obtiene el Controlador de Pendientes MyComponents
        controller = MyPendingController.getInstance(this);

        // Enlace a Pendientes MyComponents
        binder = new PendingBinder();

        // Si no esta iniciado, lo inicia
        if (!started) {

            // Servicio iniciado
            started = true;

            // Reinicia el temporizador
            restartTimer();
        }
    }

    /**
     * onBind: Asociar el Servicio a Pendientes MyComponents
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same PendingBinder built in onCreate, so all bindings reach this
        // one service instance.
        return binder;
    }

    /**
     * onStartCommand: Ordena Arranque del Servicio y lo Mantiene activo aunque la aplicación se cierre
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Pasa el servicio a primer plano
        startForeground(0, null);
        // El sistema reinicia el servicio si lo mata
        return android.app.Service.START_STICKY;
    }

    /**
     * stopService: Para el servicio de Pendientes MyComponents
     *
     * @param name name
     */
    @Override
    public boolean stopService(Intent name) {

        // Desconecta el servicio
        disconnectService();

        // Para el servicio
        return super.stopService(name);
    }

    /**
     * onDestroy: Destruye el Servicio
     */
    @Override
    public void onDestroy() {

        // Desconecta el servicio
        disconnectService();

        // Destruye el Servicio
        super.onDestroy();
    }

    /****************************************************************************************
     * Disconnect Service
     ****************************************************************************************/
    private void disconnectService() {

        // Para el Temporizador
        stopTimer();
    }

    /******************************************************************************************************
     * RESTART TIMER: Reinicia el temporizador de Envio de Pendientes
     ******************************************************************************************************/
    private void restartTimer() {

        // Para el temporizador
        stopTimer();

        // Tarea de envio Pendientes por GPS
        TimerTask taskGPS = new TimerTask() {

            // All four tasks share the single Pending_Timer thread, so their runs never overlap,
            // but a slow send delays the other tasks. With fixed-rate scheduling, late runs are
            // then made up back to back. This GPS task runs even while a manual send is active,
            // does not mark itself automatic and posts no notification.
            @Override
            public void run() {

                // Obtiene Pendientes por GPS no enviados
                final ArrayList<MyPending> pendingGPS = controller.getPendingNotSent(SEND_GPS);

                // Si hay Pendientes por GPS
                if (pendingGPS != null && !pendingGPS.isEmpty()) {

                    // An exception escaping run() ends the Timer thread and cancels all four
                    // tasks, so send errors are caught here instead of being propagated.
                    try {

                        // Operaciones
                        final MyPendingOperations pendingFacade = new MyPendingOperations();

                        // Envía cada uno de los Pendientes
                        for (MyPending pending : pendingGPS) {

                            // A pending that fails to send is passed over, so the rest of the list
                            // is still sent in this run.
                            try {

                                // Envía el Pendiente
                                pendingFacade.sendPending(controller.getContext(), pending);

                            } catch (Exception error) {
                            }
                        }

                    } catch (Exception error) {
                    }
                }
            }
        };

        // Tarea de envio Pendientes Iniciales
        TimerTask taskCollect = new TimerTask() {

            // Runs every minute, first at once when the timer is created. It is skipped while the
            // controller reports a manual send, and its own sends are bracketed by addAutomatic
            // and removeAutomatic.
            @Override
            public void run() {

                // Obtiene Pendientes Iniciales no enviados
                final ArrayList<MyPending> pendingCollect = controller.getPendingNotSent(SEND_COLLECT);

                // Si hay Pendientes Iniciales y no hay un Pendiente manual
                if (pendingCollect != null && !pendingCollect.isEmpty() && !controller.isManual()) {

                    // Añade el envio de Pendientes automático
                    controller.addAutomatic();

                    // Catching here guarantees that removeAutomatic below is reached, so the
                    // automatic mark is not left set after a failed send.
                    try {

                        // Operaciones
                        final MyPendingOperations pendingFacade = new MyPendingOperations();

                        // Envia Pendientes Iniciales
                        for (MyPending pending : pendingCollect) {

                            // sendNotify is reached only after sendPending returns normally, so
                            // one NOTIFY_SEND message goes out per pending actually sent.
                            try {

                                // Envía el Pendiente
                                pendingFacade.sendPending(controller.getContext(), pending);

                                // Notificación de envio de Pendiente
                                sendNotify();

                            } catch (Exception error) {
                            }
                        }

                    } catch (Exception error) {
                    }

                    // Quita el envio de Pendientes automático
                    controller.removeAutomatic();
                }
            }
        };

        // Tarea de envio Comentarios
        TimerTask taskComment = new TimerTask() {

            // Same pattern as the collect task, on a five-minute period for comments.
            @Override
            public void run() {

                // Obtiene Comentarios no enviados
                final ArrayList<MyPending> pendingComment = controller.getPendingNotSent(SEND_COMMENT);

                // Si hay Comentarios y no hay un Pendiente manual
                if (pendingComment != null && !pendingComment.isEmpty() && !controller.isManual()) {

                    // Añade el envio de Pendientes automático
                    controller.addAutomatic();

                    // Keeps removeAutomatic reachable when a send throws.
                    try {

                        // Operaciones
                        final MyPendingOperations pendingFacade = new MyPendingOperations();

                        // Envia Comentarios
                        for (MyPending pending : pendingComment) {

                            // A failed comment posts no notification and does not stop the
                            // remaining comments.
                            try {

                                // Envía el Comentario
                                pendingFacade.sendPending(controller.getContext(), pending);

                                // Notificación de Envio de Comentarios
                                sendNotify();

                            } catch (Exception error) {
                            }
                        }

                    } catch (Exception error) {
                    }

                    // Quita el envio de Pendientes automático
                    controller.removeAutomatic();
                }
            }
        };

        // Tarea de envio Pendientes de Préstamo
        TimerTask taskLoan = new TimerTask() {

            // Runs every two minutes. It is skipped in manual mode and marked automatic like the
            // collect task.
            @Override
            public void run() {

                // Obtiene Pendientes de Préstamo no enviados
                final ArrayList<MyPending> pendingLoan = controller.getPendingNotSent(SEND_LOAN);

                // Si hay Pendientes de Préstamo y no hay un Pendiente manual
                if (pendingLoan != null && !pendingLoan.isEmpty() && !controller.isManual()) {

                    // Añade el envio de Pendientes automático
                    controller.addAutomatic();

                    // Keeps removeAutomatic reachable when a send throws.
                    try {

                        // Operaciones
                        final MyPendingOperations pendingFacade = new MyPendingOperations();

                        // Envia Pendientes de Préstamo
                        for (MyPending pending : pendingLoan) {

                            // Si el Pendiente no está en aprobación ni no aprobado
                            if (pending.getState() != PEND_APPROVAL && pending.getState() != PEND_NO_APPROVAL) {

                                // Pendings in state PEND_APPROVAL or PEND_NO_APPROVAL are neither
                                // sent nor notified. They stay in the list read on each run and
                                // are skipped again every two minutes.
                                try {

                                    // Envía el Pendiente
                                    pendingFacade.sendPending(controller.getContext(), pending);

                                    // Notificación de Envio de Pendientes de Préstamo
                                    sendNotify();

                                } catch (Exception error) {
                                }
                            }
                        }

                    } catch (Exception error) {
                    }

                    // Quita el envio de Pendientes automático
                    controller.removeAutomatic();
                }
            }
        };

        // Creación del Temporizador
        timer = new Timer("Pending_Timer");

        // Envio de Pendientes GPS cada 5 min
        timer.scheduleAtFixedRate(taskGPS, 0, 1000 * 60 * 5);

        // Envio de Pendientes Iniciales cada 1 min
        timer.scheduleAtFixedRate(taskCollect, 0, 1000 * 60);

        // Envio de Comentarios cada 5 min
        timer.scheduleAtFixedRate(taskComment, 0, 1000 * 60 * 5);

        // Envio de Pendientes de Préstamo cada 2 min
        timer.scheduleAtFixedRate(taskLoan, 0, 1000 * 60 * 2);
    }

    /******************************************************************************************************
     * STOP TIMER: Para el temporizador
     ******************************************************************************************************/
    private void stopTimer() {

        // Cancelación del temporizador Si no es null
        if (timer != null) {
            // Para el temporizador
            timer.cancel();
            // Limpia las tareas
            timer.purge();
        }
        // Borrado del temporizador
        timer = null;
    }

    /******************************************************************************************************
     * NOTIFY
     ******************************************************************************************************/
    private synchronized void sendNotify() {

        // Obtiene el manejador a la notificación
        final Handler handler = controller.getHandler();
        // Si no es nulo
        if (handler != null) {
            // Obtiene un mensaje
            Message message = handler.obtainMessage();
            // Tipo de Mensaje
            message.arg1 = NOTIFY_SEND;
            // Envía el mensaje
            handler.sendMessage(message);
        }
    }

    /******************************************************************************************************
     * ENLACE A UN PENDING MYCOMPONENTS
     ******************************************************************************************************/
    public class PendingBinder extends Binder {

        /**
         * Lets a client bound in the same process call the service object directly, without going
         * through IPC.
         */
        public MyPendingService getService() {
            return MyPendingService.this;
        }
    }
}
