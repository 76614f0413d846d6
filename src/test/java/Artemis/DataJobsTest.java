package Artemis;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        assertEquals(0, mid.M_RunInsertOrUpDate(db));
        db.SQLCOM("insert into card values ('2','B')");

        mid.TypeApp.PrimaryKey.Add("id");
        mid.DataApp.Add();
        mid.DataApp.Set_Value(1, "id", "2");
        mid.Index = 1;
        assertTrue(mid.M_CodeSelect(db));
        assertEquals("B", mid.DataApp.Get_Value(1, "name"));
        mid.DataApp.Set_Value(1, "name", "C");
        assertEquals(1, mid.M_RunInsertOrUpDate(db));
        assertEquals("2", db.Fu_DATALOAD("select count(*) as n from card", "n").toString());

        db.SQLCOM("insert into card (id) values ('3')");
        mid.DataApp.Set_Value(1, "id", "3");
        assertTrue(mid.M_CodeSelect(db));
        assertNull(mid.M_GetValue("name"));
        db.DbClose();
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
        assertEquals("2", t.Get_Value(1, "Index"));

        TableLoad missing = new GetRss().GetTableLoad(new File(f.getParent(), "none.xml").toURI().toString());
        assertEquals(1, missing.Get_Count());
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
        assertEquals("B", grid.getAdapter().getItem(0));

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
        assertEquals("1000.00", amount.getText().toString());

        EditText date = new EditText(RuntimeEnvironment.getApplication());
        date.setText("2026/3/4");
        new AppDlg(RuntimeEnvironment.getApplication(), date).OnTouch.onClick(date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.getDatePicker().getMonth());
        dialog.onDateChanged(dialog.getDatePicker(), 2026, 4, 9);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026/5/9", date.getText().toString());
    }
}
