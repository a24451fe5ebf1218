/*
 * Shows the exit dialog on the handler's thread for StageCheckTask, which runs on the GL thread.
 */
package com.zensatro.OtD2;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler {

	final OtD2 activity;

	ExitHandler(OtD2 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message whatToDo) {
		super.handleMessage(whatToDo);

		activity.showExitDialog();
	}

}
