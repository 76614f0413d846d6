/*
 * Plain JUnit checks of AutoLoad lists and files, Autosql WHERE forms, VAS and DBCL value checks,
 * and number and day-count results that must not depend on locale or time zone.
 */
package Artemis;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class LibraryRulesTest {
    @Test
    public void textListFilesAndSubGroups() throws Exception {
        AutoLoad list = new AutoLoad();
        list.Add("a");
        list.Add("b");
        list.Add("a");
        assertEquals("[0, 2]", Arrays.toString(list.IndexOfBySubGroup("a")));
        // No match gives an empty array, not null.
        assertEquals("[]", Arrays.toString(list.IndexOfBySubGroup("z")));
        list.Set_Value(1, "ab");
        // "ab" now matches as well, so an entry need not equal the text to match.
        assertEquals("[0, 1, 2]", Arrays.toString(list.IndexOfBySubGroup("a")));

        File f = File.createTempFile("list", ".txt");
        assertTrue(list.FileOut(f.getPath()));
        AutoLoad back = new AutoLoad();
        back.FileAutoitem(f.getPath());
        assertEquals(3, back.Count());
        // FileOut followed by FileAutoitem restores all three lines in order.
        assertEquals("ab", back.Get_ValueToString(1));
    }

    @Test
    public void whereClauseLikeForms() {
        assertTrue(where("abc").endsWith(" And name='abc'"));
        assertTrue(where("abc%").endsWith(" And name Like 'abc%'"));
        assertTrue(where("%abc").endsWith(" And name Like '%abc'"));
        // A % at either end, or at both ends, switches the test from = to Like, and the value is
        // quoted unchanged.
        assertTrue(where("%abc%").endsWith(" And name Like '%abc%'"));
    }

    private static String where(String value) {
        Autosql sql = new Autosql();
        sql.M_TableName = "card";
        sql.M_WhereFelidList.Add("name");
        sql.M_WhereValueList.Add(value);
        // Only the WHERE part is compared, through the ending of the DELETE statement.
        return sql.M_DeleteSqlDoc().trim();
    }

    @Test
    public void formValueRules() {
        VAS vas = new VAS();
        assertEquals(3, vas.GetIntData("3.5", 100, 0));
        // 3.5 truncates to 3 and 250 is clamped to the upper limit of 100; null gives null from
        // GetNumBerData but 0 from GetIntData.
        assertEquals(100, vas.GetIntData("250", 100, 0));
        assertNull(vas.GetNumBerData(null, 100, 0, true));
        assertEquals(0, vas.GetIntData(null, 100, 0));
        assertEquals("abc", DBCL.Fu_NoChr("a\r\nb\tc"));
        // Under pattern 9+, digits with + - / pass while a comma or a dot fails. Pattern 9. allows
        // the dot, and pattern A accepts capitals and line breaks but not lower case.
        assertTrue(DBCL.Fu_IsRight("1+2-3/4", "9+"));
        assertFalse(DBCL.Fu_IsRight("1,2", "9+"));
        assertFalse(DBCL.Fu_IsRight("1.2", "9+"));
        assertTrue(DBCL.Fu_IsRight("1.2", "9."));
        assertFalse(DBCL.Fu_IsRight("12^3", "9"));
        assertFalse(DBCL.Fu_IsRight("AB\ncd", "A"));
        assertTrue(DBCL.Fu_IsRight("AB\nCD", "A"));
        assertTrue(DBCL.Fu_IsRightMailAdr("ann.lee-1@mail.example.com"));
        assertFalse(DBCL.Fu_IsRightMailAdr("ann..lee@mail.example.com"));
    }

    @Test
    public void roundingAndDayCountsHoldInAnyLocaleAndZone() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals(3.14, DBCL.Fu_CDouble("3.14159", 2), 0);
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals(1, DBCL.Fu_GetDateDiff("2024/03/10", "2024/03/11"));
            // Both pairs span the zone's clock changes, days of 23 and 25 hours, yet each counts
            // as one day. The German locale's decimal comma does not upset the rounding.
            assertEquals(1, DBCL.Fu_GetDateDiff("2024/11/03", "2024/11/04"));
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }
}
