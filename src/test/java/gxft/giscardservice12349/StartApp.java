/*
 * Builds Lanact and runs the main looper forward one second so its hand-over to MianH5 is
 * recorded. It then builds MianH5 from that intent and prints the activity class, the page the web
 * view last loaded, and the text of any dialog still showing.
 */
package gxft.giscardservice12349;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The start: does the host's part (README: "Start the app"), launching Lanact and printing what the screen holds. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Lanact lanact = Robolectric.buildActivity(Lanact.class).setup().get();
        // The next activity is only recorded after the looper runs on, as StartTest checks by
        // finding none right after setup.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = Shadows.shadowOf(lanact).getNextStartedActivity();
        MianH5 main = Robolectric.buildActivity(MianH5.class, next).setup().get();
        WebView web = (WebView) main.findViewById(R.id.webViewX);
        System.out.println("activity : " + main.getClass().getName());
        // getView() unwraps the Tencent WebView to the platform WebView, whose Robolectric shadow
        // records the last URL loaded.
        System.out.println("page     : " + Shadows.shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog may have been shown, so null is allowed; a dialog without a message view
        // prints an empty line.
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("dialog   : " + (message == null ? "" : message.getText()));
        }
    }
}
