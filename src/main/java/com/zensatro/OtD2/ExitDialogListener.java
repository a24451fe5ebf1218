/*
 * OK button of the exit dialog: it queues the game's i() call on the GL thread, then finishes the
 * activity.
 */
package com.zensatro.OtD2;

import android.content.DialogInterface;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final OtD2 activity;

	ExitDialogListener(OtD2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new ExitQueueTask(this));
		activity.finish();
	}

}
