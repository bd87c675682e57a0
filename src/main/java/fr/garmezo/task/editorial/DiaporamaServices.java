package fr.garmezo.task.editorial;

import android.util.SparseArray;

import fr.garmezo.objects.editorial.Diaporama;

/**
 * Cette classe permet de gérer un cache en mémoire des diaporamas afin de
 * mettre en commun les objets diaporamas entre les différents services
 * 
 */
public class DiaporamaServices
{
    /**
     * La liste des diaporamas indexé par leur identifiant sur le serveur
     */
    private final SparseArray<Diaporama> listeDiaporama;

    /**
     * Le constructeur par défaut
     */
    private DiaporamaServices()
    {
        // SparseArray maps int ids without boxing. This class adds no locking around it.
        listeDiaporama = new SparseArray<Diaporama>();
    }

    /**
     * Singleton
     * 
     * @return l'instance
     */
    public static DiaporamaServices getInstance()
    {
        return DiaporamaServicesHolder.INSTANCE;
    }

    /**
     * Cette méthode permet d'obtenir un diaporama depuis le cache. Si le
     * diaporama n'est pas encore présent dans le cache la méthode retourne
     * <code>null</code>
     * 
     * @param idDiaporama
     *            - l'identifiant du diaporama
     * @return le diaporama
     */
    public Diaporama getDiaporama(int idDiaporama)
    {
        // Returns null when the id has never been created here.
        return listeDiaporama.get(idDiaporama);
    }

    /**
     * Cette méthode permet de créer un nouveau diaporama R5.
     * 
     * @param idDiaporama
     *            l'identifiant du diaporama
     * @return le diaporama créé
     */
    public Diaporama createDiaporamaR5(int idDiaporama)
    {
        // Creating a diaporama always replaces any entry with the same id. An object obtained
        // earlier for that id is then no longer the cached one.
        Diaporama diaporama = new Diaporama(idDiaporama);
        // The level is set before the object is put in the cache, so the cache never holds a
        // diaporama without a level.
        diaporama.setFluxR5();
        listeDiaporama.put(idDiaporama, diaporama);
        return diaporama;
    }

    /**
     * Cette méthode permet de créer un nouveau diaporama R6.
     * 
     * @param idDiaporama
     *            l'identifiant du diaporama
     * @return le diaporama créé
     */
    public Diaporama createDiaporamaR6(int idDiaporama)
    {
        // Same replacement rule as createDiaporamaR5, with the R6 level.
        Diaporama diaporama = new Diaporama(idDiaporama);
        diaporama.setFluxR6();
        listeDiaporama.put(idDiaporama, diaporama);
        return diaporama;
    }

    /**
     * Initialization on demand holder idiom: thread-safe singleton initialization
     */
    private static class DiaporamaServicesHolder
    {
        /**
         * Instance unique non préinitialisée
         */
        private static final DiaporamaServices INSTANCE = new DiaporamaServices();
    }
}
