package com.weltalor.activity;

import com.weltalor.logic.TaskLogic;

/**
 * Adds WkService.RUN_TIME_INTERVAL seconds to the task of the app in front, then comes back
 * after the same time.
 */
class RunTimeTask implements Runnable {

	final WkService service;

	RunTimeTask(WkService service) {
		this.service = service;
	}

	@Override
	public void run() {
		TaskLogic.getInstance(service).reportRunTime(WkService.RUN_TIME_INTERVAL);
		service.handler.postDelayed(this, WkService.RUN_TIME_INTERVAL * 1000L);
	}
}
