package com.jalrafen.app.operations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.jalrafen.app.MyApplication;
import com.jalrafen.app.classes.Approval;
import com.jalrafen.app.classes.ApprovalR;
import com.jalrafen.app.classes.Canceled;
import com.jalrafen.app.classes.Client;
import com.jalrafen.app.classes.Comment;
import com.jalrafen.app.classes.DailyCollection;
import com.jalrafen.app.classes.DebtCollection;
import com.jalrafen.app.classes.DebtCollector;
import com.jalrafen.app.classes.Loan;
import com.jalrafen.app.classes.Payment;
import com.jalrafen.app.classes.Reference;
import com.jalrafen.app.classes.Report;
import com.jalrafen.app.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import myapps.mycomponents.android.asynchttp.classes.MyConfHttp;
import myapps.mycomponents.android.asynchttp.connection.MyHttpComm;
import myapps.mycomponents.android.asynchttp.operations.MyHttpOperations;
import myapps.mycomponents.android.asynchttp.utils.MyHttpUtil;
import myapps.mycomponents.android.db.controller.MyDBController;
import myapps.mycomponents.android.db.interactions.MyDBDelete;
import myapps.mycomponents.android.db.interactions.MyDBInsert;
import myapps.mycomponents.android.db.interactions.MyDBResponse;
import myapps.mycomponents.android.db.interactions.MyDBSelect;
import myapps.mycomponents.android.db.interactions.MyDBUpdate;
import myapps.mycomponents.android.db.util.MyDBUtil;
import myapps.mycomponents.android.formatter.number.MyNumberFormat;
import myapps.mycomponents.android.gps.classes.MyLocationData;
import myapps.mycomponents.android.pending.classes.MyPending;
import myapps.mycomponents.android.pending.operations.MyPendingOperations;
import myapps.mycomponents.android.pending.utils.MyPendingUtils;

public class Operations {

    private final Context context;
    private final Gson gson;
    private final MyHttpOperations httpOperations;
    private final MyDBController controller;

    public Operations(Context context) {
        this.context = context;
        gson = new Gson();
        httpOperations = new MyHttpOperations();
        controller = MyDBController.getInstance();
    }

    /**
     * Solicita al servidor la validación de las credenciales del cobrador
     *
     * @param user     el nombre de usuario del cobrador
     * @param password la contraseña del cobrador
     * @return null si la autenticación es incorrecta, en caso contrario un DebtCollector con
     * la información
     * @throws Exception problemas de conexión
     */
    public DebtCollector authenticate(String user, String password) throws Exception {

        final String URL = httpOperations.getURL("login/authenticate");

        RequestParams params = new RequestParams();
        params.put("user", user);
        params.put("password", password);

        MyHttpComm httpComm = new MyHttpComm(context);
        String response = httpComm.postRequest(URL, params);

        if (response != null && response.equals("Problemas de conexion!")) {
            throw new Exception("Problemas de conexion!");
        } else if (!TextUtils.isEmpty(response)) {
            try {
                return gson.fromJson(response, DebtCollector.class);
            } catch (JsonSyntaxException ignored) {
            }
        }
        return null;
    }

