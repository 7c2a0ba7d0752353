/*
 * Base activity that keeps one process-wide list of Parameter entries, shared by every subclass
 * through a static field. onCreate builds the Gson instance and, while the list is null, starts a
 * background thread that fills it from the DebtCollector returned by Operations. Lookups made
 * before that thread finishes return null.
 */
package com.jalrafen.app.activities;

import android.os.Bundle;

import com.jalrafen.app.R;
import com.jalrafen.app.classes.DebtCollector;
import com.jalrafen.app.classes.Parameter;
import com.jalrafen.app.operations.Operations;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import myapps.mycomponents.android.dialog.activities.MyDialogActivity;
import myapps.mycomponents.android.dialog.classes.MyMessageDialog;

/**
 * Clase que extiende de MyDialogActivity de la librería MyComponents, y que tiene la funcionalidad basica de los parametros
 *
 */
public abstract class MyActivity extends MyDialogActivity {
	
	/**
	 * Null means not yet loaded or no collector found.
	 */
	private static ArrayList<Parameter> parameters;
	
	protected Gson gson;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.gson = new Gson();
		
		if (parameters == null) this.loadParameters();
	}
	
	protected void showInfoMessage(String message) {
		this.showMessage(this.getString(R.string.app_name), message, MyMessageDialog.INFORMATION);
	}

	protected void showMessage(String message) {
		this.showMessage(this.getString(R.string.app_name), message);
	}
	
	protected void setParameters(ArrayList<Parameter> parameters) {
		MyActivity.parameters = parameters;
	}
	
	/**
	 * Linear search that returns the first matching value, or null when the list is null, empty or
	 * has no such code.
	 */
	protected static String getParameterValue(String code) {
		String value = null;
		
		if (parameters != null && !parameters.isEmpty()) {
			for (Parameter parameter: parameters) {
				if (parameter.getCodigo().equals(code)) {
					value = parameter.getValor();
					break;
				}
			}
		}
		
		return value;
	}
	
	@Override protected void onSaveInstanceState(Bundle outState) {
		if (outState == null) outState = new Bundle();
		
		if (parameters != null) {
			// TypeToken keeps the Parameter element type for the Gson serialisation.
			Type type = new TypeToken<ArrayList<Parameter>>() {}.getType();
			outState.putString("parameter_parameters", this.gson.toJson(parameters, type));
		}
		
		super.onSaveInstanceState(outState);
	}
	
	private void loadParameters() {
		new Thread() {
			@Override public void run() {
				// Checked again because an earlier load may have finished meanwhile.
				if (parameters == null) {
					Operations operations = new Operations(MyActivity.this);
					
					DebtCollector debtCollector = operations.getDebtCollector();
					
					// A null collector leaves the list null, so the next onCreate retries.
					if (debtCollector != null) MyActivity.parameters = debtCollector.getParametros();
				}
			}
		}.start();
	}
	
}
