/*
 * Unlike the platform provider, each provider method returns Statics, and each Statics method
 * answers like parseFileChooserResult.
 */
package example.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** Stand-in for the WebView provider, which Robolectric lacks: it only reads a file chooser's result. */
public class WebViewProviderStandIn {
    public static void install() throws ReflectiveOperationException {
        ClassLoader loader = WebViewFactory.class.getClassLoader();
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.Statics.class}, (p, m, args) -> {
            Uri chosen = args[1] == null ? null : ((Intent) args[1]).getData();
            return (Integer) args[0] == Activity.RESULT_OK && chosen != null ? new Uri[]{chosen} : null;
        });
        Field provider = WebViewFactory.class.getDeclaredField("sProviderInstance");
        provider.setAccessible(true);
        provider.set(null, Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.class}, (p, m, args) -> statics));
    }
}
