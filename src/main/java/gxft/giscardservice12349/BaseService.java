/*
 * Holds the app's shared static state: server addresses read once at class load from
 * server.properties next to this class, login and session fields, and references to open pages and
 * to the sub WebView that other screens write into. It also offers small helpers that save login
 * and ID card lines with AutoLoad, turn flat JSON into a Hashtable, and size screen values or
 * bitmaps.
 */
package gxft.giscardservice12349;

import Artemis.AutoLoad;
import Artemis.DBCL;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

//程序共用的状态、服务器地址与工具方法
public class BaseService {
    public static String APPKEY = "@GX12349@";
    public static String Server = "";
    public static String ServerHttp = "";
    public static String BaseImgPath2 = "";

    public static String USERID = "", PASSWORDX = "", USERIDF = "", PASSWORDXF = "", SaveMode = "";
    public static String DEPID = "", DEPIDACT = "", Mobile = "", ISMESSAGE = "0", SendCid = "";
    public static String Driverid = "", CIMEI = "", TEMPJSON = "", Verification = "", PhoneNumber = "";
    public static String SETTIME = "", PICFILENAME = "", RPTIDX = "", PRTDATE = "", PRTTYPE = "";
    public static String IdCard = "", fAUTOJOB = "", AutuTypeid = "", AutuTypeName = "";
    public static String OtherData1 = "", OtherData2 = "", OtherData3 = "";
    public static String SubStartPageName = "", webViewSubName = "", TextId = "";
    public static long DownLoadid = 0;
    public static boolean IsClose = false;
    public static Activity Ocrpage, page2, page3;
    public static WebView webViewSub;

    static {
        //服务器地址取自设定档 server.properties
        Properties set = new Properties();
        try {
            // The resource is resolved relative to this class's package. If it is missing, in is
            // null and load throws; the error is logged and every address falls back to the
            // defaults below.
            InputStream in = BaseService.class.getResourceAsStream("server.properties");
            set.load(in);
            in.close();
        } catch (Exception e) {
            DBCL.LogErrAdd(e.getMessage());
        }
        Server = set.getProperty("Server", "");
        // ServerHttp defaults to Server, so with only Server set to S/ both equal S/ and
        // BaseImgPath2 becomes S/OAX/.
        ServerHttp = set.getProperty("ServerHttp", Server);
        BaseImgPath2 = Server + "OAX/";
        AppFolder("ZGisCardService12349");
        AppFolder("ZGisCardService");
    }

    //程序写入的资料夹，不存在时建立
    static File AppFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        // The result of mkdirs is ignored, so an existing folder is returned as well; if creation
        // fails, the returned File just does not exist.
        folder.mkdirs();
        return folder;
    }

    //平面JSON物件转为Hashtable，空或错误的文字得到空表
    public static Hashtable<String, String> json2Hashtable(String data) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        try {
            JSONObject obj = new JSONObject(data);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = obj.get(key);
                // Without this mapping a JSON null would give the text "null"; nested arrays or
                // objects are stored as their JSON text.
                table.put(key, value == JSONObject.NULL ? "" : value.toString());
            }
        } catch (Exception e) {
            DBCL.LogErrAdd(e.getMessage());
        }
        return table;
    }

    //保存登录资料：BASE64账号 + APPKEY + BASE64密码，存在程序私有目录，其他程序读不到
    public static void SaveUser(Context context, String user, String password) {
        try {
            AutoLoad list = new AutoLoad();
            // The record is one line: Base64 user, then APPKEY, then Base64 password. '@' is not
            // in the Base64 alphabet, so APPKEY cannot occur inside either encoded part.
            list.Add(Base64Line(user) + APPKEY + Base64Line(password));
            list.FileOut(new File(context.getFilesDir(), "Loin.ini").getAbsolutePath());
        } catch (Exception e) {
            DBCL.LogErrAdd(e.getMessage());
        }
    }

    private static String Base64Line(String text) throws Exception {
        // Any whitespace, such as line breaks from the encoder, is stripped so the record stays on
        // one line.
        return DBCL.Fu_getBASE64(text.getBytes("UTF-8")).replaceAll("\\s", "");
    }

    //最后一次验证通过的身份证号
    public static void SaveIDcard(String idcard) {
        AutoLoad list = new AutoLoad();
        list.Add(idcard);
        list.FileOut(new File(AppFolder("ZGisCardService12349"), "IdCard.ini").getAbsolutePath());
    }

    public static String LoadIDcard() {
        AutoLoad list = new AutoLoad();
        list.FileAutoitem(new File(AppFolder("ZGisCardService12349"), "IdCard.ini").getAbsolutePath());
        // A file with no lines yields the empty string.
        return list.Count() > 0 ? list.Get_ValueToString(0) : "";
    }

    public static void setWindowStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    //按指定宽高缩放后的副本
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        // Fractional sizes are truncated by the int casts.
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // and adding 0.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
