/*
 * Shows a signer's signature visualization as a draggable box over a placement area and reports
 * where the user puts it. onCreate reads the required certificate and signature description from
 * the arguments. onCreateView inflates a facsimile, stamp or classic layout, fills the text lines,
 * styles them from the user's stored settings, and restores edit mode, scale and position. About
 * 100 ms after the view is created, rescale stores each view's laid-out size in its tag, resizes
 * from those stored sizes and reveals the box. In edit mode, touches move the box and publish
 * ratio-scaled positions; clicks and moves reach callers only through subjects created by the
 * subscribe methods.
 */
package com.fenteto.certum.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.fenteto.certum.activities.DocumentPreviewWithSignatureActivity;
import com.fenteto.certum.models.Identity;
import com.fenteto.certum.models.CertificateInfo;
import com.fenteto.certum.models.SignatureItem;
import com.fenteto.certum.models.SignatureRepository;
import com.fenteto.certum.services.DeviceCredentials;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.ImageCacheManager;
import com.fenteto.certum.utils.EmailValidator;

import app.db.LocalizationProvider;
import app.db.ImageAnchorFinder;
import app.db.SettingsRepository;
import app.db.AdditionalTextFactory;

import util.DateFormatter;

import app.model.CertificateProfile;
import app.model.SignatureProfile;
import app.model.StampProfile;
import app.model.UserSettings;

import events.EventSubject;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Retained across configuration changes (see onCreate), so fields such as scale, positionShifted
 * and the event subjects outlive each view hierarchy built for it.
 */
public class SignaturePlacementFragment extends BaseFragment {

    @BindView(R.id.placement_layout)
    protected RelativeLayout mPlacementLayout;
    @BindView(R.id.signature_attach_button_layout)
    protected LinearLayout mSignatureAttachButtonLayout;
    @BindView(R.id.signature_attach_button_text)
    protected TextView mSignatureAttachButtonText;
    /**
     * Holds the colored layout and the attach-button row as children; rearrangeButtons rebuilds
     * their order.
     */
    @BindView(R.id.signature_colored_layout_wrapper)
    protected LinearLayout coloredLayoutWrapper;
    @BindView(R.id.signature_date)
    protected TextView mSignatureDate;
    @BindView(R.id.signature_layout_container)
    protected RelativeLayout mSignatureLayout;
    @BindView(R.id.signature_wrapper)
    protected RelativeLayout mSignatureWrapper;
    @BindView(R.id.signature_colored_layout)
    protected RelativeLayout mSignatureBackground;
    @BindView(R.id.signature_data_layout_with_padding)
    protected ConstraintLayout mSignatureLayoutWithPadding;
    @BindView(R.id.signature_image)
    protected ImageView mSignatureImage;
    @BindView(R.id.signature_name)
    protected TextView mSignatureName;
    @BindView(R.id.signature_additional_text)
    protected TextView mSignatureAdditionalName;
    @BindView(R.id.signature_reason)
    protected TextView mSignatureReason;
    @BindView(R.id.signature_location)
    protected TextView mSignatureLocation;
    @BindView(R.id.signature_remove_button)
    protected ImageButton mSignatureRemoveButton;
    @BindView(R.id.first_line_wrapper)
    protected LinearLayout firstLineWrapper;

    @BindView(R.id.text_wrapper)
    protected LinearLayout textWrapper;

    /**
     * newInstance writes every one of these keys except the two ratio keys, which readArguments
     * then defaults to 1.
     */
    private static final String ARGUMENT_CERTIFICATE = "ARGUMENT_CERTIFICATE";
    private static final String ARGUMENT_IS_IN_EDIT_MODE = "ARGUMENT_IS_IN_EDIT_MODE";
    private static final String ARGUMENT_SHOW_DATE = "ARGUMENT_SHOW_DATE";
    private static final String ARGUMENT_SHOW_LOCATION = "ARGUMENT_SHOW_LOCATION";
    private static final String ARGUMENT_SHOW_REASON = "ARGUMENT_SHOW_REASON";
    private static final String ARGUMENT_POS_X = "ARGUMENT_POS_X";
    private static final String ARGUMENT_POS_Y = "ARGUMENT_POS_Y";
    private static final String ARGUMENT_SIGNATURE_DESCRIPTION = "ARGUMENT_SIGNATURE_DESCRIPTION";
    private static final String ARGUMENT_RATIO_X = "ARGUMENT_RATIO_X";
    private static final String ARGUMENT_RATIO_Y = "ARGUMENT_RATIO_Y";

    private CertificateInfo certificate;
    private DeviceCredentials signatureDescription;
    private EventSubject<Void> attachSubject;
    private EventSubject<Void> removeSubject;
    private EventSubject<Void> layoutClickSubject;
    private EventSubject<Pair<Integer, Integer>> positionSubject;
    /**
     * Read by the touch handler on every move; setEditMode also writes it while holding the
     * fragment's monitor.
     */
    private volatile boolean inEditMode;
    private boolean showDate;
    private boolean showReason;
    private boolean showLocation;

    /**
     * Applied to the placement layout only in onCreateView, so setMargins affects only views
     * created after it is called.
     */
    private int marginX = 0;
    private int marginY = 0;
    /**
     * Multiply drag coordinates before they are published and set the scale of the padded
     * signature layout; both default to 1.
     */
    private float ratioX;
    private float ratioY;
    /**
     * Last value given to setScale; 0 means none was set, and onCreateView reapplies any other
     * value to the new views.
     */
    private float scale = 0;

