/*
 * Describes one downloadable master: its target class and Type, code, name, register count,
 * method, servlet and icon, plus either query parameters or path parameters. Identity rests on the
 * code alone, and the checked flag can change without affecting it.
 */
package myapps.mycomponents.android.download.classes;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MyDownloadMaster<T> {
	private boolean checked;
	private Class<T> class_;
	private int method;
	private long registers;
	private String code;
	private String name;
	private String servlet;
	private Type type;
	private HashMap<String, String> params;
	private ArrayList<String> pathParams;
	private int icon;
	
	MyDownloadMaster () { }
	
	/**
	 * Builds a master from a parameter map; the path parameters stay null.
	 */
	public MyDownloadMaster(Class<T> class_, String code, String name, long registers, 
			int method, String servlet, Type type, HashMap<String, String> params, int icon) {
		this(class_, code, name, registers, method, servlet, type, null, params, icon);
	}
	
	/**
	 * Builds a master from path parameters; the parameter map stays null.
	 */
	public MyDownloadMaster(Class<T> class_, String code, String name, long registers, 
			int method, String servlet, Type type, ArrayList<String> pathParams, int icon) {
		this(class_, code, name, registers, method, servlet, type, pathParams, null, icon);
	}
	
	private MyDownloadMaster(Class<T> class_, String code, String name, long registers, 
			int method, String servlet, Type type, ArrayList<String> pathParams, HashMap<String, String> params, int icon) {
		this.class_ = class_;
		this.code = code;
		this.name = name;
		this.registers = registers;
		this.method = method;
		this.servlet = servlet;
		this.type = type;
		this.pathParams = pathParams;
		this.params = params;
		this.icon = icon;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Class<T> getClass_() {
		return class_;
	}

	public int getMethod() {
		return method;
	}

	public long getRegisters() {
		return registers;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
	
	public String getServlet() {
		return servlet;
	}
	
	public Type getType() {
		return type;
	}
	
	public HashMap<String, String> getParams() {
		return params;
	}
	
	public ArrayList<String> getPathParams() {
		return pathParams;
	}
	
	public int getIcon() {
		return icon;
	}

	/**
	 * Uses only the code: 31 * 1 + code.hashCode(), or 31 when the code is null, which keeps it
	 * consistent with equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		return result;
	}

	/**
	 * Two masters are equal when their codes match, two null codes counting as a match. A String
	 * also counts as equal when it equals this master's code, but never when the code is null. The
	 * checked flag and all other fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			if (obj instanceof String) {
				String code = (String) obj;
				if (this.code == null) {
					return false;
				} else if (!this.code.equals(code)) {
					return false;
				}
			} else {
				return false;
			}
		} else {
			@SuppressWarnings("rawtypes")
			MyDownloadMaster other = (MyDownloadMaster) obj;
			if (code == null) {
				if (other.code != null)
					return false;
			} else if (!code.equals(other.code))
				return false;
		}
		return true;
	}
}
