package fr.garmezo.task.editorial;

/**
 * Cette interface permet aux tâches de chargement d'appeler le UI Thread relié à
 * la Vue
 * 
 */
public interface IChargementListeItemsLauncher
{
    /**
     * Cette méthode est appelée lorsque le chargement de la liste des items est fini
     * 
     * @param e
     *            l'exception en cas d'erreur
     * @param chargementArticles
     *            la tâche qui a chargé les items
     */
    public void postChargementListeItems(Throwable e,
        ChargementListeItemsTask chargementArticles);
}
