package fr.garmezo.task.editorial;

/**
 * Cette interface permet aux tâches de chargement des détails d'un item
 * d'appeler le UI Thread relié à la Vue
 * 
 */
public interface IChargementDetailsItemLauncher
{
    /**
     * Cette méthode est appelée lorsque le chargement des détails d'un
     * item est fini
     * 
     * @param e
     *            l'exception en cas d'erreur
     * @param chargementDetailsArticle
     *            la tâche qui a chargé les détails
     */
    public void postChargementDetailsItem(Throwable e,
        ChargementDetailsItemTask chargementDetailsArticle);

}
