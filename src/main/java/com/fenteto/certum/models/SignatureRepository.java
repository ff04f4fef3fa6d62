package com.fenteto.certum.models;

import android.content.Context;

import com.fenteto.certum.simplysign.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The signature looks the user picks from. A stored look is its index in getSignatureTypes; the
 * facsimile is index 4, where the list shows the user's default facsimile image (the list drops
 * it when the image service has none).
 */
public final class SignatureRepository {

    private SignatureRepository() {
    }

    /**
     * A new list each call, which callers add to or remove from: the classic looks, the stamp and
     * the facsimile.
     */
    public static List<SignatureItem> getSignatureTypes(Context context) {
        // The list order is the stored index: classic light 0, dark 1, blue 2, stamp 3, facsimile
        // 4. Inserting or reordering entries changes what every stored index means.
        List<SignatureItem> items = new ArrayList<>();
        items.add(classic(context, R.string.settings_signature_type_classic, R.drawable.signature_background_light, R.color.colorTextNormal, R.color.colorBaseImageTint));
        items.add(classic(context, R.string.settings_signature_type_classic_dark, R.drawable.signature_background_dark, R.color.colorSignatureTextLight, R.color.colorSignatureTextLight));
        items.add(classic(context, R.string.settings_signature_type_classic_blue, R.drawable.signature_background_blue, R.color.colorPrimaryDark, R.color.colorPrimary));
        String stamp = context.getString(R.string.settings_signature_type_stamp);
        // The stamp uses one text for both its title and its type name.
        items.add(new SignatureItem(SignatureItem.SignatureType.STAMP, stamp, stamp, R.drawable.signature_background_stamp,
                R.drawable.ic_certificate_qualified, R.color.colorPrimaryDark, R.color.colorPrimary));
        String faksymile = context.getString(R.string.settings_signature_type_faksymile);
        // Index 4 must stay the facsimile, because the list swaps in the user's image or drops the
        // entry at that place.
        items.add(new SignatureItem(SignatureItem.SignatureType.FAKSYMILE, faksymile, faksymile, R.drawable.signature_background_light,
                R.drawable.image_place_holder, R.color.colorTextNormal, R.color.colorBaseImageTint));
        return items;
    }

    /**
     * The same list as getSignatureTypes.
     */
    public static List<SignatureItem> getAllSignatureTypes(Context context) {
        return getSignatureTypes(context);
    }

    private static SignatureItem classic(Context context, int titleRes, int backgroundRes, int fontColorRes, int imageColorRes) {
        String title = context.getString(titleRes);
        // Every classic look shares the ic_certum image and differs only in its background and
        // colours.
        return new SignatureItem(SignatureItem.SignatureType.CLASSIC, title, title, backgroundRes, R.drawable.ic_certum, fontColorRes, imageColorRes);
    }
}
