/*
 * Hosts one full-screen WebView that, after a 2.5-second splash, loads either the URL in App.pName
 * or a page bundled in assets, and serves many of that page's images and one script from the APK
 * instead of the network. The WebViewClient built in onCreate matches request paths against
 * hard-coded names and against the static whitelists filled in the static initializer; anything
 * unmatched is fetched normally. Page JavaScript reaches native code through JavascriptInterface,
 * which turns named events into Adjust tracking calls. MyWebChromeClient shows native dialogs for
 * alerts and permission requests and runs the system file picker, which completes only because
 * onActivityResult forwards results to it.
 */
package com.dalsalor.hitcat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
    private WebView webView;
    private MyWebChromeClient myWebChromeClient;
    /**
     * Copied from the intent extra "open" in onCreate, defaulting to 0; only the value 1 lets the
     * delayed load use the remote App.pName URL.
     */
    private int isOpen = 0;
    /**
     * Covers the WebView until the delayed load in onCreate hides it.
     */
    private View splashView;
    /**
     * Bound to the main looper so the delayed start-page load and the view changes run on the UI
     * thread.
     */
    private Handler mainHandler;

    /**
     * Whitelists of bare file names that exist under assets/files/; shouldInterceptRequest serves
     * a request from assets only when the stripped path is an exact member of the list for its
     * extension. They are filled once in the static initializer and only read afterwards,
     * including from the background thread WebView uses for request interception.
     */
    private static List<String> pngFileCacheList = new ArrayList<>();
    private static List<String> jpegFileCacheList = new ArrayList<>();
    private static List<String> jpgFileCacheList = new ArrayList<>();

    /**
     * Created once in onCreate and reused, so its visibility tells onKeyDown whether this is the
     * second back press.
     */
    private Toast exitToast;

    /**
     * Maps the event names that page JavaScript passes to firebaseEvent onto Adjust event tokens;
     * names missing from the map are ignored.
     */
    private static Map<String, String> eventTknMap = new HashMap<>();

    static {
        eventTknMap.put("LOGIN", "ADJUST_EVENT_TOKEN_LOGIN");  // 登录
        eventTknMap.put("REGISTER", "ADJUST_EVENT_TOKEN_REGISTER"); // 注册
        eventTknMap.put("PAGE_VIEW", "ADJUST_EVENT_TOKEN_PAGE_VIEW"); // 页面评估
        eventTknMap.put("FIRST_RECHARGE", "ADJUST_EVENT_TOKEN_FIRST_RECHARGE"); // 首充
        eventTknMap.put("SECOND_RECHARGE", "ADJUST_EVENT_TOKEN_SECOND_RECHARGE"); // 二次充值
        eventTknMap.put("PAY_RECHARGE", "ADJUST_EVENT_TOKEN_PAY_RECHARGE");  // 用户多次充值
        eventTknMap.put("FB_LOGIN", "ADJUST_EVENT_TOKEN_FB_LOGIN"); // FB登入
        eventTknMap.put("FB_REGISTER", "ADJUST_EVENT_TOKEN_FB_REGISTER"); // FB注册
        eventTknMap.put("GOOGLE_LOGIN", "ADJUST_EVENT_TOKEN_GOOGLE_LOGIN"); // Google登入
        eventTknMap.put("GOOGLE_REGISTER", "ADJUST_EVENT_TOKEN_GOOGLE_REGISTER"); // Google注册

        // Each entry must equal both the asset file name under files/ and the tail of the request
        // path character for character, middle segment included; a name that differs in any way is
        // simply loaded from the network.
        pngFileCacheList.add("1118Banner.ead1ff4f84fe36dccf72.png");
        pngFileCacheList.add("world_cup_banner.5954b091863d804bb543.png");
        pngFileCacheList.add("wheel_banner.395d7b05c7b92f50bd2f.png");
        pngFileCacheList.add("world_cup.e6ecaffc931b02dd2a2c.png");
        pngFileCacheList.add("0816BannerDouble.57eebb64b3bf423e2b97.png");
        pngFileCacheList.add("game_icon_03.947833e813c047797343.png");

        // png
        pngFileCacheList.add("evoplay-burningaces.78ffe0a9be400081c999.png");
        pngFileCacheList.add("evoplay-elvenprincesses.9eeb2f3e6579c2207b56.png");
        pngFileCacheList.add("evoplay-et.b0ffe9df73d5579e21c8.png");
        pngFileCacheList.add("evoplay-fruitsupernova.aa72865267cf06d7acbc.png");
        pngFileCacheList.add("evoplay-robots.17a32ea0cdfb99a29155.png");
        pngFileCacheList.add("evoplay-templeofthunder.6655c4f012017e55d44d.png");
        pngFileCacheList.add("evoplay-treeoflight.d0ff67e493132ac4dc7c.png");
        pngFileCacheList.add("evoplay-wildoverlords.0fca3cfeed95c18a8c65.png");
        pngFileCacheList.add("evoplay-wolfHiding.dfa091ecc6f2fefdfb51.png");

        // jpg
        jpgFileCacheList.add("evoplay-greatestcatch.e4656c00381c5f53e215.jpg");
        jpgFileCacheList.add("evoplay-juicygems.1975d94cd246fe6ed0f4.jpg");
        jpgFileCacheList.add("evoplay-pridefight.bdfcd2cb52095c74efc2.jpg");

        // png
        pngFileCacheList.add("ring.a853d524771c1b54412b.png");
        pngFileCacheList.add("ring2x.f34007488916e52ddecd.png");
        pngFileCacheList.add("crash@3x.7d1d2a5ca7584ec4d3f0.png");
        pngFileCacheList.add("dice_min@3x.9115d37d10bee5d7ca89.png");
        pngFileCacheList.add("keno2x.7f5d8464e0d3620f81fb.png");
        pngFileCacheList.add("fierybot2x.61c757996af4722ee0c0.png");
        pngFileCacheList.add("loading@3x.2fe672c9a901dee31f0f.png");
        pngFileCacheList.add("bg.a876efbaeba20837c3a2.png");
        pngFileCacheList.add("lines-bg.ac1275cf002df0104ba1.png");
        pngFileCacheList.add("fierybot@3x.ccef8d18d2f47cda2ab6.png");
        pngFileCacheList.add("a07.f94c505039dc93174766.png");
        pngFileCacheList.add("type1_01.eb3d050e4e59ba2959af.png");
        pngFileCacheList.add("type1_02.c31ee29500df006efc2f.png");
        pngFileCacheList.add("logo-min.edfb5232a54844746448.png");
        pngFileCacheList.add("gamecentre@2x.4a2a2de531dd55127c2f.png");
        pngFileCacheList.add("gamecentre@3x.75df9e8d58b023e1fc3c.png");
        pngFileCacheList.add("activity@2x.c57126d150d6e4672a41.png");
        pngFileCacheList.add("activity@3x.d4063b39b9b978e1224d.png");
        pngFileCacheList.add("crash.b5e99991d4bdab096de7.png");
        pngFileCacheList.add("dice.78084213e65584f17378.png");
        pngFileCacheList.add("limbo.80119b725a26111defee.png");
        pngFileCacheList.add("1.e2b470e08c061e5bff82.png");
        pngFileCacheList.add("2.aa801c32dd156e91532a.png");
        pngFileCacheList.add("a03.be51c62eb3ec9dfef51f.png");
        pngFileCacheList.add("limbobanner.8738fba33d8302cf6e8a.png");
        pngFileCacheList.add("a01.7ae8a134bc2ecddc2610.png");
        pngFileCacheList.add("a02.3db65b4b652a7cf64d9b.png");
        pngFileCacheList.add("a04.aa707867cbd6bcf5af32.png");
        pngFileCacheList.add("a08.e4064fad093caaf7fa2f.png");
        pngFileCacheList.add("banner.d3021a3e3576c6cb7fed.png");
        pngFileCacheList.add("hal_ac.078eb619181ba8d5e610.png");
        pngFileCacheList.add("hal_07.900927ed3e6c951f50c1.png");
        pngFileCacheList.add("a01.4c980adb38c51b184cd1.png");
        pngFileCacheList.add("a02.8fb7840d63c15f060b70.png");
        pngFileCacheList.add("a04.34555b68ba2838d97f80.png");
        pngFileCacheList.add("a08.0d6d781b6272dcfade41.png");
        pngFileCacheList.add("a100.32ffde9b095deed55185.png");
        pngFileCacheList.add("mobile_banner_left.5e1bdf7c7fb9c92ef376.png");
        pngFileCacheList.add("mobile_banner_right.ff8482f55cadce2a06e9.png");
        pngFileCacheList.add("0.0f491d6ff65d19a10a01.png");
        pngFileCacheList.add("a40345@3x.a60adf6498c4d24ddf5f.png");
        pngFileCacheList.add("avatar.c717d319d88f4599928e.png");
        pngFileCacheList.add("crash-rule-step1.ab5e8b16d9befcee6d27.png");
        // Names without a middle segment are matched the same way, so any handled prefix followed
        // by exactly this name is served locally.
        pngFileCacheList.add("ground.png");
        pngFileCacheList.add("racoon.png");
        pngFileCacheList.add("glow.png");
        pngFileCacheList.add("racoonP.png");
        pngFileCacheList.add("tail.png");
        pngFileCacheList.add("progress.png");
        pngFileCacheList.add("atlas.png");
        pngFileCacheList.add("dx.png");
        pngFileCacheList.add("fairness_09.d3ea50f757065a251c31.png");
        pngFileCacheList.add("headerbg.68a595e559601ec28469.png");
        pngFileCacheList.add("toptitle.png");
        pngFileCacheList.add("Entrar.png");
        pngFileCacheList.add("headtop.png");

        pngFileCacheList.add("doubleBg.1a80b111250717f59222.png");
        pngFileCacheList.add("minesBg.e5282909b132653d03be.png");
        pngFileCacheList.add("ringBg.68764a04392afb5ed597.png");
        pngFileCacheList.add("diceBg.9b1372e6323422c96b10.png");
        pngFileCacheList.add("crashBg.875fd4b13657e2207872.png");
        pngFileCacheList.add("limboBg.bef8f676d37c316ea7b2.png");
        pngFileCacheList.add("rouletteBg.b18594e2e45130f0da11.png");
        pngFileCacheList.add("cryptosBg.4a1dc7c2f4430da91a4b.png");
        pngFileCacheList.add("plinkoBg.e2b9240e0084fa4270d8.png");
        pngFileCacheList.add("kenoBg.ae2e984833b7c57286f1.png");
        pngFileCacheList.add("coinBg.c374aa41e37496eeea37.png");

        // jpeg
        jpegFileCacheList.add("lightningRoulette.cc49b7fc0dfd9ed23ba8.jpeg");
        jpegFileCacheList.add("crazyTime.00b1a2bab06774e7755a.jpeg");
        jpegFileCacheList.add("dreamCatcher.39d69fe0587820edca1b.jpeg");
        jpegFileCacheList.add("casinoHoldEm.900f41a6244f87268a33.jpeg");
        jpegFileCacheList.add("infiniteBlackjack.259e622b30f3ac0f1966.jpeg");
        jpegFileCacheList.add("threeCardPoker.bf32cf8172eb9f794a12.jpeg");

        // jpg
        jpgFileCacheList.add("0819ringBg.9fc851d269474716c6a1.jpg");
        jpgFileCacheList.add("liveRouletteBg.ea6552be6126877353f5.jpg");
        jpgFileCacheList.add("liveBlackjackBg.a009d4eabb9811739295.jpg");
        jpgFileCacheList.add("liveBaccaratBg.ba6d2713a19188946e3e.jpg");
        jpgFileCacheList.add("liveEthBg.e58555f52c608a40e84b.jpg");
        jpgFileCacheList.add("liveThbBg.d15dc825ece285eddf37.jpg");
        jpgFileCacheList.add("liveDragontigerBg.afd565a87ac2a7e552da.jpg");
        jpgFileCacheList.add("game_icon_01.a28c484a858f33fb1c9f.jpg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.e("1128", "onCreate in ContentAty...");

        // Read before the delayed load is posted, so the Runnable sees the final value.
        isOpen = getIntent().getIntExtra("open", 0);

        webView = findViewById(R.id.home_page_wv);
        splashView = findViewById(R.id.splash_view);
        mainHandler = new Handler(Looper.getMainLooper());

        // Kept in a field so onActivityResult can hand file-chooser results back to this same
        // instance.
        myWebChromeClient = new MyWebChromeClient(this);
        exitToast = Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT);

        // A scale of 0 leaves the initial zoom to WebView's default, which together with
        // setUseWideViewPort below follows the page's viewport.
        webView.setInitialScale(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("MainActivity", "onReceivedError: ");
                // Stops the failing load, then blanks the body through a javascript: URL so the
                // page shows empty content instead of WebView's error page.
                view.stopLoading();  // 停止加载
                view.loadUrl("javascript:document.body.innerHTML=\" \"");  //清空内容
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here cancels WebView's own handling, so
                // every link opens in this WebView rather than in another app; JavaScript and
                // popup settings are re-applied on each navigation.
                view.loadUrl(url);  //在当前的webview中跳转到新的url
                view.getSettings().setJavaScriptEnabled(true);
                view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Runs for every resource the page requests; returning a WebResourceResponse
                // serves it from assets, while the super result lets WebView fetch it from the
                // network. Matching uses contains() on the URL path only, so host and query string
                // play no part.
                final String path = request.getUrl().getPath();

                // These six PNG names are answered with same-named WebP files from assets/files/
                // and content type image/webp so they decode correctly; if the asset is missing
                // the IOException is printed and checking continues with the rules below.
                if (path.contains("fairness_24.4b41a187c62aecea1c29.png")) {
                    try {
                        InputStream inputStream = getAssets().open("files/fairness_24.4b41a187c62aecea1c29.webp");
                        return new WebResourceResponse("image/webp", "utf-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (path.contains("fairness_16.2870381aae2179ddb3df.png")) {
                    try {
                        InputStream inputStream = getAssets().open("files/fairness_16.2870381aae2179ddb3df.webp");
                        return new WebResourceResponse("image/webp", "utf-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (path.contains("crash-rule-step2.2826b045c62de5cb0b45.png")) {
                    try {
                        InputStream inputStream = getAssets().open("files/crash-rule-step2.2826b045c62de5cb0b45.webp");
                        return new WebResourceResponse("image/webp", "utf-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (path.contains("plinko-rule-step2.41b6c9f04fefc8460430.png")) {
                    try {
                        InputStream inputStream = getAssets().open("files/plinko-rule-step2.41b6c9f04fefc8460430.webp");
                        return new WebResourceResponse("image/webp", "utf-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (path.contains("limbo-rule-2.947638117c20458a26e2.png")) {
                    try {
                        InputStream inputStream = getAssets().open("files/limbo-rule-2.947638117c20458a26e2.webp");
                        return new WebResourceResponse("image/webp", "utf-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (path.contains("limbo-rule-1.038732940d20ec808e11.png")) {
                    try {
                        InputStream inputStream = getAssets().open("files/limbo-rule-1.038732940d20ec808e11.webp");
                        return new WebResourceResponse("image/webp", "utf-8", inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Serves androidEM.js from the assets root whatever directory the page asked for,
                // with permissive CORS headers so a page from any origin can load it.
                if (path.contains("androidEM.js")) {
                    try {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Access-Control-Allow-Origin", "*");
                        headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE, PUT");
                        headers.put("Access-Control-Max-Age", "3600");
                        headers.put("Access-Control-Allow-Headers", "Content-Type,Access-Token,Authorization");
                        WebResourceResponse resp = new WebResourceResponse("application/x-javascript", "utf-8", getBaseContext().getAssets().open("androidEM.js"));
                        resp.setResponseHeaders(headers);
                        return resp;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Each prefix rule strips a fixed count equal to its prefix length, so it expects
                // the path to start with that prefix: "/images/m/banner.d3021a3e3576c6cb7fed.png"
                // minus 10 characters leaves "banner.d3021a3e3576c6cb7fed.png", which is
                // whitelisted. If the prefix sits deeper in the path, the leftover keeps a leading
                // directory, misses the list, and the request goes to the network.
                if (path.contains(".png") && path.contains("/images/m/")) {
                    String subPath = path.substring(10);
                    if(pngFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/png", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Once a rule's path test matches, later rules never see the request, even
                    // when the name is not whitelisted or the asset fails to open.
                    return super.shouldInterceptRequest(webView, request);
                }

                // This and the /images/m/ rule must stay ahead of the plain /images/ rule, because
                // "/images/" is contained in both; reversed, "/images/pc/a.png" would be cut after
                // 8 characters to "pc/a.png" and never match.
                if (path.contains(".png") && path.contains("/images/pc/")) {
                    String subPath = path.substring(11);
                    if(pngFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/png", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }

                if (path.contains(".png") && path.contains("/images/")) {
                    // 8 is the length of "/images/".
                    String subPath = path.substring(8);
                    if(pngFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/png", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }

                if (path.contains(".png") && path.contains("/assets/plinko/")) {
                    // 15 is the length of "/assets/plinko/"; the crash and limbo rules below use
                    // 14 for their equally long prefixes.
                    String subPath = path.substring(15);
                    if(pngFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/png", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }

                if (path.contains(".png") && path.contains("/assets/crash/")) {
                    String subPath = path.substring(14);
                    if(pngFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/png", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }

                if (path.contains(".png") && path.contains("/assets/limbo/")) {
                    String subPath = path.substring(14);
                    if(pngFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/png", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }

                // png
                if (path.contains(".png") && path.contains("/static/media/")) {
                    // All three /static/media/ rules cut the 14-character prefix but use different
                    // whitelists and content types chosen by the extension in the path; a .png
                    // here never reaches the JPEG rules.
                    String subPath = path.substring(14);
                    if(pngFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/png", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }

                // jpeg
                if (path.contains(".jpeg") && path.contains("/static/media/")) {
                    // ".jpeg" does not contain ".jpg", so .jpeg and .jpg files land in separate
                    // rules and lists.
                    String subPath = path.substring(14);
                    if(jpegFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/jpeg", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }

                // jpg
                if (path.contains(".jpg") && path.contains("/static/media/")) {
                    String subPath = path.substring(14);
                    if(jpgFileCacheList.contains(subPath)){
                        try {
                            InputStream inputStream = getAssets().open("files/" + subPath);
                            return new WebResourceResponse("image/jpg", "utf-8", inputStream);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }

                // Paths matching no rule, such as JPEG files under /images/, are fetched from the
                // network.
                return super.shouldInterceptRequest(view, request);
            }
        });

        // WebChrome相关配置
        webView.setWebChromeClient(myWebChromeClient);
        // Exposes a JavascriptInterface instance to page scripts as window.AndroidWebView; only
        // its methods annotated with @JavascriptInterface are callable from JavaScript.
        webView.addJavascriptInterface(new JavascriptInterface(this), "AndroidWebView");

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);  //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setSupportZoom(false);  //设置用户是否可以缩放
        // Lets the page's viewport meta tag decide the layout width.
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);  // 是否允许在WebView中访问内容数据
        settings.setAllowFileAccess(true);  // 是否允许在WebView中访问文件

        settings.setSupportMultipleWindows(true);
        settings.setLoadsImagesAutomatically(true);  // 支持自动加载图片
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);  // 开启DOM storage API功能
        // LOLLIPOP 以上支持mixed content 混合加载
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load HTTP subresources; the test is strictly greater than
            // LOLLIPOP, so this runs from API 22 upward and not on API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Network images stay enabled even though many are served from assets.
        settings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets audio and video start without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        Log.e("1128", "to load game...");

        // 延时
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The remote URL is used only when App.pName is non-empty and the intent carried
                // open=1; with open=0 or no extra the bundled asset page loads even if App.pName
                // is set.
                if (App.pName.length() > 0 && isOpen == 1) {
                    Log.e("1128", "pName and real...");
                    webView.loadUrl(App.pName);
                    splashView.setVisibility(View.GONE);
                } else {
                    Log.e("1128", "checked open: " + isOpen);
                    splashView.setVisibility(View.GONE);
                    webView.loadUrl("file:///android_asset/cat/index.html");
                }
            }
        }, 2500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards every result to the chrome client, which acts only on its own chooser request
        // code for RESULT_OK.
        if (myWebChromeClient != null)
            myWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (webView != null) {
            // Resumes what webView.onPause paused, keeping the WebView in step with the activity
            // lifecycle.
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (webView != null) {
            // Asks WebView to pause work it can pause, such as animations and geolocation;
            // JavaScript timers keep running because pauseTimers is not called.
            webView.onPause();
        }
    }

    /**
     * Back first walks WebView history; with no history left, the first back press shows exitToast
     * and is consumed, and a second press while the toast is still visible falls through to the
     * default handling, which closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        // When getView() returns null this check and the one below are skipped, so back goes
        // straight to the default handling without a warning.
        if (exitToast.getView() != null && exitToast.getView().isShown()) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Keys other than back that reach here are passed on unchanged.
            if (keyCode == KeyEvent.KEYCODE_BACK && exitToast.getView() != null) {
                exitToast.show();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bridge object for page JavaScript; WebView calls its annotated methods on a background
     * thread, not the UI thread.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context ctx) {
            this.context = ctx;
        }

        /**
         * Sends an Adjust event for eventName using its token from eventTknMap, doing nothing for
         * unknown names. For the three recharge events key must be a decimal amount recorded as
         * revenue in BRL, e.g. ("FIRST_RECHARGE", "50.00") tracks revenue 50.0; a non-numeric key
         * makes Double.valueOf throw NumberFormatException and no event is sent. For other events
         * key is only logged.
         */
        @android.webkit.JavascriptInterface
        // FIRST_RECHARGE  money
        public void firebaseEvent(String eventName, String key) {
            Log.e("1128", "data fbase :" + eventName + ": key: " + key);

            // equals is called on eventName, so a null name from JavaScript throws before any
            // lookup.
            if (eventName.equals("FIRST_RECHARGE") || eventName.equals("SECOND_RECHARGE")
                    || eventName.equals("PAY_RECHARGE")) {
                String eventTkn = eventTknMap.get(eventName);
                Log.e("1128", "eventTkn: " + eventTkn);
                if (eventTkn != null) {
                    AdjustEvent adjustEvent = new AdjustEvent(eventTkn);
                    adjustEvent.setRevenue(Double.valueOf(key), "BRL");
                    Adjust.trackEvent(adjustEvent);
                }
            } else {
                String eventTkn = eventTknMap.get(eventName);
                Log.e("1128", "eventTkn: " + eventTkn);
                if (eventTkn != null) {
                    AdjustEvent adjustEvent = new AdjustEvent(eventTkn);
                    Adjust.trackEvent(adjustEvent);
                }
            }
        }
    }

    /**
     * Turns page-initiated dialogs, permission requests and file inputs into native UI, and holds
     * the pending file callback between onShowFileChooser and onActivityResult.
     */
    public class MyWebChromeClient extends WebChromeClient {

        private Activity mActivity;

        private ValueCallback<Uri> uploadFile;

        /**
         * Pending callback from onShowFileChooser; set back to null once a result is delivered so
         * it is answered exactly once.
         */
        private ValueCallback<Uri[]> uploadFiles;

        private String[] mimeTypes = new String[] {
                "image/*",
                MyWebChromeClient.DOCX,
                MyWebChromeClient.PPT,
                MyWebChromeClient.PPTX,
                MyWebChromeClient.PDF,
                MyWebChromeClient.XLSX,
                MyWebChromeClient.XLS,
                MyWebChromeClient.DOC
        };

        public MyWebChromeClient(Activity activity) {
            mActivity = activity;
        }

        /**
         * 授权回调
         */
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Lists the requesting origin and then each resource on its own line so the user sees
            // what is asked.
            StringBuilder message = new StringBuilder();
            message.append(request.getOrigin());
            for (String resource : request.getResources()) {
                message.append("\n").append(resource);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                    .setTitle("Permission request")
                    .setMessage(message.toString())
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            request.grant(request.getResources());  // 来自 PermissionRequest.getResources() 的完整权限。这是一种有用的授予所有请求资源的方法。
                        }
                    })
                    .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            request.deny();
                        }
                    });
            // Not cancelable, so the request is always answered by Allow or Deny and never left
            // pending.
            builder.setCancelable(false);
            builder.show();
        }

        /**
         * 选择文件回调
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFiles, FileChooserParams fileChooserParams) {
            // Replaces any earlier pending callback; returning true tells WebView this client will
            // call it later, from onActivityResult.
            this.uploadFiles = uploadFiles;
            openFileChooseProcess();
            return true;
        }

        /**
         * Ties the chooser's result back to this client in onActivityResult.
         */
        private static final int CHOOSE_REQUEST_CODE = 0x601;

        private void openFileChooseProcess() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            // Started through the hosting activity, so the result arrives in
            // MainActivity.onActivityResult, which must forward it here.
            mActivity.startActivityForResult(Intent.createChooser(intent, "Choose"), CHOOSE_REQUEST_CODE);
        }

        //返回选择文件的地址
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == CHOOSE_REQUEST_CODE) {
                    if (null != uploadFile) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    // Only the single URI from getData() is returned, so the page receives at most
                    // one file per pick.
                    if (null != uploadFiles) {
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFiles.onReceiveValue(new Uri[]{result});
                        uploadFiles = null;
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancel delivers null, which tells WebView the pick ended with no file so later
                // file inputs still open the picker.
                if (null != uploadFile) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
                if (null != uploadFiles) {
                    uploadFiles.onReceiveValue(null);
                    uploadFiles = null;
                }
            }
        }

        /**
         * MIME type strings referenced from mimeTypes.
         */
        public static final String XLS = "application/vnd.ms-excel";     //xls文件的正确打开方式
        public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";    //xlsx文件的正确打开方式
        public static final String DOC = "application/msword";        //doc文件的正确打开方式
        public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";    //docx文件的正确打开方式
        public static final String PPT = "application/vnd.ms-powerpoint";        //ppt文件的正确打开方式
        public static final String PPTX = "application/vnd.openxmlformats-officedocument.presentationml.presentation";    //pptx文件的正确打开方式
        public static final String PDF = "application/pdf";    //pdf文件的正确打开方式

        /**
         * 网页端js 发送alert弹窗，这是android端弹窗的方法
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Replaces the browser alert with a native dialog; returning true marks it handled,
            // and since the dialog cannot be cancelled the only way out is ok, which confirms the
            // result so the page's script continues.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                    .setTitle("alert")
                    .setMessage(message)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            result.confirm();
                        }
                    });
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm and prompt keep WebChromeClient's default handling.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }
}
