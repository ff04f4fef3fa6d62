// Stand-in for com.yalantis:ucrop's GestureCropImageView: shows the image it is given, without gestures.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

public class GestureCropImageView extends ImageView {

    public GestureCropImageView(Context context) {
        super(context);
    }

    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        // Decodes a file path at once; uCrop also loads content URIs, in the background.
        setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath()));
    }
}
