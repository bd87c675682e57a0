/*
 * Keeps one process-wide cache of articles keyed by id. The create methods build an article, mark
 * its flux kind (R2 or R3), store it and return it, and getArticle returns what was stored or null
 * for an unknown id.
 */
package fr.garmezo.task.editorial;

import android.util.SparseArray;

import fr.garmezo.objects.editorial.Article;

public class ArticlesServices {

	private final SparseArray<Article> listeArticles = new SparseArray<Article>();
	
	private ArticlesServices() {		
	}
	/* Pattern Singleton avec Initialization-on-demand holder idiom */
	private static class ArticlesServicesHolder{ 
        private final static ArticlesServices INSTANCE = new ArticlesServices(); 
	}
	
	public static ArticlesServices getInstance(){
        return ArticlesServicesHolder.INSTANCE; 
	}
	
	public Article getArticle(int idArticle) {
		return listeArticles.get(idArticle);
	}
	
	public Article createArticleR2(int idArticle) {
		Article article = new Article(idArticle);
		article.setFluxR2();
		// An article already stored under this id is replaced.
		listeArticles.put(idArticle, article);
		return article;
	}
	
	public Article createArticleR3(int idArticle) {
		Article article = new Article(idArticle);
		article.setFluxR3();
		listeArticles.put(idArticle, article);
		return article;
	}
	
	
}
