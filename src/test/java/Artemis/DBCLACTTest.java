/*
 * Checks that DBCLACT runs a list of SQL statements as one transaction and keeps working after its
 * connection is closed.
 */
package Artemis;

import static org.junit.Assert.*;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBCLACTTest {
    private static int count(DBCLACT db) {
        Cursor c = db.GetData("select count(*) from card");
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void sqlListRunsAllOrNothing() {
        DBCLACT db = new DBCLACT(RuntimeEnvironment.getApplication());
        assertTrue(db.DbconW("scratch.db"));
        AutoLoad list = new AutoLoad();
        list.Add("create table card (imei text, name text)");
        list.Add("insert into card values ('860001','A')");
        assertTrue(db.SQLCOM(list));
        // After a list has run, the connection is back in auto-commit mode.
        assertTrue(db.dbco.getAutoCommit());
        assertEquals(1, count(db));

        AutoLoad bad = new AutoLoad();
        bad.Add("insert into card values ('860002','B')");
        bad.Add("insert into nosuch values (1)");
        assertFalse(db.SQLCOM(bad));
        // The second statement fails, so the first insert is rolled back and the count stays 1.
        assertEquals(1, count(db));

        assertTrue(db.DbClose());
        assertTrue(db.dbco.isClosed());
        // After DbClose the helper reports closed, yet a later statement still runs and the count
        // rises to 2.
        assertTrue(db.SQLCOM("insert into card values ('860003','C')"));
        assertEquals(2, count(db));
        db.DbClose();
    }
}
