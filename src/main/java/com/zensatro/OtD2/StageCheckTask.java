/*
 * Runs on the GL thread; when h() returns true, exitHandler shows the exit dialog.
 */
package com.zensatro.OtD2;

class StageCheckTask implements Runnable {

	final OtD2 activity;

	StageCheckTask(OtD2 activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.gameBridge.h()) {
			activity.exitHandler.sendEmptyMessage(0);
		}
	}

}
