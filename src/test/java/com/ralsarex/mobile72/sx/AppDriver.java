package com.ralsarex.mobile72.sx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.activity.LoginActivity;
import com.ralsarex.mobile72.sx.fragment.SchoolFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app under Robolectric as the system and a user would: starts the activities that get
 * started, lets background requests finish, reads and saves what the screen shows.
 */
public class AppDriver {

	/** The activities of the task, the one on top last. */
	private final List<ActivityController<? extends Activity>> mStack =
			new ArrayList<ActivityController<? extends Activity>>();

	/** The request codes they were started with, -1 when no result was asked for. */
	private final List<Integer> mRequestCodes = new ArrayList<Integer>();

	/**
	 * This is the activity on top, and the stack must not be empty.
	 */
	public Activity activity() {
		return mStack.get(mStack.size() - 1).get();
	}

	/** Starts an activity on top; the one below stops, and goes away if it is finishing. */
	public <T extends Activity> T start(Intent intent) throws Exception {
		return start(intent, -1);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T start(Intent intent, int requestCode) throws Exception {
		// an intent by action goes to the activity the manifest declares for it
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent() != null
				? intent.getComponent().getClassName()
				: SchoolApp.getInstance().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		if (!mStack.isEmpty()) {
			ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
			top.pause().stop();
			if (top.get().isFinishing()) {
				top.destroy();
				// indexOf gives an int, so remove treats it as a position and drops the matching
				// request code, keeping both lists aligned. It must run before the stack entry is
				// removed.
				mRequestCodes.remove(mStack.indexOf(top));
				mStack.remove(top);
			}
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		// Only the first activity started is the task root.
		shadowOf(controller.get()).setIsTaskRoot(mStack.isEmpty());
		mRequestCodes.add(requestCode);
		mStack.add(controller.setup());
		// Posts made while starting, such as those from onCreate, run before this returns.
		idle();
		return (T) activity();
	}

	/**
	 * The activity on top has finished: it goes away and its result goes to the one below; null
	 * when it was the last.
	 */
	public Activity back() {
		ActivityController<? extends Activity> done = mStack.remove(mStack.size() - 1);
		// Request codes sit at the same index as their activities, so both are removed together.
		int requestCode = mRequestCodes.remove(mRequestCodes.size() - 1);
		Activity finished = done.get();
		done.pause().stop().destroy();
		if (mStack.isEmpty()) {
			return null;
		}
		ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
		// The result reaches the activity below before it resumes. A request code of -1 means no
		// result was asked for.
		if (requestCode != -1) {
			shadowOf(top.get()).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		}
		top.restart().resume();
		idle();
		return activity();
	}

	/** Recreates the activity on top, as turning the screen does. */
	public Activity recreate() {
		mStack.get(mStack.size() - 1).recreate();
		idle();
		return activity();
	}

	public <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(new Intent(SchoolApp.getInstance(), cls));
	}

	/** Runs what is due on the main thread, the given time later. */
	public void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public void idle() {
		idle(0);
	}

	/** Lets background requests finish until the condition holds, twenty seconds at most. */
	public void waitFor(Callable<Boolean> condition) throws Exception {
		// Sleeping in real time lets background threads progress, and idle then runs what they
		// posted to the main thread. The condition is checked every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
	}

	/** Waits for the current activity to start another one and starts it, if it is the app's. */
	public Activity follow() throws Exception {
		final Intent[] next = new Intent[1];
		final IntentForResult[] forResult = new IntentForResult[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				forResult[0] = shadowOf(activity()).peekNextStartedActivityForResult();
				next[0] = shadowOf(activity()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		// The for-result entry is used only when it is the same intent. filterEquals ignores
		// extras.
		boolean asked = forResult[0] != null && forResult[0].intent.filterEquals(next[0]);
		return start(next[0], asked ? forResult[0].requestCode : -1);
	}

	/** Logs in from the login screen and opens the main screen. */
	public Activity login(String user, String password) throws Exception {
		start(LoginActivity.class);
		type(R.id.input_username, user);
		type(R.id.input_password, password);
		click(R.id.login);
		return follow();
	}

	public View view(int id) {
		return activity().findViewById(id);
	}

	public void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	public void click(int id) {
		// A hidden view fails the test instead of being clicked, since a user couldn't reach it.
		if (!view(id).isShown()) {
			throw new AssertionError("a hidden view is not clicked");
		}
		view(id).performClick();
		idle();
	}

	/** Clicks the item at the position of a list or grid on the screen. */
	public void clickItem(int id, int position) {
		clickItem((AdapterView<?>) view(id), position);
	}

	public void clickItemInDialog(int id, int position) {
		clickItem((AdapterView<?>) dialog().findViewById(id), position);
	}

	private void clickItem(AdapterView<?> list, int position) {
		// The item must be on screen. Its child index is the position minus the first visible one,
		// e.g. position 7 with 5 first visible is child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		idle();
	}

	/** Opens the main screen's tab with this label and answers its position. */
	public int openTab(String tab) {
		ViewGroup tabs = (ViewGroup) view(R.id.tab_pager);
		int index = 0;
		// The label must be present, because the search has no bound.
		while (!tab.equals(((TextView) tabs.getChildAt(index).findViewById(R.id.tab_text)).getText()
				.toString())) {
			index++;
		}
		tabs.getChildAt(index).performClick();
		// the pager scrolls smoothly and settles on a frame, which nothing draws here
		idle(1000);
		view(R.id.pager).computeScroll();
		view(R.id.pager).computeScroll();
		idle();
		return index;
	}

	/** Opens the main screen's tab with this label and clicks the tile at the position. */
	public void clickTile(String tab, int position) {
		int index = openTab(tab);
		Fragment fragment = ((FragmentActivity) activity()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
		clickItem((AdapterView<?>) fragment.getView().findViewById(R.id.main_gridview), position);
	}

	/**
	 * Opens a community screen from the main screen the way its tile does, through the sign-in
	 * gate of the fragment shown first.
	 */
	public Activity openCommunity(Intent intent) throws Exception {
		openCommunityLater(intent);
		return follow();
	}

	/**
	 * The next activity is only requested here, and nothing starts until follow.
	 */
	public void openCommunityLater(Intent intent) {
		((SchoolFragment) ((FragmentActivity) activity()).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0")).startActivity_sq(intent);
	}

	/** A small JPEG picture on the disk, as a picker or the camera hands it back. */
	public static Uri picture() throws Exception {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.setRGB(10, 10, 0xFF0000);
		File file = File.createTempFile("picture", ".jpg");
		ImageIO.write(image, "jpg", file);
		return Uri.fromFile(file);
	}

	/** Drags a finger down (dy above 0) or up across a view. */
	public void drag(View view, float dy) {
		float x = view.getWidth() / 2f;
		// The drag starts 10 px inside the edge it moves away from, then makes four moves of dy/4
		// and an up at y + dy, 10 ms apart. For dy 400 the moves reach 110, 210, 310 and 410. In
		// PullToRefreshBase the pull is dy/2, so a refresh needs |dy| of at least twice the
		// refresh height.
		float y = dy > 0 ? 10 : view.getHeight() - 10;
		long time = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x,
					y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle();
	}

	/**
	 * The latest dialog may already be dismissed, so callers check isShowing.
	 */
	public Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks a view of the dialog shown last. */
	public void clickInDialog(int id) {
		assertTrue(dialog().findViewById(id).performClick());
		idle();
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts shown on the screen and in the dialog on top of it. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(activity().getWindow().getDecorView(), texts);
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view hides its whole subtree, and empty texts are left out. The order is
		// depth-first, with the screen before the dialog.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Saves a picture of the screen, and of the dialog on top of it, as a PNG. */
	public void save(File file) throws Exception {
		View view = activity().getWindow().getDecorView();
		Dialog dialog = dialog();
		// The screen is drawn at 480 by 800. The dialog goes at 40,200, 400 wide and at most 400
		// high, so it stays inside 40–440 by 200–600.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(view, canvas, 480, View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			canvas.translate(40, 200);
			draw(dialogView, canvas, 400, View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
		}
		// The file must have a parent path, whose folders are created here.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void draw(View view, Canvas canvas, int width, int heightSpec) {
		// The width is exact, and the height spec decides whether the view fills or wraps.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.draw(canvas);
	}
}
