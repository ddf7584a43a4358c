/*
 * An ORMLite SQLite helper for a database of articles kept on external storage. When the database
 * is first created, it builds the Article table and loads rows from a raw resource, and
 * isPreloading reports true while that runs. Each of the two DAO getters creates its DAO once and
 * reuses it after that; close clears the runtime DAO so it is fetched again.
 */
package se.caldafen.byggvaror.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Scanner;

import se.caldafen.byggvaror.R;
import se.caldafen.byggvaror.database.dao.Article;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper { 

	private static final String DATABASE_NAME ="caldafen.db";
	private static final int DATABASE_VERSION = 1;
	private Context mContext;
	private boolean mPreloading;

	private Dao<Article, Integer> articleDao = null;
	private RuntimeExceptionDao<Article, Integer> articleRuntimeDao = null;
	
	/**
	 * Opens the database file on external storage.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public DatabaseHelper(Context context) {
		// The path is absolute, so the database file sits at the root of external storage rather
		// than in app-private storage. R.raw.ormlite_config supplies the table configuration.
		super(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		mContext = context;
	}
 
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		mPreloading = true;
		try {
			 TableUtils.createTableIfNotExists(connectionSource, Article.class);
			 try {
				 Scanner rows = new Scanner(mContext.getResources().openRawResource(R.raw.articles));
				 while (rows.hasNextLine()) {
					 // Each line reads "ean;articleId", so "111;222" gives an Article with ean 111
					 // and articleId 222.
					 String[] row = rows.nextLine().split(";");
					 getArticleDao().create(new Article(row[1], row[0]));
				 }
				 rows.close();
			 } catch(Exception e) {
				 e.printStackTrace();
			 }
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		mPreloading = false;
	}

    public boolean isPreloading(){
        return mPreloading;
    }
 
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,	int oldVersion, int newVersion) {
		try {
			 
			TableUtils.dropTable(connectionSource, Article.class, true);
			onCreate(db, connectionSource);
 
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(db, connectionSource);
 
	}
	
	public boolean clearTable(Class<?> clazz) {
		boolean success = false;
		try {
			// Removes every row but keeps the table. On SQLException the stack trace is printed
			// and false is returned.
			TableUtils.clearTable(connectionSource, clazz);
			success = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return success;
	}
 
	public Dao<Article, Integer> getArticle() throws SQLException {
		if (articleDao == null) {
			articleDao = getDao(Article.class);
		}
		return articleDao;
	}
	
	public RuntimeExceptionDao<Article, Integer> getArticleDao() {
		if (articleRuntimeDao == null) {
			articleRuntimeDao = getRuntimeExceptionDao(Article.class);
		}
		return articleRuntimeDao;
	}
 
	@Override
	public void close() {
		super.close();
		articleRuntimeDao = null;
	}
}
