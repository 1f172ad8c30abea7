/*
 * A settings screen that loads its options from an XML resource and uses two boolean extras from
 * the launching intent to enable the network filter checkboxes and to keep or remove the rate
 * item. It keeps each checkbox summary in step with its stored value and copies every change into
 * a separate preferences file. Changes are heard only between onResume and onPause, and they set a
 * flag that onBackPressed turns into RESULT_OK for the caller. Other items open the about screen,
 * the store page, a share chooser, or a donation dialog.
 */
package com.misaza.mobile.apps.wifi.password.Recovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	protected static final String KEY_SETTINGS = "key_settings";
	protected static final String KEY_ABOUT = "key_about";
	protected static final String KEY_RATE = "key_rate_app";
	protected static final String KEY_SHARE = "key_share_app";
	protected static final String KEY_SUB1 = "sub_category_1";
	protected static final String KEY_SUB2 = "sub_category_2";
	protected static final String KEY_TYPE_OF_NET = "key_tipo_rede";
	protected static final String KEY_NET_WITHOUT_PASS = "key_redes_sem_pass";
	protected static final String KEY_DONATE = "key_donate";

	/**
	 * Id passed to showDialog by the donate item and matched in onCreateDialog to build the
	 * donation dialog.
	 */
	protected static final int DIALOG_DONATE = 1;
	
	protected CheckBoxPreference checkBoxTR;
	protected CheckBoxPreference checkBoxNoPass;
	
	protected String security_type_enable;
	protected String security_type_disable;
	protected String net_no_pass_enable;
	protected String net_no_pass_disable;
	
	/**
	 * Set only when one of the two filter checkboxes changes; onBackPressed reads it to decide
	 * whether to return RESULT_OK.
	 */
	protected boolean changed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean listouRedes = false;
		boolean permitirFiltro = false;
		
		
		//Receber dados da actividade pai
        Bundle extras = getIntent().getExtras();
        // With no extras both flags stay false, so neither checkbox is enabled here and the rate
        // item is removed further down.
        if (extras != null){
        	listouRedes = extras.getBoolean("listou_redes", false);
        	permitirFiltro = extras.getBoolean("permitir_filtro", false);
        }

        
        security_type_enable = getResources().getString(R.string.security_type_enable);
        security_type_disable = getResources().getString(R.string.security_type_disable);
        net_no_pass_enable = getResources().getString(R.string.redes_sem_pass_enable);
        net_no_pass_disable = getResources().getString(R.string.redes_sem_pass_disable);
        
		
		setMyActionBar();
		
		// Must run before the findPreference calls below, which look up items defined in this
		// resource.
		addPreferencesFromResource(R.xml.settings_options);
		
		this.checkBoxTR = (CheckBoxPreference)getPreferenceScreen().findPreference(KEY_TYPE_OF_NET);
        this.checkBoxNoPass = (CheckBoxPreference)getPreferenceScreen().findPreference(KEY_NET_WITHOUT_PASS);
		
		// The security type checkbox is enabled only once networks have been listed, and the
		// no-password checkbox only when filtering is also allowed; for example, listou_redes true
		// and permitir_filtro false enables just the first.
		if (listouRedes){
			enableItemPreferencia(KEY_SUB1, KEY_TYPE_OF_NET, true);
			
			if (permitirFiltro)
				enableItemPreferencia(KEY_SUB1, KEY_NET_WITHOUT_PASS, true);
		
		}
		//indicar estado das preferencias		
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The defaults here, true for the security type and false for open networks, decide the
        // summary shown when a key has never been stored.
        this.checkBoxTR.setSummary(sp.getBoolean(KEY_TYPE_OF_NET, true) ? security_type_enable : security_type_disable);
        
        this.checkBoxNoPass.setSummary(sp.getBoolean(KEY_NET_WITHOUT_PASS, false) ? net_no_pass_enable : net_no_pass_disable);
        		
		Preference about = findPreference(KEY_ABOUT);
		about.setOnPreferenceClickListener(mAbout);
        
		Preference rate = findPreference(KEY_RATE);
		rate.setOnPreferenceClickListener(mRate);
		
		// When networks were not listed, the rate item is removed from its category rather than
		// disabled, so it does not appear at all.
		if (!listouRedes){
			escodeItemPreferencia(KEY_SUB2, KEY_RATE);		
		}
		
		Preference share = findPreference(KEY_SHARE);
		share.setOnPreferenceClickListener(mShare);	
		findPreference(KEY_DONATE).setOnPreferenceClickListener(mDonate);
	}
	
	@SuppressLint("NewApi")
	private void setMyActionBar(){
		// From API 11 the custom top bar is hidden and the platform action bar's up button takes
		// its place; any exception while hiding the bar is caught, so the up button is still
		// enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			try{
				LinearLayout v = (LinearLayout) findViewById(R.id.barra_de_topo);
				v.setVisibility(View.GONE);
			}catch (Exception e){
				e.printStackTrace();
			}
			
			 getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
	}
	
	@SuppressLint("NewApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean v = true;
        switch (item.getItemId()) {
            // The up button goes through onBackPressed so that the same result logic runs as for
            // the back key.
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                v = super.onOptionsItemSelected(item);
        }

        return v;
    }
	
	private boolean donateVersion(){
		return getResources().getString(R.string.myPackageName).equalsIgnoreCase("com.misaza.mobile.apps.wifi.password.Recovery.donate");
	}
	
	private Preference.OnPreferenceClickListener mAbout = new Preference.OnPreferenceClickListener() {

		public boolean onPreferenceClick(Preference preference) {
			try {
				// Errors while starting the about screen are printed and the click is still
				// reported as handled.
				Intent launchActivity = new Intent(Preferences.this, About.class);
				startActivity(launchActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
	};
	
	private Preference.OnPreferenceClickListener mDonate = new Preference.OnPreferenceClickListener() {

		public boolean onPreferenceClick(Preference preference) {
			showDialog(DIALOG_DONATE);
			
			return true;
		}
	};
	
	private Preference.OnPreferenceClickListener mShare = new Preference.OnPreferenceClickListener() {

		public boolean onPreferenceClick(Preference preference) {
			partilharApp();
			
			return true;
		}
	};
	
	private Preference.OnPreferenceClickListener mRate = new Preference.OnPreferenceClickListener() {

		public boolean onPreferenceClick(Preference preference) {
			try {
				// Tries the market scheme first; if startActivity throws because no app handles
				// it, the catch opens the same package page over https in a browser.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" +
						getResources().getString(R.string.myPackageName)));
				startActivity(intent);
			} catch (Exception e) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW);
	            browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + 
	            		getResources().getString(R.string.myPackageName)));
	            startActivity(browserIntent);
			}
			return true;
		}
	};
	
	/**
	 * Removes the item from the named category, so the category key must match the item's parent
	 * in the XML.
	 */
	public void escodeItemPreferencia(String key_category, String key) {
        PreferenceCategory category = (PreferenceCategory) findPreference(key_category);
        Preference rate = findPreference(key);
        category.removePreference(rate);
	}
	
	public void enableItemPreferencia(String key_category, String key, boolean enable) {
        // Looks the item up on the whole screen by its key, so the key_category argument is not
        // used in the lookup.
        getPreferenceScreen().findPreference(key).setEnabled(enable);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) { 
		// Only the two filter keys react; each updates its summary, copies the value into the
		// separate file, and marks the screen as changed.
		if(key.equals(KEY_TYPE_OF_NET)){
			this.checkBoxTR.setSummary(sp.getBoolean(key, true) ? security_type_enable : security_type_disable );
			setMyPreference(key, sp.getBoolean(key, true));
			changed = true;
		}
		
		if(key.equals(KEY_NET_WITHOUT_PASS)){
			this.checkBoxNoPass.setSummary(sp.getBoolean(key, true) ? net_no_pass_enable : net_no_pass_disable);
			setMyPreference(key, sp.getBoolean(key, true));
			changed = true;
		}

	}
	
	public void setMyPreference(String key, boolean val){
		// Each change is copied into the separate "key_settings" file (MODE_PRIVATE) so readers
		// of that file see the same value as the default preferences the checkboxes write.
		// commit() writes synchronously, so the copy is stored before the screen returns its
		// result.
		SharedPreferences settings = getSharedPreferences(KEY_SETTINGS, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean(key, val);
		editor.commit();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    //para notificar de alteracoes as settings
	    // Registrar listener assim que a activity estiver visivel
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // Desregistrar listener assim que a activity nao estiver visivel
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// Built through the activity's managed dialog mechanism, which is triggered by showDialog;
		// setCancelable(false) means the back key does not close it, so one of the three buttons
		// must be pressed.
		case DIALOG_DONATE:
			dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.donate))
				.setMessage(getResources().getString(R.string.donation_msg))
				.setCancelable(false)
				.setIcon(getResources().getDrawable(R.drawable.ic_donate))
				.setPositiveButton(getResources().getString(R.string.go_market), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW);
				            // Same market-then-https fallback as the rate item, but aimed at a
				            // fixed donate package id instead of the current one.
				            intent.setData(Uri.parse("market://details?id=com.misaza.mobile.apps.wifi.password.Recovery.donate"));
				            startActivity(intent);
						} catch (Exception e) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				            browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.misaza.mobile.apps.wifi.password.Recovery.donate"));
				            startActivity(browserIntent);
						}
					}
				})
				.setNeutralButton("PayPal", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW);
				            browserIntent.setData(Uri.parse("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID"));
				            // If no browser can handle the link, a short toast is shown instead.
				            startActivity(browserIntent);
						} catch (Exception e) {
							Toast.makeText(Preferences.this, 
									getResources().getString(R.string.cannot_open_browser), 
									Toast.LENGTH_SHORT).show();
						}
						
					}
				})
				.setNegativeButton(getResources().getString(R.string.cancel), null)
				.create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		
		return dialog;	
	}
	
	@Override
	public void onBackPressed() {
		// With changes, the launching intent is returned with RESULT_OK; otherwise no result is
		// set, so the caller receives the default RESULT_CANCELED.
		if(changed){
			Intent intent = getIntent();
			
			setResult(RESULT_OK, intent);
			finish();
		}else{
			finish();	
		}
		

	}
	
	public void partilharApp(){

		// Sends the store page link as plain text through a chooser, so the user picks which app
		// shares it.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setType("text/plain");
        
        String aux = "https://play.google.com/store/apps/details?id=" + getResources().getString(R.string.myPackageName);

        i.putExtra(Intent.EXTRA_TEXT, aux);
        startActivity(Intent.createChooser(i, getResources().getString(R.string.share_with)));

	}
}
