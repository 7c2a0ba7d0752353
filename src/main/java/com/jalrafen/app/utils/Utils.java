/*
 * Holds shared constants: the preferences file and the key that hold the push token, two-letter
 * master codes, response codes, concept labels, client states, origin values and a set of
 * parameter key strings.
 */
package com.jalrafen.app.utils;

public class Utils {

    /**
     * MyInstanceIdService writes the token to this file under PREFERENCES_FIELD_TOKEN, so anything
     * that reads the token must use both names.
     */
    public static final String PREFERENCES_NAME = "collections_preferences";
    public static final String PREFERENCES_FIELD_TOKEN = "preferences_field_token";

    /**
     * Each master code is two upper-case letters, distinct from the others.
     */
    public final static String MASTER_CLIENT = "CL";
    public final static String MASTER_COLLECTION = "CB";
    public final static String MASTER_CANCELED = "CA";
    public final static String MASTER_REFERENCE = "RF";

    public final static int RESPONSE_SUCCESS = 200;
    public final static int RESPONSE_FAILURE = 400;

    /**
     * PRÉSTAMO contains an accented letter, so text compared with it must use the same Unicode
     * form.
     */
    public final static String CONCEPT_COLLECTION = "COBRO";
    public final static String CONCEPT_LOAN = "PRÉSTAMO";
    public final static String CONCEPT_PENALTY = "MULTA";

    public final static int CLIENT_RETURN = 1;
    public final static int CLIENT_VISITED = 2;
    public final static int CLIENT_PAYED = 3;

    /**
     * These reuse the values 1 and 2 of CLIENT_RETURN and CLIENT_VISITED, so an int alone does not
     * tell which group it belongs to.
     */
    public final static int FROM_LOGIN = 1;
    public final static int FROM_MAIN = 2;

    public final static int LOADING = 1;

    /**
     * Every parameter key is lower-case and distinct, so any of them can share one key-value store
     * without clashing.
     */
    public final static String PARAMETER_PARAMETERS = "parameter_parameters";
    public final static String PARAMETER_AUTOMATIC = "parameter_automatic";
    public final static String PARAMETER_ROUTE = "parameter_route";
    public final static String PARAMETER_CONTEXT = "parameter_context";
    public final static String PARAMETER_SERVER = "parameter_server";
    public final static String PARAMETER_PORT = "parameter_port";
    public final static String PARAMETER_ADDRESS = "parameter_address";

    public final static String PARAMETER_LOAN = "parameter_loan";
    public final static String PARAMETER_REFERENCE = "parameter_reference";
    public final static String PARAMETER_CLIENT = "parameter_client";

    public final static String PARAMETER_FINISHED = "parameter_finished";

    public final static String PARAMETER_CANCELED = "parameter_canceled";
    public final static String PARAMETER_ALIAS = "parameter_alias";
    public final static String PARAMETER_TERM = "parameter_term";
    public final static String PARAMETER_VALUE = "parameter_value";
    public final static String PARAMETER_TICKET_VALUE = "parameter_ticket_value";
    public final static String PARAMETER_TICKET = "parameter_ticket";

    public final static String PARAMETER_PAY_FORM = "parameter_pay_form";
    public final static String PARAMETER_PENALTY = "parameter_penalty";

    public final static String PARAMETER_LOCATION_USER = "parameter_location_user";
    public final static String PARAMETER_PHONE = "parameter_phone";
    public final static String PARAMETER_NAME = "parameter_name";
    public final static String PARAMETER_PHOTO = "parameter_photo";
    public final static String PARAMETER_IDENTIFICATION = "parameter_identification";
    public final static String PARAMETER_PAYMENT = "parameter_payment";
    public final static String PARAMETER_SIGNATURE = "parameter_signature";

    public final static String PARAMETER_MASTERS = "parameter_masters";

    public final static String PARAMETER_FROM = "parameter_from";

}
