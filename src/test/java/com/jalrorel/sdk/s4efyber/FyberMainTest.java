/*
 * Robolectric tests for FyberMain's ad flow. NativeCallbacks shadows FyberMain's native callback
 * methods and records each call as its name followed by the type argument, so a test can compare
 * the whole sequence. Andr6Activity is launched first so that FyberActivity exists, and then Start
 * is called. Ads are requested, checked for readiness and shown, and their results are fed back
 * through the activity's shadow to FyberActivity.onActivityResult. The record is cleared before
 * each test and again before each result, so only the callbacks of one outcome are compared.
 */
package com.jalrorel.sdk.s4efyber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.requesters.RequestError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import source.android.Andr6Activity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FyberMainTest.NativeCallbacks.class)
public class FyberMainTest
{
	/** Stands where the game's native library receives FyberMain's callbacks, and records them. */
	@Implements(FyberMain.class)
	public static class NativeCallbacks
	{
		/**
		 * Static because the shadowed methods are static; clearCalls empties it so that one test's
		 * calls never leak into the next.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation protected static void InterstitialEndedCallback(int type) { calls.add("InterstitialEnded" + type); }
		@Implementation protected static void InterstitialEndedSuccessCallback(int type) { calls.add("InterstitialEndedSuccess" + type); }
		@Implementation protected static void InterstitialEndedAbortCallback(int type) { calls.add("InterstitialEndedAbort" + type); }
		@Implementation protected static void InterstitialEndedErrorCallback(int type) { calls.add("InterstitialEndedError" + type); }
		@Implementation protected static void InterstitialErrorCallback(int type) { calls.add("InterstitialError" + type); }
		@Implementation protected static void RewardedVideoEndedCallback(int type) { calls.add("RewardedVideoEnded" + type); }
		@Implementation protected static void RewardedVideoEndedSuccessCallback(int type) { calls.add("RewardedVideoEndedSuccess" + type); }
		@Implementation protected static void RewardedVideoEndedAbortCallback(int type) { calls.add("RewardedVideoEndedAbort" + type); }
		@Implementation protected static void RewardedVideoEndedErrorCallback(int type) { calls.add("RewardedVideoEndedError" + type); }
		@Implementation protected static void RewardedVideoErrorCallback(int type) { calls.add("RewardedVideoError" + type); }
	}

	private final FyberMain main = new FyberMain();

	@Before
	public void clearCalls()
	{
		NativeCallbacks.calls.clear();
	}

	/** Launches the game activity, so that its listener FyberActivity exists, then starts the SDK as the game does. */
	private Activity startWithGameActivity()
	{
		// setup runs create, start and resume, so the activity's onCreate has run before Start is
		// called.
		Activity activity = Robolectric.buildActivity(Andr6Activity.class).setup().get();
		main.Start("app-id", "security-token");
		return activity;
	}

	/** Shows the ad, checks its request code and format, and answers it with the given result. */
	private List<String> showAndFinish(Activity activity, Runnable show, int requestCode, AdFormat format,
			int resultCode, String extra, Serializable status)
	{
		show.run();
		ShadowActivity shadow = shadowOf(activity);
		// Takes the ad launched by show; its request code and the format extra in its intent show
		// which ad was launched.
		IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(format, AdFormat.fromIntent(started.intent));
		// Cleared here so the returned list holds only the callbacks caused by this one result.
		NativeCallbacks.calls.clear();
		// receiveResult passes the result to the activity's onActivityResult with the ad's request
		// code, as if the ad had finished with the given status extra.
		shadow.receiveResult(started.intent, resultCode, new Intent().putExtra(extra, status));
		return NativeCallbacks.calls;
	}

