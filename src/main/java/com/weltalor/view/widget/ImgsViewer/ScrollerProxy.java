/*
 * Uniform fling-scroll API whose create factory picks an OverScroller-backed implementation on API
 * 9 and later and a Scroller-backed one before that. Callers start a fling, then call advance each
 * frame and read getCurrX/getCurrY while it returns true. forceFinished stops the motion early.
 */
package com.weltalor.view.widget.ImgsViewer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public abstract class ScrollerProxy {

	public static ScrollerProxy create(Context ctx) {
		// SDK 9 is Gingerbread, the first level that provides OverScroller.
		if (Build.VERSION.SDK_INT < 9) {
			return new PreGingerScroller(ctx);
		} else {
			return new GingerScroller(ctx);
		}
	}

	public abstract void forceFinished(boolean finished);

	public abstract void fling(int startX, int startY, int velocityX,
			int velocityY, int minX, int maxX, int minY, int maxY, int overX,
			int overY);

	public abstract boolean advance();

	public abstract int getCurrX();

	public abstract int getCurrY();

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static class GingerScroller extends ScrollerProxy {
		private OverScroller mScroller;

		public GingerScroller(Context context) {
			mScroller = new OverScroller(context);
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY,
				int minX, int maxX, int minY, int maxY, int overX, int overY) {
			mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
					minY, maxY, overX, overY);
		}

		@Override
		public void forceFinished(boolean finished) {
			mScroller.forceFinished(finished);
		}

		@Override
		public boolean advance() {
			// computeScrollOffset returns true while the fling is still moving and updates the
			// current position as it does.
			return mScroller.computeScrollOffset();
		}

		@Override
		public int getCurrX() {
			return mScroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return mScroller.getCurrY();
		}

	}

	private static class PreGingerScroller extends ScrollerProxy {
		private Scroller mScroller;

		public PreGingerScroller(Context context) {
			mScroller = new Scroller(context);
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY,
				int minX, int maxX, int minY, int maxY, int overX, int overY) {
			// The older Scroller has no overscroll arguments, so overX and overY are dropped and
			// the fling stops hard at the min/max bounds.
			mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
					minY, maxY);
		}

		@Override
		public void forceFinished(boolean finished) {
			mScroller.forceFinished(finished);
		}

		@Override
		public boolean advance() {
			return mScroller.computeScrollOffset();
		}

		@Override
		public int getCurrX() {
			return mScroller.getCurrX();
		}

		@Override
		public int getCurrY() {
			return mScroller.getCurrY();
		}

	}
}