    /**
     * Offset from the finger's raw screen point to the box's top-left, taken on ACTION_DOWN so the
     * box keeps its grab point while being dragged.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    /**
     * Top of the box after the last accepted move; rearrangeButtons uses it to test whether the
     * attach row fits below the box.
     */
    private float draggedY = 0;

    /**
     * Used by measureTextHeight and as the base scale for the delayed rescale in onViewCreated.
     */
    private float visualizationScale = 1F;


    /**
     * Styles the box for the chosen signature type: text color, image and tint, background and
     * text size. The font color starts from the item's resource and is replaced by a demo_colors
     * entry whose RGB hex matches the font color stored in settings.
     */
    private void adjustLayout(SignatureItem signatureItem) {
        Log.d("SignaturePlacementF", "adjustLayout");

        int imageTintColor;
        int backgroundDrawable = signatureItem.getBackgroundRes();
        int imageResource = signatureItem.getImageRes();

        Context context = getContext();

        int fontColor = ContextCompat.getColor(context, signatureItem.getFontColorRes());
        UserSettings settings = getStyle();

        // Each int is turned into hex and its first two characters, the alpha, are dropped:
        // 0xFF1A2B3C gives "ff1a2b3c", then "1A2B3C", which is compared with the stored color. If
        // several entries match, the last one wins.
        final int[] demoColors = getResources().getIntArray(R.array.demo_colors);
        for (int i = 0; i < demoColors.length; i++) {
            String presetColor = Integer.toHexString(demoColors[i]);
            presetColor = presetColor.substring(2);
            presetColor = presetColor.toUpperCase();
            if (presetColor.equals(settings.getFontColor())) {
                fontColor = demoColors[i];
            }
        }

        imageTintColor = ContextCompat.getColor(context, signatureItem.getImageColorRes());

        // Facsimile types show the cached bitmap with the tint list cleared; every other type
        // shows the item's image resource under a color filter.
        if (signatureItem.getTypeName().contains(getString(R.string.settings_signature_type_faksymile))) {
            Bitmap image = ImageCacheManager.getInstance().getImage(getContext());
            mSignatureImage.setImageTintList(null);
            applyImageBitmap(image);
        } else {
            applyImageColorFilter(imageTintColor);
            applyImageResource(imageResource);
        }

        applyBackground(backgroundDrawable);
        applyTextColor(fontColor);
        applyTextSize();
    }

    /**
     * Stores a height for every reason and location profile of the user. When settings ask for a
     * reason or location at signing time, it also reserves space: placeholder text padded to the
     * longest name's length, and a height measured from that name.
     */
    private void layoutTextLines() {
        UserSettings settings = getStyle();
        LocalizationProvider reasonProvider = new LocalizationProvider();
        ArrayList<StampProfile> reasons = reasonProvider.listByUser(settings);
        for (StampProfile reason : reasons) {
            // Stored height = measured height × ratioY × 0.45, truncated; e.g. 40 px with ratioY
            // 1.5 gives 27. update then writes the changed profile back.
            int normalScaledSignatureHeight = measureTextHeight(mSignatureReason, reason.getName() + "\n");
            reason.setSignatureHeight((int) (normalScaledSignatureHeight * ratioY * 0.45f));
            reasonProvider.update(reason);
        }
        ImageAnchorFinder locationProvider = new ImageAnchorFinder();
        ArrayList<CertificateProfile> locations = locationProvider.listByUser(settings);
        for (CertificateProfile location : locations) {
            // Locations use the same formula as reasons.
            int normalScaledSignatureHeight = measureTextHeight(mSignatureReason, location.getName() + "\n");
            location.setSignatureHeight((int) (normalScaledSignatureHeight * ratioY * 0.45f));
            locationProvider.update(location);
        }

        if (settings.isAlwaysAskReason()) {
            //get longest title
            String longestReason = "";
            // With no reasons the longest name stays empty, so the placeholder gets no padding.
            for (StampProfile reason : reasons) {
                if (reason.getName().length() > longestReason.length()) {
                    longestReason = reason.getName();
                }
            }
            // Spaces inside the placeholder become non-breaking so its words are not split across
            // lines; the padding added after it uses plain spaces, one per character of the
            // longest name.
            mSignatureReason.setText(
                    padWithSpaces(getString(R.string.visualization_prefix_reason_placeholder).replace(" ", "\u00A0"), longestReason.length()));
            // The height comes from the longest name plus a newline, not from the placeholder text
            // just set.
            mSignatureReason.setHeight(measureTextHeight(mSignatureReason, longestReason + "\n"));
            mSignatureReason.invalidate();
        }


        if (settings.isAlwaysAskLocalization()) {
            //get longest title
            String longestLocation = "";
            for (CertificateProfile location : locations) {
                if (location.getName().length() > longestLocation.length()) {
                    longestLocation = location.getName();
                }
            }

            mSignatureLocation.setText(
                    padWithSpaces(getString(R.string.visualization_prefix_location_placeholder).replace(" ", "\u00A0"), longestLocation.length()));
            mSignatureLocation.setHeight(measureTextHeight(mSignatureLocation, longestLocation + "\n"));
            mSignatureLocation.invalidate();
        }
        mSignatureLayoutWithPadding.invalidate();

    }

