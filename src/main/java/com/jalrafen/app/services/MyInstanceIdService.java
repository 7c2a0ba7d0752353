/*
 * Keeps the device's push token current: when the platform reports a new token, it is stored in
 * private preferences under fixed names and then handed to the server through Operations.
 */
package com.jalrafen.app.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrafen.app.operations.Operations;
import com.jalrafen.app.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        getTokenID();

    }

    private void getTokenID(){

        String tokenID = FirebaseInstanceId.getInstance().getToken();

        //guardando el tokenID en preferencia
        SharedPreferences preferencesToken = getSharedPreferences(Utils.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencesToken.edit();
        editor.putString(Utils.PREFERENCES_FIELD_TOKEN, tokenID);
        // The token is saved before sending, so it stays stored even when sendToken below fails.
        editor.apply();

        //enviar el token
        try {

            Operations operations = new Operations(this);
            operations.sendToken(tokenID);

        } catch (Exception e){
        }

    }

}
