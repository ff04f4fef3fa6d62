/*
 * Exposes the RecipientView view id from R as a constant.
 */
package views;

import com.fenteto.certum.simplysign.R;

public final class ViewIds {

    public static final int viewId = R.id.RecipientView;

    private ViewIds() {
    }

}
