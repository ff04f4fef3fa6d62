package login;

import java.util.Objects;

public class BrowserFilter implements w4.d_2 {

    private static final BrowserFilter instance = new BrowserFilter();

    public static BrowserFilter getInstance() {
        return instance;
    }

    @Override
    public boolean a(w4.c_2 info) {
        return Objects.equals(info.a, "com.huawei.browser") && w4.k_2.a("9.1.0.103").c(info.c);
    }

    private BrowserFilter() {
    }
}
