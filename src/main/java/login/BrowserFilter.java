/*
 * Singleton AppAuth browser matcher that limits login to one browser package at or above a minimum
 * version.
 */
package login;

import java.util.Objects;

import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserMatcher;
import net.openid.appauth.browser.VersionRange;

public class BrowserFilter implements BrowserMatcher {

    private static final BrowserFilter instance = new BrowserFilter();

    public static BrowserFilter getInstance() {
        return instance;
    }

    @Override
    public boolean matches(BrowserDescriptor info) {
        // Both the package name and the version check must pass, so any other browser, or this one
        // below the version shown, is rejected.
        return Objects.equals(info.packageName, "com.huawei.browser") && VersionRange.atLeast("9.1.0.103").matches(info.version);
    }

    private BrowserFilter() {
    }
}
