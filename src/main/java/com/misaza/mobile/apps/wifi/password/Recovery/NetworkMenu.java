package com.misaza.mobile.apps.wifi.password.Recovery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.List;

/**
 * Actions for one network profile received in the "perfil" extra. Every action closes this menu
 * when it is done, except an EAP profile in the QR action.
 */
public class NetworkMenu extends BaseActivity {
	
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog. They must stay distinct.
	 */
	protected static final int DIALOG_QR_APP = 1;
	protected static final int DIALOG_WIFI_SETTINGS = 2;

	private NetworkObject perfil = null;
	
	/**
	 * Listeners read the profile only through these synchronized accessors. A null profile turns
	 * every action into a plain close.
	 */
	private synchronized NetworkObject getPerfil() {
		return perfil;
	}

	private synchronized void setPerfil(NetworkObject perfil) {
		this.perfil = perfil;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set makes
		// Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detalhes_da_rede);
		Bundle extras = getIntent().getExtras();
		// finish() does not return, so the buttons below are still wired when there are no extras.
		// perfil then stays null and each listener skips its work.
		if(extras != null){
			setPerfil((NetworkObject) extras.getSerializable("perfil"));
		}else{
			finish();
		}
		Button btnCopiar= (Button)findViewById(R.id.btnCopiar);
		btnCopiar.setOnClickListener(m_btnCopy);
		Button btnFullscreen= (Button)findViewById(R.id.btnFullscreen);
		btnFullscreen.setOnClickListener(m_btnFullscreen);
		Button btnQR= (Button)findViewById(R.id.btnQR);
		btnQR.setOnClickListener(m_btnQR);
		Button btnSMS= (Button)findViewById(R.id.btnSMS);
		btnSMS.setOnClickListener(m_btnSMS);
		Button btnEMAIL= (Button)findViewById(R.id.btnEMAIL);
		btnEMAIL.setOnClickListener(m_btnEMAIL);
		ImageButton btnShare= (ImageButton)findViewById(R.id.btnShare);
		btnShare.setOnClickListener(m_btnShare);
	}
	
	/**
	 * Cria botão de copiar clickable
	 */
	View.OnClickListener m_btnCopy = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// This is the deprecated android.text.ClipboardManager, hence the suppression. setText
			// stores the password as plain text.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			try {				
				NetworkObject profile = getPerfil();
				if (profile != null) {
					if (profile.getPassword() != null) {
						String msg = profile.getPassword();
						clipboard.setText(msg);
						// The ad is shown only after a password was actually copied.
						TheApplication.showInterstitialAd();
						Toast.makeText(NetworkMenu.this,
								"'" + msg + "' "+
								getResources().getString(
												R.string.copied),
										Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								NetworkMenu.this,
								getResources().getString(R.string.no_pass),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				  e.printStackTrace();
			}
			// The menu closes whether or not a password existed or copying threw.
			NetworkMenu.this.finish();
		}
	};
	
