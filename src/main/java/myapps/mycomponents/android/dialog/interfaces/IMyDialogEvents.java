/*
 * Callbacks for a dialog's positive, negative and neutral actions, each in a form without and a
 * form with a View argument.
 */
package myapps.mycomponents.android.dialog.interfaces;

import android.view.View;

public interface IMyDialogEvents {
	void onPositiveAction();
	void onPositiveAction(View view);
	void onNegativeAction();
	void onNegativeAction(View view);
	void onNeutralAction();
	void onNeutralAction(View view);
}
