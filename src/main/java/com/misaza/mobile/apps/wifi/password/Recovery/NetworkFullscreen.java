package com.misaza.mobile.apps.wifi.password.Recovery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the network received in the "perfil" extra in large text.
 */
public class NetworkFullscreen extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkObject perfil = (NetworkObject) getIntent().getSerializableExtra("perfil");
		if (perfil == null) {
			finish();
			return;
		}
		setContentView(R.layout.linha_fullscreen);
		mostrarRede(findViewById(android.R.id.content), perfil);
	}

	/**
	 * Fills linha_1 (SSID), linha_2 (password, or sem_pass when there is none) and txt_tipo_rede
	 * (network type, or open when there is none) of a row or of this screen.
	 */
	static void mostrarRede(View v, NetworkObject rede) {
		((TextView) v.findViewById(R.id.linha_1)).setText(rede.getSSID());
		TextView pass = (TextView) v.findViewById(R.id.linha_2);
		if (rede.getPassword() != null) {
			pass.setText(rede.getPassword());
		} else {
			pass.setText(R.string.sem_pass);
		}
		TextView tipo = (TextView) v.findViewById(R.id.txt_tipo_rede);
		if (rede.getNetworkType() != null) {
			tipo.setText(rede.getNetworkType());
		} else {
			tipo.setText(R.string.open);
		}
	}
}
