/*
 * Exercises the annotation-driven DaoManager against SQLite under Robolectric. It covers round
 * trips of each field type across a reopen, replace-on-save, a column added to an older table,
 * rows dropped on a version change, and @Relation fields loaded from their own table. Each test
 * writes through a BaseDao, closes the manager and opens a new one, so only what reached disk is
 * asserted.
 */
package app.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import app.orm.annotation.PrimaryKey;
import app.orm.annotation.Relation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    /**
     * Entity with a String primary key and one field of each stored kind, including a list, so one
     * round trip checks every column mapping.
     */
    public static class Note {
        @PrimaryKey public String id;
        public String title;
        public int count;
        public boolean done;
        public double score;
        public List<String> tags;
    }

    /**
     * Two shapes of one entity under the same simple name Item, so a table made for the first is
     * later written and read as the second.
     */
    public static class Old {
        public static class Item { @PrimaryKey public String id; public String name; }
    }

    public static class New {
        public static class Item { @PrimaryKey public String id; public String name; public Long size; }
    }

    public static class Author { @PrimaryKey public String authorId; public String name; }

    /**
     * The author field is stored as a relation to Author, whose key field is named authorId rather
     * than id.
     */
    public static class Book { @PrimaryKey public String id; @Relation public Author author; }

    // Opened the way DnsCache opens its store.
    private static DaoManager open(String name, int version) {
        Context context = RuntimeEnvironment.getApplication();
        // The name differs per test, while every test passes the same database path.
        return new DaoManager(context, version, name, context.getDatabasePath("obletec").getAbsolutePath());
    }

    private static <T> BaseDao<T, String> dao(DaoManager manager, Class<T> type) throws Exception {
        // Each DAO is keyed by the entity class, with a null second argument and String as the key
        // type to match the entities' String primary keys.
        return manager.getDao(type).getDao(type, null, String.class);
    }

    private static Note note(String id, String title, int count) {
        Note n = new Note();
        n.id = id; n.title = title; n.count = count; n.done = true; n.score = 1.5; n.tags = Arrays.asList("x", "y");
        return n;
    }

    // Saved rows are read back (every column type) by a reopened manager; a save of a stored key replaces its row.
    @Test
    public void savedRowsComeBackAfterReopenAndSaveReplacesTheRow() throws Exception {
        open("notes", 1).close();
        DaoManager manager = open("notes", 1);
        BaseDao<Note, String> notes = dao(manager, Note.class);
        notes.save(note("a", "one", 1));
        notes.save(note("b", "two", 2));
        // Saving key a again replaces its row, so two rows remain and a reads back as "three" with
        // count 3.
        notes.save(note("a", "three", 3));
        manager.close();

        notes = dao(open("notes", 1), Note.class);
        assertEquals(2, notes.loadAll().size());
        Note a = notes.load("a");
        assertEquals("three", a.title);
        assertEquals(3, a.count);
        assertTrue(a.done);
        assertEquals(1.5, a.score, 0);
        assertEquals(Arrays.asList("x", "y"), a.tags);
        // A key with no row loads as null instead of throwing.
        assertNull(notes.load("missing"));
    }

    // A table made before a field existed gains its column on the next insert; older rows read it as null.
    @Test
    public void insertAddsAColumnMissingFromAnOlderTable() throws Exception {
        DaoManager manager = open("items", 1);
        Old.Item old = new Old.Item();
        old.id = "a"; old.name = "x";
        dao(manager, Old.Item.class).save(old);
        manager.close();

        BaseDao<New.Item, String> items = dao(open("items", 1), New.Item.class);
        New.Item item = new New.Item();
        item.id = "b"; item.name = "y"; item.size = 5L;
        // The insert must not return -1, which shows that the older table accepted the new size
        // column.
        assertNotEquals(-1, items.insert(item));
        assertEquals(Long.valueOf(5), items.loadList("b").get(0).size);
        New.Item first = items.loadList("a").get(0);
        assertEquals("x", first.name);
        // Row a was written before the column existed, so its size reads back as null.
        assertNull(first.size);
    }

    // A version change, up and then down, drops the stored rows.
    @Test
    public void versionChangeUpOrDownDropsTheRows() throws Exception {
        DaoManager manager = open("versions", 1);
        dao(manager, Note.class).save(note("a", "one", 1));
        manager.close();

        manager = open("versions", 2);
        BaseDao<Note, String> notes = dao(manager, Note.class);
        // Opening at version 2 finds the version-1 row gone.
        assertTrue(notes.loadAll().isEmpty());
        notes.save(note("b", "two", 2));
        manager.close();

        // Going back to version 1 also drops the rows, so row b, saved at version 2, is not seen.
        assertTrue(dao(open("versions", 1), Note.class).loadAll().isEmpty());
    }

    // A @Relation LOAD field (its entity keyed by another name) is read back as the related row as it is stored now, not the copy saved with the entity.
    @Test
    public void relationFieldIsLoadedFromItsOwnTable() throws Exception {
        DaoManager manager = open("books", 1);
        BaseDao<Author, String> authors = dao(manager, Author.class);
        Author author = new Author();
        author.authorId = "a"; author.name = "Old";
        authors.save(author);
        Book book = new Book();
        book.id = "b"; book.author = author;
        dao(manager, Book.class).save(book);
        Author renamed = new Author();
        renamed.authorId = "a"; renamed.name = "New";
        // The author is saved again under the same key with a new name after the book was stored.
        authors.save(renamed);
        manager.close();

        manager = open("books", 1);
        dao(manager, Author.class);
        assertEquals("New", dao(manager, Book.class).load("b").author.name);
    }
}