    /**
     * Consulta al motor de la base de datos local para obtener la información de la sesión
     * actual
     *
     * @return el objeto con la información del cobrador o null si no se ha realizado
     * la autenticación y por consiguiente la descarga de la información, en caso de
     * presentarse algún problema con la base de datos el valor devuelto también es null
     */
    public DebtCollector getDebtCollector() {
        try {
            Future<MyDBResponse<DebtCollector>> f = controller.submitTask(
                    new MyDBSelect<>(DebtCollector.class, MyDBUtil.DB_ROW));
            MyDBResponse<DebtCollector> response = f.get();
            if (response != null) {
                return response.getRow();
            }
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return null;
    }

    /**
     * Guarda la información del cobrador en la base de datos local, previamente se borra
     * cualquier información almacenada con el fin de garantizar de que solo exista un registro
     * en la tabla
     *
     * @param debtCollector el objeto a almacenar
     * @return true si la información fue almacenada satisfactoriamente, false en otro caso
     */
    public boolean saveDebtCollector(DebtCollector debtCollector) {
        try {
            Future<MyDBResponse<DebtCollector>> f = controller.submitTask(new MyDBDelete<>(DebtCollector.class));
            MyDBResponse<DebtCollector> response = f.get();
            if (response.isSuccess()) {
                f = controller.submitTask(new MyDBInsert<>(DebtCollector.class, debtCollector));
                response = f.get();
                return response.isSuccess();
            }
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return false;
    }

    /**
     * Consulta al motor de la base de datos local para verificar si existe la lista de clientes
     * a cargo del cobrador
     *
     * @return true si la tabla no tiene ningún resultado o sucedió algún error en la operación,
     * false en otro caso
     */
    public boolean clientsIsEmpty() {
        boolean empty = true;
        try {
            Future<MyDBResponse<Client>> f = controller.submitTask(new MyDBSelect<>(Client.class,
                    MyDBUtil.DB_COUNT_ROWS));
            MyDBResponse<Client> response = f.get();
            empty = response.getCount() <= 0;
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return empty;
    }

    /**
     * Consulta al motor de la base de datos local para obtener la lista completa de clientes a
     * cargo del cobrador
     *
     * @return la lista con los registros o null en caso de error
     */
    public ArrayList<Client> getClients() {
        ArrayList<Client> clients = null;
        try {
            Future<MyDBResponse<Client>> f = controller.submitTask(new MyDBSelect<>(Client.class,
                    MyDBUtil.DB_ROWS));
            MyDBResponse<Client> response = f.get();
            clients = response.getRows();
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return clients;
    }

    /**
     * Borra todos los registros de la tabla que contiene la lista de clientes a cargo del cobrador
     *
     * @return true si el proceso fue realizado satisfactoriamente, false en otro caso
     */
    public boolean deleteClients() {
        boolean state = false;
        try {
            Future<MyDBResponse<Client>> f = controller.submitTask(new MyDBDelete<>(Client.class));
            MyDBResponse<Client> response = f.get();
            state = response.isSuccess();
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return state;
    }

    /**
     * Consulta al motor de la base de datos local para verificar si existe la lista de cartera
     * de clientes a cargo del cobrador
     *
     * @return true si la tabla no tiene ningún resultado o sucedió algún error en la operación,
     * false en otro caso
     */
    public boolean debtCollectionsIsEmpty() {
        boolean empty = true;
        try {
            Future<MyDBResponse<DebtCollection>> f = controller.submitTask(new MyDBSelect<>(
                    DebtCollection.class, MyDBUtil.DB_COUNT_ROWS));
            MyDBResponse<DebtCollection> response = f.get();
            empty = response.getCount() <= 0;
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return empty;
    }

    /**
     * Consulta al motor de la base de datos local para obtener la lista de cartera de un cliente
     *
     * @param client el cliente a consultar
     * @return la lista con los registros o null en caso de error
     */
    public ArrayList<DebtCollection> getDebtCollections(String client) {
        ArrayList<DebtCollection> debtCollections = null;
        try {
            Future<MyDBResponse<DebtCollection>> f = controller.submitTask(new MyDBSelect<>(
                    DebtCollection.class, MyDBUtil.DB_ROWS, "cliente = ?",
                    new String[]{client}));
            MyDBResponse<DebtCollection> response = f.get();
            debtCollections = response.getRows();
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return debtCollections;
    }

    /**
     * Borra todos los registros de la tabla que contiene la lista de cartera de clientes a cargo
     * del cobrador
     *
     * @return true si el proceso fue realizado satisfactoriamente, false en otro caso
     */
    public boolean deleteDebtCollections() {
        boolean state = false;
        try {
            Future<MyDBResponse<DebtCollection>> f = controller.submitTask(
                    new MyDBDelete<>(DebtCollection.class));
            MyDBResponse<DebtCollection> response = f.get();
            state = response.isSuccess();
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return state;
    }

    /**
     * Consulta al motor de la base de datos local para verificar si existe la lista de cuentas
     * canceladas
     *
     * @return true si la tabla no tiene ningún resultado o sucedió algún error en la operación,
     * false en otro caso
     */
    public boolean canceledIsEmpty() {
        boolean empty = true;
        try {
            Future<MyDBResponse<Canceled>> f = controller.submitTask(new MyDBSelect<>(
                    Canceled.class, MyDBUtil.DB_COUNT_ROWS));
            MyDBResponse<Canceled> response = f.get();
            empty = response.getCount() <= 0;
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return empty;
    }

    /**
     * Consulta al motor de la base de datos local para obtener la lista de cuentas canceladas
     *
     * @return la lista con los registros o null en caso de error
     */
    public ArrayList<Canceled> getCanceled() {
        try {
            Future<MyDBResponse<Canceled>> f = controller.submitTask(new MyDBSelect<>(
                    Canceled.class, MyDBUtil.DB_ROWS));
            MyDBResponse<Canceled> response = f.get();
            if (response != null) {
                return response.getRows();
            }
        } catch (InterruptedException | ExecutionException ignored) {
        }
        return null;
    }

    /**
     * Borra todos los registros de la tabla que contiene la lista de cuentas canceladas de clientes
     * a cargo del cobrador
     *
     * @return true si el proceso fue realizado satisfactoriamente, false en otro caso
     */
    public boolean deleteCanceled() {
        boolean state = false;
        try {
            Future<MyDBResponse<Canceled>> f = controller.submitTask(
                    new MyDBDelete<>(Canceled.class));
            MyDBResponse<Canceled> response = f.get();
            state = response.isSuccess();
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return state;
    }

    /**
     * Consulta al motor de la base de datos local para verificar si existe la lista de referencias
     * de clientes
     *
     * @return true si la tabla no tiene ningún resultado o sucedió algún error en la operación,
     * false en otro caso
     */
    public boolean referencesIsEmpty() {
        boolean empty = true;
        try {
            Future<MyDBResponse<Reference>> f = controller.submitTask(new MyDBSelect<>(
                    Reference.class, MyDBUtil.DB_COUNT_ROWS));
            MyDBResponse<Reference> response = f.get();
            empty = response.getCount() <= 0;
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return empty;
    }

    /**
     * Consulta al motor de la base de datos local para obtener la referencia de un cliente
     *
     * @param identification la identificación del cliente a consultar
     * @return la referencia del cliente o null si no existe o sucede algún error
     */
    public Reference getReference(String identification) {
        try {
            Future<MyDBResponse<Reference>> f = controller.submitTask(new MyDBSelect<>(
                    Reference.class, MyDBUtil.DB_ROW, "identificacion=?",
                    new String[]{identification}));
            MyDBResponse<Reference> response = f.get();
            if (response != null) {
                return response.getRow();
            }
        } catch (InterruptedException | ExecutionException ignored) {
        }
        return null;
    }

    /**
     * Borra todos los registros de la tabla que contiene la lista de referencias de clientes a
     * cargo del cobrador
     *
     * @return true si el proceso fue realizado satisfactoriamente, false en otro caso
     */
    public boolean deleteReferences() {
        boolean state = false;
        try {
            Future<MyDBResponse<Reference>> f = controller.submitTask(
                    new MyDBDelete<>(Reference.class));
            MyDBResponse<Reference> response = f.get();
            state = response.isSuccess();
        } catch (NullPointerException | InterruptedException | ExecutionException ignored) {
        }
        return state;
    }

    /**
     * Set the correct values of the Client and register the new values inside the local
     * database
     *
     * @param client with the new values
     */
    public void setClientValues(Client client) {
        MyApplication.setClientValues(client);
        controller.submitTask(new MyDBUpdate<>(Client.class, client));
    }

    /**
     * Guarda un registro de préstamo en la lista local de pendientes para su envío al servidor
     *
     * @param identification la identificación del cliente
     * @param name            el nombre del cliente
     * @param loanValue       el valor a solicitar
     * @param term            el plazo del crédito
     * @param ticket          el número de boleta
     * @param ticketValue     el valor de la boleta
     * @param payment         el valor abonado al crédito
     * @param address         la dirección del cliente
     * @param alias           el alias del comercio
     * @param phone           el teléfono del cliente
     * @param reference       la referencia del plazo
     * @param route           el nombre de la ruta
     * @param payForm         el nombre de la forma de pago
     * @param photo           el path donde se almaceno una foto
     * @param signature       el path donde se almaceno la firma
     * @param myLocationData  el objeto con la información del GPS
     * @param penalty         el valor de la multa si posee
     * @param validatePayment true para dejar el préstamo en verificación y solicitar su
     *                        aprobación al servidor
     * @return true si se almaceno el registro satisfactoriamente, false en otro caso
     * @throws Exception si ocurre un error de conexión
     */
    public boolean saveLoan(String identification, String name, int loanValue, int term,
                            String ticket, int ticketValue, int payment, String address,
                            String alias, String phone, String reference, String route,
                            String payForm, String photo, String signature,
                            MyLocationData myLocationData, double penalty,
                            boolean validatePayment)
            throws Exception {
        String photo64 = getFile(photo);
        String signature64 = getFile(signature);

        Loan loan = new Loan(1, identification, name, address, alias, phone, loanValue, term,
                ticket, ticketValue, payment, reference, route, payForm, photo64, signature64);

        HashMap<String, String> params = new HashMap<>();
        params.put("loan", gson.toJson(loan));
        if (myLocationData != null) {
            params.put("gps", gson.toJson(myLocationData));
        }

        MyPending pending = new MyPending(identification, name,
                MyPendingUtils.SEND_LOAN, "operations/loan",
                MyHttpUtil.HTTP_POST, params);

        if (validatePayment) {
            pending.setState(MyPendingUtils.PEND_APPROVAL);

            String URL = httpOperations.getURL("operations/requestForApproval");

            final DebtCollector collector = getDebtCollector();

            Approval approval = new Approval(collector.getVehiculo(), loanValue,
                    identification, name, collector.getRuta(),
                    pending.getIndexP());

            final RequestParams requestParams = new RequestParams();
            requestParams.put("approval", gson.toJson(approval));

            MyHttpComm httpComm = new MyHttpComm(context);
            String response = httpComm.postRequest(URL, requestParams);

            if (response != null && response.equals("Problemas de conexion!")) {
                throw new Exception("Problemas de conexion!");
            }
        }

        pending.setPhoto(photo);
        pending.setSignature(signature);

        boolean response = new MyPendingOperations().savePending(pending);

        if (response) {
            if (penalty > 0) {
                controller.submitTask(new MyDBInsert<>(DailyCollection.class,
                        new DailyCollection(identification, name, penalty, "MULTA", true)));
            }
            if (payment > 0) {
                controller.submitTask(new MyDBInsert<>(DailyCollection.class,
                        new DailyCollection(identification, name, payment, "PRÉSTAMO", true)));
            }
        }

        return response;
    }

    /**
     * Convierte la ruta donde se almaceno un archivo en un string base64
     *
     * @param photo la ruta de la foto
     * @return la cadena resultante o null si no encuentra o no puede leer la imagen
     */
    private String getFile(String photo) {
        if (photo != null && !photo.isEmpty()) {
            try (FileInputStream stream = new FileInputStream(new File(photo))) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Bitmap bitmapopt = BitmapFactory.decodeStream(stream);
                if (bitmapopt == null) {
                    return null;
                }
                bitmapopt.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                byte[] array = baos.toByteArray();
                return Base64.encodeToString(array, Base64.NO_WRAP);
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Guarda un registro de cobro en la lista local de pendientes y actualiza los valores del
     * cliente
     *
     * @param client         el cliente al que se le hizo el trámite
     * @param valueCollected el valor recolectado
     * @param route          el nombre de la ruta
     * @param myLocationData el objeto con la información del GPS
     * @return true si se almaceno el registro satisfactoriamente, false en otro caso
     */
    public boolean saveCollection(Client client, long valueCollected, String route,
                                  MyLocationData myLocationData) {

        Payment payment = new Payment(client.getIdentificacion(), client.getNombre(),
                client.getTarjeta(), valueCollected, route);

        double balance = client.getSaldo();

        HashMap<String, String> params = new HashMap<>();
        params.put("payment", gson.toJson(payment));

        if (myLocationData != null) {
            params.put("gps", gson.toJson(myLocationData));
        }

        MyPending pending = new MyPending(client.getIdentificacion(), client.getNombre(),
                MyPendingUtils.SEND_COLLECT, "operations/pay",
                MyHttpUtil.HTTP_POST, params);

        boolean response = new MyPendingOperations().savePending(pending);

        try {
            if (response) {
                Future<MyDBResponse<DailyCollection>> f = controller.submitTask(
                        new MyDBInsert<>(DailyCollection.class, new DailyCollection(
                                client.getIdentificacion(), client.getNombre(), valueCollected)));
                MyDBResponse<DailyCollection> responsePayment = f.get();

                if (responsePayment != null && responsePayment.isSuccess()) {
                    if (balance == valueCollected * 1000L) {
                        client.setEstado(Utils.CLIENT_PAYED);
                    } else {
                        client.setEstado(Utils.CLIENT_VISITED);
                    }

                    client.setSaldo(balance - valueCollected * 1000L);

                    long balanceNew = (long) client.getSaldo();
                    long valueCredit = (long) client.getValor();
                    long share = (long) client.getCuota();

                    long valueNumerator = (valueCredit - balanceNew) / share;
                    long valueDenominator = (valueCredit - balanceNew) - (valueNumerator * share);

                    String numerator, denominator;

                    if (valueDenominator == 0) {
                        if (valueNumerator != 0) {
                            numerator = MyNumberFormat.format(valueNumerator);
                            denominator = MyNumberFormat.format(client.getCuota());
                        } else {
                            numerator = denominator = "";
                        }
                    } else {
                        numerator = MyNumberFormat.format(valueNumerator + 1);
                        denominator = MyNumberFormat.format(valueDenominator);
                    }

                    client.setCasilla(numerator + "/" + denominator);
                    setClientValues(client);
                    return true;
                }
            }
        } catch (InterruptedException | ExecutionException ignored) {
        }
        return false;
    }

    /**
     * Creates and send a comment for the client
     *
     * @param client     the client
     * @param comentario the comment
     * @return true if the comment was save on the local pending list
     */
    public boolean saveComment(Client client, String comentario) {

        Comment comment = new Comment(client.getIdentificacion(), client.getTarjeta(), comentario);

        HashMap<String, String> params = new HashMap<>();
        params.put("comment", gson.toJson(comment));

        MyPending pending = new MyPending(client.getIdentificacion(), client.getNombre(),
                MyPendingUtils.SEND_COMMENT, "operations/comment",
                MyHttpUtil.HTTP_POST, params);

        return new MyPendingOperations().savePending(pending);
    }

    /**
     * Consulta al motor de la base de datos local para obtener un reporte de las operaciones
     * realizadas
     *
     * @param type el tipo de operación
     * @return un ArrayList con el resultado
     */
    public ArrayList<Report> getDataReport(int type) {
        ArrayList<Report> datas = new ArrayList<>();

        ArrayList<MyPending> pendings = new MyPendingOperations().getPending(type);

        if (pendings != null && !pendings.isEmpty()) {
            String parameter = type == MyPendingUtils.SEND_COLLECT ? "payment" : "loan";
            for (MyPending pending : pendings) {
                HashMap<String, String> params = pending.getRequestParams();
                if (params != null) {
                    String json = params.get(parameter);
                    if (json != null) {
                        try {
                            boolean sent = pending.getState() == MyPendingUtils.PEND_OK;
                            Report report;
                            if (type == MyPendingUtils.SEND_COLLECT) {
                                Payment payment = gson.fromJson(json, Payment.class);
                                report = new Report(sent, payment.getCliente(), payment.getNombre(),
                                        payment.getValor(), "COBRO");
                            } else {
                                Loan loan = gson.fromJson(json, Loan.class);
                                report = new Report(sent, loan.getIdentificacion(), loan.getNombre(),
                                        loan.getPrestamo(), "PRÉSTAMO");
                            }
                            datas.add(report);
                        } catch (JsonSyntaxException ignored) {
                        }
                    }
                }
            }
        }
        return datas;
    }

    /**
     * Process a response of a request approval
     *
     * @param approvalR with the response
     */
    public void processApprovalResponse(ApprovalR approvalR) {
        if (approvalR != null) {
            MyPendingOperations operations = new MyPendingOperations();
            MyPending myPending = operations.getPendingById(approvalR.getPendiente());
            if (myPending != null) {
                if (approvalR.isRespuesta()) {
                    myPending.setState(MyPendingUtils.PEND_NEW);
                } else {
                    myPending.setState(MyPendingUtils.PEND_NO_APPROVAL);
                }
                operations.updatePending(myPending);
            }
        }
    }

    /**
     * Get the daily values collected whose concept is not a debt collection
     *
     * @return a list with this values
     */
    public ArrayList<DailyCollection> getDailyCollectionsNoPayment() {
        Future<MyDBResponse<DailyCollection>> f = controller.submitTask(new MyDBSelect<>(
                DailyCollection.class, MyDBUtil.DB_ROWS,
                "concepto != ?", new String[]{"COBRO"}));
        try {
            MyDBResponse<DailyCollection> response = f.get();
            if (response != null) {
                return response.getRows();
            }
        } catch (InterruptedException | ExecutionException ignored) {
        }
        return null;
    }

    /**
     * Saves the token ID into the server
     *
     * @param tokenID with the token value
     * @throws Exception any connection error
     */
    public void sendToken(String tokenID) throws Exception {
        DebtCollector collector = getDebtCollector();
        if (collector != null) {
            final String URL = httpOperations.getURL("login/token/collector");
            RequestParams params = new RequestParams();
            params.put("user", collector.getVehiculo());
            params.put("token", tokenID);
            MyHttpComm httpComm = new MyHttpComm(context);
            String response = httpComm.postRequest(URL, params);
            if (response != null && response.equals("Problemas de conexion!")) {
                throw new Exception("Problemas de conexion!");
            }
        }
    }

    /**
     * Prueba la conexión con el servidor con el fin de validar los datos de configuración
     * facilitados por el usuario
     *
     * @param server  la URL del servidor
     * @param port    el puerto
     * @param context el contexto
     * @return 200 si la petición es respondida o 400 si existe algún error
     */
    public int testConnection(String server, int port, String context) {
        String name = "login/test";
        MyHttpOperations operations = new MyHttpOperations();
        boolean response = operations.testConfiguration(this.context, server, port, context, name);
        return response ? Utils.RESPONSE_SUCCESS : Utils.RESPONSE_FAILURE;
    }

    /**
     * Guarda los parámetros de configuración del servidor
     *
     * @param server  la URL del servidor
     * @param port    el puerto
     * @param context el contexto
     * @return true si el almacenamiento de la información es realizado satisfactoriamente,
     * false en otro caso
     */
    public boolean saveConfiguration(String server, int port, String context) {
        MyHttpOperations operations = new MyHttpOperations();
        MyConfHttp configuration = new MyConfHttp("http", server, port, context);
        return operations.addConfiguration(configuration);
    }

    /**
     * Builds the directory to get the image
     *
     * @param client with client's id
     * @return the string with the directory
     */
    public String getClientImageUrl(String client) {
        String url = httpOperations.getURL("download/image");
        String parameter = "client";
        return String.format("%s?%s=%s", url, parameter, client);
    }
}
