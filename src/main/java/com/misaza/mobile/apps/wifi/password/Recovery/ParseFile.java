package com.misaza.mobile.apps.wifi.password.Recovery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Scanner;
import java.util.Vector;

/**
 * Lê o conteúdo de um arquivo de configuração do wpa_supplicant
 * e extrai os perfis de rede (blocos network={...})
 */
public class ParseFile {
		
	/**
	 * Replaced by a new list on every extractInfo call and null before the first call. The counts
	 * keep their values from the last successful parse.
	 */
	protected ArrayList<NetworkObject> network = null;
	protected int networksWithPass = 0;
	protected int allNetworks= 0;
	
	
	/**
	 * Retorna todos os perfis adicionado até o momento 
	 * 
	 * @return ArrayList
	 */
	 public ArrayList<NetworkObject> getParseFile() {
		 return this.network;
	 }	
	
	/**
	 * Retorna o número total de redes no arquivo
	 * 
	 * @return int
	 */
	public int getAllNetworks() {
		return allNetworks;
	}
	
	/**
	 * Retorna o número de redes com password
	 * 
	 * @return int
	 */
	public int getNetworksWithPass() {
		return networksWithPass;
	}
	
	/**
	 * Extrai SSID, Password e senha de arquivo de texto
	 * 
	 * @param raw
	 * 
	 * @return boolean
	 */
	public boolean extractInfo(String raw) {
		network= new ArrayList<NetworkObject>();
		try{
			Scanner scanner = new Scanner(raw);			
		    // Splits at "network={" and at "}\n", and the first token is discarded as text before
		    // the first block. Input with no tokens makes next() throw, so the method returns
		    // false.
		    scanner.useDelimiter("network\\=\\{|\\}\\n");
		    scanner.next();
		    Vector<String> redes= new Vector<String>();
		    while(scanner.hasNext()) {
		    	String linha= scanner.next();
		    	if(linha.contains("ssid=\"")){
		    		redes.add(linha);
		    	}
		    }
		    // If no block has a quoted ssid, the method returns false with an empty list and the
		    // counts unchanged.
		    if(redes.size()>0) {
			    for(int i=0; i<redes.size();i++) {
			    	NetworkObject profile= new NetworkObject();
			    	boolean add= false;
			    	// Block lines are split on CRLF, CR or LF.
			    	Scanner scan = new Scanner(redes.elementAt(i)).useDelimiter("\\r\\n?|\\n");
			    	while(scan.hasNext()) {
			    		String linha= scan.next();
			    		// Each line takes at most one branch of this chain: the first whose text
			    		// it contains. eapol_flags below is tested separately on every line.
			    		if(linha.contains("scan_ssid")){			    			
			    			int aux= extraiValor(linha);
				            if(aux != -1){
				            	profile.setScanSSID(aux);
							}else{
								profile.setScanSSID(-1);
							}
						}else  if(linha.contains("ssid=\"")){				            
				            String aux= mySubString(linha);
				            if(aux != null){
				            	profile.setSSID(aux);
							}else{
								profile.setSSID(null);
							}
				        	// Only a quoted ssid line marks the profile to be kept.
				        	add=true;
				        }else  if(linha.contains("password=\"")){				            
				            String aux= mySubString(linha);
				            if(aux!=null){
				            	profile.setPassword(aux);
							}else{
								profile.setPassword(null);
							}
				            // password=" marks EAP, psk=" marks WPA and wep_key0= marks WEP.
				            profile.setNetworkType("EAP");
				        }else  if(linha.contains("psk=\"")){				            
				            String aux= mySubString(linha);
				            if(aux != null){
				            	profile.setPassword(aux);
							}else{
								profile.setPassword(null);
							}
				            profile.setNetworkType("WPA");
				        }else  if(linha.contains("wep_key0=")){				            
				            String aux= mySubString(linha);
				            if(aux != null){
				            	profile.setPassword(aux);
							}else{
								profile.setPassword(null);
							}
				            profile.setNetworkType("WEP");
				        }
			    		else if(linha.contains("key_mgmt=")){				            
				            // All whitespace is removed, so "pairwise=CCMP TKIP" yields
				            // "CCMPTKIP".
				            String aux= extractCleanString(linha);
				            if(aux != null){
				            	profile.setKeyMgmt(aux);
							}else{
								profile.setKeyMgmt(null);
							}


				        }else if (linha.contains("group=")) {
				            String aux= extractCleanString(linha);
				            if(aux != null){
				            	profile.setGroup(aux);
							}else{
								profile.setGroup(null);
							}

				        }else if (linha.contains("pairwise=")) {
				            String aux= extractCleanString(linha);
				            if(aux != null){
				            	profile.setPairwise(aux);
							}else{
								profile.setPairwise(null);
							}

				        }else if (linha.contains("priority=")) {
				        	int aux= extraiValor(linha);
				            if(aux != -1){
				            	profile.setPriority(aux);
							}else{
								profile.setPriority(-1);
							}

				        }else if (linha.contains("disabled=")) {
				        	int aux= extraiValor(linha);
				            if(aux != -1){
				            	profile.setDisabled(aux);
							}else{
								profile.setDisabled(-1);
							}

				        }else if (linha.contains("auth_alg=")) {
				        	String aux= extractCleanString(linha);
				            if(aux != null){
				            	profile.setAuthAlg(aux);
							}else{
								profile.setAuthAlg(null);
							}

				        }else if (linha.contains("identity=") && !linha.contains("anonymous_identity=")) {
				        	String aux= mySubString(linha);
				            if(aux != null){
				            	profile.setIdentity(aux);
							}else{
								profile.setIdentity(null);
							}

				        }else if (linha.contains("anonymous_identity=")) {
				        	String aux= extractCleanString(linha);
				            if(aux != null){
				            	profile.setAnonymousID(aux);
							}else{
								profile.setAnonymousID(null);
							}

				        }else if (linha.contains("auth_alg=")) {
				        	String aux= extractCleanString(linha);
				            if(aux != null){
				            	profile.setAlgorithm(aux);
							}else{
								profile.setAlgorithm(null);
							}

				        }else if (linha.contains("eap=")) {
				        	String aux= extractCleanString(linha);
				            if(aux != null){
				            	profile.setEAP(aux);
							}else{
								profile.setEAP(null);
							}

				        }else if (linha.contains("phase2=")) {
				        	String aux= extractCleanString(linha);
				            if(aux != null){
				            	profile.setPhase2Auth(aux);
							}else{
								profile.setPhase2Auth(null);
							}

				        }if (linha.contains("eapol_flags")) {
				        	int aux= extraiValor(linha);
				            if(aux != -1){
				            	profile.setEapolFlags(aux);
							}else{
								profile.setEapolFlags(0);
							}
						}
			    	}
			    	if(add==true){
						this.network.add(profile);
					}
				}
			    int redesPass=0;
			    for(NetworkObject i: network) {
			    	// Counts profiles that had a password line, even when its value was empty.
			    	if(i.getNetworkType() != null){
			    		redesPass++;
					}
			    }	    	
			    this.networksWithPass=redesPass;
			    this.allNetworks=this.network.size();    	
		    sortAlphabetically();
			return true;
		  }
		}catch (Exception e) {
		}
		// Any exception is swallowed and reported as false.
		return false;
	}
		
