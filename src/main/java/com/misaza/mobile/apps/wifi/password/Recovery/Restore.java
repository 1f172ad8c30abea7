/*
 * Lists Wi‑Fi backup files kept on external storage and restores a chosen one through a root
 * shell. It restores either by copying a saved supplicant binary and its config into system
 * locations, or by reading the text backup, wiping the current config files and re-adding each
 * network. onCreate shows a progress dialog and scans the backup folder on a worker thread. A tap
 * stores the chosen name in selected_file and opens a confirm dialog whose buttons start the
 * matching restore on another thread. Worker code writes its message into output_txt and posts one
 * of the Runnable fields, which closes the progress dialog and shows the result, error or retry
 * dialog.
 */
package com.misaza.mobile.apps.wifi.password.Recovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.stericson.RootTools.Command;
import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class Restore extends BaseActivity{

	/**
	 * Both paths are appended to the external storage root; a binary backup sits in the bin folder
	 * under the same file name as its text backup.
	 */
	protected static final String TARGET_PATH = "/wifi-passwords/backups/";							// directoria dos backups
	protected static final String TARGET_PATH_BIN = "/wifi-passwords/backups/bin/";					// directoria dos backups binarios
	/**
	 * Holds only a bare file name taken from the list; every method that uses it rebuilds the full
	 * path from getName() and the storage root.
	 */
	protected File selected_file;																 	// ficheiro selecionado para restore
	/**
	 * Replaced by ListDir on each scan, so its order is the order shown in the list and the index
	 * used by the click listeners.
	 */
	protected List<String> fileList			= null;													// cache dos ficheiros
	protected ArrayAdapter<String> adapter 	= null;													// adaptador
	protected ListView myListView;																	// listview
	/**
	 * Filled line by line by the root cat command in catFile, each line followed by a newline,
	 * then handed to ParseFile.
	 */
	protected String cat_output;																	// output do cat redes
	/**
	 * Message for the result and error dialogs; worker code sets it before posting the Runnable
	 * that shows them, since the dialogs read it when they are built.
	 */
	protected String output_txt;																	// output final
	
	protected static boolean firstError = true;
	 
	// dialogos
	protected static final int DIALOG_PROGRESS 			= 1;
	/**
	 * Ids for the managed dialogs built in onCreateDialog; each must differ from the others so
	 * showDialog and dismissDialog reach the right one.
	 */
	protected static final int DIALOG_ERROR 			= 2;
	protected static final int DIALOG_WIFI_SETTINGS 	= 22;
	protected static final int DIALOG_RESTORE			= 4; 
	protected static final int DIALOG_RESTORE_OK		= 8;
	protected static final int DIALOG_DELETE			= 296;
	protected static final int DIALOG_TRY_AGAIN_ENABLE  = 50;
	protected static final int DIALOG_TRY_AGAIN_DISABLE = 100;
	
	/**
	 * Posted from worker threads on any failure: hides the main body, closes the progress dialog
	 * and shows the error dialog, whose OK button finishes the activity.
	 */
	private Runnable showErrorDialog = new Runnable() {
        public void run() {
        	((LinearLayout) findViewById(R.id.llcorpo)).setVisibility(View.INVISIBLE);
			dismissDialog(DIALOG_PROGRESS);
			showDialog(DIALOG_ERROR);
     	}
     };
     
    /**
     * Shown when Wi‑Fi could not be confirmed off; its retry button reruns the binary-and-text
     * restore.
     */
    private Runnable tryAgainDisable = new Runnable() {
         public void run() {
        	// dismissDialog throws when no dialog with that id was ever shown, so it is guarded
        	// and the finally block still opens the retry dialog.
        	try {
        		dismissDialog(DIALOG_PROGRESS);
			} catch (Exception e) {
				e.printStackTrace();
			} 
        	finally { showDialog(DIALOG_TRY_AGAIN_DISABLE); }
        }
    };
    
    /**
     * Same pattern for when Wi‑Fi could not be confirmed on; its retry reruns the text-only
     * restore.
     */
    private Runnable tryAgainEnable = new Runnable() {
        public void run() {
        	try {
        		dismissDialog(DIALOG_PROGRESS);
			} catch (Exception e) {
				e.printStackTrace();
			} 
        	finally { showDialog(DIALOG_TRY_AGAIN_ENABLE); }
        }
    };
    
    /**
     * Success path for both restore modes: the dialog shows output_txt and its OK button returns
     * RESULT_OK.
     */
    private Runnable restoreOK = new Runnable() {
        public void run() {
			dismissDialog(DIALOG_PROGRESS);
			showDialog(DIALOG_RESTORE_OK);
			TheApplication.showInterstitialAd();
     	}
    };

 	AdapterView.OnItemClickListener mPress = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Positions match fileList because adicionarVista adds its entries to the adapter in
			// the same order.
			selected_file = new File(fileList.get(position));
			showDialog(DIALOG_RESTORE);
		}
	};
	
	/**
	 * Selects the same way but asks for deletion; returning true consumes the long press so the
	 * normal click does not also fire.
	 */
	AdapterView.OnItemLongClickListener mLongPress = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			selected_file = new File(fileList.get(position));
			showDialog(DIALOG_DELETE);
			return true;
		}
	};
	
	/**
	 * Used when the backup folder is missing or holds no plain files; it also closes the progress
	 * dialog opened before the scan or the deletion.
	 */
	private Runnable showDirectoryEmpty = new Runnable() {
        public void run() {
			myListView.setVisibility(View.GONE);
			((TextView) findViewById(R.id.directory_empty)).setVisibility(View.VISIBLE);
			dismissDialog(DIALOG_PROGRESS);
     	}
     };
     
     private Runnable adicionarVista = new Runnable() {
         public void run() {
        	
			// ListDir replaces fileList with a new list, so the adapter's contents are cleared and
			// refilled here from the new entries on the UI thread.
			adapter.clear();
			
			if(fileList != null){
				if(fileList.size() > 0){
					adapter.notifyDataSetChanged();
			        for(int i=0 ; i < fileList.size() ; i++)
			        adapter.add(fileList.get(i));
				}
	        }
			
			// Progress closes only after the rows are in place; the final notify redraws the list
			// with the new contents.
			dismissDialog(DIALOG_PROGRESS);
			adapter.notifyDataSetChanged();
      	}
     };
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        setContentView(R.layout.listar_ficheiros);
        
        setMyActionBar();
        
        myListView = (ListView)findViewById(R.id.myListView);
        myListView.setCacheColorHint(Color.TRANSPARENT);
        myListView.setFastScrollEnabled(true);
        myListView.setOnItemClickListener(mPress);
        myListView.setOnItemLongClickListener(mLongPress);
         
        fileList = new ArrayList<String>();
        // The adapter starts on this empty list; the background scan later fills it through
        // adicionarVista.
        adapter = new customArrayAdapter(this, 0, fileList);
        myListView.setAdapter(adapter);
        
        // Shown before the scan starts because every scan outcome posts a Runnable that dismisses
        // it.
        showDialog(DIALOG_PROGRESS);
    	Thread bgWork;
        // Listing external storage runs off the UI thread; showBackups reports back only through
        // runOnUiThread.
        bgWork = new Thread(new Runnable() {
			public void run() { showBackups(); }
		});
    	bgWork.start();	
    }
	
	@SuppressLint("NewApi")
    private void setMyActionBar() {
		
		// On Honeycomb and later the system action bar carries the up arrow, so the layout's own
		// top bar is hidden; onOptionsItemSelected treats that arrow as back.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			((LinearLayout) findViewById(R.id.barra_de_topo)).setVisibility(View.GONE);
    	    getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	/**
	 * Rows show the backup name and, when the name carries a timestamp, a readable date.
	 */
	private class customArrayAdapter extends ArrayAdapter<String> {

		 private List<String> items;

		 public customArrayAdapter(Context context, int id, List<String> fileList) {
			 super(context, id, fileList);
			 items = fileList;
			 }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;
		 
			// Recycled rows are reused as they are; only new rows are inflated.
			if (v == null) {
				LayoutInflater li = getLayoutInflater();
				v = li.inflate(R.layout.linha_restore, null);
				}
			
			String il = items.get(position);
			if (il != null) {
				Typeface font = null;
				
				try {
					// The font is loaded for every row; if loading fails it stays null and
					// setTypeface falls back to the default face with the given style.
					font = Typeface.createFromAsset(getAssets(), "fonts/anonymous-pro.ttf");  
				} catch (Exception e) {
					e.printStackTrace();
				}
								
				TextView file_name = (TextView) v.findViewById(R.id.file_name);
				if (file_name != null){ 
					file_name.setText(il);
					file_name.setTypeface(font, Typeface.ITALIC);
					// Visibility is reset on every bind because a recycled row may have had this
					// view hidden by the no-date branch below.
					file_name.setVisibility(View.VISIBLE);
				}
				
				TextView file_date = (TextView) v.findViewById(R.id.file_date);
				if (file_date != null){
					file_date.setTypeface(font, Typeface.NORMAL);
					
					// Strips the prefix and suffix wherever they occur, leaving just the timestamp
					// for a name built as prefix, timestamp, .bak.
					String txtDate = il.replace("WifiPass_", "").replace(".bak", "");   
					
					String date = formatarData(txtDate);
					
						// A name whose middle part does not parse shows the full name in the date
						// slot and hides the name line, so it is not printed twice.
						if(date != null){ file_date.setText(date); }
						else {
							file_date.setText(il);
							file_name.setVisibility(View.GONE);
						}	
					
				}
			  }
		 return v;
		}
	}
	
	/**
	 * Turns a backup timestamp into the display form, or returns null when the text does not match
	 * the pattern.
	 */
	@SuppressLint("SimpleDateFormat")
	public String formatarData(String inDate) {

	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
	    // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
	    // over; text after the seconds is still ignored by parse(String).
	    dateFormat.setLenient(false);
	    Date date = null;
	    String formatted = null;

	    try {
	        date = dateFormat.parse(inDate.trim());
	    } catch (ParseException pe) {
	        return formatted;
	    }

	    // The display form drops the seconds and reorders the fields to day/month/year.
	    SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	    formatted = newFormat.format(date);

	    return formatted; 
	}
	
	@Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	// funcao que verifica o conteudo do ficheiro que deseja fazer restore 
	private boolean catFile(File selected_file){
		
		// Returns false only when the root shell call throws; a missing or unreadable file still
		// returns true with little or no output, leaving ParseFile to reject it.
		boolean result = true;
		
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		String nomeFicheiro = selected_file.getName();
		String pathRestoredFiles = TARGET_PATH;
		
		// caminho entre aspas simples para a shell root nao interpretar o nome do ficheiro
		String cmd_cat_file = "cat '" + (baseDir + pathRestoredFiles + nomeFicheiro).replace("'", "'\\''") + "'";
		
		// output cat
		cat_output = "";
				
		// Each output line is appended with a newline so ParseFile sees the file's line structure;
		// cat_output was reset just above so lines from an earlier run do not remain.
		Command command = new Command(0, cmd_cat_file)
		 {
			 @Override public void output(int id, String line)
			 {cat_output += line + "\n";}
		 };

		// waitForFinish blocks until the command ends, so this must stay off the UI thread; each
		// caller runs it from a worker thread.
		try { RootTools.getShell(true).add(command).waitForFinish(); } 
		catch (InterruptedException e) {e.printStackTrace(); result=false;} 
		catch (IOException e) {e.printStackTrace(); result=false;}
		catch (TimeoutException e) {e.printStackTrace(); result=false;}
		
		return result;
	}
	
	// elimina todos os ficheiros wpa (reset factory wifi)
	private boolean resetFactory(){
		
		// Deletes the known supplicant config files through the root shell; rm on a file that does
		// not exist leaves the result alone, which turns false only when the shell call throws.
		boolean result = true;
		
		String nameV1 = "wpa_supplicant.conf";
		String nameV2 = "bcm_supp.conf";
		String nameV3 = "wpa.conf";
		
		String pathV1 = "/data/misc/wifi/";
		String pathV2 = "/data/wifi/";
		String pathV3 = "/data/misc/wifi/";
		
		String cmd_rm_file_v1 = "rm " + pathV1 + nameV1;
		String cmd_rm_file_v2 = "rm " + pathV2 + nameV2;
		String cmd_rm_file_v3 = "rm " + pathV3 + nameV3;
		
		String su = "su";
		
		// The command lines run in order: su first, then one rm per file; output is discarded.
		Command command = new Command(0, su, cmd_rm_file_v1, cmd_rm_file_v2, cmd_rm_file_v3)
		 {
			 @Override public void output(int id, String line)
			 {  }
		 };

		try { RootTools.getShell(true).add(command).waitForFinish(); } 
		catch (InterruptedException e) {e.printStackTrace(); result=false;} 
		catch (IOException e) {e.printStackTrace(); result=false;}
		catch (TimeoutException e) {e.printStackTrace(); result=false;}
		
		return result;
	}
	
	// restore por modificacao do ficheiro wpa_supplicant.conf ou bcm_supp.conf
	private void permissionToRestoreText(File selected_file){
		
		NetworkManager mNetworkManager = new NetworkManager(this, false);
		
		ParseFile pf = new ParseFile();
		ArrayList<NetworkObject> redes;
			
		// Both buffers are cleared so a retry from the try-again dialog starts without text from
		// the previous attempt.
		cat_output = "";
		output_txt = "";
		
		// verifica se tem root. se nao tiver avisa
		if(!RootTools.isAccessGiven()) { 
			// Each failed check writes its message to output_txt before posting the error dialog,
			// then stops; nothing destructive runs until the backup has been read and parsed.
			output_txt = output_txt + getResources().getString(R.string.erro_sem_root);
			runOnUiThread(showErrorDialog); 
			return; 
		}
		
		// verifica se o cartao sd esta em modo read/write. Se nao estiver, ou nao existir, avisa
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			output_txt = output_txt + getResources().getString(R.string.erro_sd);
			runOnUiThread(showErrorDialog); 
			return;
		} 
				
		// liga wifi
		if(!mNetworkManager.turnOnWifi()){
			output_txt = output_txt + getResources().getString(R.string.erro_ligar_wifi);
			runOnUiThread(showErrorDialog);
			return;
		}
		
		// verifica se o wifi esta ligado
		if(!mNetworkManager.checkTurnedOnWifi()){
			// Wi‑Fi may still be switching on; the retry dialog reruns this whole method on the
			// same selected_file.
			runOnUiThread(tryAgainEnable);
			return;
		}
		
		// ler ficheiro backup
		if(!catFile(selected_file)){
			output_txt = output_txt + getResources().getString(R.string.erro_ler_backup);
			runOnUiThread(showErrorDialog);
			return;
		}
		
		// extrair info do ficheiro backup
		if(!pf.extractInfo(cat_output)){
			output_txt = output_txt + getResources().getString(R.string.erro_sem_redes_backup);
			runOnUiThread(showErrorDialog);
			return;
		}
		
		// reset factory
		if(!resetFactory()){
			// The reset runs only after extractInfo succeeds, so a backup with no networks leaves
			// the current config files in place.
			output_txt = output_txt + getResources().getString(R.string.erro);
			runOnUiThread(showErrorDialog);
			return;
		}
		
		// master process of restore text file
		redes = pf.getParseFile();
		// pf now holds the networks found in cat_output; they are re-added one by one.
		mainProcessOfRestore(redes);
	}
		
	// funcao responsavel por atualizar as redes uma a uma ao restaurar o ficheiro texto
	private void mainProcessOfRestore(ArrayList<NetworkObject> redes){
		
		// Counts per security type: the *_total value is how many backup entries fell into that
		// type and the plain name how many were added successfully.
		int wpa=0, wpa_total=0; 
    	int wep=0, wep_total=0; 
    	int open=0, open_total=0; 
    	int eap=0, eap_total=0;
    	NetworkManager mNetworkManager = new NetworkManager(this, true);
    	// If Wi‑Fi is not connected the try-again dialog is shown; its retry reruns
    	// permissionToRestoreText from the start, reset included.
    	boolean checkWiFi = mNetworkManager.checkWiFiConnection();
			if(checkWiFi){
				
				// wifi lock true
				mNetworkManager.wifiLock(true);
				
				// eliminar todas as redes
				mNetworkManager.eliminarTodasAsRedes();
					
		    	for(int i=0; i<redes.size(); i++){
		    		// An entry with no password counts as open whatever its type; an entry with a
		    		// password and a type other than WPA, WEP or EAP is skipped and appears in no
		    		// count.
		    		if(redes.get(i).getPassword() == null){
		    			open_total++;
		    			if(mNetworkManager.addRedeOPEN(redes.get(i))) { open++; }
		    		} else {
		    			if(redes.get(i).getNetworkType().equals("WPA")){
		    				wpa_total++;
		    				if(mNetworkManager.addRedeWPA(redes.get(i))) { wpa++; }
		    			}
		    			else if(redes.get(i).getNetworkType().equals("WEP")){
		    				wep_total++;
		    				if(mNetworkManager.addRedeWEP(redes.get(i))) { wep++; }
		    			}
		    			else if(redes.get(i).getNetworkType().equals("EAP")){
		    				eap_total++;
		    				if(mNetworkManager.addRedeEAP(redes.get(i))) { eap++; }
		    			}
		    		}
		    	}
				
				// Summary lines appear only for types present in the backup. Example: 3 WPA
				// entries with 2 added gives WPA 2/3 followed by the failure symbol from mark.
				output_txt = getResources().getString(R.string.restore_ok);
				if(open_total > 0) { output_txt += "\n\nOpen:\t" + open + "/" + open_total + " " + mark(open , open_total); }
				if(wep_total > 0)  { output_txt += "\nWEP:  \t" + wep + "/" + wep_total + " " + mark(wep , wep_total); }
				if(wpa_total > 0)  { output_txt += "\nWPA:  \t" + wpa + "/" + wpa_total + " " + mark(wpa , wpa_total); }
				if(eap_total > 0)  { output_txt += "\nEAP:   \t" + eap + "/" + eap_total + " " + mark(eap , eap_total); }
				
				// wifi lock false
				mNetworkManager.wifiLock(false);
				
				runOnUiThread(restoreOK);
			} else { runOnUiThread(tryAgainEnable); }
		
    }
	
	// imprimir uma mensagem no final do restore
	@SuppressLint("UseValueOf")
	private String mark(int a, int b){
		
		String mark = new Character((char)10004).toString();
		String erro = new Character((char)10008).toString();
		
		// a equals b only when every entry of the type was added, so 2/2 gets the first symbol and
		// 1/2 the second; callers skip types with a zero total.
		return ((a == b) ? mark : erro);
	}
	
	// apresentar uma lista de backups disponiveis
	private void showBackups(){
		
		// Runs on a worker thread both at start-up and after a deletion, so the list is refreshed
		// the same way in both cases.
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		File directoriaBackups = new File(baseDir + TARGET_PATH);
		
		// A missing folder is shown the same way as an empty one.
		if(directoriaBackups.exists()) { ListDir(directoriaBackups); }
		else { runOnUiThread(showDirectoryEmpty); }
		
	}
	
	// eliminar ficheiro
	private void deleteBackupFile(){
		
		boolean deleted = false;
		
        try {
        	String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Paths are rebuilt from the bare name; the binary copy shares the text file's name in
            // the bin folder.
            File file = new File(baseDir + TARGET_PATH, selected_file.getName());
            File file_bin = new File(baseDir + TARGET_PATH_BIN, selected_file.getName());
            deleted = file.delete();
            // The binary is removed only after the text backup is gone, and a backup without one
            // simply has nothing to delete there; the rescan then dismisses the progress dialog.
            if(deleted) { file_bin.delete(); showBackups(); }
            else { output_txt = getResources().getString(R.string.bak_not_deleted); runOnUiThread(showErrorDialog); }
        } 
        catch (Resources.NotFoundException e) { output_txt = getResources().getString(R.string.bak_not_deleted); runOnUiThread(showErrorDialog); }         
	}
	
	// listar ficheiros
	private void ListDir(File f)
	{
		
		// A new list is built on the worker thread; adicionarVista then copies it into the adapter
		// on the UI thread.
		fileList = new ArrayList<String>();
		
		File[] files = f.listFiles();
		fileList.clear();
		// listFiles returns null when the folder cannot be read, which is handled as an empty
		// folder.
		if (files == null) { files = new File[0]; }
		
		for (File file : files){
			
			// Subfolders such as bin are left out, so only the text backups are listed.
			if (!file.isDirectory()){
				fileList.add(file.getName());
			 }
		}
		
		Collections.sort(fileList, new Comparator<String>() {
	            @Override
	            public int compare(String s1, String s2) {
	                // Arguments are swapped to sort in descending, case-insensitive order; with
	                // zero-padded year-first timestamps after a shared prefix this puts the newest
	                // backup first.
	                return s2.compareToIgnoreCase(s1);
	            }
	        });
		
		if(fileList.size() > 0){
			runOnUiThread(adicionarVista);
		} else { runOnUiThread(showDirectoryEmpty); }
	}
	
	// verificar se tem permissoes para fazer o restore
	// restaura primeiro o BIN
	private void permissaoParaRestoreBinAndText(File selected_file){
		
		NetworkManager mNetworkManager = new NetworkManager(this, false);
		
		// output_restore
		output_txt = "";
		
		// verifica se tem root. se nao tiver avisa
		if(!RootTools.isAccessGiven()) { 
			// Steps run in a fixed order and stop at the first failure: root, storage, binary
			// present, Wi‑Fi off, then the binary copy before the config copy.
			output_txt = output_txt + getResources().getString(R.string.erro_sem_root);
			runOnUiThread(showErrorDialog); 
			return; 
		}
		
		// verifica se o cartao sd esta em modo read/write. Se nao estiver, ou nao existir, avisa
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			output_txt = output_txt + getResources().getString(R.string.erro_sd);
			runOnUiThread(showErrorDialog); 
			return;
		} 
		
		// verifica se existe o binario correspondente ao ficheiro texto. senao avisa
		if(!exiteBinario(selected_file)){
			output_txt = output_txt + getResources().getString(R.string.no_bin_file);
			runOnUiThread(showErrorDialog);
			return;
		}
		
		// desliga wifi
		if(!mNetworkManager.turnOffWifi()){
			output_txt = output_txt + getResources().getString(R.string.erro_desligar_wifi);
			runOnUiThread(showErrorDialog);
			return;
		}
		
		// Wi‑Fi may still be switching off; the retry dialog reruns this whole method.
		if(!mNetworkManager.checkTurnedOffWifi()){
			runOnUiThread(tryAgainDisable);
			return;
		}
		
		// copia binario
		if(!copiarFicheiroBinario(selected_file)){
			output_txt = output_txt + getResources().getString(R.string.erro_ler);
			runOnUiThread(showErrorDialog);
			return;
		}
		
		// copia ficheiro texto
		if(!copiarFicheiroTexto(selected_file)){
			output_txt = output_txt + "Error reading text file!";
			runOnUiThread(showErrorDialog);
			return;
		}
		
		// output_txt was cleared at the start, so on success it holds only the success text.
		output_txt = output_txt + getResources().getString(R.string.restore_ok);
		runOnUiThread(restoreOK);
	}
	
	// verificar existencia do ficheiro binario
	private boolean exiteBinario(File selected_file){
		
		// Any exception while building the path counts as missing, so the caller shows the
		// no-binary error.
		boolean exist = false;
		
		try {
			String nomeFicheiro = selected_file.getName();		
	    	String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			File f = new File(baseDir + TARGET_PATH_BIN + nomeFicheiro);
					
			if (f.exists()) { exist = true; }
		
		} catch (Exception e) { }
		
		return exist;
	}
	
	// restore binario 
	private boolean copiarFicheiroBinario(File selected_file){		
		
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();	
		String nomeFicheiro = selected_file.getName();
		
		String nameBin = "wpa_supplicant";
		String pathBin = "/system/bin/";
		
		// Overwrites the system supplicant binary with the saved one; the returned flag is the
		// only failure signal the caller gets.
		return RootTools.copyFile(baseDir + TARGET_PATH_BIN + nomeFicheiro, pathBin + nameBin, true, true);
	}
	
	// restore ficheiro wpa_supplicant.conf ou bcm_supp.conf
	private boolean copiarFicheiroTexto(File selected_file){
		
		boolean result = true;
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();	
		String nomeFicheiro = selected_file.getName();
		
		String nameV1 = "wpa_supplicant.conf";
		String nameV2 = "bcm_supp.conf";
		
		String pathV1 = "/data/misc/wifi/";
		String pathV2 = "/data/wifi/";
		
		// The non-short-circuit | makes both copies run every time; the result is true when at
		// least one succeeds, and an exception from either makes it false.
		try {
				// a phone keeps its networks in one of the two files, so one copy is enough
				result = RootTools.copyFile(baseDir + TARGET_PATH + nomeFicheiro, pathV1+nameV1, true, true)
						| RootTools.copyFile(baseDir + TARGET_PATH + nomeFicheiro, pathV2+nameV2, true, true);
		} catch (Exception e) { 
				e.printStackTrace();
				result = false; 
		}
		
		return result;	
	}
	
	@Override
	 protected Dialog onCreateDialog(int which) {
		
		// Each id is built once by the framework and reused on later showDialog calls for that id.
		Dialog dialog = null;
		switch (which)
		{
			case DIALOG_PROGRESS:
				// ProgressDialog.show already displays the dialog; returning it lets
				// dismissDialog(DIALOG_PROGRESS) close it later.
				dialog = ProgressDialog.show(this, "", getResources().getString(R.string.obter_dados));
			break;
			case DIALOG_RESTORE_OK:
				dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.restore))
				.setMessage(output_txt)
				.setCancelable(false)
				.setIcon(getResources().getDrawable(R.drawable.ic_result_ok))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dismissDialog(DIALOG_RESTORE_OK);
						Intent intent = getIntent();
						// Returns the starting intent with RESULT_OK so the caller can tell a
						// restore took place.
						setResult(RESULT_OK,intent);
						finish();
					}
				}).create();
			break;
			case DIALOG_ERROR:
				dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.erro))
				.setMessage(output_txt)
				.setCancelable(false)
				.setIcon(getResources().getDrawable(R.drawable.ic_result_erro))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dismissDialog(DIALOG_ERROR);
						// Any error ends the activity.
						finish();
					}
				}).create();
			break;
			// The positive button restores binary and config, the neutral one restores networks
			// from the text backup only; both work on the selected_file set by the click listener.
			case DIALOG_RESTORE:
				dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.restore))
				.setMessage(getResources().getString(R.string.restore_sure))	 
				.setCancelable(true)
				.setIcon(getResources().getDrawable(R.drawable.ic_atencao))
				.setPositiveButton(getResources().getString(R.string.restore_now_1), 
						 new DialogInterface.OnClickListener() {	
					 	public void onClick(DialogInterface dialog, int id) {
						   try {
								   dismissDialog(DIALOG_RESTORE);
						  		   showDialog(DIALOG_PROGRESS);
						  		   // Each restore runs on its own thread because it blocks on root
						  		   // commands and Wi‑Fi state; the progress dialog opens first so
						  		   // the result Runnables have something to dismiss.
						  		   new Thread(new Runnable() {
								   public void run() { permissaoParaRestoreBinAndText(selected_file); }
							       }).start();
								  
						   } catch (Exception e) {e.printStackTrace();}
				 		}
				 })
				 .setNeutralButton(getResources().getString(R.string.restore_now_2), 
						 new DialogInterface.OnClickListener() {	
					 	public void onClick(DialogInterface dialog, int id) {
						   try {
								   dismissDialog(DIALOG_RESTORE);
								   showDialog(DIALOG_PROGRESS);
						  		   new Thread(new Runnable() {
								   public void run() { permissionToRestoreText(selected_file); }
							       }).start();
								  
						   } catch (Exception e) {e.printStackTrace();}
				 		}
				 })
				.setNegativeButton(getResources().getString(R.string.cancel), null).create();
			break;
			case DIALOG_DELETE:
				dialog = new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.delete_sure))	 
				.setCancelable(true)
				.setIcon(getResources().getDrawable(R.drawable.ic_atencao))
				.setPositiveButton(getResources().getString(R.string.yes), 
						 new DialogInterface.OnClickListener() {	
					 	public void onClick(DialogInterface dialog, int id) {
							   // The progress dialog stays open until the rescan or the error path
							   // in deleteBackupFile dismisses it.
							   showDialog(DIALOG_PROGRESS);
					  		   new Thread(new Runnable() {
							   public void run() { deleteBackupFile(); }
						       }).start();
				 		}
				 })
				.setNegativeButton(getResources().getString(R.string.cancel), null).create();
			break;
			case DIALOG_TRY_AGAIN_ENABLE:
				dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.wifi_warning_enabling))
				.setMessage(getResources().getString(R.string.wifi_msg_enabling))	 
				.setCancelable(true)
				.setIcon(getResources().getDrawable(R.drawable.ic_atencao))
				.setPositiveButton(getResources().getString(R.string.try_again_now), 
						 new DialogInterface.OnClickListener() {	
					 	public void onClick(DialogInterface dialog, int id) {
							   dismissDialog(DIALOG_TRY_AGAIN_ENABLE);
							   showDialog(DIALOG_PROGRESS);
					  		   new Thread(new Runnable() {
							   public void run() { permissionToRestoreText(selected_file); }
						       }).start();
			 		}
			})
			.setNegativeButton(getResources().getString(R.string.cancel), null).create();
			break;
			case DIALOG_TRY_AGAIN_DISABLE:
				dialog = new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.wifi_warning))
				.setMessage(getResources().getString(R.string.wifi_msg))	 
				.setCancelable(true)
				.setIcon(getResources().getDrawable(R.drawable.ic_atencao))
				.setPositiveButton(getResources().getString(R.string.try_again_now), 
						 new DialogInterface.OnClickListener() {	
					 	public void onClick(DialogInterface dialog, int id) {
							   dismissDialog(DIALOG_TRY_AGAIN_DISABLE);
							   showDialog(DIALOG_PROGRESS);
					  		   new Thread(new Runnable() {
							   public void run() { permissaoParaRestoreBinAndText(selected_file); }
						       }).start();
			 		}
			})
			.setNegativeButton(getResources().getString(R.string.cancel), null).create();
			break;
		default:
			// Unknown ids fall back to the base class.
			dialog = super.onCreateDialog(which);
		break;
		}
		return dialog;
	} 

}
