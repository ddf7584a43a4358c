/*
 * Tests the Article table: the nine preloaded rows, lookup by EAN, updating a saved row, bulk
 * save, delete and clearing all. A lookup of a missing EAN throws NotFoundException.
 */
package se.caldafen.byggvaror;

import static org.junit.Assert.*;

import android.content.res.Resources.NotFoundException;

import java.util.Arrays;

import org.junit.Test;

import se.caldafen.byggvaror.database.dao.Article;

public class ArticleTest extends AppTest {

	static String id(String ean) {
		return Article.getByEntityEAN(ean).articleId;
	}

	@Test
	public void preloadSaveBulkSaveDeleteAndClear() {
		assertEquals(9, Article.getAll().size());
		assertEquals("10005", id("2000000100050"));
		Article a = new Article("20001", "111");
		a.save();
		a.articleId = "20002";
		a.save(); // the same row is updated
		assertEquals("20002", id("111"));
		Article.save(Arrays.asList(new Article("20003", "222"), new Article("20004", "333")));
		assertEquals("20003", id("222"));
		// The nine preloaded rows plus the three new EANs give 12, since the updated row counts
		// once.
		assertEquals(12, Article.getAll().size());
		a.delete();
		assertThrows(NotFoundException.class, () -> id("111"));
		assertEquals(11, Article.getAll().size());
		Article.clearAll();
		assertTrue(Article.getAll().isEmpty());
		assertThrows(NotFoundException.class, () -> id("2000000100050"));
	}
}
