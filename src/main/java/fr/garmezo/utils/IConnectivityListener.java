package fr.garmezo.utils;

/** 
 * Interface gérant les listeners de la connexion
 */
public interface IConnectivityListener {
	
	/** Méthode déclenchée lorsque la connexion est perdue */
	void onConnectionLost();
	
	/** Méthode déclenchée lorsque la connexion est rétablie */
	void onConnectionReestablished();
}
