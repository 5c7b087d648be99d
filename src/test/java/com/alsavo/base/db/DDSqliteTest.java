/*
 * Robolectric tests of DDSqlite's annotation-driven mapping. They check table names and the CREATE
 * and SELECT SQL built from classes, then run save, find, update and delete round trips on a
 * database created per test. Draft uses an integer @Id and a @Transient field, and Url names its
 * own table and uses a text @Id.
 */
package com.alsavo.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsavo.base.db.annotation.Id;
import com.alsavo.base.db.annotation.Table;
import com.alsavo.base.db.annotation.Transient;
import com.alsavo.base.db.reflect.ClassUtils;
import com.alsavo.base.db.sqlite.SqlBuilder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DDSqliteTest {

	public static class Draft {
		@Id
		public int _id;
		public String id;
		public String title;
		public boolean published;
		public long updateTime;
		@Transient
		public String editing;
	}

	@Table(name = "valid_url")
	public static class Url {
		@Id
		public String url;
		public long expireIn;
	}

	private DDSqlite db() {
		return DDSqlite.create(RuntimeEnvironment.getApplication(), "test.db", true);
	}

	@Test
	public void tableLayoutFollowsAnnotations() {
		// Without @Table, the name is the class's binary name with dots turned into underscores,
		// keeping the $ of the nested class.
		assertEquals("com_alsavo_base_db_DDSqliteTest$Draft", ClassUtils.getTableName(Draft.class));
		// String maps to TEXT, and int, boolean and long map to INTEGER. The @Transient field gets
		// no column.
		assertEquals("CREATE TABLE IF NOT EXISTS com_alsavo_base_db_DDSqliteTest$Draft ( \"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " \"id\" TEXT, \"title\" TEXT, \"published\" INTEGER, \"updateTime\" INTEGER )", SqlBuilder.getCreatTableSQL(Draft.class));
		assertEquals("SELECT * FROM valid_url WHERE expireIn > 0", SqlBuilder.getSelectSQLByWhere(Url.class, "expireIn > 0"));
	}

	@Test
	public void savesFindsUpdatesAndDeletesDrafts() {
		DDSqlite db = db();
		Draft draft = new Draft();
		// The apostrophes check that values are quoted when saved.
		draft.title = "O'Neil's 草稿";
		draft.updateTime = 5;
		draft.editing = "not stored";
		assertTrue(db.saveSync(draft));
		// The autoincrement key is written back into the saved object.
		assertTrue(draft._id > 0);
		Draft second = new Draft();
		second.title = "b";
		second.published = true;
		second.updateTime = 9;
		db.save(second);

		Draft found = db.findById(draft._id, Draft.class);
		assertEquals("O'Neil's 草稿", found.title);
		assertNull(found.editing);
		assertFalse(found.published);
		List<Draft> recent = db.findAllByWhere(Draft.class, "published = 1", "updateTime DESC");
		assertEquals(1, recent.size());
		assertEquals("b", recent.get(0).title);

		found.title = "changed";
		found.published = true;
		db.update(found);
		// After the update both drafts are published, so the count is 2.
		assertEquals(2, db.findDbModelBySQL("SELECT COUNT(*) FROM com_alsavo_base_db_DDSqliteTest$Draft WHERE published = 1").getInt("COUNT(*)"));
		// Ascending updateTime puts the 5 before the 9, so the updated draft comes first.
		assertEquals("changed", db.findAll(Draft.class, "updateTime", "ASC").get(0).title);

		db.deleteById(Draft.class, draft._id);
		assertNull(db.findById(draft._id, Draft.class));
		// An empty where clause deletes every row.
		db.deleteByWhere(Draft.class, "");
		assertTrue(db.findAll(Draft.class).isEmpty());
	}

	@Test
	public void textKeysAreStoredAsGiven() {
		DDSqlite db = db();
		Url url = new Url();
		url.url = "http://a/b?c='d'";
		url.expireIn = 7200;
		db.save(url);
		// Inside the SQL string literal each ' is doubled, so c='d' is matched as c=''d''.
		assertEquals(7200, db.findByWhere(Url.class, "url='http://a/b?c=''d'''").expireIn);
		url.expireIn = 1;
		// The row's 7200 satisfies expireIn > 100, so the update applies.
		db.update(url, "expireIn > 100");
		assertEquals(1, db.findById("http://a/b?c='d'", Url.class).expireIn);
		db.clearTable(Url.class);
		assertNull(db.findByWhere(Url.class, null));
	}
}
