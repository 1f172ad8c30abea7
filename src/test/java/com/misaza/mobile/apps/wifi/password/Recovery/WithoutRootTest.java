/*
 * Exercises the WithoutRoot help screen in Robolectric through its three buttons. The tests cover
 * the step-by-step question panels and a web search for rooting the current device model. When
 * nothing answers that search, the screen must fall back to a browser chooser. The last test
 * covers the restart button, which must relaunch Main. Both leaving actions must also finish the
 * screen.
 */
package com.misaza.mobile.apps.wifi.password.Recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class WithoutRootTest {

	static WithoutRoot start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithoutRoot.class);
		return Robolectric.buildActivity(WithoutRoot.class, intent).setup().get();
	}

	@Test
	public void showButtonsRevealTheNextQuestion() {
		WithoutRoot w = start();
		w.findViewById(R.id.btn_show_tv1).performClick();
		// The first show button hides question 1 and reveals question 2 only; question 3 stays
		// hidden until the second button.
		assertEquals(View.GONE, w.ll_question_1.getVisibility());
		assertEquals(View.VISIBLE, w.ll_question_2.getVisibility());
		assertEquals(View.GONE, w.ll_question_3.getVisibility());
		w.findViewById(R.id.btn_show_tv2).performClick();
		assertEquals(View.GONE, w.ll_question_2.getVisibility());
		assertEquals(View.VISIBLE, w.ll_question_3.getVisibility());
	}

	@Test
	public void howToRootSearchesForTheModelOrFallsBackToABrowser() {
		// A lower-case manufacturer checks that the query capitalises it: "samsung" must appear as
		// "Samsung".
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-G900F");
		WithoutRoot w = start();
		w.findViewById(R.id.btnHowToRoot).performClick();
		Intent search = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals("how to root android Samsung SM-G900F", search.getStringExtra(SearchManager.QUERY));
		assertTrue(w.isFinishing());

		// no app takes the search; only a chooser can be started
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// registered activity resolves. Registering this chooser with a CATEGORY_DEFAULT filter
		// therefore leaves the web search unresolved.
		ComponentName chooser = new ComponentName("android", "Chooser");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooser, filter);
		// A new activity is built so the intent started by the first run is not read again.
		w = start();
		w.findViewById(R.id.btnHowToRoot).performClick();
		Intent fallback = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, fallback.getAction());
		Intent browser = fallback.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Only the suffix is checked, leaving the search address before it free.
		assertTrue(browser.getDataString(), browser.getDataString().endsWith(" root Samsung SM-G900F"));
	}

	@Test
	public void restartStartsTheLaunchIntent() {
		WithoutRoot w = start();
		w.findViewById(R.id.btnRestart).performClick();
		Intent launch = shadowOf(w).getNextStartedActivity();
		// The launch intent is matched by class name, so any Main component passes.
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		assertTrue(w.isFinishing());
	}
}
