/*
 * Runs on the GL thread and calls i() on the bridge after the player confirms exit.
 */
package com.zensatro.OtD2;

class ExitQueueTask implements Runnable {

	final ExitDialogListener exitDialogListener;

	ExitQueueTask(ExitDialogListener exitDialogListener) {
		this.exitDialogListener = exitDialogListener;
	}

	@Override
	public void run() {
		exitDialogListener.activity.gameBridge.i();
	}

}
