/*
 * An ORMLite-mapped article that pairs an article id with an EAN code, plus static and instance
 * helpers that reach the table through DatabaseHelper. Each helper takes the shared helper from
 * OpenHelperManager and uses its runtime DAO, whose methods throw unchecked exceptions. It then
 * releases the helper so the reference count returns to its previous value. getByEntityEAN reports
 * a missing row as Resources.NotFoundException instead of returning null.
 */
package se.caldafen.byggvaror.database.dao;

import android.content.res.Resources;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import se.caldafen.byggvaror.Caldafen;
import se.caldafen.byggvaror.database.DatabaseHelper;

public class Article {
	/**
	 * The database fills this in on insert, and ORMLite uses it to decide whether save creates a
	 * row or updates one.
	 */
	@DatabaseField(generatedId = true)
	public int _id;
	
	/**
	 * useGetSet makes ORMLite read and write these columns through the getters and setters instead
	 * of the fields.
	 */
	@DatabaseField(useGetSet = true)
	public String articleId;
	
	@DatabaseField(useGetSet = true)
	public String ean;
	
	/**
	 * For ORMLite
	 */
	Article() {
	}
	
	/**
	 * The arguments come in the order article id, then EAN; the preload in DatabaseHelper passes
	 * the file's two columns in swapped order to fit this.
	 */
	public Article(String articleId, String ean) {
		this.articleId = articleId;
		this.ean = ean;
	}
	
	public String getArticleId() {
	    return articleId;
	}
	
	public String getEan() {
	    return ean;
	}
	
	public void setEan(String ean) {
	    this.ean = ean;
	}
	
	public void setArticleId(String articleId) {
	    this.articleId = articleId;
	}
	
    /**
     * Saves article to db, either creates new or updates
     */
    public void save() {
        // OpenHelperManager counts references, so each getHelper here is paired with a
        // releaseHelper, also when the database throws.
        DatabaseHelper helper = OpenHelperManager.getHelper(Caldafen.getContext(), DatabaseHelper.class);    
        try {
            RuntimeExceptionDao<Article, Integer> dao = helper.getArticleDao();
            // createOrUpdate inserts when no row has this _id and updates the matching row
            // otherwise.
            dao.createOrUpdate(this);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Saves list of articles in bulk
     * @param articles
     */
    public static void save(final List<Article> articles) {
        DatabaseHelper helper = OpenHelperManager.getHelper(Caldafen.getContext(), DatabaseHelper.class);    
        final RuntimeExceptionDao<Article, Integer> dao = helper.getArticleDao();
        
        try {
            // callBatchTasks runs the whole loop as one batch, so the rows are not written as
            // separate operations.
            dao.callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (Article item : articles) {
                            dao.createOrUpdate(item);
                        }
                        return null;
                    }
                }
            );
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Deletes article from db
     */
    public void delete() {
        DatabaseHelper helper = OpenHelperManager.getHelper(Caldafen.getContext(), DatabaseHelper.class);    
        try {
            RuntimeExceptionDao<Article, Integer> dao = helper.getArticleDao();
            // ORMLite deletes the row whose id equals this _id.
            dao.delete(this);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

	/** Public helper functions **/
    /**
     * Get all articles
     * @return List of Article
     */
    public static List<Article> getAll() {
        DatabaseHelper helper = OpenHelperManager.getHelper(Caldafen.getContext(), DatabaseHelper.class);    
        RuntimeExceptionDao<Article, Integer> dao = helper.getArticleDao();
        // Returns every row in the table; an empty table gives an empty list.
        List<Article> onlineItems = dao.queryForAll();
        OpenHelperManager.releaseHelper();
        return onlineItems;
    }
    
    
    /**
     * Will empty the table
     * @return false when clearing failed and the rows remain
     */
    public static boolean clearAll() {
        DatabaseHelper helper = OpenHelperManager.getHelper(Caldafen.getContext(), DatabaseHelper.class);    
        // A failed clear is logged inside clearTable, which returns false; that is passed on.
        boolean cleared = helper.clearTable(Article.class);
        OpenHelperManager.releaseHelper();
        return cleared;
    }

    /**
     * Get single item from db
     * @param ean
     * @return
     * @throws Resources.NotFoundException
     */
    public static Article getByEntityEAN(final String ean) throws Resources.NotFoundException {
		DatabaseHelper helper = OpenHelperManager.getHelper(Caldafen.getContext(), DatabaseHelper.class);    
        try {
    		RuntimeExceptionDao<Article, Integer> dao = helper.getArticleDao();
    		
    		QueryBuilder<Article, Integer> queryBuilder = dao.queryBuilder();
    		// The string names the ean column, so renaming the field means changing it here too.
    		queryBuilder.where().eq("ean", ean);
    		PreparedQuery<Article> preparedQuery = queryBuilder.prepare();
    		
    		// If several rows share the EAN, only the first match is returned.
    		Article article = dao.queryForFirst(preparedQuery);
    		if(article != null) {
    			return article;
    		}
    		throw new Resources.NotFoundException("Article item with ean " + ean + " not found");
        } catch(SQLException e) {
        	e.printStackTrace();
			throw new Resources.NotFoundException("Article item with ean " + ean + " not found");
        } finally {
        	OpenHelperManager.releaseHelper();
        }
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // No separator is added between the parts, so articleId 12 and ean 34 print as
        // "articleId=12ean=34".
        sb.append("articleId=").append(articleId);
        sb.append("ean=").append(ean);
        return sb.toString();
    }
}
