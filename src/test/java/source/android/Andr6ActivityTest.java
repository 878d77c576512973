/*
 * Robolectric tests for Andr6Activity's launch. They cover the storage permission request with
 * code 99, the splash image placed over the engine's layout, FyberActivity's link to the activity,
 * the blocking German notice after a denial, and the exit on destroy. Permission results are
 * delivered through Activity's hidden dispatchRequestPermissionsResult. A security manager turns
 * System.exit into an exception that carries the status. Static fields are reset by reflection
 * before each test, because they persist across activity instances within one JVM.
 */
package source.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.jalrorel.sdk.s4efyber.FyberActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Native graphics mode gives the bitmaps real pixels that the splash test can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Andr6ActivityTest
{
	private static final String[] STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };
	private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
	private static final int DENIED = PackageManager.PERMISSION_DENIED;

	/**
	 * JUnit creates a new test instance for each method, so each test gets a fresh controller.
	 */
	private final ActivityController<Andr6Activity> controller = Robolectric.buildActivity(Andr6Activity.class);

	/** A real launch starts a new process: put the static state back as a new process has it. */
	@Before
	public void newProcess() throws Exception
	{
		setStatic("needWhile", 1);
		setStatic("noPermissionDenied", true);
		setStatic("bMessageBoxWait", true);
	}

	@Test
	public void launchAsksForThePermissionsAndShowsTheSplash()
	{
		Andr6Activity activity = controller.setup().get();

		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(99, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);
		// The splash view must be the last child of m_TopLevel, so that it is drawn over every
		// other child.
		assertSame(activity.imageView, activity.m_TopLevel.getChildAt(activity.m_TopLevel.getChildCount() - 1));
		assertSame(activity.scaled, ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap());
		// FyberActivity.singleton must be bound to the activity that was just created.
		assertSame(activity, FyberActivity.singleton.activity);
	}

	@Test
	public void secondSplashCallPaintsTheSplashOverTheScreen()
	{
		Andr6Activity activity = controller.setup().get();
		// The first call leaves the scaled bitmap transparent (0 at the corner); the second must
		// fill it from corner (0,0) to (screenX-1, screenY-1) with the colour at the centre of the
		// splash.
		int splash = activity.unscaled.getPixel(activity.unscaled.getWidth() / 2, activity.unscaled.getHeight() / 2);
		assertEquals(0, activity.scaled.getPixel(0, 0));

		activity.drawSplashPict();

		assertEquals(splash, activity.scaled.getPixel(0, 0));
		assertEquals(splash, activity.scaled.getPixel(activity.screenX - 1, activity.screenY - 1));
	}

	@Test
	public void allGrantedEndsTheWaitAndEmptyResultsAskAgain()
	{
		Andr6Activity activity = controller.setup().get();
		ShadowActivity shadow = shadowOf(activity);
		PermissionsRequest first = shadow.getLastRequestedPermission();

		// An empty result, which the system sends when a request is interrupted, must start the
		// same request again as a new one and keep needWhile at 1.
		answer(activity, new String[0]);
		PermissionsRequest again = shadow.getLastRequestedPermission();
		assertNotSame(first, again);
		assertEquals(99, again.requestCode);
		assertArrayEquals(STORAGE, again.requestedPermissions);
		assertEquals(1, activity.getNeedWhile());

		// Both permissions granted sets needWhile to 0.
		answer(activity, STORAGE, GRANTED, GRANTED);
		assertEquals(0, activity.getNeedWhile());
	}

	@Test
	public void oneDenialShowsTheBlockingNoticeThenCloses() throws Exception
	{
		Andr6Activity activity = controller.setup().get();
		Locale locale = Locale.getDefault();
		// The German locale selects the translated notice; the finally block restores the default
		// even if the assertion fails.
		Locale.setDefault(Locale.GERMAN);
		AlertDialog[] shown = new AlertDialog[1];
		// The dialog blocks the thread that delivers the result, so a second thread polls every 10
		// ms, for up to 10 seconds, until the dialog shows and then presses OK.
		Thread user = new Thread(() -> {
			long end = System.currentTimeMillis() + 10000;
			do {
				sleep();
				shown[0] = ShadowAlertDialog.getLatestAlertDialog();
			} while ((shown[0] == null || !shown[0].isShowing()) && System.currentTimeMillis() < end);
			shown[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		});
		user.start();
		try {
			// One denial must end in System.exit(0) once OK releases the wait.
			assertEquals(0, exitStatusOf(() -> answer(activity, STORAGE, GRANTED, DENIED)));
		} finally {
			Locale.setDefault(locale);
		}
		user.join();

		ShadowAlertDialog notice = shadowOf(shown[0]);
		assertEquals("Andr6", notice.getTitle().toString());
		assertTrue(notice.getMessage().toString().startsWith("Bitte lass alle angeforderten Berechtigungen zu."));
		assertEquals("OK", shown[0].getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Only the positive button may be visible, so the notice can only be acknowledged.
		assertEquals(View.GONE, shown[0].getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, shown[0].getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertFalse(shown[0].isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyClearsTheStaticStateAndExits() throws Exception
	{
		controller.setup();

		// destroy must exit with status 0, leaving manifestPermissions and permissionGranted null.
		assertEquals(0, exitStatusOf(controller::destroy));
		assertNull(getStatic("manifestPermissions"));
		assertNull(getStatic("permissionGranted"));
	}

	/** Hands the results of the request with code 99 to the activity as the system does. */
	private static void answer(Andr6Activity activity, String[] permissions, int... results)
	{
		Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// Reflection reaches the hidden dispatch used by the framework, so
		// onRequestPermissionsResult runs as it would after a real request.
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
				ClassParameter.from(int.class, 99), ClassParameter.from(Intent.class, data));
	}

	/** Runs the code until it calls System.exit, which is kept from ending this JVM, and returns the status. */
	private static int exitStatusOf(Runnable code)
	{
		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything so the test runs normally; only checkExit refuses, and
		// it puts the status in the message.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission)
			{
			}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try {
			code.run();
		} catch (SecurityException e) {
			// Strips the "exit " prefix and parses the rest, so "exit 0" returns 0.
			return Integer.parseInt(e.getMessage().substring("exit ".length()));
		} finally {
			// Restored in every case, so the replacement never outlives this call.
			System.setSecurityManager(old);
		}
		// Reached only when the code returned without exiting; the return that follows is never
		// reached.
		fail("no System.exit");
		return -1;
	}

	private static void sleep()
	{
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// An interruption becomes an AssertionError, which ends the polling thread.
			throw new AssertionError(e);
		}
	}

	private static Field field(String name) throws Exception
	{
		Field field = Andr6Activity.class.getDeclaredField(name);
		// The static fields may be private, so access is forced.
		field.setAccessible(true);
		return field;
	}

	private static void setStatic(String name, Object value) throws Exception
	{
		// The receiver is null because the fields are static.
		field(name).set(null, value);
	}

	private static Object getStatic(String name) throws Exception
	{
		return field(name).get(null);
	}
}
