package com.weltalor.view.widget;

/**
 * Runs WgProgressIndex's progress animation after its delay.
 */
class DelayedAnimRunnable implements Runnable {
	private final WgProgressIndex view;

	DelayedAnimRunnable(WgProgressIndex view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.animateProgress();
	}
}