	@Test
	public void withoutAGameActivityNothingIsReadyOrShown()
	{
		// Clearing the singleton recreates a process in which no game activity was created, so
		// every call below must do nothing rather than throw.
		FyberActivity.singleton = null;

		main.Start("app-id", "security-token");
		main.RequestInterstitial();
		main.RequestRewardedVideo();
		main.ShowInterstitial();
		main.ShowRewardedVideo();

		assertFalse(main.IsInterstitialReady());
		assertFalse(main.IsRewardedVideoReady());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void interstitialIsShownAndEachOutcomeIsReported()
	{
		Activity activity = startWithGameActivity();
		assertFalse(main.IsInterstitialReady());
		main.RequestInterstitial();
		assertTrue(main.IsInterstitialReady());

		// Each close reason is paired with the callback it must raise after the common
		// InterstitialEnded; the type is 0 in every case, and ReasonUnknown falls through to the
		// plain error callback.
		Object[][] outcomes = {
				{ InterstitialAdCloseReason.ReasonUserClickedOnAd, "InterstitialEndedSuccess0" },
				{ InterstitialAdCloseReason.ReasonUserClosedAd, "InterstitialEndedAbort0" },
				{ InterstitialAdCloseReason.ReasonError, "InterstitialEndedError0" },
				{ InterstitialAdCloseReason.ReasonUnknown, "InterstitialError0" } };
		for (Object[] outcome : outcomes) {
			// The same ready ad is shown again for each outcome, with no new request in between,
			// so readiness survives a show.
			assertEquals(Arrays.asList("InterstitialEnded0", outcome[1]),
					showAndFinish(activity, main::ShowInterstitial, FyberActivity.INTERSTITIAL_REQUEST_CODE,
							AdFormat.INTERSTITIAL, Activity.RESULT_OK, "AD_STATUS", (Serializable) outcome[0]));
		}
	}

	@Test
	public void rewardedVideoIsShownAndEachOutcomeIsReported()
	{
		Activity activity = startWithGameActivity();
		main.RequestRewardedVideo();
		assertTrue(main.IsRewardedVideoReady());

		// Any status other than the three known ones, here SOMETHING_ELSE, falls through to
		// RewardedVideoError.
		String[][] outcomes = {
				{ "CLOSE_FINISHED", "RewardedVideoEndedSuccess0" },
				{ "CLOSE_ABORTED", "RewardedVideoEndedAbort0" },
				{ "ERROR", "RewardedVideoEndedError0" },
				{ "SOMETHING_ELSE", "RewardedVideoError0" } };
		for (String[] outcome : outcomes) {
			assertEquals(Arrays.asList("RewardedVideoEnded0", outcome[1]),
					showAndFinish(activity, main::ShowRewardedVideo, FyberActivity.REWARDED_VIDEO_REQUEST_CODE,
							AdFormat.REWARDED_VIDEO, Activity.RESULT_OK, "ENGAGEMENT_STATUS", outcome[0]));
		}
		// A canceled result raises no callback at all, even though its status says CLOSE_FINISHED.
		assertEquals(Arrays.asList(), showAndFinish(activity, main::ShowRewardedVideo,
				FyberActivity.REWARDED_VIDEO_REQUEST_CODE, AdFormat.REWARDED_VIDEO, Activity.RESULT_CANCELED,
				"ENGAGEMENT_STATUS", "CLOSE_FINISHED"));
	}

	@Test
	public void notAvailableOrARequestErrorMakesTheAdNotReadyAgain()
	{
		// Built directly so that the callback methods can be called without going through
		// FyberMain.
		FyberInterstitialActivity interstitial = new FyberInterstitialActivity(startWithGameActivity());

		// The requester answers before it returns, so the ad is ready at once.
		interstitial.request();
		assertTrue(interstitial.isReady());
		interstitial.onAdNotAvailable(AdFormat.INTERSTITIAL);
		assertFalse(interstitial.isReady());

		interstitial.request();
		// A failed request clears the readiness set by the successful answer just before it.
		interstitial.onRequestError(new RequestError("no fill"));
		assertFalse(interstitial.isReady());
	}

	@Test
	public void testSuiteCallsOnlyLog()
	{
		startWithGameActivity();

		main.ShowTestSuitUI();
		main.OutputTestSuitLog();

		List<String> messages = new ArrayList<String>();
		// Collects only the messages logged under the FyberMain tag.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FyberMain")) {
			messages.add(item.msg);
		}
		// containsAll ignores order and any other lines; the leading marks are part of the logged
		// text.
		assertTrue(messages.containsAll(Arrays.asList("!!! ShowTestSuitUI", "OutputTestSuitLog")));
	}
}