    /**
     * Appends size plain spaces; a size of 0 returns the input unchanged.
     */
    private String padWithSpaces(String string, int size) {
        for (int i = 0; i < size; i++) {
            string += " ";
        }
        return string;
    }

    private SignatureItem getSignatureType() {
        // The appearance type is a decimal string used as an index into the repository's type
        // list; a non-numeric value makes parseInt throw NumberFormatException.
        int currentAppearance = Integer.parseInt(signatureDescription.getAppearanceType());
        return SignatureRepository.getSignatureTypes(getContext()).get(currentAppearance);
    }

    private UserSettings getStyle() {
        // Each call does a fresh lookup and nothing caches the result; bindAdditionalText alone
        // calls this up to three times.
        Identity identity = getAppState().getIdentity();
        SettingsRepository settingsRepository = new SettingsRepository();
        // Settings are looked up by the identity's hashCode, so the identity object must give a
        // stable hash for the same settings.
        return settingsRepository.findByHash(identity.hashCode());
    }

    private void applyTextSize() {
        UserSettings settings = getStyle();
        // A font size of 0 falls back to 10; the size is then multiplied by 1.45 and rounded, e.g.
        // 10 gives 15 sp and 12 gives 17 sp, for all five text lines.
        final int textSize = settings.getFontSize() != 0 ? settings.getFontSize() : 10;
        int scaledSize = Math.round(textSize * 1.45f);
        mSignatureName.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize);
        mSignatureDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize);
        mSignatureReason.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize);
        mSignatureLocation.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize);
        mSignatureAdditionalName.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledSize);
    }

    private void applyFont() {
        Typeface font = getResources().getFont(R.font.font_courier_new_regular);
        mSignatureName.setTypeface(font);
        mSignatureDate.setTypeface(font);
        mSignatureReason.setTypeface(font);
        mSignatureLocation.setTypeface(font);
        mSignatureAdditionalName.setTypeface(font);
    }


    /**
     * Checks a candidate top-left corner against the placement area; the offsets widen the allowed
     * range, and the touch handler passes 0 for both.
     */
    private boolean isInsideBounds(float rawX, float offsetX, float rawY, float offsetY) {
        boolean widthOk = isWithinHorizontalBounds(rawX, offsetX);
        boolean heightOk = isWithinVerticalBounds(rawY, offsetY);
        return widthOk && heightOk;
    }

    /**
     * With zero offset, x must lie strictly between 0 and the placement width minus the box width;
     * e.g. widths 1000 and 300 allow the open range 0 to 700, so a move that lands exactly on an
     * edge is rejected.
     */
    private boolean isWithinHorizontalBounds(float x, float twoFingerX) {
        int maxParentX = mPlacementLayout.getWidth() - mSignatureLayout.getWidth();
        return (x + twoFingerX > 0) && (x < maxParentX + twoFingerX);
    }

    /**
     * Same rule as the horizontal check, using heights.
     */
    private boolean isWithinVerticalBounds(float y, float twoFingerY) {
        int maxParentY = mPlacementLayout.getHeight() - mSignatureLayout.getHeight();
        return (y + twoFingerY > 0) && (y < maxParentY + twoFingerY);
    }

    /**
     * Exact match on the type name, while the facsimile tests in this class use contains.
     */
    private boolean isStampType(SignatureItem item) {
        String currentSignature = getString(R.string.settings_signature_type_stamp);
        return currentSignature.equals(item.getTypeName());
    }

    public static SignaturePlacementFragment newInstance(
            CertificateInfo certificate,
            DeviceCredentials certItem,
            boolean editMode,
            boolean showDate, boolean showReason, boolean showLocation
    ) {
        // Both positions start at 0. The certificate and the description must be non-null, or
        // readArguments throws in onCreate.
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARGUMENT_CERTIFICATE, certificate);
        arguments.putParcelable(ARGUMENT_SIGNATURE_DESCRIPTION, certItem);
        arguments.putBoolean(ARGUMENT_IS_IN_EDIT_MODE, editMode);
        arguments.putBoolean(ARGUMENT_SHOW_DATE, showDate);
        arguments.putBoolean(ARGUMENT_SHOW_REASON, showReason);
        arguments.putBoolean(ARGUMENT_SHOW_LOCATION, showLocation);
        arguments.putFloat(ARGUMENT_POS_X, 0);
        arguments.putFloat(ARGUMENT_POS_Y, 0);

        SignaturePlacementFragment fragment = new SignaturePlacementFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void populateViews(SignatureItem signatureItem) {
        // Backslashes are removed from the common name, then the name goes through
        // EmailValidator.normalize.
        String nameToShow = certificate.getCommonName();
        if (nameToShow.contains("\\")) {
            nameToShow = nameToShow.replace("\\", "");
        }
        nameToShow = EmailValidator.normalize(nameToShow);
        mSignatureName.setText(nameToShow);
        mSignatureName.setVisibility(View.VISIBLE);
        mSignatureName.requestLayout();
        bindDate();
        bindLocation();
        bindReason();

        bindAdditionalText();
        // Text-only style hides the name, date, reason and location after they were bound; the
        // additional text keeps whatever bindAdditionalText set.
        if (getStyle().isDisplayTextOnly()) {
            mSignatureName.setVisibility(View.GONE);
            mSignatureDate.setVisibility(View.GONE);
            mSignatureReason.setVisibility(View.GONE);
            mSignatureLocation.setVisibility(View.GONE);


        }

        // Stamps are made square once they are laid out.
        if (isStampType(signatureItem)) {
            equalizeLayoutSides();
        }
        firstLineWrapper.invalidate();
    }

    /**
     * Shows or hides the remove button and the attach row together. It acts only when the remove
     * button is GONE or VISIBLE, so an INVISIBLE button, as updateControlVisibility(false) leaves
     * it, is not changed. Each change also gives the signature container fresh wrap-content
     * params, which carry no rules or margins.
     */
    private void toggleRemoveButton(boolean show) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (show && mSignatureRemoveButton.getVisibility() == View.GONE) {
            mSignatureRemoveButton.setVisibility(View.VISIBLE);
            mSignatureRemoveButton.invalidate();
            mSignatureAttachButtonLayout.setVisibility(View.VISIBLE);
            mSignatureAttachButtonLayout.invalidate();
            mSignatureLayout.setLayoutParams(params);
            mSignatureLayout.invalidate();

        } else if (mSignatureRemoveButton.getVisibility() == View.VISIBLE) {
            mSignatureRemoveButton.setVisibility(View.GONE);
            mSignatureRemoveButton.invalidate();
            mSignatureAttachButtonLayout.setVisibility(View.GONE);
            mSignatureAttachButtonLayout.invalidate();
            mSignatureLayout.setLayoutParams(params);
            mSignatureLayout.invalidate();
        }
    }

    /**
     * Sizes the image from its tagged snapshot rather than its current size, so repeated rescales
     * do not compound; tagViewSize must have run first. A 200×100 snapshot at scale 0.9 becomes
     * 180×90.
     */
    private void scaleImageView(ImageView imageView, float scale) {
        ViewSnapshot snapshot = (ViewSnapshot) imageView.getTag();

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        int scaledWidth = Math.round(snapshot.width * scale);
        int scaledHeight = Math.round(snapshot.height * scale);

        params.width = scaledWidth;
        params.height = scaledHeight;
        imageView.setLayoutParams(params);
        imageView.requestLayout();
    }

    /**
     * Same as scaleImageView, and the text size in px becomes snapshot size × scale × 1.2,
     * rounded; e.g. 20 px at scale 0.9 gives 22 px.
     */
    private void scaleTextView(TextView textView, float scale) {
        ViewSnapshot snapshot = (ViewSnapshot) textView.getTag();

        ViewGroup.LayoutParams params = null;


        if (textView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = textView.getLayoutParams();
        }

        if (textView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            params = textView.getLayoutParams();
        }
        int scaledWidth = Math.round(snapshot.width * scale);
        int scaledHeight = Math.round(snapshot.height * scale);

        params.width = scaledWidth;
        params.height = scaledHeight;
        textView.setLayoutParams(params);
        Log.d("SignaturePlacementF", "Text size before: " + textView.getTextSize());

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(snapshot.textSize * scale * 1.2));
        Log.d("SignaturePlacementF", "Text size after: " + textView.getTextSize() + "\n\n");
        textView.requestLayout();
    }

    private void readArguments() {
        Bundle arguments = getArguments();

        // Ratios default to 1 and the show flags to false; a missing certificate or signature
        // description stops creation with a RuntimeException.
        ratioX = arguments.getFloat(ARGUMENT_RATIO_X, 1f);
        ratioY = arguments.getFloat(ARGUMENT_RATIO_Y, 1f);

        certificate = arguments.getParcelable(ARGUMENT_CERTIFICATE);
        if (certificate == null) {
            throw new RuntimeException(ARGUMENT_CERTIFICATE + " key is required to start this fragment");
        }

        signatureDescription = arguments.getParcelable(ARGUMENT_SIGNATURE_DESCRIPTION);
        if (signatureDescription == null) {
            throw new RuntimeException(ARGUMENT_SIGNATURE_DESCRIPTION + " key is required to start this fragment");
        }

        inEditMode = arguments.getBoolean(ARGUMENT_IS_IN_EDIT_MODE);

        showDate = arguments.getBoolean(ARGUMENT_SHOW_DATE, false);
        showReason = arguments.getBoolean(ARGUMENT_SHOW_REASON, false);
        showLocation = arguments.getBoolean(ARGUMENT_SHOW_LOCATION, false);
    }


    /**
     * On each global layout pass, grows the shorter side of the padded layout to match the longer
     * one; e.g. 120 wide by 80 high gets a height of 120. The listener removes itself only on a
     * pass where both sides are already equal.
     */
    private void equalizeLayoutSides() {
        mSignatureLayoutWithPadding.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mSignatureLayoutWithPadding.getHeight();
                int width = mSignatureLayoutWithPadding.getWidth();

                if (height == width) {
                    mSignatureLayoutWithPadding.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    ViewGroup.LayoutParams params = mSignatureLayoutWithPadding.getLayoutParams();
                    Log.d("scaleLayout: ", width + ", " + height);
                    if (height > width) {
                        params.width = height;
                    } else {
                        params.height = width;
                    }

                    mSignatureLayoutWithPadding.setLayoutParams(params);
                }
            }
        });
    }

    private void applyBackground(int backgroundRes) {
        mSignatureBackground.setBackgroundResource(backgroundRes);
    }

    // Puts the attach button above the signature when it would not fit below it
    private void rearrangeButtons() {
        if (mSignatureAttachButtonLayout == null
                || coloredLayoutWrapper == null
        ) {
            return;
        }

        // Both heights are read before the children are removed below.
        int buttonHeight = mSignatureAttachButtonLayout.getHeight();
        int layoutHeight = coloredLayoutWrapper.getHeight();
        View views[] = new View[coloredLayoutWrapper.getChildCount()];
        for (int i = 0; i < coloredLayoutWrapper.getChildCount(); i++) {
            views[i] = coloredLayoutWrapper.getChildAt(i);
        }
        if (mSignatureAttachButtonLayout != null) {
            mSignatureAttachButtonLayout.getHeight();
        }


        RelativeLayout coloredLayout = coloredLayoutWrapper.findViewById(R.id.signature_colored_layout);

        LinearLayout attachButtonLayout = coloredLayoutWrapper.findViewById(R.id.signature_attach_button_layout);

        // Children are rebuilt rather than moved; only the colored layout and, if found, the
        // attach row are added back, so any other child of the wrapper is dropped.
        coloredLayoutWrapper.removeAllViews();


        // Placement 1000 high, draggedY 800, wrapper 150 and button 80 give 1030, which exceeds
        // 1000, so the attach row goes first, above the colored layout.
        if ((draggedY + layoutHeight + buttonHeight) > mPlacementLayout.getHeight()) {
            if (attachButtonLayout != null) coloredLayoutWrapper.addView(attachButtonLayout);
            coloredLayoutWrapper.addView(coloredLayout);
            // If even the colored layout alone plus the button would overflow, translationY is
            // animated over 10 ms to the box's current y minus the button height. positionShifted
            // limits this to once per fragment instance, since nothing in this class resets it.
            if ((draggedY + coloredLayout.getHeight() + buttonHeight > mPlacementLayout.getHeight())
                    && mSignatureAttachButtonLayout.getVisibility() == View.VISIBLE
                    && !positionShifted) {

                ObjectAnimator positionAnim =
                        ObjectAnimator.ofFloat(mSignatureLayout, "translationY", mSignatureLayout.getY() - buttonHeight);
                positionAnim.setDuration(10);
                positionAnim.start();
                positionShifted = true;

            }
        } else {
            coloredLayoutWrapper.addView(coloredLayout);
            if (attachButtonLayout != null) coloredLayoutWrapper.addView(attachButtonLayout);
        }
    }

    private void applyTextColor(int fontColor) {
        mSignatureName.setTextColor(fontColor);
        mSignatureDate.setTextColor(fontColor);
        mSignatureReason.setTextColor(fontColor);
        mSignatureLocation.setTextColor(fontColor);
        mSignatureAdditionalName.setTextColor(fontColor);
    }

    private void applyImageResource(int imageResource) {
        mSignatureImage.setImageResource(imageResource);
    }

    private void applyImageBitmap(Bitmap bitmap) {
        mSignatureImage.setImageBitmap(bitmap);
    }

    private void applyImageColorFilter(int imageTintColor) {
        mSignatureImage.setColorFilter(imageTintColor);
    }

    /**
     * Records a view's laid-out width and height, plus the text size in px for text views, as the
     * base for later scaling. Before layout these sizes are 0, and every scaled size would be 0 as
     * well. Null views and views of other types get no tag.
     */
    private void tagViewSize(View view) {
        if (view == null) {
            return;
        }
        ViewSnapshot snapshotTag = null;

        if (view instanceof TextView) {
            snapshotTag = new ViewSnapshot(
                    view.getWidth(),
                    view.getHeight(),
                    ((TextView) view).getTextSize());
            view.setTag(snapshotTag);
        }

        if (view instanceof ImageView) {
            snapshotTag = new ViewSnapshot(
                    view.getWidth(),
                    view.getHeight()
            );
        }

        if (snapshotTag != null) view.setTag(snapshotTag);
    }

    /**
     * Set once the box has been shifted up to make room for the attach row; see rearrangeButtons.
     */
    private boolean positionShifted = false;

    /**
     * Uses the user's default additional text. With none, it falls back to a built-in description
     * when settings ask for a predefined one, and otherwise hides the line.
     */
    private void bindAdditionalText() {
        AdditionalTextFactory additionalTextProvider = new AdditionalTextFactory();
        SignatureProfile additionalText = additionalTextProvider.findDefault(getStyle());

        if (additionalText == null) {
            if (getStyle().isPredefinedDescription()) {
                String demoDescription = getResources()
                        .getString(R.string.application_options_extra_description_signed_electronically);

                additionalText = new SignatureProfile(demoDescription, getStyle().getHash());
            } else {
                mSignatureAdditionalName.setVisibility(View.GONE);
                return;
            }
        }

        String prefix = additionalText.getName();
        prefix = EmailValidator.normalize(prefix);
        // Spaces become non-breaking so the text is not split across lines at them.
        mSignatureAdditionalName.setText(prefix.replace(" ", "\u00A0"));
        mSignatureAdditionalName.setVisibility(View.VISIBLE);
    }

    /**
     * When the flag is off the line is hidden. A null server date returns without touching the
     * view, so it keeps the text and visibility it was inflated with.
     */
    private void bindDate() {
        if (!showDate) {
            mSignatureDate.setVisibility(View.GONE);
            return;
        }

        String dateTime = signatureDescription.getServerInfo().getDate();

        if (dateTime == null) {
            return;
        }
        String formattedDate = DateFormatter.format(dateTime);
        mSignatureDate.setText(formattedDate);
        mSignatureDate.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as bindDate, using the server-supplied location.
     */
    private void bindLocation() {
        if (!showLocation) {
            mSignatureLocation.setVisibility(View.GONE);
            return;
        }

        String location = signatureDescription.getServerInfo().getLocation();

        if (location == null) {
            return;
        }
        location = EmailValidator.normalize(location);
        mSignatureLocation.setText(location.replace(" ", "\u00A0"));
        mSignatureLocation.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as bindDate, using the server-supplied reason.
     */
    private void bindReason() {
        if (!showReason) {
            mSignatureReason.setVisibility(View.GONE);
            return;
        }
        String reason = signatureDescription.getServerInfo().getReason();

        if (reason == null) {
            return;
        }
        reason = EmailValidator.normalize(reason);
        mSignatureReason.setText(reason.replace(" ", "\u00A0"));
        mSignatureReason.setVisibility(View.VISIBLE);


    }

    /**
     * Enabled, meaning edit mode: the attach row and remove button are visible, the placement area
     * is clickable and the signature wrapper is gone. Disabled: the attach row is gone, the remove
     * button is INVISIBLE so it keeps its space, and the wrapper is visible. Each view is
     * null-checked, so calls made before binding skip those views.
     */
    private void updateControlVisibility(boolean enabled) {
        if (mSignatureAttachButtonLayout != null) {
            mSignatureAttachButtonLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }

        if (mSignatureRemoveButton != null) {
            mSignatureRemoveButton.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        }

        if (mPlacementLayout != null) {
            mPlacementLayout.setClickable(enabled);
        }

        if (mSignatureWrapper != null) {
            if (enabled) {
                mSignatureWrapper.setVisibility(View.GONE);
            } else {
                mSignatureWrapper.setVisibility(View.VISIBLE);
            }
        }

        // Lets the host refresh its bottom buttons, then reorders the buttons for the new
        // visibility.
        if (getActivity() instanceof DocumentPreviewWithSignatureActivity) {
            DocumentPreviewWithSignatureActivity activity = (DocumentPreviewWithSignatureActivity) getActivity();
            activity.updateBottomButtons();
        }

        rearrangeButtons();
    }

    public void setEditMode(boolean editMode) {
        // The flag is written to the arguments as well, which readArguments reads in onCreate,
        // before the controls are updated.
        getArguments().putBoolean(ARGUMENT_IS_IN_EDIT_MODE, editMode);

        synchronized (this) {
            inEditMode = editMode;
        }
        updateControlVisibility(editMode);
        Log.i(SignaturePlacementFragment.class.getSimpleName(), "Signature is in edit mode: " + editMode);
    }

    /**
     * Returns the name line's size in px; the views must be bound.
     */
    public float getTextSize() {
        return mSignatureName.getTextSize();
    }

    /**
     * Measures text in a throwaway TextView that copies the source's typeface and its side and
     * bottom padding, with top padding 0. The text size is source size × visualizationScale × 1.2,
     * e.g. 20 px at scale 1 gives 24 px. Width is capped at the display width and height is
     * unbounded, so long text wraps at screen width and the full wrapped height is returned.
     */
    public int measureTextHeight(TextView textView, CharSequence text) {
        WindowManager wm = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        TextView measuringView = new TextView(getContext());

        measuringView.setPadding(textView.getPaddingLeft(), 0, textView.getPaddingRight(), textView.getPaddingBottom());

        measuringView.setTypeface(textView.getTypeface());
        measuringView.setText(text, TextView.BufferType.SPANNABLE);

        measuringView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(textView.getTextSize() * visualizationScale * 1.2));
        measuringView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return measuringView.getMeasuredHeight();
    }

    /**
     * Sum of the reason and location lines' current heights; unbound or not-yet-laid-out lines add
     * 0.
     */
    public int getTextBlockHeight() {
        int height = 0;
        if (mSignatureReason != null) height += mSignatureReason.getHeight();
        if (mSignatureLocation != null) height += mSignatureLocation.getHeight();
        return height;
    }


    /**
     * 0 when the views are unbound, as in getBackgroundWidth.
     */
    public float getBackgroundHeight() {
        if (mSignatureBackground == null) return 0F;
        return mSignatureBackground.getHeight();
    }

    public float getBackgroundWidth() {
        if (mSignatureBackground == null) return 0F;
        return mSignatureBackground.getWidth();
    }

    public boolean isInEditMode() {
        return inEditMode;
    }

    public void setPosition(float x, float y) {
        // Always saved in the arguments, which onCreateView reads to restore the box; when views
        // exist, the box also jumps there at once through a zero-duration animation.
        Bundle arguments = getArguments();
        arguments.putFloat(ARGUMENT_POS_X, x);
        arguments.putFloat(ARGUMENT_POS_Y, y);
        if (mSignatureLayout == null) {
            return;
        }
        mSignatureLayout.animate()
                .x(x)
                .y(y)
                .setDuration(0)
                .start();
    }

    public void setMargins(int x, int y) {
        marginX = x;
        marginY = y;
    }

    /**
     * Only stores the value; nothing is resized until measureTextHeight or rescale reads it.
     */
    public void setVisualizationScale(float scale) {
        this.visualizationScale = scale;
    }

    /**
     * The first call with views bound stores the background's size and padding, and each child's
     * size, in view tags; every call then sizes from those snapshots, so a new scale replaces the
     * old one instead of multiplying it. The given scale is first multiplied by 0.45: 2 gives 0.9,
     * which turns a 300×200 background into 270×180.
     */
    public void rescale(float scale) {
        Log.d("SignaturePlacementF", "setScaleOfVisualization");
        if (mSignatureBackground == null) {
            return;
        }
        scale = scale * 0.45f;

        if (mSignatureBackground.getTag() == null) {
            mSignatureBackground.setTag(new ViewSnapshot(
                    mSignatureBackground.getWidth(),
                    mSignatureBackground.getHeight(),
                    mSignatureBackground.getPaddingTop(),
                    mSignatureBackground.getPaddingLeft()
            ));

            tagViewSize(mSignatureName);
            tagViewSize(mSignatureDate);
            tagViewSize(mSignatureReason);
            tagViewSize(mSignatureLocation);
            tagViewSize(mSignatureAdditionalName);
            tagViewSize(mSignatureImage);
            tagViewSize(mSignatureAttachButtonText);
        }


        if (mSignatureBackground != null && mSignatureBackground.getTag() != null) {
            ViewSnapshot coloredLayoutSnapshot = (ViewSnapshot) mSignatureBackground.getTag();
            int scaledWidth = Math.round(coloredLayoutSnapshot.width * scale);
            int scaledHeight = Math.round(coloredLayoutSnapshot.height * scale);

            Log.d("SignaturePlacementF", "Width: " + scaledWidth + ", height: " + scaledHeight);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    scaledWidth,
                    scaledHeight);
            mSignatureBackground.setLayoutParams(params);

            // Left and right padding both come from the snapshot's left padding, and top and
            // bottom from its top padding.
            mSignatureBackground.setPadding(
                    Math.round(coloredLayoutSnapshot.paddingLeft * scale),
                    Math.round(coloredLayoutSnapshot.paddingTop * scale),
                    Math.round(coloredLayoutSnapshot.paddingLeft * scale),
                    Math.round(coloredLayoutSnapshot.paddingTop * scale));
            mSignatureBackground.requestLayout();

            // The padded layout gets the same scaled size as the background.
            RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(
                    scaledWidth,
                    scaledHeight);
            mSignatureLayoutWithPadding.setLayoutParams(rlparams);

            scaleTextView(mSignatureName, scale);
            scaleTextView(mSignatureDate, scale);
            scaleTextView(mSignatureReason, scale);
            scaleTextView(mSignatureLocation, scale);
            scaleTextView(mSignatureAdditionalName, scale);
            scaleImageView(mSignatureImage, scale);

            firstLineWrapper.requestLayout();
            textWrapper.requestLayout();
            mSignatureLayoutWithPadding.requestLayout();
            mSignatureBackground.requestLayout();

        }
    }

    // Unscaled size of a view, kept in its tag
    class ViewSnapshot {
        /**
         * Fields that the chosen constructor leaves unset stay 0: the background uses size and
         * padding, text views use size and text size in px, and the image uses size only.
         */
        int width;
        int height;
        int paddingTop;
        int paddingLeft;
        float textSize;

        public ViewSnapshot(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public ViewSnapshot(int width, int height, float textSize) {
            this.width = width;
            this.height = height;
            this.textSize = textSize;
        }

        public ViewSnapshot(int width, int height, int paddingTop, int paddingLeft) {
            this.width = width;
            this.height = height;
            this.paddingTop = paddingTop;
            this.paddingLeft = paddingLeft;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance runs onCreate, and readArguments with it, once, while onCreateView
        // runs again for each new view hierarchy.
        setRetainInstance(true);

        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View layout;
        SignatureItem signatureItem = getSignatureType();
        // Facsimile is matched by a contains test on the type name and checked first, stamp by
        // exact match; any other type gets the classic layout.
        if (signatureItem.getTypeName().contains(getString(R.string.settings_signature_type_faksymile))) {
            layout = inflater.inflate(R.layout.fragment_signature_type_faksymile, container, false);
        } else if (isStampType(signatureItem)) {
            layout = inflater.inflate(R.layout.fragment_signature_type_stamp, container, false);
        } else {
            layout = inflater.inflate(R.layout.fragment_signature_type_classic, container, false);
        }
        ButterKnife.bind(this, layout);

        // Kept invisible until the delayed rescale in onViewCreated has sized it.
        coloredLayoutWrapper.setVisibility(View.INVISIBLE);
        populateViews(signatureItem);
        adjustLayout(signatureItem);

        //WYĆWIETLANIE KONTROLEK W ZALEŻNOŚCI OD PRZEKAZANEGO PARAMETRU
        updateControlVisibility(isInEditMode());

        // Reapplies a scale set earlier, including one set before this view existed.
        if (scale != 0) {
            setScale(scale);
        }

        Bundle arguments = getArguments();
        setPosition(arguments.getFloat(ARGUMENT_POS_X), arguments.getFloat(ARGUMENT_POS_Y));


        // This cast requires the host to be a DocumentPreviewWithSignatureActivity.
        if (((DocumentPreviewWithSignatureActivity) getActivity()).isSignatureVisualizationEnabled()) {
            mSignatureAttachButtonText.setText(getString(R.string.signature_move));
        } else {
            mSignatureAttachButtonText.setText(getString(R.string.signature_attach));
        }

        // Requires the placement layout to sit in a RelativeLayout; marginX is used for left and
        // right, marginY for top and bottom.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlacementLayout.getLayoutParams();
        layoutParams.setMargins(marginX, marginY, marginX, marginY);
        mPlacementLayout.setLayoutParams(layoutParams);
        mSignatureLayoutWithPadding.setScaleX(ratioX);
        mSignatureLayoutWithPadding.setScaleY(ratioY);
        // Runs after adjustLayout has set the text sizes and before applyFont, so its measurements
        // use those sizes and the typeface from the inflated layout.
        layoutTextLines();
        // Resources.getFont(int) exists only from API 26, so the Courier font is applied only on
        // Android O or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            applyFont();
        }
        return layout;
    }

    @OnClick(R.id.signature_attach_button_layout)
    protected void onSignatureAttachButtonLayoutClick() {
        // Does nothing until subscribeToAttach has created the subject; otherwise it leaves edit
        // mode before publishing.
        if (attachSubject == null) {
            return;
        }
        setEditMode(false);
        // publish event
        attachSubject.publish(null);
    }

    @OnClick(R.id.signature_layout_container)
    protected void onSignatureLayoutClick() {
        // Without a layout-click subscriber the click is ignored entirely, including the switch
        // into edit mode.
        if (layoutClickSubject == null) {
            return;
        }

        if (!isInEditMode()) {
            mSignatureWrapper.setVisibility(View.GONE);

            setEditMode(true);
        }

        layoutClickSubject.publish(null);
    }

    @OnTouch(R.id.placement_layout)
    protected boolean onSignaturePlacementTouch(View v, MotionEvent event) {
        // DOWN and UP are handled in any mode; only MOVE checks edit mode.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragOffsetX = mSignatureLayout.getX() - event.getRawX();
                dragOffsetY = mSignatureLayout.getY() - event.getRawY();
                toggleRemoveButton(false);
                return true;
            case MotionEvent.ACTION_UP:
                // On release the buttons are reordered for the final position before the remove
                // button is shown again.
                rearrangeButtons();
                toggleRemoveButton(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float fingerX = dragOffsetX + rawX;
                float fingerY = dragOffsetY + rawY;

                // Returning false leaves the box where it was; out-of-bounds moves are dropped
                // rather than clamped, so the box stops short of the edge.
                if (!inEditMode) {
                    return false;
                }

                if (!isInsideBounds(fingerX, 0, fingerY, 0)) {
                    return false;
                }
                draggedY = fingerY;
                mSignatureLayout.animate()
                        .x(fingerX)
                        .y(fingerY)
                        .setDuration(0)
                        .start();


                // Published coordinates are screen positions times the ratios, truncated; e.g.
                // fingerX 200 with ratioX 1.5 gives 300.
                int computedX = (int) (fingerX * ratioX);
                int computedY = (int) (fingerY * ratioY);

                if (positionSubject != null) {
                    Pair<Integer, Integer> position = new Pair<>(computedX, computedY);
                    positionSubject.publish(position);
                }
                return true;
            }
            default:
                return false;
        }
    }

    @OnClick(R.id.signature_remove_button)
    protected void onSignatureRemovedButtonClick() {
        if (removeSubject != null) {
            removeSubject.publish(null);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("SignaturePlacementF", "onViewCreated");
        // The Handler uses the main looper, where lifecycle callbacks run. After 100 ms it
        // rescales with the current visualizationScale and reveals the box hidden in onCreateView;
        // tagViewSize reads laid-out sizes, which are 0 until layout has run.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("SignaturePlacementF", "onViewCreated -> rescale");
                rescale(visualizationScale);
                coloredLayoutWrapper.setVisibility(View.VISIBLE);
            }
        }, 100);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Subjects are created on the first subscription and shared by later ones; each call returns
     * its own Subscription, and the other subscribe methods work the same way.
     */
    public Subscription subscribeToAttach(Action1<Void> action) {
        if (attachSubject == null) {
            attachSubject = EventSubject.create();
        }
        return attachSubject.subscribe(action);
    }

    public Subscription subscribeToLayoutClick(Action1<Void> action) {
        if (layoutClickSubject == null) {
            layoutClickSubject = EventSubject.create();
        }
        return layoutClickSubject.subscribe(action);
    }

    public Subscription subscribeToPositionChange(Action1<Pair<Integer, Integer>> action) {
        if (positionSubject == null) {
            positionSubject = EventSubject.create();
        }
        return positionSubject.subscribe(action);
    }

    public Subscription subscribeToRemove(Action1<Void> action) {
        if (removeSubject == null) {
            removeSubject = EventSubject.create();
        }
        return removeSubject.subscribe(action);
    }

    public void setScale(float scaleVal) {
        // Stored even when the views are unbound, so onCreateView can reapply it.
        this.scale = scaleVal;
        if (mSignatureLayout == null) {
            return;
        }
        mSignatureLayout.setScaleX(scaleVal);
        mSignatureLayout.setScaleY(scaleVal);

    }


}
