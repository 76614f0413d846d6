package gxft.giscardservice12349;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** For the tests: a screen's page and bridge, the screen it started, and the dialog it shows. */
final class Screens {
    private Screens() {
    }

    static ShadowWebView web(Activity page, int id) {
        return shadowOf((android.webkit.WebView) ((WebView) page.findViewById(id)).getView());
    }

    static JSRunClass bridge(Activity page, int id) {
        return (JSRunClass) web(page, id).getJavascriptInterface("OSRUN");
    }

    /** Opens the screen that {@code from} started last, which must be a {@code type}. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The message of the dialog shown last, or "" when there is none. */
    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return text == null ? "" : text.getText().toString();
    }
}
