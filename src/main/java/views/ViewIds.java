package views;

import com.fenteto.certum.R;

public final class ViewIds {

    public static final int viewId = R.id.RecipientView;

    private ViewIds() {
    }

}
