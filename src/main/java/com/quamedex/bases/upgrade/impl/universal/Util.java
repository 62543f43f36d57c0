/*
 * Copies the activity window's flags onto a dialog's window and adds dim-behind, so the dialog's
 * window flags match its activity's.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

final class Util {

	public static void updateDialogWindowAttributesFromActivity(Activity activity, Dialog dialog) {
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | activity.getWindow().getAttributes().flags;
		dialog.getWindow().setAttributes(attributes);
	}

	public Util() {
	}
}
