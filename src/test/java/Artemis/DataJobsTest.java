/*
 * Robolectric tests for data-bound helpers. They cover AutoMidClass insert, update and key lookup
 * against a scratch database, contact reading through DBCL.Fu_GetContact with a fake contacts
 * provider, RSS parsing into TableLoad rows, AutoTable display and read-only rules, and two form
 * helpers that reformat EditText values.
 */
package Artemis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {
    @Test
    public void midClassInsertsAndReadsByKey() {
        DBCLACT db = new DBCLACT(RuntimeEnvironment.getApplication());
        db.DbconW("mid.db");
        db.SQLCOM("create table card (id text, name text)");
        AutoMidClass mid = new AutoMidClass("select * from card", "card", db);
        mid.DataApp.Set_Value(0, "id", "1");
        mid.DataApp.Set_Value(0, "name", "A");
        assertEquals("Insert Into card(id,name)Values('1','A')", mid.M_Get_InsertSql());
        // Without a primary key both calls return 0 and insert, so rows 1 and 4 exist before row 2
        // is added by hand.
        assertEquals(0, mid.M_RunInsertOrUpDate(db));
        mid.DataApp.Set_Value(0, "id", "4");
        assertEquals(0, mid.M_RunInsertOrUpDate(db));
        db.SQLCOM("insert into card values ('2','B')");

        mid.TypeApp.PrimaryKey.Add("id");
        mid.DataApp.Add();
        mid.DataApp.Set_Value(1, "id", "2");
        // Index picks row 1, so M_CodeSelect looks up id 2 by the new key and fills in that row's
        // other fields.
        mid.Index = 1;
        assertTrue(mid.M_CodeSelect(db));
        assertEquals("B", mid.DataApp.Get_Value(1, "name"));
        mid.DataApp.Set_Value(1, "name", "C");
        // With the key present it returns 1 and updates, so the count stays 3 (ids 1, 4 and 2).
        assertEquals(1, mid.M_RunInsertOrUpDate(db));
        assertEquals("3", db.Fu_DATALOAD("select count(*) as n from card", "n").toString());

        db.SQLCOM("insert into card (id) values ('3')");
        mid.DataApp.Set_Value(1, "id", "3");
        assertTrue(mid.M_CodeSelect(db));
        // A database NULL comes back as null, not as an empty string.
        assertNull(mid.M_GetValue("name"));
        db.DbClose();
    }

    /** The phone's contacts for the test: one person with a mobile number and a mail, and the cursors handed out. */
    public static class Contacts extends ContentProvider {
        /**
         * The list is static and only ever added to, so the count of 3 below holds for one
         * Fu_GetContact call in the JVM.
         */
        static final List<Cursor> handedOut = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c;
            // The contacts URI gives one person, the Phone URI one number of type 2 (mobile), and
            // any other URI one email row.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[] {"7", "Ann"});
            } else if (uri.equals(Phone.CONTENT_URI)) {
                c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
                c.addRow(new Object[] {"13700000000", "2"});
            } else {
                c = new MatrixCursor(new String[] {Email.DATA});
                c.addRow(new Object[] {"ann@mail.example.com"});
            }
            handedOut.add(c);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreReadAndTheirCursorsClosed() {
        // Registering under the contacts authority routes the resolver's queries from
        // Fu_GetContact to this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        TableLoad t = DBCL.Fu_GetContact(RuntimeEnvironment.getApplication(), "");
        assertEquals("Ann", t.Get_Value(0, "sName"));
        assertEquals("13700000000", t.Get_Value(0, "sMoble"));
        assertEquals("ann@mail.example.com", t.Get_Value(0, "sEMail1"));
        // There are three cursors, one each for people, phones and emails, and every one of them
        // must be closed.
        assertEquals(3, Contacts.handedOut.size());
        assertTrue(Contacts.handedOut.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void rssItemsBecomeRows() throws Exception {
        File f = File.createTempFile("feed", ".xml");
        Files.write(f.toPath(), ("<?xml version=\"1.0\"?>\n<rss version=\"2.0\">\n <channel>\n  <title>News</title>\n"
                + "  <item>\n   <title>One</title>\n   <link>http://127.0.0.1/1</link>\n  </item>\n"
                + "  <item>\n   <title>Two</title>\n  </item>\n </channel>\n</rss>\n").getBytes("UTF-8"));
        TableLoad t = DBCL.GetRssData(f.toURI().toString());
        assertEquals(2, t.Get_Count());
        assertEquals("One", t.Get_Value(0, "title"));
        assertEquals("http://127.0.0.1/1", t.Get_Value(0, "link"));
        // The Index column is 1-based, and the second item has no link yet still becomes a row.
        assertEquals("2", t.Get_Value(1, "Index"));

        TableLoad missing = new GetRss().GetTableLoad(new File(f.getParent(), "none.xml").toURI().toString());
        assertEquals(1, missing.Get_Count());
        // A missing feed gives one row whose title carries the file name, rather than an
        // exception.
        assertTrue(missing.Get_Value(0, "title").toString().contains("none.xml"));
    }

    @Test
    public void gridShowsRowsAndReadOnlyRules() {
        TableLoad t = new TableLoad();
        t.AddColumns("imei");
        t.Add();
        t.Set_Value(0, "imei", "860001");
        AutoTable grid = new AutoTable(RuntimeEnvironment.getApplication());
        assertTrue(grid.Set_DataSouse(t));
        assertEquals("860001", grid.getAdapter().getItem(0));
        TableLoad other = new TableLoad();
        other.AddColumns("name");
        other.Add();
        other.Set_Value(0, "name", "B");
        assertTrue(grid.Set_DataSouse(other));
        // A second data source replaces the first rather than adding to it.
        assertEquals("B", grid.getAdapter().getItem(0));

        // Row 5 can be marked read-only although the table has one row. Column 1 does not exist,
        // so both column calls on it fail.
        assertTrue(grid.SetRowReadOnly(5));
        assertFalse(grid.isCellEditable(5, 0));
        assertTrue(grid.SetRowUnReadOnly(5));
        assertTrue(grid.isCellEditable(5, 0));
        assertFalse(grid.SetColumnReadOnly(1));
        assertFalse(grid.SetColumnUnReadOnly(1));
        assertTrue(grid.SetColumnReadOnly(0));
        assertFalse(grid.isCellEditable(0, 0));
    }

    @Test
    public void formHelpersFormatFields() {
        EditText amount = new EditText(RuntimeEnvironment.getApplication());
        amount.setText("1234.5");
        new checkDataChanged(1000, 0).TextChanged.onFocusChange(amount, false);
        // On focus loss 1234.5 becomes 1000.00: the value is clamped to 1000 and shown with two
        // decimals.
        assertEquals("1000.00", amount.getText().toString());

        EditText date = new EditText(RuntimeEnvironment.getApplication());
        date.setText("2026/3/4");
        new AppDlg(RuntimeEnvironment.getApplication(), date).OnTouch.onClick(date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the field's date with 0-based month indexes, so March shows as 2.
        assertEquals(2, dialog.getDatePicker().getMonth());
        dialog.onDateChanged(dialog.getDatePicker(), 2026, 4, 9);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the positive button's handler write the chosen date back;
        // month index 4 is written as 5, without padding.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026/5/9", date.getText().toString());
    }
}
