package fr.garmezo.task.editorial;

/**
 * Cette interface permet aux tâches de chargement d'appeler le UI Thread relié à
 * la Vue
 * 
 */
public interface IChargementListeRubriquesLauncher
{

    /**
     * Cette méthode est appelée lorsque le chargement des rubriques est
     * fini
     * 
     * @param e
     *            l'exception en cas d'erreur
     * @param chargementRubriques
     *            la tâche qui a chargé les rubriques
     */
    public void postChargementListeRubriques(Throwable e,
        ChargementListeRubriquesTask chargementRubriques);

}
