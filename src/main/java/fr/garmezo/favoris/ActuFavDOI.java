/*
 * Keeps the user's saved articles in a list cached in a static field and mirrored in the private
 * file art.save. The list is read from the file on first use. After that, every add or remove
 * changes the cached list and rewrites the whole file at once.
 */
package fr.garmezo.favoris;

import android.content.Context;

import fr.garmezo._321AutoApplication;
import fr.garmezo.objects.editorial.Article;
import fr.garmezo.utils.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Objet d'accès aux données pour la classe Article de la section Editoriale
 *
 */
public class ActuFavDOI {

    private static final String FILE = "art.save";

    private static ActuFavDOI instance = null;

    private static List<Article> CACHE_ARTICLE = null;

    @SuppressWarnings("unused")
    private WeakReference<Context> ctxt;

    private ActuFavDOI() {
    }

    private ActuFavDOI(final WeakReference<Context> c) {
        super();
        this.ctxt = c;
    }

    /**
     * Lazy singleton: the context given on the first call is kept, and later ones are ignored.
     */
    public static ActuFavDOI getInstance(final WeakReference<Context> c) {
        if(instance == null) {
            instance = new ActuFavDOI(c);
        }
        return instance;
    }

    public List<Article> getSaveListArticles() {
        if(CACHE_ARTICLE == null) {
            final FileUtils fu = new FileUtils(_321AutoApplication.getApplication());
            try {
                CACHE_ARTICLE = (List<Article>) fu.FiletoObject(FILE);
            } catch(final ClassCastException e) {
                // A file holding some other type is deleted, and the list falls back to empty just
                // below.
                fu.delete(FILE);
            }
            if(CACHE_ARTICLE == null) {
                CACHE_ARTICLE = new ArrayList<Article>();
            }
        }
        return CACHE_ARTICLE;
    }

    public void addArticles(final Article art) {
        if(CACHE_ARTICLE == null) {
            getSaveListArticles();
        }
        CACHE_ARTICLE.add(art);
        save();
    }

    public void removeArticles(final Article art) {
        if(CACHE_ARTICLE == null) {
            getSaveListArticles();
        }
        // Removal matches through Article.equals and drops the first match only; when nothing
        // matches, the file is still rewritten.
        CACHE_ARTICLE.remove(art);
        save();
    }

    private void save() {
        final FileUtils fu = new FileUtils(_321AutoApplication.getApplication());
        fu.objectToFile(FILE, CACHE_ARTICLE);
    }

}
