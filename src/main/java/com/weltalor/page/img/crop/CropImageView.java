/*
 * Shows an image with one or more crop highlights drawn over it and routes touches to them. In
 * multi-select mode, touches move focus between highlights, and lifting the finger while one is
 * focused keeps it, hides the others, zooms to it and ends multi-select. Otherwise a press picks
 * the first highlight hit, dragging moves or resizes it while keeping it on screen, and release
 * zooms to it. Every pan and zoom of the image is applied to each highlight's matrix so the
 * highlights stay on the image. All input is ignored while the owning CropImageActivity has
 * inputLocked set.
 */
package com.weltalor.page.img.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class CropImageView extends ImageViewTouchBase {
	/**
	 * Edge code from hitTest at press time, passed to moveBy on each drag step.
	 */
	int hitMode;
	/**
	 * Last touch position, so each move sends only the change since the previous event.
	 */
	float downX, downY;
	ArrayList<HighlightView> highlights = new ArrayList<HighlightView>();
	HighlightView selectedHighlight = null;
	/**
	 * Must be a CropImageActivity, because onTouchEvent casts it to read and change the crop
	 * state.
	 */
	private Context context;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Clears focus from all highlights, then focuses the first one the touch hits (any code other
	 * than 1); later highlights stay unfocused even if hit.
	 */
	private void selectHighlight(MotionEvent event) {
		for (int i = 0; i < highlights.size(); i++) {
			HighlightView hv = highlights.get(i);
			hv.setFocus(false);
			hv.update();
		}
		
		for (int i = 0; i < highlights.size(); i++) {
			HighlightView hv = highlights.get(i);
			int edge = hv.hitTest(event.getX(), event.getY());
			// 1 means the touch is outside the highlight
			if (edge != 1) {
				if (!hv.isFocused()) {
					hv.setFocus(true);
					hv.update();
				}
				break;
			}
		}
		invalidate();
	}

	/**
	 * Pans the image so the crop rectangle stays inside the view. With viewLeft 0 and r.left -20
	 * the shift is +20, and with viewRight 500 and r.right 530 it is -30. If both sides overflow,
	 * the left or top correction wins.
	 */
	private void keepInBounds(HighlightView hv) {
		Rect r = hv.cropRect;
		
		int panDeltaX1 = Math.max(0, viewLeft - r.left);
		int panDeltaX2 = Math.min(0, viewRight - r.right);

		int panDeltaY1 = Math.max(0, viewTop - r.top);
		int panDeltaY2 = Math.min(0, viewBottom - r.bottom);

		int panDeltaX = panDeltaX1 != 0 ? panDeltaX1 : panDeltaX2;
		int panDeltaY = panDeltaY1 != 0 ? panDeltaY1 : panDeltaY2;

		if (panDeltaX != 0 || panDeltaY != 0) {
			panByAndUpdate(panDeltaX, panDeltaY);
		}
	}

	/**
	 * Aims for the highlight to fill 60% of the tighter fit. For a 1000x800 view, a 500x200 rect
	 * and scale 1, this gives 0.6 * min(2, 4) = 1.2. Scale never drops below 1, and a change of
	 * 10% of the target or less leaves the zoom as it is; here (1.2 - 1) / 1.2 ≈ 0.17, so it
	 * animates.
	 */
	private void zoomToHighlight(HighlightView hv) {
		Rect r = hv.cropRect;
		float hW = r.width();
		float hH = r.height();
		float maxZoom = 0.6f * Math.min((getWidth() / hW), (getHeight() / hH));
		float zoom = Math.max(1, maxZoom * getScale());

		if ((Math.abs(zoom - getScale()) / zoom) > 0.1) {
			float[] coordinates = new float[] { hv.drawRect.centerX(),
					hv.drawRect.centerY() };
			animateZoom(zoom, coordinates[0], coordinates[1], 300);
		}

		keepInBounds(hv);
	}

	/**
	 * Shifts each highlight's matrix by the same amount as the image so the highlights stay
	 * attached to it.
	 */
	@Override
	protected void panBy(float dx, float dy) {
		super.panBy(dx, dy);
		for (int i = 0; i < highlights.size(); i++) {
			HighlightView hv = highlights.get(i);
			hv.matrix.postTranslate(dx, dy);
			hv.update();
		}
	}

	@Override
	protected void zoomTo(float scale, float centerX, float centerY) {
		super.zoomTo(scale, centerX, centerY);
		for (HighlightView hv : highlights) {
			hv.matrix.set(getImageMatrix());
			hv.update();
		}
	}

	public void addHighlight(HighlightView hv) {
		highlights.add(hv);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < highlights.size(); i++) {
			highlights.get(i).draw(canvas);
		}
	}

	/**
	 * Resyncs the highlights to the image matrix after layout, but only once a bitmap is present;
	 * focused highlights are zoomed to again.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (bitmapHolder.getBitmap() != null) {
			for (HighlightView hv : highlights) {
				hv.matrix.set(getImageMatrix());
				hv.update();
				if (hv.focused) {
					zoomToHighlight(hv);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The view's context must be the CropImageActivity, or this cast throws.
		CropImageActivity cropImageActivity = (CropImageActivity) context;
		if (cropImageActivity.inputLocked) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (cropImageActivity.multiSelect) {
				selectHighlight(event);
			} else {
				for (int i = 0; i < highlights.size(); i++) {
					HighlightView hv = highlights.get(i);
					int edge = hv.hitTest(event.getX(), event.getY());
					// 1: outside the highlight; 32: inside, so the highlight moves
					if (edge != 1) {
						hitMode = edge;
						selectedHighlight = hv;
						downX = event.getX();
						downY = event.getY();
						// Code 32 moves the whole highlight; any other hit code resizes it.
						selectedHighlight
								.setMode((edge == 32) ? HighlightView.DragMode.Move
										: HighlightView.DragMode.Grow);
						break;
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only the first focused highlight is kept; returning here also skips the recentering
			// below.
			if (cropImageActivity.multiSelect) {
				for (int i = 0; i < highlights.size(); i++) {
					HighlightView hv = highlights.get(i);
					if (hv.isFocused()) {
						cropImageActivity.focusedHighlight = hv;
						for (int j = 0; j < highlights.size(); j++) {
							if (j == i) {
								continue;
							}
							highlights.get(j).setHidden(true);
						}
						zoomToHighlight(hv);
						((CropImageActivity) context).multiSelect = false;
						return true;
					}
				}
			} else if (selectedHighlight != null) {
				zoomToHighlight(selectedHighlight);
				selectedHighlight.setMode(HighlightView.DragMode.None);
			}
			// Release always ends the drag, even in multi-select with nothing focused.
			selectedHighlight = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (cropImageActivity.multiSelect) {
				selectHighlight(event);
			} else if (selectedHighlight != null) {
				// The deltas are relative to the previous event, not to the press, because downX
				// and downY are updated after each step.
				selectedHighlight.moveBy(hitMode, event.getX() - downX, event.getY() - downY);
				downX = event.getX();
				downY = event.getY();
				keepInBounds(selectedHighlight);
			}
			break;
		}
		// A second pass recenters the image: always on release, and during a drag only while the
		// image is unzoomed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center(true, true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (getScale() == 1f) {
				center(true, true);
			}
			break;
		}
		// Every event is consumed while input is unlocked.
		return true;
	}
}
