package fr.garmezo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * -> Surveille les connexions <br/>
 * > notifie les listeners enregistrés via la méthode register : <br/>
 * 		 . de la perte de connexion
 *       . du rétablissement de la connexion
 */
public class ConnectivityService extends BroadcastReceiver {
	/**
	 * Cached link state is kept in the isConnected field; the isConnected() method ignores that
	 * field and queries the system on each call.
	 */
	private static final String TAG = ConnectivityService.class.getSimpleName();
	
	/** Object de gestion des connections */
    private final ConnectivityManager connectivity;
    
    /**
     * Starts false, so a first loss broadcast notifies nobody. Only onReceive updates it.
     */
    private boolean isConnected;
    private ArrayList<IConnectivityListener> listeners;
    
    /**
     * Constructeur obtenant le gestionnaire de connexion
     * @param ctx Context de l'application
     */
    public ConnectivityService(Context ctx) {
    	connectivity = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    	listeners = new ArrayList<IConnectivityListener>();
    }

    /**
     * Indique si un réseau est connecté
     * @return
     *      . <b> true </b> si un réseau est connecté
     *      . <b> false </b> si aucun réseau connecté
     */
    public boolean isConnected() {
    	boolean isConnected = false;
    	
		// True if any network is connected, not only the active one. A null array gives false.
		NetworkInfo[] networkInfos = connectivity.getAllNetworkInfo();
        if (networkInfos != null) {
            for (NetworkInfo infos : networkInfos) {
                if (infos.isConnected()) {
                	isConnected = true;
                    break;
                }
            }
        }
        return isConnected;
    }
  
    /**
     * Retourne si la connexion principale est Wifi ou non
     * @return
     *      . <b> true </b> si la connection est Wifi
     *      . <b> false </b> si la connexion n'est pas Wifi ou qu'aucune connexion n'est présente
     */
    public boolean isConnectedViaWifi() {
    	boolean isConnectedViaWifi = false;
    	
        // Only the active network counts. It is null when none is active, which gives false.
        NetworkInfo mainNetworkInfo = connectivity.getActiveNetworkInfo();
        if(mainNetworkInfo != null) {
        	isConnectedViaWifi = mainNetworkInfo.isConnected() && mainNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        }
        
        return isConnectedViaWifi;
    }
    
    /**
     * Vérifie si la connexion a été perdue ou rétablie
     */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// A missing flag reads as false, so a broadcast without either flag counts as a
		// connection.
		boolean isFailOver = bundle.getBoolean(ConnectivityManager.EXTRA_IS_FAILOVER, false);
		boolean noConnectivity = bundle.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
	    
		// Si les paramètres ne montrent pas une connexion établie
		if(noConnectivity || isFailOver) {
			// seule l'absence de connectivité est traitée comme une déconnexion
			if(noConnectivity && isConnected) {
				isConnected = false;
				
				// notifie les listners de la perte de connexion
				for(IConnectivityListener l: listeners) {
					l.onConnectionLost();
				}
			}
		} 
		// si une connexion vient d'être trouvée
		else {
			// Unlike a loss, this notifies on every such broadcast, even when already connected.
			isConnected = true;
			
			// notifie les listners de la détection d'une nouvelle connexion
			for(IConnectivityListener l: listeners) {
				l.onConnectionReestablished();
			}
		}
	}

	/**
	 * Enregistre un nouveau listener de la connexion
	 * @param listener
	 */
	public void register(IConnectivityListener listener) {
		// Duplicates are ignored so a listener gets each event once. Removing an unknown listener
		// does nothing.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * supprime un listener à la connexion
	 * @param listener
	 */
	public void unregister(IConnectivityListener listener) {
		listeners.remove(listener);
	}
}
