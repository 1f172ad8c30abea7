package com.misaza.mobile.apps.wifi.password.Recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.stericson.RootTools.RootTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {

	File backups;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		backups = new File(Environment.getExternalStorageDirectory(), Restore.TARGET_PATH);
		new File(backups, "bin").mkdirs();
	}

	@After
	public void tearDown() {
		System.clearProperty(RootTools.SU_PROPERTY);
	}

	File backup(String name, String text) throws Exception {
		File f = new File(backups, name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	static Restore start() throws Exception {
		Restore restore = Robolectric.buildActivity(Restore.class).setup().get();
		Await.until(() -> !restore.adapter.isEmpty()
				|| restore.findViewById(R.id.directory_empty).getVisibility() == View.VISIBLE);
		return restore;
	}

	static AlertDialog dialog(Restore restore, int id) throws Exception {
		Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null
				&& (id == 0 || shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()
						.equals(restore.getString(id))));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the first backup in the list, then the given button of the restore dialog. */
	static void restore(Restore restore, int button) {
		ListView list = restore.findViewById(R.id.myListView);
		list.getOnItemClickListener().onItemClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void listsBackupsNewestFirstWithTheirDates() throws Exception {
		backup("WifiPass_2024.01.02_03.04.05.bak", "x");
		backup("WifiPass_2025.06.07_08.09.10.bak", "x");
		Restore restore = start();
		ListView list = restore.findViewById(R.id.myListView);
		assertEquals(2, restore.adapter.getCount());
		View first = restore.adapter.getView(0, null, list);
		assertEquals("07/06/2025 08:09", ((TextView) first.findViewById(R.id.file_date)).getText().toString());
		assertEquals("WifiPass_2025.06.07_08.09.10.bak", ((TextView) first.findViewById(R.id.file_name)).getText().toString());
		View second = restore.adapter.getView(1, null, list);
		assertEquals("02/01/2024 03:04", ((TextView) second.findViewById(R.id.file_date)).getText().toString());
	}

	@Test
	public void emptyOrUnlistableFolderShowsDirectoryEmpty() throws Exception {
		Restore restore = start();
		assertEquals(View.VISIBLE, restore.findViewById(R.id.directory_empty).getVisibility());
		assertEquals(View.GONE, restore.findViewById(R.id.myListView).getVisibility());

		// a file where the backup folder should be cannot be listed
		new File(backups, "bin").delete();
		backups.delete();
		Files.writeString(backups.toPath(), "x");
		restore = start();
		assertEquals(View.VISIBLE, restore.findViewById(R.id.directory_empty).getVisibility());
	}

	@Test
	public void longPressAndYesDeletesTheBackupAndItsBinCopy() throws Exception {
		File bak = backup("WifiPass_2025.06.07_08.09.10.bak", "x");
		File bin = new File(backups, "bin/" + bak.getName());
		Files.writeString(bin.toPath(), "bin");
		Restore restore = start();
		ListView list = restore.findViewById(R.id.myListView);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(restore.getString(R.string.delete_sure), message(delete));
		delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> restore.findViewById(R.id.directory_empty).getVisibility() == View.VISIBLE);
		assertFalse(bak.exists());
		assertFalse(bin.exists());
	}

	@Test
	public void textRestoreConfiguresEveryNetworkAndCountsThemPerType() throws Exception {
		backup("WifiPass_2025.06.07_08.09.10.bak", MainTest.NETWORKS.replace("priority=3", "priority=3\n\tscan_ssid=1"));
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration old = new WifiConfiguration();
		old.SSID = "\"Stale\"";
		wifi.addNetwork(old);
		wifi.setWifiEnabled(false);

		Restore restore = start();
		restore(restore, DialogInterface.BUTTON_NEUTRAL);
		AlertDialog done = dialog(restore, R.string.restore);
		assertEquals("Restore finished.\n\nOpen:\t1/1 \u2714\nWEP:  \t1/1 \u2714\nWPA:  \t1/1 \u2714\nEAP:   \t1/1 \u2714",
				message(done));

		assertTrue(wifi.isWifiEnabled());
		Map<String, WifiConfiguration> redes = new HashMap<>();
		for (WifiConfiguration c : wifi.getConfiguredNetworks())
			redes.put(c.SSID, c);
		assertEquals(4, redes.size());
		WifiConfiguration home = redes.get("\"Home\"");
		assertEquals("\"secret123\"", home.preSharedKey);
		assertEquals(3, home.priority);
		assertTrue(home.hiddenSSID);
		assertTrue(home.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		assertEquals("\"abcde\"", redes.get("\"Old\"").wepKeys[0]);
		assertTrue(redes.get("\"cafe\"").allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		WifiEnterpriseConfig eap = redes.get("\"Office\"").enterpriseConfig;
		assertEquals("alice", eap.getIdentity());
		assertEquals("anon", eap.getAnonymousIdentity());
		assertEquals(WifiEnterpriseConfig.Eap.PEAP, eap.getEapMethod());
		assertEquals(WifiEnterpriseConfig.Phase2.MSCHAPV2, eap.getPhase2Method());

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(restore::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());
	}

	@Test
	public void binaryAndTextRestoreCopiesToThePhonesPathsAndReturnsOk() throws Exception {
		File bak = backup("WifiPass_2025.06.07_08.09.10.bak", MainTest.NETWORKS);
		Files.writeString(new File(backups, "bin/" + bak.getName()).toPath(), "binary");
		File bin = new File("/system/bin/wpa_supplicant");
		File conf = MainTest.CONFIG;
		File bcm = new File("/data/wifi/bcm_supp.conf");
		for (File f : new File[] { bin, conf, bcm })
			f.getParentFile().mkdirs();
		try {
			Restore restore = start();
			restore(restore, DialogInterface.BUTTON_POSITIVE);
			AlertDialog done = dialog(restore, R.string.restore);
			assertEquals(restore.getString(R.string.restore_ok), message(done));
			assertEquals("binary", Files.readString(bin.toPath()));
			assertEquals(MainTest.NETWORKS, Files.readString(conf.toPath()));
			assertEquals(MainTest.NETWORKS, Files.readString(bcm.toPath()));

			done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Await.until(restore::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(restore).getResultCode());

			// the text backup is gone by the time of the restore, so its copy fails
			restore = start();
			bak.delete();
			restore(restore, DialogInterface.BUTTON_POSITIVE);
			assertEquals("Error reading text file!", message(dialog(restore, R.string.erro)));
		} finally {
			for (File f : new File[] { bin, conf, bcm })
				f.delete();
		}
	}

	@Test
	public void restoreWithoutRootOrStorageShowsTheErrorDialog() throws Exception {
		backup("WifiPass_2025.06.07_08.09.10.bak", MainTest.NETWORKS);
		Restore restore = start();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		restore(restore, DialogInterface.BUTTON_POSITIVE);
		assertEquals(restore.getString(R.string.erro_sd), message(dialog(restore, R.string.erro)));

		System.setProperty(RootTools.SU_PROPERTY, "false");
		restore = start();
		restore(restore, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(restore.getString(R.string.erro_sem_root), message(dialog(restore, R.string.erro)));
	}
}
