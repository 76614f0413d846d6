/*
 * Handles broadcasts from the push SDK, switching on the bundle's "action" integer: 10001 carries
 * a message payload and 10002 a client id. For a payload it first sends a feedback receipt, then
 * parses the JSON. Only Type "M1" leads to a system notification, and only when isForeground finds
 * no app activity on top. Both outcomes set BaseService.ISMESSAGE to "2", and a new client id is
 * stored in BaseService.SendCid.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushReceiver extends BroadcastReceiver {
    Context me = null;
    /**
     * Per-instance flag, set true before parsing and then replaced by the result of isForeground.
     */
    boolean inForeground = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        me = context;
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                @SuppressWarnings("deprecation")
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

                if (payload != null) {
                    // Decoded with the platform default charset.
                    String data = new String(payload);
                    try {
                        inForeground = true;

                        String Title = "校园安全平台提醒您";
                        JSONTokener jsonParser = new JSONTokener(data);
                        JSONObject retdata = (JSONObject) jsonParser.nextValue();
                        String Type = retdata.getString("Type");
                        if ( Type.equals("M1")) {
                            String Description = retdata.getString("Description");
                            NotificationManager manager = (NotificationManager) me.getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification.Builder builder = new Notification.Builder(me);
                            // Tapping the notification opens MianH5, and FLAG_AUTO_CANCEL below
                            // removes it on that tap.
                            PendingIntent contentIntent = PendingIntent.getActivity( me, 0,new Intent( me,MianH5.class),0);
                            builder.setContentTitle(Title);
                            builder.setContentText(Description);
                            builder.setSmallIcon(R.mipmap.ic_launcher);
                            builder.setContentIntent(contentIntent);
                            Notification notification = builder.getNotification();
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            notification.defaults= Notification.DEFAULT_SOUND;
                            notification.audioStreamType = Notification.STREAM_DEFAULT;
                            // The id is drawn from DBCL.Fu_LoadRnd(1, 99999) rather than fixed, so
                            // a new notification replaces a shown one only if the same id comes up
                            // again.
                            int notificationId = DBCL.Fu_LoadRnd(1, 99999);
                            inForeground=isForeground(me,"gxft.giscardservice");
                            // In the foreground no notification is posted; ISMESSAGE is set to "2"
                            // either way.
                            if  ( inForeground == false) {
                                manager.notify(notificationId, notification);
                                BaseService.ISMESSAGE="2";
                            } else {
                                BaseService.ISMESSAGE="2";
                            }
                        }
                        else {
                            System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                        }

                    } catch (JSONException e) {
                    }
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                BaseService.SendCid = cid;
                break;
        }
    }
    /**
     * Looks only at the top task's top activity and reports true when its class name contains
     * className; a null context or empty name gives false. Because the test is a substring match,
     * "gxft.giscardservice" also matches classes in gxft.giscardservice12349.
     */
    private boolean isForeground(Context context, String className) {
        boolean foreground = false;
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (cpn.getClassName().indexOf(className) != -1) {
                foreground = true;
            }
        }
        return foreground;
    }
}
