/*
 * Launches the app through FromLauncher.start and draws the window's decor view into an ARGB_8888
 * bitmap the same size as the view. It saves that bitmap as a PNG and then walks the view tree
 * depth-first, printing every visible text. Drawing has to come after start, because the view only
 * has a laid-out width and height once start has run.
 */
package com.sun.shoppingmall.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.showpage.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user opens it: the stand-in server and the launcher under Robolectric.
 * Once home's first replies are in, it writes target/screenshot.png and prints the texts shown.
 * Run: mvn -B test -Dtest=StartApp (its name keeps it out of the ordinary test run).
 */
@RunWith(ShoppingMallTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = FromLauncher.start();
		View screen = main.getWindow().getDecorView();
		// A width or height of zero would make createBitmap throw, so this depends on start having
		// already measured the window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
			// The quality of 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("target/screenshot.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
		print(screen);
	}

	private static void print(View view) {
		// Skips a view and its whole subtree when the view or an ancestor is hidden, or when none
		// of it lies on screen, so rows scrolled out of view are not printed.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// An empty TextView prints its hint in brackets instead, so an empty search box
			// appears as [hint]; a null hint prints as [null].
			System.out.println(text.length() > 0 ? text : "[" + ((TextView) view).getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
