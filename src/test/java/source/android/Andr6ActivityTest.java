package source.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.jalrorel.sdk.s4efyber.FyberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class Andr6ActivityTest
{
	private static final String[] STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

	@Test
	public void launchAsksForThePermissionsAndShowsTheSplash()
	{
		Andr6Activity activity = Robolectric.buildActivity(Andr6Activity.class).setup().get();

		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(99, request.requestCode);
		assertArrayEquals(STORAGE, request.requestedPermissions);
		assertSame(activity.imageView, activity.m_TopLevel.getChildAt(activity.m_TopLevel.getChildCount() - 1));
		assertSame(activity.scaled, ((android.graphics.drawable.BitmapDrawable) activity.imageView.getDrawable()).getBitmap());
		assertSame(activity, FyberActivity.singleton.activity);
	}
}
