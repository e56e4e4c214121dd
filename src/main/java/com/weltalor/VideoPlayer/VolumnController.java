/*
 * Shows the volume percentage in one reused toast. The first showVolume call inflates the view and
 * builds the toast, and later calls only update the progress and show it again.
 */
package com.weltalor.VideoPlayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.weltalor.R;

public class VolumnController {

	private Context context;
	private Toast toast;
	private VolumnView volumnView;

	public VolumnController(Context context) {
		this.context = context;
	}

	public void showVolume(float percent) {
		if (this.toast == null) {
			this.toast = new Toast(this.context);
			View view = LayoutInflater.from(this.context).inflate(R.layout.volum_view, null);
			this.volumnView = ((VolumnView) view.findViewById(R.id.volumnView));
			this.toast.setView(view);
			// Gravity 80 anchors the toast to the bottom, 100 px up, and duration 0 is the short
			// length.
			this.toast.setGravity(80, 0, 100);
			this.toast.setDuration(0);
		}
		this.volumnView.setProgress(percent);
		this.toast.show();
	}
}
