/*
 * Drives the Suporte feedback form under Robolectric. Each test builds the activity with the root
 * flag set, fills the name and message fields, and clicks send. It then inspects which activities
 * were started and whether the form closed. A valid form must start exactly one email chooser and
 * finish, while each invalid pair must only raise a toast.
 */
package com.misaza.mobile.apps.wifi.password.Recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuporteTest {

	/**
	 * Builds a new, fully set-up activity on every call, so toasts, started intents and the
	 * finishing state of one case never reach the next; the Root_Access extra is what surfaces as
	 * "Root access: Yes" in the mail body.
	 */
	static Suporte fill(String name, String feedback) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Suporte.class).putExtra("Root_Access", true);
		Suporte s = Robolectric.buildActivity(Suporte.class, intent).setup().get();
		((EditText) s.findViewById(R.id.EditTextName)).setText(name);
		((EditText) s.findViewById(R.id.EditTextFeedbackBody)).setText(feedback);
		return s;
	}

	@Test
	public void validFormSendsOneEmailChooserAndCloses() {
		Suporte s = fill("Ana Maria", "The list is empty on my phone.");
		((Spinner) s.findViewById(R.id.SpinnerFeedbackType)).setSelection(2);
		((CheckBox) s.findViewById(R.id.CheckBoxResponse)).setChecked(true);
		s.findViewById(R.id.ButtonSendFeedback).performClick();

		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent travels inside the chooser under EXTRA_INTENT, so it is unwrapped before
		// its extras are read.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Wi-Fi Password Recovery: Problem", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Only a prefix is matched, because device details such as the brand follow the answer
		// line and differ between machines.
		assertTrue(body, body.startsWith("Type: Problem\n\nThe list is empty on my phone.\n\nName: Ana Maria\nAnswer wanted: Yes\n"));
		assertTrue(body, body.contains("\nWi-Fi Password Recovery | v1.0\nBrand: "));
		assertTrue(body, body.contains("\nRoot access: Yes\n"));
		// A second started activity would mean one click sent the form twice.
		assertNull(shadowOf(s).getNextStartedActivity());
		assertTrue(s.isFinishing());
	}

	@Test
	public void eachInvalidFieldShowsItsOwnToastAndSendsNothing() {
		// Each row holds name, message and expected string id; one field breaks a rule while the
		// other stays valid, so the toast must come from that field's check.
		Object[][] cases = {
				{ "", "Fine message", R.string.fill_name },
				{ "Ana2", "Fine message", R.string.no_numbers },
				{ "A", "Fine message", R.string.name_too_short },
				{ "aa", "Fine message", R.string.kidding_me_name },
				{ "Joooe", "Fine message", R.string.check_your_name },
				{ "Ana", "", R.string.fill_feedback },
				{ "Ana", "x", R.string.feedback_too_short },
				{ "Ana", "zzzz", R.string.kidding_me_feedback },
				{ "Ana", "Hellooo there", R.string.check_your_feedback } };
		for (Object[] c : cases) {
			Suporte s = fill((String) c[0], (String) c[1]);
			s.findViewById(R.id.ButtonSendFeedback).performClick();
			// The toast is compared with the resolved resource text, not the id.
			assertEquals(s.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(s).getNextStartedActivity());
			assertFalse(s.isFinishing());
		}
	}
}
