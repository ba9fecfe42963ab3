package com.sun.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.sun.shoppingmall.showpage.MainActivity;

import org.robolectric.Robolectric;

/** Starts the app as a user does (the launcher against the stand-in) and follows its screens. */
public final class FromLauncher {
	private FromLauncher() {
	}

	/** Starts the stand-in and the launcher; returns once home's first replies are on screen. */
	public static MainActivity start() throws Exception {
		StubServer.use();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StubServer.waitFor(() -> ((AdapterView<?>) main.findViewById(R.id.gridview2)).getAdapter() != null
				&& ((AdapterView<?>) main.findViewById(R.id.gridview3)).getAdapter() != null
				&& ((AdapterView<?>) main.findViewById(R.id.list)).getAdapter() != null);
		return main;
	}

	/** Builds (set up) the Activity that {@code from} started last, which must be of class {@code expected}. */
	public static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static void tap(Activity a, int viewId) {
		a.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
