/*
 * Callback set for alert dialogs: subclasses must handle the positive button with a request code,
 * while the input-field variant, negative, neutral and cancel hooks default to doing nothing.
 */
package com.valrotix.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

public abstract class GenericAlertDialogListener {

	public abstract void onPositiveButtonClick(DialogInterface dialogInterface, int requestCode);

	public void onPositiveButtonClick(DialogInterface dialogInterface, int requestCode, EditText messageInput){}

	public void onNegativeButtonClick(DialogInterface dialogInterface, int requestCode) {}
	
	public void onNeutralButtonClick(DialogInterface dialogInterface, int requestCode) {}

	public void onCancel(DialogInterface dialogInterface) {}

}