	/**
	 * Extrai valores numéricos de uma String
	 * 
	 * @param str
	 * 
	 * @return int
	 */	
	private int extraiValor(String str){
		try {
			int valor;
			// Reads the first run of digits: "priority=5" gives 5, and a minus sign is dropped, so
			// "-3" gives 3. A line with no digits gives -1.
			Scanner in = new Scanner(str).useDelimiter("[^0-9]+");
			valor= in.nextInt();
			return valor;
		} catch (Exception e) {
			  e.printStackTrace();
		}
		return -1;
	}	
	
	/**
	 * Extrai string alimpa de uma substring
	 * 
	 * @param s
	 * 
	 * @return String
	 */
	private String extractCleanString(String s){
		String aux1= null;
		try { 
			aux1 = s.replaceAll("\\s", "");
			int indexInicio = aux1.indexOf('=');
			if (indexInicio != -1) {
				aux1 = aux1.substring(indexInicio+1, aux1.length());
			} else {
				aux1 = s;
			}
		} catch (Exception e) {
			e.printStackTrace();
			aux1 = null;
		}
		return aux1;
	}
	
	/**
	 * Extrai uma string mas mantendo os espaços em branco
	 * 
	 * @param s
	 * 
	 * @return String
	 */
	private String mySubString(String s){
		try{
			String auxSSID= null;
			// The value lies between the first and last quote, so ssid="My "Net"" gives
			// My "Net".
			int indexInicio = s.indexOf('"');
			int indexFim = s.lastIndexOf('"');
	        if (indexInicio != -1 && indexFim != -1) {
	        	auxSSID= s.substring(indexInicio+1, indexFim);
	        } else {
	        	// For an unquoted value such as wep_key0=0102030405, everything after '=' is kept,
	        	// whitespace included.
	        	indexInicio= s.indexOf('=') + 1;
	            if (indexInicio != -1) {
	            	auxSSID= s.substring(indexInicio, s.length());
	            }
	        }
	        return auxSSID;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void sortAlphabetically() {
		Collections.sort(network, new Comparator<NetworkObject>() {
		    @Override
		    public int compare(NetworkObject it1, NetworkObject it2){
		    	// Case-insensitive by SSID, so "alpha" sorts before "Beta".
		    	return it1.getSSID().compareToIgnoreCase(it2.getSSID());
		    }
		});
	}
}
