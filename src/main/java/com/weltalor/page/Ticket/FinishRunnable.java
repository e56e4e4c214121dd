package com.weltalor.page.Ticket;

/**
 * Closes the booking commit screen once the result screen is open.
 */
class FinishRunnable implements Runnable {
	final TicketsBookCommitActivity outer;

	FinishRunnable(TicketsBookCommitActivity outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.finish();
	}
}
