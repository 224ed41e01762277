/*
 * Holds helpers that build the launcher intent, bring MainActivity fully up and reach its
 * WebView's Robolectric shadow, and AssetCacheTest and PageJobsTest reuse them. Delayed work on
 * the main looper runs only when a test calls idleFor, so the splash delay passes exactly when a
 * test says. The shadow's last loaded URL then shows which page the activity chose. App.pName is
 * static, but the application is created again for each test and its onCreate sets pName again, so
 * an address written in one test does not reach the next.
 */
package com.dalsalor.hitcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.time.Duration;

// MainActivity started from the launcher intent, as Android starts it: the splash, the page it loads, pause and resume.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    static final String LOCAL_PAGE = "file:///android_asset/cat/index.html";

    static Intent launcherIntent() {
        // The package manager is asked for the app's launcher entry, so MainActivity starts the
        // way the manifest declares it rather than by naming the class.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dalsalor.hitcat");
    }

    /** Creates, starts, resumes and shows MainActivity, as Android does for this intent. */
    static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static ShadowWebView webViewOf(MainActivity activity) {
        // The cast selects the shadowOf overload for WebView, so a ShadowWebView comes back.
        return shadowOf((WebView) activity.findViewById(R.id.home_page_wv));
    }

    /** Starts MainActivity and lets the splash's 2500 ms pass; returns what the WebView loaded. */
    private String loadedAfterSplash(Intent intent) {
        MainActivity activity = launch(intent);
        // idleFor counts from the clock after launch, which is already past creation time, so 2500
        // ms reaches beyond the end of the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return webViewOf(activity).getLastLoadedUrl();
    }

    @Test
    public void launchShowsSplashThenLoadsLocalPage() throws IOException {
        Intent intent = launcherIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The time is read before launch so the wait below is measured from creation. For example,
        // if launch moved the clock by 20 ms, the idle lasts 2479 ms and lands at created + 2499.
        long created = SystemClock.uptimeMillis();
        MainActivity activity = launch(intent);
        View splash = activity.findViewById(R.id.splash_view);

        // showing the activity moves the looper's clock on: wait until 1 ms before the splash's end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2499 - SystemClock.uptimeMillis()));
        assertEquals(View.VISIBLE, splash.getVisibility());
        // At 1 ms before the end of the splash, nothing has been loaded at all, not even a blank
        // page.
        assertEquals(null, webViewOf(activity).getLastLoadedUrl());

        // One more millisecond reaches created + 2500, the first moment the splash must be gone
        // and the page loaded. A delay that is off by one fails one of the two checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(LOCAL_PAGE, webViewOf(activity).getLastLoadedUrl());
        // open throws IOException when the asset is absent, so this line alone fails the test in
        // that case.
        activity.getAssets().open("cat/index.html").close();  // the page it loads is there
        // and what a script in that file page fetches keeps to its own origin
        WebSettings settings = ((WebView) activity.findViewById(R.id.home_page_wv)).getSettings();
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void openWithSiteAddressLoadsTheSite() {
        // The application already exists when this method runs, so this write replaces the value
        // App.onCreate read, and MainActivity sees it when it is launched below.
        App.pName = "http://127.0.0.1:8080/";
        // open is put as an int extra, and the loaded URL must equal the address exactly, trailing
        // slash included.
        assertEquals(App.pName, loadedAfterSplash(launcherIntent().putExtra("open", 1)));
    }

    /**
     * The intent matches the test above and only the address differs, so the fallback hinges on
     * pName being empty.
     */
    @Test
    public void openWithoutSiteAddressFallsBackToLocalPage() {
        // App.pName stays as App.onCreate read it from the p_name setting, empty by default
        assertEquals(LOCAL_PAGE, loadedAfterSplash(launcherIntent().putExtra("open", 1)));
    }

    @Test
    public void pauseAndResumeReachTheWebView() {
        // create().start() stops before resume, so it can be checked that the WebView's onResume
        // has not been called yet.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcherIntent()).create().start();
        ShadowWebView webView = webViewOf(controller.get());
        assertFalse(webView.wasOnResumeCalled());
        controller.resume();
        // The activity's resume must reach WebView.onResume and its pause WebView.onPause, and the
        // shadow records each call.
        assertTrue(webView.wasOnResumeCalled());
        assertFalse(webView.wasOnPauseCalled());
        controller.pause();
        assertTrue(webView.wasOnPauseCalled());
    }
}
