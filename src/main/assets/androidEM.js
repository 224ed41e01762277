// Served to the site by MainActivity: hands the page's events to the app's bridge, bound as AndroidWebView.
window.androidEM = {
    firebaseEvent: function (eventName, key) {
        if (window.AndroidWebView) {
            window.AndroidWebView.firebaseEvent(String(eventName), key == null ? "" : String(key));
        }
    }
};
