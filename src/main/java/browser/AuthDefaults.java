package browser;

import net.openid.appauth.browser.BrowserMatcher;
import net.openid.appauth.browser.VersionedBrowserMatcher;

/**
 * The browsers tried first for the sign-in flow: Chrome as a custom tab, else Chrome itself.
 */
public final class AuthDefaults {

    public static final BrowserMatcher PREFERRED_BROWSER = VersionedBrowserMatcher.CHROME_CUSTOM_TAB;
    /**
     * Used where Chrome is present but cannot open a custom tab.
     */
    public static final BrowserMatcher FALLBACK_BROWSER = VersionedBrowserMatcher.CHROME_BROWSER;

    /**
     * Holds constants only and is never instantiated.
     */
    private AuthDefaults() {
    }
}
