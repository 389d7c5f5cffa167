package com.zalvidor.shentu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;

// The start: ShenTu under Robolectric against the vendor stand-in. Prints what the screen shows and writes
// target/screen.png; then each label in -Dclicks (comma separated) clicks the view that shows it ("row/label"
// for a view in a list row, "tap" for a tap on the screen, "restart" to start the app again with what it
// saved) and shows the screen again.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Harness {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Any failure exits with 1, so a calling script can tell.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		start();
		show();
		// -Dclicks must be set, or this throws. An empty value gives one empty entry, which is
		// skipped.
		for (String line : System.getProperty("clicks").split(",")) {
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			try {
				if (line.equals("tap")) {
					tap();
				} else if (line.equals("restart")) {
					start();
				} else {
					click(line);
				}
			} catch (AssertionError e) {
				// A click that finds no view is printed, and the run goes on.
				System.out.println(e.getMessage());
			}
			settle();
			show();
		}
	}

	// waits until the screen stays the same for a second
	private void settle() throws InterruptedException {
		List<String> before = null;
		// This needs ten equal readings 100 ms apart, about a second. Any change resets the count
		// to 0.
		for (int same = 0; same < 10; Thread.sleep(100)) {
			List<String> now = screen();
			same = now.equals(before) ? same + 1 : 0;
			before = now;
		}
	}

	/**
	 * This counts toasts already printed. Only the latest is printed, so two toasts in one step
	 * print one.
	 */
	private int toasts = 0;

	private void show() throws Exception {
		System.out.println(String.join(" | ", screen()));
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		for (View window : windows()) {
			if (window != screen) {
				canvas.save();
				// Dialogs are drawn centred over the activity. For example, a 600 wide window on a
				// 1080 wide screen starts at x 240.
				canvas.translate((screen.getWidth() - window.getWidth()) / 2, (screen.getHeight() - window.getHeight()) / 2);
				window.draw(canvas);
				canvas.restore();
			}
		}
		// The target folder must exist. The file is overwritten on each step.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}
}
