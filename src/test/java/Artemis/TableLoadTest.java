/*
 * Robolectric tests of TableLoad: loading from queries, cursors and delimited files, filtering,
 * sorting and aggregates, lookup view columns, and JSON and XML output and round trips.
 */
package Artemis;

import static org.junit.Assert.*;

import android.database.Cursor;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableLoadTest {
    /** A table of a text column {@code key} and a DOUBLE column amount, a row per pair. */
    private static TableLoad table(String key, String[][] rows) {
        TableLoad t = new TableLoad();
        t.AddColumns(key);
        t.AddColumns("amount", "DOUBLE");
        for (String[] r : rows) {
            t.Add();
            t.Set_Value(t.Get_Count() - 1, key, r[0]);
            t.Set_Value(t.Get_Count() - 1, "amount", r[1]);
        }
        return t;
    }

    private static TableLoad cards() {
        return table("imei", new String[][] {{"860001", "5"}, {"860002", "1"}, {"860003", "3"}});
    }

    @Test
    public void queryLoadsEveryCursorColumn() {
        DBCLACT db = new DBCLACT(RuntimeEnvironment.getApplication());
        db.DbconW("cards.db");
        db.SQLCOM("create table card (imei text, name text)");
        db.SQLCOM("insert into card values ('860001','A')");

        TableLoad t = new TableLoad();
        // The query names imei twice; loading still succeeds and the other columns stay readable.
        assertTrue(t.Autoitem("select imei, imei, name from card", "card", db));
        assertEquals("A", t.Get_Value(0, "name"));

        TableLoad withColumns = new TableLoad();
        withColumns.AddColumns("a");
        withColumns.AddColumns("b");
        withColumns.AddColumns("c");
        Cursor cursor = db.GetData("select name from card");
        assertTrue(withColumns.Autoitem(cursor, "card"));
        // Loading from a cursor closes it and adds the cursor's own column beside the three
        // already defined.
        assertTrue(cursor.isClosed());
        assertEquals("A", withColumns.Get_Value(0, "name"));

        db.SQLCOM("create table pay (amount real)");
        db.SQLCOM("insert into pay values (1234.567)");
        db.SQLCOM("insert into pay values (12345678.9)");
        TableLoad pay = new TableLoad();
        assertTrue(pay.Autoitem("select * from pay", "pay", db));
        assertEquals(1234.567, DBCL.Fu_CDouble(pay.Get_Value(0, "amount")), 0);
        // REAL values come back exactly, including one with eight integer digits.
        assertEquals(12345678.9, DBCL.Fu_CDouble(pay.Get_Value(1, "amount")), 0);

        AutoLoad names = new AutoLoad();
        // AutoLoad takes a single named column as a list of strings.
        assertTrue(names.Autoitem("select name from card", "name", db));
        assertEquals("A", names.Get_ValueToString(0));
        db.DbClose();
    }

    @Test
    public void filterSortAndSum() {
        TableLoad t = cards();
        assertEquals(9.0, t.Find_Sum("amount"), 0);
        // The amounts 5, 1 and 3 sum to 9, with a maximum of 5.
        assertEquals(5.0, t.Find_Max("amount"), 0);
        TableLoad big = t.Set_DataFind("amount>1", "amount");
        assertEquals(2, big.Get_Count());
        // amount>1 keeps 5 and 3, sorted by amount ascending, so 860003 (amount 3) comes first.
        assertEquals("860003", big.Get_Value(0, "imei"));
        TableLoad v2 = t.Set_DataFindV2("amount<5", "amount");
        assertEquals(2, v2.Get_Count());
        assertEquals("860002", v2.Get_Value(0, "imei"));
        // amount<5 keeps 1 and 3, giving 860002 and then 860003.
        assertEquals("860003", v2.Get_Value(1, "imei"));

        TableLoad cities = table("city", new String[][] {{"Orsk", "-3"}, {"Andover", "-5"}});
        assertEquals(-3.0, cities.Find_Max("amount"), 0);
        // With all amounts negative the maximum is -3, not 0; only an empty table gives 0.
        assertEquals(0.0, new TableLoad().Find_Max("amount"), 0);
        assertEquals("Orsk", cities.Set_DataFind("city='Orsk'").Get_Value(0, "city"));
        assertEquals("Andover", cities.Set_DataFindV2("city='Andover'", "").Get_Value(0, "city"));
        assertEquals(2, cities.Set_DataFind("city='Orsk' Or city='Andover'").Get_Count());
        // Both filter methods accept text equality and join conditions with Or and And.
        assertEquals(1, cities.Set_DataFindV2("city='Andover' And amount<0", "").Get_Count());
    }

    @Test
    public void viewColumnKeepsTextAfterMoreColumns() {
        TableLoad t = cards();
        // Maps codes to text in a new imei_View column; pairs are split by commas, and each code
        // is split from its text by a colon.
        t.AddTableViewFun("imei", "860001:first,860002:second");
        t.AddColumns("Total", "DOUBLE");
        assertEquals("first", t.Get_Value(0, "imei_View"));
        // Adding a column later keeps the mapped text; 860003 has no mapping and reads as null.
        assertNull(t.Get_Value(2, "imei_View"));
    }

    @Test
    public void jsonAndXmlOut() throws Exception {
        TableLoad t = cards();
        t.Set_Value(1, "imei", null);
        String json = t.Get_StrJson();
        // A null field is left out of its JSON object with no stray comma, and the DOUBLE amount 1
        // is written as 1.0.
        assertTrue(json, json.contains("{ amount: '1.0' }"));
        assertFalse(json, json.contains("{ ,"));

        File xml = File.createTempFile("cards", ".xml");
        // WriteXml followed by ReadXml round-trips all three rows.
        assertTrue(cards().WriteXml(xml.getPath()));
        TableLoad back = new TableLoad();
        assertTrue(back.ReadXml(xml.getPath()));
        assertEquals(3, back.Get_Count());
        assertEquals("860003", back.Get_Value(2, "imei"));

        TableLoad names = cards();
        names.TableName = "card";
        names.Set_Value(0, "imei", "Tom & \"Ann\" <1>");
        TableLoad parsed = new TableLoad();
        assertTrue(parsed.Set_XmlStr(names.GetStrXml()));
        // &, quotes and angle brackets survive the round trip through the XML string.
        assertEquals("Tom & \"Ann\" <1>", parsed.Get_Value(0, "imei"));
        // A copy compared with its source reports OK.
        assertEquals("OK", names.Copy().DataCompare(names));
    }

    @Test
    public void delimitedTextUsesSeparatorAndRange() throws Exception {
        File f = File.createTempFile("cards", ".txt");
        // GBK-encoded lines are split on ; and take their column names, in order, from the format
        // list.
        Files.write(f.toPath(), "a;1\nb;2\nc;3\n".getBytes("GBK"));
        AutoLoad format = new AutoLoad();
        format.Add("imei");
        format.Add("amount");
        TableLoad t = new TableLoad();
        assertTrue(t.Autoitem(f.getPath(), format, "cards", ";"));
        assertEquals(3, t.Get_Count());
        assertEquals("2", t.Get_Value(1, "amount"));

        TableLoad range = new TableLoad();
        // Range 1, 2 reads the second and third lines, b and c.
        assertTrue(range.Autoitem(f.getPath(), "GBK", format, "cards", 1, 2, ";"));
        assertEquals(2, range.Get_Count());
        assertEquals("c", range.Get_Value(1, "imei"));
    }
}
