// Stand-in for the Getui push SDK (a push service, not served): hands the app's PushReceiver a client id.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    public static final String ACTION = "com.igexin.sdk.action.PUSH";
    private static final PushManager instance = new PushManager();
    public String clientId;
    public String lastFeedback;

    public static PushManager getInstance() {
        return instance;
    }

    //注册后把 client id 以 action 10002 交给接收者
    public void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        lastFeedback = taskid + "/" + messageid + "/" + actionid;
        return taskid != null && messageid != null;
    }
}
