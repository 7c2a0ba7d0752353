/*
 * Exception for the database layer that carries a numeric code, a free-text message, a wrapped
 * throwable, or a code or message together with a throwable. getMessage turns a known code into a
 * fixed Spanish text; for any other code it falls back to the stored message if it is not blank,
 * then to the wrapped throwable's localized message, then to the superclass message.
 * getLocalizedMessage and getCause read the same stored fields, so callers see one consistent text
 * and cause.
 */
package myapps.mycomponents.android.db.exception;

public class MyDBException extends Exception {
	
	private static final long serialVersionUID = 4260389770407582108L;
	/**
	 * Stays 0 when the exception is built from a message or a throwable, and 0 matches no
	 * constant, so getMessage then takes its default branch.
	 */
	private int code;
	private String message;
	private Throwable exception;
	/**
	 * Codes 1 to 10 are the only values getMessage maps to fixed texts.
	 */
	public static final int DB_FIELD_INSTANTIATION = 1;
	public static final int DB_FIELD_ILLEGAL_ACCESS = 2;
	public static final int DB_METHOD_INSTANTIATION = 3;
	public static final int DB_METHOD_ILLEGAL_ACCESS = 4;
	public static final int DB_METHOD_INVOCATION_TARGET = 5;
	public static final int DB_ILLEGAL_ARGUMENT = 6;
	public static final int DB_ADD_ROWS = 7;
	public static final int DB_UPDATE_ROWS = 8;
	public static final int DB_DELETE_ROWS = 9;
	public static final int DB_OUT_OF_MEMORY = 10;	
	
	public MyDBException(int codigo){
		super();
		this.code = codigo;
	}
	
	public MyDBException(int codigo, Throwable excepcion){
		super();
		this.code = codigo;
		this.exception = excepcion;
	}
	
	public MyDBException(String mensaje){
		super();
		this.message = mensaje;
	}
	
	public MyDBException(String mensaje, Throwable excepcion){
		super();
		this.message = mensaje;
		this.exception = excepcion;
	}
	
	public MyDBException(Exception excepcion){
		super();
		this.exception= excepcion;
	}

	public int getCode() {
		return this.code;
	}

	@Override
	public String getMessage() {
		String msg = null;
		
		// A known code wins over everything else: with (DB_ADD_ROWS, e) the text is the fixed one
		// and e's own message is not shown.
		switch (this.code){
			case DB_FIELD_INSTANTIATION: msg = "ERROR: INSTANCIANDO EL CAMPO"; break;
			case DB_FIELD_ILLEGAL_ACCESS: msg = "ERROR: ACCEDIENDO AL CAMPO"; break;
			case DB_METHOD_INSTANTIATION: msg = "ERROR: INSTANCIANDO EL METODO"; break;
			case DB_METHOD_ILLEGAL_ACCESS: msg = "ERROR: ACCEDIENDO AL METODO"; break;
			case DB_METHOD_INVOCATION_TARGET: msg = "ERROR: INVOCANDO EL METODO"; break;
			case DB_ILLEGAL_ARGUMENT: msg = "ERROR: EN LOS ARGUMENTOS"; break;
			case DB_ADD_ROWS: msg = "ERROR: AGREGANDO LAS FILAS"; break;
			case DB_UPDATE_ROWS: msg = "ERROR: ACTUALIZANDO LAS FILAS"; break;
			case DB_DELETE_ROWS: msg = "ERROR: ELIMINANDO LAS FILAS"; break;
			case DB_OUT_OF_MEMORY: msg = "NO HAY ESPACIO EN MEMORIA"; break;
			default: 
				if(message != null && message.trim().length() > 0){
					msg = message;
				}
				else if (exception != null){
					msg = exception.getLocalizedMessage();
				}
				else 
					msg = super.getMessage();
			break;
		}

		return msg;
	}
	
	@Override
	public String getLocalizedMessage() {
		return this.getMessage();
	}
	
	public Throwable getException() {
		return this.exception;
	}
	
	@Override
	public Throwable getCause() {
		// The superclass cause is set only through initCause, since no constructor passes a cause
		// to super.
		return (exception != null) ? exception : super.getCause();
	}	
}
