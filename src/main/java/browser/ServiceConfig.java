package browser;

import net.openid.appauth.browser.BrowserAllowList;
import net.openid.appauth.browser.BrowserMatcher;

/**
 * The browsers the sign-in flow may open: AppAuth's allow list of the given matchers.
 */
public class ServiceConfig extends BrowserAllowList {

    public ServiceConfig(BrowserMatcher... matchers) {
        // A browser is allowed when any one of the matchers accepts it.
        super(matchers);
    }
}
