/*
 * Offers three actions: a device-specific search for rooting instructions, a restart of the app,
 * and a step-by-step reveal of three question panels. The two show buttons each hide the current
 * panel and fade in the next, moving through the panels in the order 1 → 2 → 3. The how-to-root
 * button closes this screen and tries a web-search intent. If that intent cannot be started, it
 * falls back to a browser chooser with a search URL built from the device brand and model.
 */
package com.misaza.mobile.apps.wifi.password.Recovery;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

public class WithoutRoot extends BaseActivity
{
  protected Button btnRestart;
  protected Button btnRestart2;
  protected LinearLayout ll_question_1;
  protected LinearLayout ll_question_2;
  protected LinearLayout ll_question_3;
  protected Context mContext;  
  
 
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.sem_root);
    mContext = getApplicationContext();
    
    Button btnHowToRoot = (Button)findViewById(R.id.btnHowToRoot);
    btnHowToRoot.setOnClickListener(onClick_HowToRoot);
    
    btnRestart = (Button)findViewById(R.id.btnRestart);
    btnRestart.setOnClickListener(onClick_restart);
    
    btnRestart2 = (Button)findViewById(R.id.btnRestart2);
    // Both restart buttons share one listener.
    btnRestart2.setOnClickListener(onClick_restart);
    
    ll_question_1 = (LinearLayout)findViewById(R.id.ll_question_1);
    ll_question_2 = (LinearLayout)findViewById(R.id.ll_question_2);
    ll_question_3 = (LinearLayout)findViewById(R.id.ll_question_3);
    
    Button btn_show_tv1 = (Button)findViewById(R.id.btn_show_tv1);
    btn_show_tv1.setOnClickListener(onClick_show_tv1);
    
    Button btn_show_tv2 = (Button)findViewById(R.id.btn_show_tv2);
    btn_show_tv2.setOnClickListener(onClick_show_tv2);
    
  }
  
  /**
   * The panel to hide always becomes GONE. The 1.5-second fade from transparent to opaque runs
   * only when the target is not already visible, so repeated clicks do not replay it.
   */
  public void showWithFade(View hide, View show){
	  hide.setVisibility(View.GONE);
      if (!(show.getVisibility() == View.VISIBLE)) {
          AlphaAnimation animation1 = new AlphaAnimation(0f, 1.0f);
          animation1.setDuration(1500);
          show.startAnimation(animation1);
          show.setVisibility(View.VISIBLE);
      }
  }
  
  View.OnClickListener onClick_show_tv1 = new View.OnClickListener() {
		public void onClick(View v) {
			showWithFade(ll_question_1, ll_question_2);
		}
  };
  
  View.OnClickListener onClick_show_tv2 = new View.OnClickListener() {
		public void onClick(View v) {
			showWithFade(ll_question_2, ll_question_3);
		}
  };
  
  View.OnClickListener onClick_restart = new View.OnClickListener()
  {
	  public void onClick(View v)
	    {
		  try {
		  restartApp();
		  } catch (Exception e) { e.printStackTrace(); }
      }
  };

  View.OnClickListener onClick_HowToRoot = new View.OnClickListener()
  {
	  public void onClick(View v)
	    {
		  // This screen closes before the search starts, so leaving the search does not return
		  // here.
		  finish();
		  String googleQuery = null;
		  boolean failWebSearch = false;
		  String marcaModelo = null;
		  
		  try
		  {
			  String rawManufacturer = Build.MANUFACTURER;
	    	  // The first letter is made upper case and the rest lower case, so "motorola" becomes
	    	  // "Motorola".
	    	  String brand = rawManufacturer.substring(0, 1).toUpperCase() + rawManufacturer.substring(1).toLowerCase();
			  marcaModelo = brand + " " + Build.MODEL;
			
			  googleQuery = getResources().getString(R.string.how_to_root_android) + " " + marcaModelo;
		  }catch (Exception e) {
			  e.printStackTrace();
		  }
				
		  // googleQuery is null only when building it threw; then neither search runs, because
		  // failWebSearch stays false.
		  if (googleQuery != null) {
	    	  try {
	    		  Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
		  		  i.putExtra(SearchManager.QUERY, googleQuery);
		  		  startActivity(i);	    		  
	    	  } catch (Exception e) {
	    		  e.printStackTrace();
	    		  failWebSearch = true; 
	    	  }
	      }
		  // Fall back to a browser search when no web search handler is available
		  if (failWebSearch) {
	    	  try {
	    		  String googlePesquisaManual = "https://www.google.com/search?q=";
	    	      final Uri uri = Uri.parse(googlePesquisaManual + "site:'http://forum.xda-developers.com'"+" root " + marcaModelo);
		    	    
	    	      final Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
	    	      startActivity(Intent.createChooser(browserIntent, getResources().getString(R.string.choose_browser)));
	    	  } catch (Exception e1) {
	    		  e1.printStackTrace();
	  	      }    	  	    	    	    	   
	      }
	  }
  };
    
  private void restartApp(){
		PackageManager packageManager = getBaseContext().getPackageManager();
		// Gets the launcher intent of this app's own package; CLEAR_TOP removes activities above
		// that entry if it is already in the task.
		Intent intent = packageManager.getLaunchIntentForPackage(getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// This screen closes first, and the launcher activity is then started again from the
		// package's launch intent.
		finish();
		startActivity(intent);
  }
}
