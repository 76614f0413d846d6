/*
 * Checks the screens the JavaScript bridge opens and the dialogs it shows, without any server.
 * Screens.bridge fetches the JSRunClass registered as OSRUN on a page's web view, started() checks
 * and builds the screen an activity launched, and web() reads what a page loaded. The bridge calls
 * set static BaseService fields that stay set across tests. openAgain therefore clears IsClose
 * after each test, since timeCallAndExitAskFirst ends with Lanact finishing at once.
 */
package gxft.giscardservice12349;

import static org.junit.Assert.*;
import static gxft.giscardservice12349.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Presses the positive button of the last dialog and runs the posted work, for the
     * confirmations that CALLTEL and ExitApp ask for.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subPagesOpenOnTheNamedPageAndClose() {
        MianH5 main = Robolectric.buildActivity(MianH5.class).setup().get();
        JSRunClass bridge = bridge(main, R.id.webViewX);
        bridge.OpenDriverView("{\"MAINID\":\"1\",\"CDRIVERS\":\"860000000000001\"}");
        assertEquals("860000000000001", BaseService.CIMEI);
        assertEquals("1", BaseService.Driverid);
        PAGE3 view = started(main, PAGE3.class);
        assertSame(view, BaseService.page3);
        assertEquals("file:///android_asset/WebPage/LOCATIONVIEW.html", web(view, R.id.webViewXSub1).getLastLoadedUrl());

        bridge.OpenDrvList("{\"DEPID\":\"D11\"}");
        assertEquals("D11", BaseService.DEPIDACT);
        PAGE2 list = started(main, PAGE2.class);
        assertEquals("file:///android_asset/WebPage/LOCATIONDRV.html", web(list, R.id.webViewXSub1).getLastLoadedUrl());
        // RunSubBack2 closes the sub page it is called from.
        bridge(list, R.id.webViewXSub1).RunSubBack2();
        assertTrue(list.isFinishing());

        // An argument with ../ parts still opens PAGE1, and that page loads LOCATIONDRV.html, as
        // asserted below.
        bridge.OpenNewPage("../../secret");
        PAGE1 kept = started(main, PAGE1.class);
        assertEquals("file:///android_asset/WebPage/LOCATIONDRV.html", web(kept, R.id.webViewXSub1).getLastLoadedUrl());
        android.webkit.WebView shown = (android.webkit.WebView) ((WebView) kept.findViewById(R.id.webViewXSub1)).getView();
        // A web link clicked inside the sub page goes out as an ACTION_VIEW intent, and the page
        // keeps its own URL.
        shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, "https://example.org/news.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(kept).getNextStartedActivity().getAction());
        assertEquals("file:///android_asset/WebPage/LOCATIONDRV.html", web(kept, R.id.webViewXSub1).getLastLoadedUrl());

        // OpenEve1 loads its page through posted work, hence the idle before the check.
        bridge.OpenEve1("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/WebPage/LOCATIONEVE1.html", web(main, R.id.webViewX).getLastLoadedUrl());

        bridge.OpenWebX("http://127.0.0.1:8349/help.html");
        WebX outside = started(main, WebX.class);
        assertEquals("http://127.0.0.1:8349/help.html", web(outside, R.id.webViewX).getLastLoadedUrl());
        // Back on WebX closes it.
        outside.onBackPressed();
        assertTrue(outside.isFinishing());
    }

    @Test
    public void idCardAndVideoHelpersOpenTheirScreens() {
        PAGE2 menu = Robolectric.buildActivity(PAGE2.class, new Intent().putExtra("PageName", "IDCARDADDMenu")).setup().get();
        JSRunClass bridge = bridge(menu, R.id.webViewXSub1);
        // CHeckIdCard answers "0" for a valid number and "-1" for one whose check character is
        // wrong.
        assertEquals("0", bridge.CHeckIdCard("11010519491231002X"));
        assertEquals("-1", bridge.CHeckIdCard("110105194912310021"));
        // OpenCheckWindwsNext carries the chosen type id on to the form, where GetAutuTypeID
        // returns it.
        bridge.OpenCheckWindwsNext("{\"id\":\"2\",\"name\":\"就业资格认证\"}");
        PAGE3 form = started(menu, PAGE3.class);
        assertEquals("file:///android_asset/WebPage/IDCARDADD.html", web(form, R.id.webViewXSub1).getLastLoadedUrl());
        assertEquals("2", bridge(form, R.id.webViewXSub1).GetAutuTypeID());

        // GetVIDEOSQRun starts VDRView and passes the request JSON in its Data extra.
        bridge.GetVIDEOSQRun("{\"CRID\":\"C00000002\",\"passaword\":\"\",\"DepType\":\"1\"}");
        Intent video = shadowOf(menu).getNextStartedActivity();
        assertEquals(VDRView.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("Data").contains("C00000002"));
    }

    @Test
    public void timeCallAndExitAskFirst() {
        MianH5 main = Robolectric.buildActivity(MianH5.class).setup().get();
        JSRunClass bridge = bridge(main, R.id.webViewX);
        bridge.ShowTimeDlg("07:30");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 and 5 come back zero-padded as "09:05", and the page is told through a delayed SetTime
        // call.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("09:05", bridge.GetSETTIME());
        assertEquals("javascript:setTimeout('SetTime()',200);", web(main, R.id.webViewX).getLastLoadedUrl());
        // Opening a second picker leaves it showing until the page calls CloseTimeDlg.
        bridge.ShowTimeDlg("18:00");
        TimePickerDialog again = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        bridge.CloseTimeDlg();
        assertFalse(again.isShowing());

        bridge.CALLTEL("13900000001");
        // No intent exists before the confirmation, so the call is placed only after the user
        // agrees.
        assertNull(shadowOf(main).getNextStartedActivity());
        confirm();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:13900000001", call.getDataString());

        assertEquals("1.0", bridge.GetVerCode());
        // ExitApp also asks first: the window keeps running until the dialog is confirmed.
        bridge.ExitApp();
        assertFalse(main.isFinishing());
        confirm();
        assertTrue(main.isFinishing());
        // After the exit has been confirmed, a newly started Lanact finishes itself at once.
        Lanact start = Robolectric.buildActivity(Lanact.class).setup().get();
        assertTrue(start.isFinishing());
    }

    @After
    public void openAgain() {
        BaseService.IsClose = false;
    }

    @Test
    public void mainWindowBackOutsidePagesAndResults() {
        MianH5 main = Robolectric.buildActivity(MianH5.class).setup().get();
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onBackPressed();
        assertNull(shadowOf(main).getNextStartedActivity());

        ShadowWebView web = web(main, R.id.webViewX);
        android.webkit.WebView system = (android.webkit.WebView) ((WebView) main.findViewById(R.id.webViewX)).getView();
        // Links outside the app open in an outside viewer and return true. Asset pages load into
        // the same view and also return true.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(system, "https://127.0.0.1/outside"));
        assertEquals("https://127.0.0.1/outside", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(system, "file:///android_asset/WebPage/IndexOS.html"));
        assertEquals("file:///android_asset/WebPage/IndexOS.html", web.getLastLoadedUrl());

        // A result from a child screen reloads the main page exactly once.
        int reloads = web.getReloadInvocations();
        main.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(reloads + 1, web.getReloadInvocations());
    }
}
