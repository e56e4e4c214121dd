/*
 * Sends every touch event to the scale detector first. The gesture detector gets the event only
 * while no pinch is running. After the last finger lifts or the gesture is cancelled, the listener
 * runs its settle step.
 */
package com.weltalor.album.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * TouchImageView 的手势识别：双指缩放交给 ScaleGestureDetector，拖动、惯性、单击和双击交给
 * GestureDetector；缩放进行中不识别拖动。手指全部抬起时通知 listener.onUp。
 */
class TouchGestureDetector {

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private final TouchGestureListener listener;

	TouchGestureDetector(Context context, TouchGestureListener listener) {
		this.listener = listener;
		gestureDetector = new GestureDetector(context, listener);
		gestureDetector.setOnDoubleTapListener(listener);
		scaleDetector = new ScaleGestureDetector(context, listener);
	}

	boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event, so a pinch can begin even while a drag is under
		// way.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			listener.onUp();
		}
		// The event is always consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
