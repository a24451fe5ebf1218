package com.zensatro.OtD2;

import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** OtD2 as the host starts it, with the game's calls seen through a spy of GameBridge. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	GameBridge game;
	ActivityController<OtD2> controller;
	OtD2 activity;

	@Before
	public void spyOnGame() throws Exception {
		Constructor<GameBridge> constructor = GameBridge.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		game = spy(constructor.newInstance());
		// the stand-in game would save remove-ads and report ads off for the rest of this JVM
		doNothing().when(game).b(1004);
		Field instance = GameBridge.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, game);
		controller = Robolectric.buildActivity(OtD2.class);
	}

	@After
	public void destroy() {
		if (activity != null && !activity.isDestroyed()) {
			controller.destroy();
		}
	}

	OtD2 start() {
		activity = controller.setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

}
