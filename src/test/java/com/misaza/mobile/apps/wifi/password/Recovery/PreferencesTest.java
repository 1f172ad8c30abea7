package com.misaza.mobile.apps.wifi.password.Recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	static Preferences start(boolean listou, boolean filtro) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preferences.class)
				.putExtra("listou_redes", listou).putExtra("permitir_filtro", filtro);
		return Robolectric.buildActivity(Preferences.class, intent).setup().get();
	}

	static void click(Preferences p, String key) {
		Preference item = p.findPreference(key);
		item.getOnPreferenceClickListener().onPreferenceClick(item);
	}

	@Test
	public void filtersAreEnabledOnlyAfterNetworksWereListed() {
		Preferences p = start(true, true);
		assertTrue(p.checkBoxTR.isEnabled());
		assertTrue(p.checkBoxNoPass.isEnabled());
		assertNotNull(p.findPreference(Preferences.KEY_RATE));

		p = start(false, false);
		assertFalse(p.checkBoxTR.isEnabled());
		assertFalse(p.checkBoxNoPass.isEnabled());
		assertNull(p.findPreference(Preferences.KEY_RATE));
	}

	@Test
	public void tickingACheckboxIsCopiedAndReturnsOk() {
		Preferences p = start(true, true);
		assertEquals(p.getString(R.string.redes_sem_pass_disable), p.checkBoxNoPass.getSummary());
		p.checkBoxNoPass.setChecked(true);
		assertEquals(p.getString(R.string.redes_sem_pass_enable), p.checkBoxNoPass.getSummary());
		assertTrue(p.getSharedPreferences(Preferences.KEY_SETTINGS, 0).getBoolean(Preferences.KEY_NET_WITHOUT_PASS, false));
		p.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

		p = start(true, true);
		p.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		assertTrue(p.isFinishing());
	}

	@Test
	public void aboutAndDonateOpenFromTheirItems() {
		Preferences p = start(true, false);
		click(p, Preferences.KEY_ABOUT);
		Intent about = shadowOf(p).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		ViewGroup content = Robolectric.buildActivity(About.class, about).setup().get().findViewById(android.R.id.content);
		assertEquals(p.getString(R.string.app_title_complete),
				((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());

		click(p, Preferences.KEY_DONATE);
		assertEquals(p.getString(R.string.donation_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
