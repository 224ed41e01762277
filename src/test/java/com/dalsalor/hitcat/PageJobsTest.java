/*
 * Plays the page's side of each exchange with MainActivity: calls on the AndroidWebView bridge,
 * link and error callbacks on the WebViewClient, the back key, and WebChromeClient prompts for
 * permissions, files and alerts. Each test drives a freshly launched activity's clients directly.
 * It then reads what the app did through Robolectric shadows: the last loaded URL, the goBack
 * count, the latest AlertDialog, the next activity started for a result, and log lines. After a
 * button press, click idles the main looper so that anything the press posted has run before the
 * checks. Tracking is checked through the log lines that the Adjust class writes under the tag
 * Adjust.
 */
package com.dalsalor.hitcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

// What the page asks of the app, through the bridge and the clients that MainActivity sets on its WebView.
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;
    private WebChromeClient chromeClient;

    @Before
    public void launch() {
        activity = LaunchTest.launch(LaunchTest.launcherIntent());
        webView = activity.findViewById(R.id.home_page_wv);
        shadowWebView = shadowOf(webView);
        chromeClient = shadowWebView.getWebChromeClient();
    }

    /**
     * This keeps only the message text of entries under the tag Adjust, in the order they were
     * logged during this test.
     */
    private static List<String> adjustLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageEventsAreTrackedWithAdjust() {
        // The bridge is fetched by the name the page uses, and the cast fails if MainActivity
        // registers another type under that name.
        MainActivity.JavascriptInterface bridge =
                (MainActivity.JavascriptInterface) shadowWebView.getJavascriptInterface("AndroidWebView");
        // The revenue arrives as a string and is expected back as 12.5 with the currency BRL. An
        // empty value, as for LOGIN, gives a line with no revenue part.
        bridge.firebaseEvent("FIRST_RECHARGE", "12.5");
        bridge.firebaseEvent("LOGIN", "");
        bridge.firebaseEvent("UNKNOWN_EVENT", "1");
        // The list is exact, so an extra or reordered line fails, and UNKNOWN_EVENT must produce
        // no entry at all.
        assertEquals(List.of(
                "trackEvent token=ADJUST_EVENT_TOKEN_FIRST_RECHARGE revenue=12.5 currency=BRL",
                "trackEvent token=ADJUST_EVENT_TOKEN_LOGIN"), adjustLog());
    }

    @Test
    public void linksLoadInTheSameWebView() {
        // true tells the WebView not to handle the URL itself, and the same URL must instead be
        // loaded into this WebView.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://site.test/next"));
        assertEquals("https://site.test/next", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void loadErrorEmptiesThePage() {
        // This uses the four-argument onReceivedError. The page is replaced with a single space
        // through a javascript: URL rather than by loading another page.
        shadowWebView.getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://site.test/");
        assertEquals("javascript:document.body.innerHTML=\" \"", shadowWebView.getLastLoadedUrl());
    }

    @Test
    public void backKeyGoesBackInHistory() {
        // setCanGoBack makes the shadow report history without any page having been loaded.
        shadowWebView.setCanGoBack(true);
        // onKeyDown must return true, consuming the key, and must call goBack exactly once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowWebView.getGoBackInvocations());
    }

    @Test
    public void backKeyWithoutHistoryGoesOnToTheActivity() {
        // Robolectric's toast has no view, so the "Press again to exit" branch can't be reached here:
        // without history the key goes on to Activity, and the press closes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Activity's default handling starts tracking back on key down and calls onBackPressed on
        // the tracked key up. Both events are therefore needed before isFinishing turns true.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowWebView.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    /**
     * This PermissionRequest records what the client does with it: grant stores the array it was
     * given and deny sets a flag. The origin and the two resources feed the dialog's message.
     */
    private static class Request extends PermissionRequest {
        final String[] resources = {RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
        String[] granted;
        boolean denied;

        @Override public Uri getOrigin() { return Uri.parse("https://site.test/"); }
        @Override public String[] getResources() { return resources; }
        @Override public void grant(String[] resources) { granted = resources; }
        @Override public void deny() { denied = true; }
    }

    @Test
    public void permissionRequestAsksAndGrantsOrDenies() {
        Request allowed = new Request();
        chromeClient.onPermissionRequest(allowed);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the origin followed by each resource on its own line, in the order
        // getResources returns them.
        assertEquals("https://site.test/\n" + PermissionRequest.RESOURCE_VIDEO_CAPTURE + "\n"
                + PermissionRequest.RESOURCE_AUDIO_CAPTURE, shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // grant must receive exactly the requested resources in the same order, since
        // assertArrayEquals compares element by element.
        assertArrayEquals(allowed.resources, allowed.granted);
        assertFalse(allowed.denied);

        Request denied = new Request();
        chromeClient.onPermissionRequest(denied);
        // The latest dialog is the second one, shown for the second request.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(denied.denied);
        // Denying must not also grant, so granted stays null.
        assertNull(denied.granted);
    }

    @Test
    public void fileChooserHandsThePageTheChosenUriOrNull() {
        List<Uri[]> received = new ArrayList<>();
        // The file chooser params are null and the callback is the list's add method. true tells
        // the WebView that the app itself will call the callback.
        assertTrue(chromeClient.onShowFileChooser(webView, received::add, null));
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        assertArrayEquals(new String[] {"image/*", MainActivity.MyWebChromeClient.DOCX,
                MainActivity.MyWebChromeClient.PPT, MainActivity.MyWebChromeClient.PPTX,
                MainActivity.MyWebChromeClient.PDF, MainActivity.MyWebChromeClient.XLSX,
                MainActivity.MyWebChromeClient.XLS, MainActivity.MyWebChromeClient.DOC},
                getContent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        Uri chosen = Uri.parse("content://files/1");
        // A result fed back through the shadow reaches the activity's onActivityResult. RESULT_OK
        // with a data Uri must give the callback a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertArrayEquals(new Uri[] {chosen}, received.get(0));

        chromeClient.onShowFileChooser(webView, received::add, null);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // A canceled result with no data must still call the callback, with null, so the page is
        // answered even when nothing was chosen. That makes two calls in total.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));
    }

    @Test
    public void alertShowsTheMessageAndOkConfirms() {
        List<JsResult> completed = new ArrayList<>();
        // The listener adds the result to the list once confirm or cancel completes it.
        JsResult result = new JsResult(completed::add);
        // true means the app shows its own dialog and will complete the result itself.
        assertTrue(chromeClient.onJsAlert(webView, "https://site.test/", "Saldo insuficiente", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Saldo insuficiente", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(result), completed);
        // getResult is true only after confirm, not cancel.
        assertTrue(result.getResult());
    }
}
