/*
 * Sends bridge commands from the main window, and once from PAGE1, to the server from
 * StandIn.start. It then checks the answers: the URL the bridge loads next, the JSON left in
 * BaseService.TEMPJSON, dialogs, files and server records. Answers arrive later, so tests wait
 * with awaitUrl or awaitDialog before reading anything. A list comes back by being stored in
 * TEMPJSON while a URL naming the page callback is loaded, which is why temp() is read right after
 * that name appears.
 */
package gxft.giscardservice12349;

import static org.junit.Assert.*;
import static gxft.giscardservice12349.Screens.*;
import static gxft.giscardservice12349.StandIn.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.tencent.smtt.sdk.WebView;
import com.videogo.openapi.EZOpenSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private BusinessServer server;
    private Activity page;
    private JSRunClass bridge;
    private ShadowWebView web;
    private WebView view;

    @Before
    public void startServerAndMainWindow() throws Exception {
        server = StandIn.start();
        // These static fields are shared by every screen, so the user, password, code and card are
        // cleared before each test.
        BaseService.USERID = BaseService.PASSWORDX = BaseService.Verification = BaseService.CIMEI = "";
        BaseService.ISMESSAGE = "0";
        // Opening MianH5 also starts a version check: newerVersionOffersUpdate just waits for its
        // dialog.
        open(MianH5.class, R.id.webViewX);
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    /**
     * Replaces page, view, shadow and bridge together, so the helpers all read the same screen.
     */
    private void open(Class<? extends Activity> type, int webId) {
        page = Robolectric.buildActivity(type).setup().get();
        view = page.findViewById(webId);
        web = web(page, webId);
        bridge = bridge(page, webId);
    }


    private void awaitUrl(String part) throws InterruptedException {
        // String.valueOf turns a null URL into "null", so the wait keeps polling until something
        // has been loaded.
        await(() -> String.valueOf(web.getLastLoadedUrl()).contains(part));
    }

    private void awaitDialog(String text) throws InterruptedException {
        // Waits for an exact match with the last dialog's message; message() gives "" while no
        // dialog is shown.
        await(() -> text.equals(message()));
    }

    private static JSONObject temp() throws Exception {
        // Parsed afresh on each call, so each read sees the latest answer.
        return new JSONObject(BaseService.TEMPJSON);
    }

    private File loginFile() {
        // The credentials file in the app's private files folder.
        return new File(page.getFilesDir(), "Loin.ini");
    }

    @Test
    public void signInSavesOrDeletesCredentialsAndOpensIndex() throws Exception {
        bridge.UILogin("{\"command\":\"CheckPasswordService\",\"CUSERTEL\":\"13800000001\",\"SPASSWORD\":\"123456\",\"SaveMode\":\"1\"}");
        awaitUrl("IndexOS.html");
        assertEquals("D1", BaseService.DEPID);
        assertEquals("1", BaseService.ISMESSAGE);
        assertTrue(loginFile().exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ZGisCardService12349/Loin.ini").exists());
        // Sign-in also gives EZOpenSDK a non-empty access token, which may arrive after the page
        // has already moved on.
        await(() -> !EZOpenSDK.getInstance().accessToken.isEmpty());

        // Blanking the page makes awaitUrl wait for the second sign-in instead of matching the URL
        // left by the first.
        view.loadUrl("about:blank");
        bridge.UILogin("{\"command\":\"CheckPasswordService\",\"CUSERTEL\":\"13800000001\",\"SPASSWORD\":\"123456\",\"SaveMode\":\"0\"}");
        awaitUrl("IndexOS.html");
        assertFalse(loginFile().exists());

        bridge.UILogin("{\"command\":\"CheckPasswordService\",\"CUSERTEL\":\"13800000001\",\"SPASSWORD\":\"bad\",\"SaveMode\":\"0\"}");
        awaitDialog("登录错误，请确认您输入的账户和密码");
        assertEquals("", BaseService.USERID);

        server.stop();
        bridge.UILogin("{\"command\":\"CheckPasswordService\",\"CUSERTEL\":\"13800000001\",\"SPASSWORD\":\"123456\",\"SaveMode\":\"0\"}");
        awaitDialog("登录错误，无法连接服务器");
    }

    @Test
    public void savedCredentialsSignInAndPrefill() throws Exception {
        // With nothing saved, AutoLogin loads OpenPage.html. After SaveUser it signs in with the
        // saved pair, and LoadSaveData prefills the form through SetView.
        bridge.AutoLogin();
        awaitUrl("OpenPage.html");

        BaseService.SaveUser(page, "13800000001", "123456");
        bridge.LoadSaveData();
        awaitUrl("SetView()");
        assertEquals("13800000001", bridge.GetUIDF());
        assertEquals("123456", bridge.GetTPASSF());

        bridge.AutoLogin();
        awaitUrl("IndexOS.html");
        assertEquals("13800000001", BaseService.USERID);
    }

    @Test
    public void registerAndResetNeedTheIssuedCode() throws Exception {
        bridge.GetSCHOOLDataRun("{\"command\":\"GetSCHOOLData\"}");
        awaitUrl("LoadSCHOOLData()");
        // The first school's DEPID feeds the class request; the second class row, D12, becomes the
        // new user's class.
        String school = temp().getJSONArray("rows").getJSONObject(0).getString("DEPID");
        bridge.GetCLASSDataRun("{\"command\":\"GetCLASSData\",\"DEPID\":\"" + school + "\"}");
        awaitUrl("LoadCLASSDATA()");
        assertEquals("D12", temp().getJSONArray("rows").getJSONObject(1).getString("DEPID"));
        bridge.GetVerificationRun("{\"command\":\"GetVerification\",\"CUSERTEL\":\"13900000009\"}");
        // The issued code is kept in BaseService.Verification, which is where the test reads it.
        await(() -> !BaseService.Verification.isEmpty());
        String code = BaseService.Verification;

        // Prefixing x makes the code wrong, and the dialog is already up without any wait.
        bridge.AddNewUSERRun("{\"command\":\"AddNewUSER\",\"CUSERTEL\":\"13900000009\",\"SPASSWORD\":\"pw\",\"Verification\":\"x" + code + "\"}");
        assertEquals("验证码输入不正确", message());

        bridge.AddNewUSERRun("{\"command\":\"AddNewUSER\",\"CUSERTEL\":\"13900000009\",\"SPASSWORD\":\"pw\",\"DEPID\":\"D12\",\"Verification\":\"" + code + "\"}");
        awaitDialog("建立新用户成功");
        assertEquals("D12", server.user("13900000009").get("DEP_ID"));
        assertTrue(web.getLastLoadedUrl().endsWith("LOGINV1.html"));

        // Reusing the code that registration consumed is refused with a dialog.
        bridge.RePasswordRun("{\"command\":\"RePassword\",\"CUSERTEL\":\"13900000009\",\"SPASSWORD\":\"pw2\",\"Verification\":\"" + code + "\"}");
        awaitDialog("无法修改密码，该手机号可能尚未被注册");

        // Cleared first, so the wait below sees the newly issued code rather than the old one.
        BaseService.Verification = "";
        bridge.GetVerificationRun("{\"command\":\"GetVerification\",\"CUSERTEL\":\"13900000009\"}");
        await(() -> !BaseService.Verification.isEmpty());
        bridge.RePasswordRun("{\"command\":\"RePassword\",\"CUSERTEL\":\"13900000009\",\"SPASSWORD\":\"pw2\",\"Verification\":\"" + BaseService.Verification + "\"}");
        awaitDialog("修改密码成功");
        bridge.UILogin("{\"command\":\"CheckPasswordService\",\"CUSERTEL\":\"13900000009\",\"SPASSWORD\":\"pw2\",\"SaveMode\":\"0\"}");
        awaitUrl("IndexOS.html");
    }

    @Test
    public void listIsHandedToThePageOrShowsError() throws Exception {
        BaseService.USERID = "13800000001";
        bridge.GetDriversByUserAllRun("{\"command\":\"GetDriversByUserAll\"}");
        awaitUrl("LoadDriversByUserAll()");
        assertEquals("860000000000001", temp().getJSONArray("rows").getJSONObject(0).getString("CDRIVERS"));
        assertEquals(1, temp().getInt("total"));

        server.stop();
        bridge.GetDriversByUserAllRun("{\"command\":\"GetDriversByUserAll\"}");
        awaitUrl("showError()");
    }

    @Test
    public void addAndDeleteCard() throws Exception {
        BaseService.USERID = "13800000002";
        bridge.AddDRVRUN("{\"command\":\"AddDRV\",\"CDRIVERS\":\"869999999999999\",\"CHECKCODE\":\"5678\"}");
        awaitDialog("无法添加该设备，该设备不存在！");
        awaitUrl("showbtt()");
        bridge.AddDRVRUN("{\"command\":\"AddDRV\",\"CDRIVERS\":\"860000000000002\",\"CHECKCODE\":\"0000\"}");
        awaitDialog("无法添加该设备，验证信息不匹配！");
        bridge.AddDRVRUN("{\"command\":\"AddDRV\",\"CDRIVERS\":\"860000000000002\",\"CHECKCODE\":\"5678\"}");
        awaitUrl("LOCATION.html");

        BaseService.CIMEI = "860000000000002";
        bridge.DeleteDrvRUN("{\"command\":\"DeleteDrv\",\"CUSERTEL\":\"13800000002\"}");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation is shown synchronously, so message() is read without waiting; only the
        // positive button sends the delete.
        assertEquals("本操作不可回退，请确认是否要删除该设备（删除后需要重新添加设备才能使用）", message());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("删除设备成功");

        bridge.GetDriversByUserAllRun("{\"command\":\"GetDriversByUserAll\"}");
        awaitUrl("LoadDriversByUserAll()");
        // After the delete, this user's list holds one card.
        assertEquals(1, temp().getInt("total"));
    }

    @Test
    public void viewersCannotDisableThemselves() throws Exception {
        BaseService.USERID = "13800000001";
        BaseService.CIMEI = "860000000000001";
        bridge.SetLOOKUSERRun("{\"command\":\"SetLOOKUSER\",\"CUSERTEL\":\"13800000001\",\"ISLOOK\":\"0\"}");
        assertEquals("您不能禁用自己的查看状态，如果需要重新设置请进行设备删除操作", message());

        bridge.SetLOOKUSERRun("{\"command\":\"SetLOOKUSER\",\"CUSERTEL\":\"13800000002\",\"ISLOOK\":\"0\"}");
        awaitUrl("reload()");
        bridge.GetLOOKUSERLISTRun("{\"command\":\"GetLOOKUSERLIST\"}");
        awaitUrl("LoadLOOKUSER()");
        assertEquals("0", temp().getJSONArray("rows").getJSONObject(1).getString("ISLOOK"));
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        awaitDialog("发现了新的版本，您确认进行版本更新吗？");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(page).getNextStartedActivity();
        assertTrue(market.getData().toString().startsWith("market://search?q="));
    }

    @Test
    public void noticeWithUploadedPictureIsListedAndServed() throws Exception {
        open(PAGE1.class, R.id.webViewXSub1);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the JPEG bytes for this URI, as a gallery pick would.
        shadowOf(page.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));

        ((PAGE1) page).onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
        awaitUrl("LoadPicData()");
        String memo = "<img src=\"" + bridge.GetPICFILE() + "\">";
        bridge.SaveDataRun(new JSONObject().put("command", "SaveData").put("TableName", "APP_NOTICEGROUP")
                .put("SNOTICETITLE", "通知").put("SNOTICEMEMO", memo).toString());
        awaitUrl("OnBackWeb()");
        bridge.GetDataRun("{\"command\":\"GetData\",\"TableName\":\"APP_NOTICEGROUP\"}");
        awaitUrl("RunLoad()");
        String sent = temp().getJSONArray("rows").getJSONObject(0).getString("SNOTICEMEMO");
        assertTrue(new String(Base64.decode(sent, Base64.DEFAULT), "UTF-8").startsWith("<img src=\"Img/postImg/"));
        assertEquals(memo, bridge.GetNOTEBODY(sent));
        try (InputStream in = new URL(bridge.GetPICFILE()).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(1280, served.getWidth());
            assertEquals(720, served.getHeight());
        }
    }

    @Test
    public void faceServiceCommands() throws Exception {
        bridge.RunServCHeckIdCard("{\"IDcard\":\"11010519491231002X\",\"fAUTOJOB\":\"1\"}");
        awaitUrl("OnServerCheckDone()");
        assertEquals("0", temp().getString("ISFACE"));
        assertEquals("11010519491231002X", BaseService.IdCard);

        bridge.RunDelJob("{\"IDcard\":\"11010519491231002X\"}");
        awaitUrl("RunCheck()");
        assertEquals("1", temp().getString("retmsg"));

        String parent = "";
        // Walks group levels 2 to 5, each level answering through its own callback. The first
        // row's G_ID becomes the next parent, so the walk ends at G5.
        for (int level = 2; level <= 5; level++) {
            bridge.GetGroupList("{\"G_Level\":\"" + level + "\",\"G_ParentID\":\"" + parent + "\"}");
            awaitUrl("LoadGroupL" + level + "Data()");
            parent = temp().getJSONArray("rows").getJSONObject(0).getString("G_ID");
        }
        assertEquals("G5", parent);

        // GetCheckTypeList returns two check types.
        bridge.GetCheckTypeList();
        awaitUrl("GetCheckTypeListData()");
        assertEquals(2, temp().getInt("total"));
    }

    @Test
    public void cardSettingsAndMessageFlagAreKept() throws Exception {
        BaseService.USERID = "13800000001";
        BaseService.CIMEI = "860000000000001";
        bridge.SetDrvAdminListRun("{\"command\":\"SetDrvAdminList\",\"ADMINLIST\":\"13800000001,13800000002\"}");
        awaitUrl("SETMENU.html");
        bridge.GetAdminxlistRun("{\"command\":\"GetAdminxlist\"}");
        awaitUrl("LoadAdminINFO()");
        assertEquals("李家长", temp().getJSONArray("rows").getJSONObject(1).getString("NAME"));
        // A blank page, so the next awaitUrl cannot match the earlier SETMENU load.
        view.loadUrl("about:blank");
        bridge.SetDrvCommandListRun("{\"command\":\"SetDrvCommandList\",\"COMMANDLIST\":\"13800000002\"}");
        awaitUrl("SETMENU.html");
        BaseService.CIMEI = "869999999999999";
        bridge.SetDrvCommandListRun("{\"command\":\"SetDrvCommandList\",\"COMMANDLIST\":\"13800000002\"}");
        awaitDialog("设置失败");
        BaseService.CIMEI = "860000000000001";

        bridge.SetGPSRun("{\"command\":\"SetGPS\",\"GPSMODE\":\"2\",\"GPSTIME\":\"300\"}");
        awaitUrl("RunSetOk()");
        bridge.GetGPSINFORun("{\"command\":\"GetGPSINFO\"}");
        awaitUrl("LoadGPS()");
        assertEquals("300", temp().getJSONArray("rows").getJSONObject(0).getString("GPSTIME"));

        BaseService.ISMESSAGE = "2";
        assertEquals("2", bridge.GetISMessage());
        assertEquals("1", bridge.GetISMessage());
        bridge.ClearMessage();
        assertEquals("0", BaseService.ISMESSAGE);
        // The server record changes after the call returns, so it is awaited.
        await(() -> "0".equals(server.user("13800000001").get("ISNEWS")));
    }

    @Test
    public void departmentListsByKind() throws Exception {
        BaseService.DEPID = "D1";
        String[][] kinds = {{"GetDepList", "D11"}, {"GetDepVIDList", "D1,D11,D12"}, {"GetDepLAList", "D11"},
                {"GetClassList", "D11,D12"}};
        for (String[] kind : kinds) {
            view.loadUrl("about:blank");
            // Calls each kind's Run method by reflection; a missing method throws
            // NoSuchMethodException.
            JSRunClass.class.getMethod(kind[0] + "Run", String.class).invoke(bridge, "{\"command\":\"" + kind[0] + "\"}");
            awaitUrl("LoadDepList()");
            StringBuilder deps = new StringBuilder();
            for (int i = 0; i < temp().getJSONArray("rows").length(); i++) {
                deps.append(i > 0 ? "," : "").append(temp().getJSONArray("rows").getJSONObject(i).getString("DEPID"));
            }
            assertEquals(kind[0], kind[1], deps.toString());
        }
    }

    @Test
    public void cardViewListsTheCardsAttendance() throws Exception {
        BaseService.CIMEI = "860000000000001";
        // The card in BaseService.CIMEI decides whose attendance rows come back.
        bridge.GetATTENDLISTRun("{\"command\":\"GetATTENDLIST\"}");
        awaitUrl("LoadGetAlarmTrackCWork()");
        assertEquals("2026-12-16", temp().getJSONArray("rows").getJSONObject(0).getString("Re_date"));
    }

    @Test
    public void otherCardViewShowsTheChosenCardOfTheDepartment() throws Exception {
        BaseService.DEPIDACT = "D11";
        BaseService.CIMEI = "860000000000002";
        // DEPIDACT picks the department and CIMEI the card within it, so exactly one row is
        // returned.
        bridge.GetDriversByDepRun("{\"command\":\"GetDriversByDep\"}");
        awaitUrl("LoadDriversByDep()");
        assertEquals(1, temp().getInt("total"));
        assertEquals("小红", temp().getJSONArray("rows").getJSONObject(0).getString("NAME"));
    }
}