	/**
	 * Cria botão fullScreen clickable
	 */
	View.OnClickListener m_btnFullscreen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				NetworkObject profile = getPerfil();
				if (profile != null) {
					try {
						Intent intent;
						// The profile is passed on under the same "perfil" key this activity
						// reads.
						intent = new Intent(NetworkMenu.this, NetworkFullscreen.class);
						intent.putExtra("perfil", profile);
						startActivity(intent);
						TheApplication.showInterstitialAd();
					} catch (Exception e) {
						  e.printStackTrace();
					}
				}
			} catch (Exception e) {
				  e.printStackTrace();
			}
			NetworkMenu.this.finish();			
		}
	};
	
	/**
	 * Cria botão de enviar SMS clickable
	 */
	View.OnClickListener m_btnSMS = new View.OnClickListener() {

		@Override
		public void onClick(View v) {		
			try {
				NetworkObject profile = getPerfil();
				if(profile!= null){
					String SSIDExtended;
					// EAP profiles show the identity after the SSID, e.g. "Office (user1)". The
					// null check keeps equalsIgnoreCase from being called on a null type.
					if((profile.getNetworkType()!=null) && profile.getNetworkType().equalsIgnoreCase("EAP")){
						SSIDExtended= profile.getSSID()+" ("+ profile.getIdentity()+")";
					}else{
						SSIDExtended= profile.getSSID();
					}
					// An empty password is sent as is; only the email action treats "" like null.
					if(profile.getPassword()!=null){
						sendSMS(SSIDExtended, profile.getPassword());
					}else{
						sendSMS(SSIDExtended, getResources().getString(R.string.sem_pass_alternativo));
					}
				}
			} catch (Exception e) {
				  e.printStackTrace();
			}
			NetworkMenu.this.finish();
		}
	};
	
	/**
	 * Cria botão de enviar EMAIL clickable
	 */
	View.OnClickListener m_btnEMAIL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				NetworkObject profile = getPerfil();
				if(profile!= null){
					String SSIDExtended;
					if((profile.getNetworkType()!=null) && profile.getNetworkType().equalsIgnoreCase("EAP")){
						SSIDExtended= profile.getSSID()+" ("+ profile.getIdentity()+")";
					}else{
						SSIDExtended= profile.getSSID();
					}
					// An empty password gets the same fallback text as a missing one.
					if(profile.getPassword()!=null && !profile.getPassword().equals("")){
						sendEmail(null, SSIDExtended, profile.getPassword());
					}else{
						sendEmail(null, SSIDExtended, getResources().getString(R.string.sem_pass_alternativo));
					}
				}
			} catch (Exception e) {
				  e.printStackTrace();
			}			
			NetworkMenu.this.finish();
		}
	};
	
	/**
	 * Cria botão de QR CODE clickable
	 */
	View.OnClickListener m_btnQR = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				NetworkObject profile = getPerfil();
				if (profile != null) {					
					// Returning before finish() keeps the menu open after the toast.
					if((profile.getNetworkType()!=null) && profile.getNetworkType().equalsIgnoreCase("EAP")){
						Toast.makeText(NetworkMenu.this,
								getResources().getString(R.string.eap_not_supported),
								Toast.LENGTH_LONG).show();
						// Mantém o menu aberto
						return;
					}
					if (profile.getPassword() != null) {
						generateQRCode(profile.getNetworkType(), profile.getSSID(), profile.getPassword());							
					}else{
						generateQRCode("nopass", profile.getSSID(), "");
					}
					TheApplication.showInterstitialAd();
				}
			} catch (Exception e) {
				  e.printStackTrace();
			}
			NetworkMenu.this.finish();			
		}
	};
	
	/**
	 * Cria botão de Compartilhar clickable
	 */
	View.OnClickListener m_btnShare = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				NetworkObject profile = getPerfil();
				if(profile!= null){
					String SSIDExtended;
					if((profile.getNetworkType()!=null) && profile.getNetworkType().equalsIgnoreCase("EAP")){
						SSIDExtended= profile.getSSID()+" ("+ profile.getIdentity()+")";
					}else{
						SSIDExtended= profile.getSSID();
					}
					if(profile.getPassword()!=null){
						share(SSIDExtended, profile.getPassword());
					}else{
						share(SSIDExtended, getResources().getString(R.string.sem_pass_alternativo));
					}
				}
			} catch (Exception e) {
				  e.printStackTrace();
			}			
			NetworkMenu.this.finish();
		}
	};	
	
	/**
	 * Envia SSID e senha por SMS
	 * @param ssid
	 * @param pass
	 */
	public void sendSMS(String ssid, String pass) {
        // Abre o aplicativo de SMS com os dados da rede no corpo da mensagem
        Uri uri = Uri.parse("smsto:");
        // "smsto:" with no number leaves the recipient to the user, and "sms_body" prefills the
        // text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        // The body has two lines: the SSID label and SSID, then the password label and password.
        String aux= getResources().getString(R.string.ssdi)+" "+ ssid + "\n" + getResources().getString(R.string.password)+" "+ pass;
        intent.putExtra("sms_body", aux);
        startActivity(intent);
    }	 
	
	/**
	 * Método que verifica se a aplicação que esta sendo executada
	 * é a gratuita ou paga
	 * 
	 * @return boolean retorna true, se for a paga
	 */
	private boolean donateVersion() {
		// The paid build is detected from the myPackageName string resource, compared
		// case-insensitively, not from the runtime package name.
		String myPackage= getResources().getString(R.string.myPackageName);
		if(myPackage.equalsIgnoreCase("com.misaza.mobile.apps.wifi.password.Recovery.donate")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Método para enviar email
	 * 
	 * @param destinatarios
	 * @param ssid
	 * @param pass
	 */
    public void sendEmail(String[] destinatarios, String ssid,String pass) {    	 	
      try {
    	Intent intent = new Intent(android.content.Intent.ACTION_SEND, Uri.parse("mailto:"));
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.info_rede)+": "+ssid);
    	// Intent.setType clears the mailto Uri set in the constructor, so apps are matched by the
    	// text/html MIME type.
    	intent.setType("text/html");
    	String appTitle= getResources().getString(R.string.app_title_complete);
		if (donateVersion()) {
			appTitle = appTitle + " (" + getResources().getString(R.string.donate) + ")";
		}
    	// The password is HTML-escaped before being put into the markup. Html.fromHtml turns the
    	// markup into styled text for EXTRA_TEXT.
    	intent.putExtra(Intent.EXTRA_TEXT,
    	      Html.fromHtml(
    	       "<html><head></head><body><p align=\"left\"><b>" + getResources().getString(R.string.ssdi) +
    	       "</b> " + ssid + "<br><b>" + getResources().getString(R.string.password)+ "</b> " + escapeHtmlCharacters(pass) +
    	       "<br><br><i>" + getResources().getString(R.string.sent_from) + " <a href=\"" + "https://play.google.com/store/apps/details?id=" +
		       getResources().getString(R.string.myPackageName) + "\">" + appTitle + "</a></i></p>" + "</body></html>"
    	       ));
    	
    	// Prefere o Gmail, se estiver instalado
    	final PackageManager pm = getPackageManager();
        // Prefers an activity whose package ends in ".gm" or whose class name contains "gmail". If
        // several match, the last one wins; if none match, the system picks.
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : matches){
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        }
        if (best != null)
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
    	startActivity(intent);    	
	    }catch (Resources.NotFoundException e) {
			e.printStackTrace();
	    }
	    }
    
    /** 
     * Escape special characters in HTML 
     * 
     * @param str plain text string 
     * @return HTML-escaped string 
     */ 
	private String escapeHtmlCharacters(String str) {
		try {
			final String AMP = "&";
			final String AMP_ENCODE = "&amp;";
			final String LT = "<";
			final String LT_ENCODE = "&lt;";
			final String GT = ">";
			final String GT_ENCODE = "&gt;";
			final String QUOT = "\"";
			final String QUOT_ENCODE = "&quot;";
			str = str.replace(AMP, AMP_ENCODE);
			str = str.replace(LT, LT_ENCODE);
			str = str.replace(GT, GT_ENCODE);
			str = str.replace(QUOT, QUOT_ENCODE); 
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	} 

	/**
	 * Abre Barcode Scanner Library
	 * @param seguranca
	 * @param rede
	 * @param pass
	 */
	private void generateQRCode(String seguranca, String rede, String pass){
		// Backslashes are doubled first so the escapes added for ; , : are not doubled again.
		// Example: SSID a;b\c becomes a\;b\\c.
		rede = rede.replaceAll("\\\\", "\\\\\\\\");
		rede = rede.replaceAll(";", "\\\\;");
		rede = rede.replaceAll(",", "\\\\,");
		rede = rede.replaceAll(":", "\\\\:");
		// The payload takes the WIFI: form, e.g. "WIFI:T:WPA;S:Home;P:secret;;".
		encodeWifi("TEXT_TYPE", "WIFI:T:"+seguranca+";S:"+rede+";P:"+pass+";;");
	}
	
    private void encodeWifi(String type, String data) {
    	// Action of the ZXing Barcode Scanner app. ENCODE_SHOW_CONTENTS false keeps the encoded
    	// text from being printed under the code.
    	Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
        intent.putExtra("ENCODE_TYPE", type);
        intent.putExtra("ENCODE_DATA", data);
        intent.putExtra("ENCODE_SHOW_CONTENTS", false);
        try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Without the scanner installed, a dialog offers to open its store page.
			showDialog(DIALOG_QR_APP);
		}
    }
    
    public void share(String ssid, String pass) {    	 	
  	      Intent intent = new Intent(android.content.Intent.ACTION_SEND);
  	      intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.info_rede)+": "+ssid);
  	      intent.setType("text/plain");
  	      String aux= getResources().getString(R.string.ssdi)+" "+ ssid + "\n" + getResources().getString(R.string.password)+" "+ pass+"\n";
  	      intent.putExtra(Intent.EXTRA_TEXT, aux);
		  // The chooser asks for the target app every time instead of reusing a default.
		  startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_by)));
		  TheApplication.showInterstitialAd();
  	}
  	  
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
	    AlertDialog.Builder builder;
		// Dialogs opened through showDialog are created here once per id and then reused by the
		// activity.
		switch (id) {
	    case DIALOG_QR_APP:
	        builder = new AlertDialog.Builder(this);
	        d=builder.setTitle(getResources().getString( R.string.no_application_available))
	        .setMessage(getResources().getString(R.string.need_barcode))
	        .setCancelable(true)
	        .setIcon(getResources().getDrawable(R.drawable.ic_atencao))
	        .setPositiveButton(getResources().getString(R.string.go_market),
	        		new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Intent intent= new Intent(Intent.ACTION_VIEW);
								// The market: scheme needs a store app. If none handles it, the
								// catch falls back to the web page.
								intent.setData(Uri.parse("market://details?id=" + "com.google.zxing.client.android"));
								startActivity(intent);
							} catch (Exception e) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ "com.google.zxing.client.android"));
								startActivity(browserIntent);
							}
						}})
		    .setNegativeButton(getResources().getString( R.string.cancel), null)
	        .create();
	        break;
	    case DIALOG_WIFI_SETTINGS:
	        builder = new AlertDialog.Builder(this);
	        d=builder.setTitle(getResources().getString( R.string.wifi_disabled_title))
	        .setMessage(getResources().getString(R.string.must_enable_wifi))
	        .setCancelable(true)
	        .setIcon(getResources().getDrawable(R.drawable.ic_information))
	        .setPositiveButton(getResources().getString(R.string.wifi_settings),
	        		new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
			            	dismissDialog(DIALOG_WIFI_SETTINGS);
			            	Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			            	// The settings screen is cleared from this task when the task is reset
			            	// from the launcher.
			            	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			    			startActivity(intent);
						}})
		    .setNegativeButton(getResources().getString( R.string.cancel), null)
	        .create();
	        break;
	    default:
	        d = super.onCreateDialog(id);
	        break;
	    }
		return d;
	}
}
