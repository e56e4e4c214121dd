/*
 * Dialog click handler with an empty body; clicking it runs no code of its own.
 */
package com.weltalor.activity.main;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	
	UpdateCancelListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
