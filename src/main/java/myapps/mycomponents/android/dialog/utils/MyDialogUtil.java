/*
 * String constants: argument keys for a dialog's settings, and the values that name the kind of
 * dialog.
 */
package myapps.mycomponents.android.dialog.utils;

public class MyDialogUtil {
	public static final String ARG_DIALOG_TITLE = "dialog_title";
	public static final String ARG_DIALOG_TEXT = "dialog_text";
	public static final String ARG_DIALOG_TYPE = "dialog_type";
	public static final String ARG_DIALOG_CANCEL = "dialog_cancel";
	public static final String ARG_DIALOG_INDETERMINATE = "dialog_indeterminate";
	public static final String ARG_DIALOG_CANCELABLE = "dialog_cancelable";
	public static final String ARG_DIALOG_CANCELABLE_ON_TOUCH = "dialog_cancelable_on_touch";

	/**
	 * Values for a dialog type, one per kind: progress, message, confirm or custom.
	 */
	public static final String PROGRESS_DIALOG = "progress_dialog";
	public static final String MESSAGE_DIALOG = "message_dialog";
	public static final String CONFIRM_DIALOG = "confirm_dialog";
	public static final String CUSTOM_DIALOG = "custom_dialog";
}
