package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

/** Stand-in for the cocos2d-x engine's GL view: there is no GL thread, so a queued event runs at once. */
public class Cocos2dxGLSurfaceView extends View {

	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable event) {
		event.run();
	}

}
