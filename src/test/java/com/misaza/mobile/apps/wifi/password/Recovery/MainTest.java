package com.misaza.mobile.apps.wifi.password.Recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.stericson.RootTools.RootTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static final File CONFIG = new File(Main.CONFIG_FILES[0]);

	static final String NETWORKS = "ctrl_interface=wlan0\nupdate_config=1\n\n"
			+ "network={\n\tssid=\"Home\"\n\tpsk=\"secret123\"\n\tkey_mgmt=WPA-PSK\n\tpriority=3\n}\n\n"
			+ "network={\n\tssid=\"cafe\"\n\tkey_mgmt=NONE\n}\n\n"
			+ "network={\n\tssid=\"Office\"\n\tkey_mgmt=WPA-EAP IEEE8021X\n\teap=PEAP\n\tidentity=\"alice\"\n"
			+ "\tanonymous_identity=\"anon\"\n\tpassword=\"p@ss\"\n\tphase2=\"auth=MSCHAPV2\"\n}\n\n"
			+ "network={\n\tssid=\"Old\"\n\twep_key0=\"abcde\"\n\tkey_mgmt=NONE\n}\n";

	@After
	public void tearDown() {
		CONFIG.delete();
		System.clearProperty(RootTools.SU_PROPERTY);
	}

	static Main start(String config) throws Exception {
		if (config != null) {
			CONFIG.getParentFile().mkdirs();
			Files.writeString(CONFIG.toPath(), config);
		}
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		final Main main = controller.get();
		Await.until(() -> main.isFinishing()
				|| main.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return main;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNetworksInOrderAndHidesOpenOnesUntilTheSettingIsOn() throws Exception {
		Main main = start(NETWORKS);
		ListView list = main.findViewById(R.id.myListView);
		assertEquals(3, list.getAdapter().getCount());
		String[][] rows = { { "Home", "secret123", "WPA" }, { "Office", "p@ss", "EAP" }, { "Old", "abcde", "WEP" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.linha_1));
			assertEquals(rows[i][1], text(row, R.id.linha_2));
			assertEquals(rows[i][2], text(row, R.id.txt_tipo_rede));
			assertEquals(View.VISIBLE, row.findViewById(R.id.ll_tipo_rede).getVisibility());
		}
		assertEquals("3/4 networks", text(main.getWindow().getDecorView(), R.id.numNetworks));

		main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("listou_redes", false));
		assertTrue(settings.getBooleanExtra("permitir_filtro", false));

		main.getSharedPreferences(Preferences.KEY_SETTINGS, 0).edit()
				.putBoolean(Preferences.KEY_NET_WITHOUT_PASS, true)
				.putBoolean(Preferences.KEY_TYPE_OF_NET, false).commit();
		shadowOf(main).receiveResult(settings, Activity.RESULT_OK, settings);
		assertEquals(4, list.getAdapter().getCount());
		View open = list.getAdapter().getView(0, null, list);
		assertEquals("cafe", text(open, R.id.linha_1));
		assertEquals(main.getString(R.string.sem_pass), text(open, R.id.linha_2));
		assertEquals(View.GONE, open.findViewById(R.id.ll_tipo_rede).getVisibility());
	}

	@Test
	public void tappingARowOpensNetworkMenuWithThatNetwork() throws Exception {
		Main main = start(NETWORKS);
		ListView list = main.findViewById(R.id.myListView);
		shadowOf(list).performItemClick(1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(NetworkMenu.class.getName(), intent.getComponent().getClassName());
		NetworkObject perfil = (NetworkObject) intent.getSerializableExtra("perfil");
		assertEquals("Office", perfil.getSSID());
		assertEquals("alice", perfil.getIdentity());
	}

	@Test
	public void withoutRootOpensWithoutRoot() throws Exception {
		System.setProperty(RootTools.SU_PROPERTY, "false");
		Main main = start(NETWORKS);
		assertTrue(main.isFinishing());
		assertEquals(WithoutRoot.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingOrNetworklessConfigShowsTheErrorText() throws Exception {
		Main main = start(null);
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.erro_ler), text(main.getWindow().getDecorView(), R.id.numNetworks));
		main = start("ctrl_interface=wlan0\n");
		assertEquals(main.getString(R.string.erro_sem_redes), text(main.getWindow().getDecorView(), R.id.numNetworks));
		assertEquals(0, ((ListView) main.findViewById(R.id.myListView)).getAdapter().getCount());
	}
}
