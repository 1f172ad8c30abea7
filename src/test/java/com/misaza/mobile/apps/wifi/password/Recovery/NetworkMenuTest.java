package com.misaza.mobile.apps.wifi.password.Recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetworkMenuTest {

	// sorted by ParseFile: "Café;Bar", "Lab", "Office"
	static final ArrayList<NetworkObject> REDES = parse("update_config=1\nnetwork={\n\tssid=\"Caf\u00e9;Bar\"\n\tpsk=\"a<b&c\"\n}\n"
			+ "network={\n\tssid=\"Office\"\n\teap=PEAP\n\tidentity=\"alice\"\n\tpassword=\"p@ss\"\n}\n"
			+ "network={\n\tssid=\"Lab\"\n\twep_key0=0102030405\n}\n");

	static ArrayList<NetworkObject> parse(String config) {
		ParseFile pf = new ParseFile();
		assertTrue(pf.extractInfo(config));
		return pf.getParseFile();
	}

	static NetworkMenu menu(NetworkObject perfil) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("perfil", perfil);
		return Robolectric.buildActivity(NetworkMenu.class, intent).setup().get();
	}

	static Intent click(NetworkMenu menu, int button) {
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void copyPutsThePasswordOnTheClipboardAndCloses() {
		NetworkMenu menu = menu(REDES.get(0));
		assertNull(click(menu, R.id.btnCopiar));
		ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("a<b&c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void fullscreenOpensNetworkFullscreenWhichShowsTheNetwork() {
		Intent intent = click(menu(REDES.get(1)), R.id.btnFullscreen);
		assertEquals(NetworkFullscreen.class.getName(), intent.getComponent().getClassName());
		NetworkFullscreen screen = Robolectric.buildActivity(NetworkFullscreen.class, intent).setup().get();
		assertEquals("Lab", ((TextView) screen.findViewById(R.id.linha_1)).getText().toString());
		assertEquals("0102030405", ((TextView) screen.findViewById(R.id.linha_2)).getText().toString());
		assertEquals("WEP", ((TextView) screen.findViewById(R.id.txt_tipo_rede)).getText().toString());
		assertTrue(Robolectric.buildActivity(NetworkFullscreen.class).setup().get().isFinishing());
	}

	@Test
	public void qrSendsTheEscapedWifiPayloadAndRefusesEap() {
		NetworkMenu menu = menu(REDES.get(0));
		Intent intent = click(menu, R.id.btnQR);
		assertEquals("com.google.zxing.client.android.ENCODE", intent.getAction());
		assertEquals("TEXT_TYPE", intent.getStringExtra("ENCODE_TYPE"));
		assertEquals("WIFI:T:WPA;S:Caf\u00e9\\;Bar;P:a<b&c;;", intent.getStringExtra("ENCODE_DATA"));
		assertTrue(menu.isFinishing());

		menu = menu(parse("update_config=1\nnetwork={\n\tssid=\"guest\"\n\tkey_mgmt=NONE\n}\n").get(0));
		intent = click(menu, R.id.btnQR);
		assertEquals("com.google.zxing.client.android.ENCODE", intent.getAction());
		assertEquals("WIFI:T:nopass;S:guest;P:;;", intent.getStringExtra("ENCODE_DATA"));
		assertTrue(menu.isFinishing());

		menu = menu(REDES.get(2));
		assertNull(click(menu, R.id.btnQR));
		assertEquals(menu.getString(R.string.eap_not_supported), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void smsEmailAndShareSendTheNetwork() {
		Intent sms = click(menu(REDES.get(2)), R.id.btnSMS);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertEquals("SSID: Office (alice)\nPassword: p@ss", sms.getStringExtra("sms_body"));

		Intent email = click(menu(REDES.get(0)), R.id.btnEMAIL);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/html", email.getType());
		assertEquals("Network information: Caf\u00e9;Bar", email.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(body, body.contains("Password: a<b&c\n"));

		NetworkMenu menu = menu(REDES.get(1));
		menu.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("SSID: Lab\nPassword: 0102030405\n", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(menu.isFinishing());
	}
}
