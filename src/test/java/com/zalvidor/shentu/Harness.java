/*
 * Base class for the UI tests: it drives MainActivity under Robolectric and finds and clicks views
 * by the text they show. Before the first test it starts VendorServer on a free port and sets it
 * as the JVM's HTTP proxy, so plain HTTP requests that go through the default proxy settings reach
 * the files under stubs/vendor/data. screen() lists the labels of shown views, the top window
 * first, and click, waitFor and tap build on the same walk. Each of them idles the main looper so
 * that posted work runs.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vendor.VendorServer;

// Starts MainActivity against the vendor stand-in and uses it as a user does: by what the screen shows.
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
	/**
	 * Stays 0 until the server is started; because the field is static, startVendor does not start
	 * a second server for later tests.
	 */
	private static int vendorPort;
	protected MainActivity activity;

	@Before
	public void startVendor() throws IOException {
		if (vendorPort == 0) {
			// Port 0 lets the system pick any free port, and the port actually bound is read back
			// for the proxy settings.
			vendorPort = VendorServer.start(0, new File("stubs/vendor/data")).getAddress().getPort();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(vendorPort));
		}
	}

	// starts (or restarts) the app and waits for the agent list
	protected void start() {
		// Dismissed dialogs drop out of windows(), so nothing from an earlier start stays on the
		// screen the tests read.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		// Builds a new activity through create, start and resume. Saved preferences and static
		// singletons carry over, so calling this again acts as a restart.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The agent list counts as ready once any label starts with "Nav v".
		waitFor(() -> screen().stream().anyMatch(label -> label.startsWith("Nav v")));
	}

	// starts the app and opens 龙城霸业, accepting its user protocol
	protected void openLongcheng() {
		start();
		click("龙城霸业");
		waitFor("同意");
		click("同意");
	}

	protected void idle() {
		// Advances the paused main looper by 50 ms of fake time, running the posts and delayed
		// messages that fall due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	protected void waitFor(String label) {
		waitFor(() -> screen().contains(label));
	}

	protected void waitFor(BooleanSupplier done) {
		// Polls for up to 10 s of real time. Between checks it idles the looper and sleeps 20 ms
		// so background threads can post their results; on timeout the failure message lists the
		// screen.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
			assertTrue("timed out on " + screen(), System.currentTimeMillis() < end);
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// a tap on the screen where no view takes it
	protected void tap() {
		View screen = activity.getWindow().getDecorView();
		// Dispatches only ACTION_DOWN, at half the decor view's width and 5 px from the top.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen.getWidth() / 2, 5, 0));
		idle();
	}

	// records an agent's server as recently entered, as entering it does
	protected static void recordRecentServer(String agentID, int serverID, String name, String res) {
		// Sets the current agent and the GlobalStatus server fields before addRecentLogin records
		// them. Those fields stay set afterwards.
		DataManager.getInstance().setAgent(agentID);
		GlobalStatus.sServerID = serverID;
		GlobalStatus.sServerName = name;
		GlobalStatus.sResourceType = res;
		DataManager.getInstance().addRecentLogin();
	}

	// the windows on screen, the top one first
	protected List<View> windows() {
		List<View> windows = new ArrayList<View>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Walks from the last shown dialog, so newer dialogs come before older ones and the
		// activity comes last; dismissed dialogs are skipped.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				windows.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		windows.add(activity.getWindow().getDecorView());
		return windows;
	}

	protected static String label(View view) {
		if (view instanceof CompoundButton) {
			// Compound buttons get "[x]" or "[ ]" before their text, which is why tests click
			// "[x]" to untick one.
			return (((CompoundButton) view).isChecked() ? "[x]" : "[ ]") + ((TextView) view).getText();
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// Views without text are labelled by their content description, or by "", which collect
		// treats as unlabelled.
		return view.getContentDescription() == null ? "" : view.getContentDescription().toString();
	}

	private static void collect(View view, List<View> views) {
		// isShown is false if the view or any of its ancestors is not visible, so a hidden subtree
		// is skipped whole.
		if (!view.isShown()) {
			return;
		}
		// A container without a label is left out of the list, but its children are still walked.
		if (!label(view).isEmpty()) {
			views.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), views);
			}
		}
	}

	private List<View> shownViews() {
		List<View> views = new ArrayList<View>();
		for (View window : windows()) {
			collect(window, views);
		}
		return views;
	}

	// the labels of all views on screen
	protected List<String> screen() {
		idle();
		List<String> labels = new ArrayList<String>();
		for (View view : shownViews()) {
			labels.add(label(view));
		}
		return labels;
	}

	// clicks the view showing label; "row/label" clicks label in the list row that shows row
	protected void click(String target) {
		idle();
		// The limit of 2 keeps any further "/" in the label part, so "a/b/c" gives the row "a" and
		// the label "b/c".
		String[] parts = target.split("/", 2);
		View view = null;
		for (View shown : shownViews()) {
			// If findInRow finds nothing in the first matching row, view stays null and later
			// views with the same label are tried.
			if (view == null && label(shown).equals(parts[0])) {
				view = parts.length == 1 ? shown : findInRow(shown, parts[1]);
			}
		}
		assertNotNull("no view shows " + target, view);

		if (view.isClickable()) {
			view.performClick();
		} else {
			// A view that is not clickable, such as the text in a list row, is clicked as its row.
			// The row's position goes to performItemClick, which fires the list's item listener.
			View row = row(view);
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		idle();
	}

	private static View findInRow(View view, String label) {
		List<View> inRow = new ArrayList<View>();
		collect(row(view), inRow);
		for (View shown : inRow) {
			if (label(shown).equals(label)) {
				return shown;
			}
		}
		return null;
	}

	private static View row(View view) {
		// Precondition: view is inside an AdapterView, since the loop only stops at a parent of
		// that type.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
