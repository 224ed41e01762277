/*
 * Sends hand-built GET requests for paths on a test host straight into the WebViewClient's
 * shouldInterceptRequest, then compares each response's MIME type and bytes with an asset packaged
 * in the APK. The launch method runs before every test, so each test gets a fresh activity,
 * WebView and client. A null response means the request was not intercepted, and the WebView would
 * then fetch it from the network as usual. Only listed names in their listed folders are
 * intercepted. An unlisted name in a listed folder gives null, and so does a listed name in some
 * other folder.
 */
package com.dalsalor.hitcat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Map;

// Cached art, WebP in place of six PNGs and androidEM.js, served through the WebViewClient that MainActivity sets on its WebView.
@RunWith(RobolectricTestRunner.class)
public class AssetCacheTest {
    /**
     * The launch method sets these three fields again before each test, so no state carries over
     * from one test to the next.
     */
    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void launch() {
        activity = LaunchTest.launch(LaunchTest.launcherIntent());
        webView = activity.findViewById(R.id.home_page_wv);
        client = LaunchTest.webViewOf(activity).getWebViewClient();
    }

    private WebResourceResponse intercept(String path) {
        // Only the path is meant to matter here. The request goes straight to the client, so
        // nothing is fetched.
        final Uri url = Uri.parse("https://site.test" + path);
        // The request answers only what the client may read: the URL, the GET method and an empty
        // header map. It also reports that it is not a main-frame request, a redirect or a
        // gesture.
        return client.shouldInterceptRequest(webView, new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
    }

    private void assertServed(String path, String mimeType, String asset) throws IOException {
        WebResourceResponse response = intercept(path);
        // The path is used as the assertion message, so a failure names the request that broke.
        assertEquals(path, mimeType, response.getMimeType());
        // Every byte is compared, so a response built from another asset, or one cut short, fails
        // the test.
        assertArrayEquals(path, activity.getAssets().open(asset).readAllBytes(), response.getData().readAllBytes());
    }

    @Test
    public void listedArtIsServedFromAssetsAndTheRestGoesToTheNetwork() throws IOException {
        // Each listed path maps to files/ plus its bare file name, and the URL's folder is
        // dropped. For example, /static/media/avatar.c717d319d88f4599928e.png is answered from
        // files/avatar.c717d319d88f4599928e.png.
        assertServed("/images/m/ground.png", "image/png", "files/ground.png");
        assertServed("/images/pc/logo-min.edfb5232a54844746448.png", "image/png", "files/logo-min.edfb5232a54844746448.png");
        assertServed("/images/racoon.png", "image/png", "files/racoon.png");
        assertServed("/assets/plinko/plinkoBg.e2b9240e0084fa4270d8.png", "image/png", "files/plinkoBg.e2b9240e0084fa4270d8.png");
        assertServed("/assets/crash/crash@3x.7d1d2a5ca7584ec4d3f0.png", "image/png", "files/crash@3x.7d1d2a5ca7584ec4d3f0.png");
        assertServed("/assets/limbo/limbo.80119b725a26111defee.png", "image/png", "files/limbo.80119b725a26111defee.png");
        assertServed("/static/media/avatar.c717d319d88f4599928e.png", "image/png", "files/avatar.c717d319d88f4599928e.png");
        assertServed("/static/media/crazyTime.00b1a2bab06774e7755a.jpeg", "image/jpeg", "files/crazyTime.00b1a2bab06774e7755a.jpeg");
        // The expected type follows each extension as written: the .jpeg file expects image/jpeg
        // and the .jpg file expects image/jpg.
        assertServed("/static/media/liveEthBg.e58555f52c608a40e84b.jpg", "image/jpg", "files/liveEthBg.e58555f52c608a40e84b.jpg");

        assertNull(intercept("/images/m/unlisted.png"));
        assertNull(intercept("/static/media/unlisted.jpg"));
        assertNull(intercept("/elsewhere/ground.png"));
    }

    @Test
    public void sixPngsAreAnsweredAsWebp() throws IOException {
        // The request names a .png, but the answer is the .webp asset with the same base name,
        // typed image/webp. Only one of the six names is checked here.
        assertServed("/static/media/limbo-rule-2.947638117c20458a26e2.png", "image/webp",
                "files/limbo-rule-2.947638117c20458a26e2.webp");
    }

    @Test
    public void androidEmScriptIsServedWithCorsHeaders() throws IOException {
        // The script comes from the asset root rather than files/, and it is typed
        // application/x-javascript.
        assertServed("/static/js/androidEM.js", "application/x-javascript", "androidEM.js");
        // assertServed does not return its response and has already read the data stream, so a
        // second request is made to read the headers.
        Map<String, String> headers = intercept("/static/js/androidEM.js").getResponseHeaders();
        // The header values must match these exact strings, spacing included: the methods list has
        // a space after each comma, and the headers list has none.
        assertEquals("*", headers.get("Access-Control-Allow-Origin"));
        assertEquals("POST, GET, OPTIONS, DELETE, PUT", headers.get("Access-Control-Allow-Methods"));
        assertEquals("3600", headers.get("Access-Control-Max-Age"));
        assertEquals("Content-Type,Access-Token,Authorization", headers.get("Access-Control-Allow-Headers"));
    }
}
