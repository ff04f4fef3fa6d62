// Stand-in for com.yalantis:ucrop's OverlayView: the crop frame and grid settings are kept, nothing is drawn.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.view.View;

public class OverlayView extends View {

    public OverlayView(Context context) {
        super(context);
    }

    /**
     * Ignored; uCrop draws the frame, grid and dimming from these.
     */
    public void setShowCropFrame(boolean show) {
    }

    public void setShowCropGrid(boolean show) {
    }

    public void setDimmedColor(int color) {
    }
}
