/*
 * The constructor builds a fixed list of Row values, each holding a view type, string resource ids
 * and lambdas, and the list order is the on-screen order. getItemViewType reports a row's kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the texts and
 * wires clicks or toggles to that row's lambdas. The adapter registers itself as the
 * SettingsSynchronizer's listener, so a saved push change comes back through onSettingsChanged and
 * redraws every row.
 */
package com.fenteto.certum.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.activities.MultiFragmentActivity;
import com.fenteto.certum.activities.SignatureOptionActivity;
import com.fenteto.certum.models.UserSession;
import com.fenteto.certum.simplysign.R;
import com.fenteto.certum.utils.SettingsChangeListener;
import com.fenteto.certum.utils.SettingsSynchronizer;
import com.fenteto.certum.utils.security.BiometricLockManager;
import com.fenteto.certum.utils.security.LockState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;

import app.db.SettingsRepository;
import app.model.UserSettings;

/**
 * Full-mode settings: a header over each group, text rows opening the signature's appearance
 * screens and the e-Delivery folder, and switches for push notifications (SettingsSynchronizer)
 * and the app lock (BiometricLockManager).
 */
public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SettingsChangeListener {

    /**
     * These are the view type ids returned by getItemViewType; onCreateViewHolder gives any value
     * other than HEADER and SWITCH the text layout.
     */
    private static final int HEADER = 0;
    private static final int TEXT = 1;
    private static final int SWITCH = 2;

    /**
     * The list is filled only in the constructor, so positions and getItemCount stay fixed for the
     * adapter's lifetime.
     */
    private final List<Row> rows = new ArrayList<>();
    private final SettingsSynchronizer synchronizer;

    public SettingsAdapter(Activity activity, UserSession session, UserSettings settings, SettingsRepository repository) {
        // This must be assigned before the rows are built, because the method reference
        // synchronizer::isEnabled reads the field when it is created and would fail on a null
        // field.
        this.synchronizer = new SettingsSynchronizer(session, settings, repository, activity, this);
        // The app-lock switch lambdas capture this single instance.
        BiometricLockManager lock = BiometricLockManager.getInstance();

        rows.add(new Row(HEADER, R.string.settings_header_signature, 0));
        rows.add(new Row(TEXT, R.string.settings_signature_type, 0)
                .opening(context -> MultiFragmentActivity.createIntent(context, 6, null)));
        // Each option row opens SignatureOptionActivity on its browse screen in the given mode.
        rows.add(option(R.string.signature_items_browse_reason_title, R.string.signature_items_browse_reason_description, 100));
        rows.add(option(R.string.signature_items_browse_localization_title, R.string.signature_items_browse_localization_description, 101));
        rows.add(option(R.string.application_options_extra_description_title, R.string.application_options_extra_description_description, 104));
        rows.add(option(R.string.application_options_signature_settings_font_title, R.string.application_options_signature_settings_font_description, SignatureOptionActivity.MODE_FONT));
        rows.add(option(R.string.application_options_signature_settings_align_title, R.string.application_options_signature_settings_align_description, SignatureOptionActivity.MODE_ALIGN));
        rows.add(option(R.string.application_options_facsimile_title, R.string.application_options_facsimile_description, SignatureOptionActivity.MODE_FAKSYMILE));

        rows.add(new Row(HEADER, R.string.settings_header_application, 0));
        rows.add(new Row(TEXT, R.string.settings_efl_folder, 0)
                .opening(context -> MultiFragmentActivity.createIntent(context, 7, null)));
        // updateSettings(false) turns push to the opposite of what is stored, which the switch showed.
        rows.add(new Row(SWITCH, R.string.settings_push_notifications, 0)
                .switching(synchronizer::isEnabled, on -> synchronizer.updateSettings(false)));
        // The switch shows on for any lock state other than TurnedOff; switching on sets Active
        // and switching off sets TurnedOff.
        rows.add(new Row(SWITCH, R.string.settings_app_lock, 0)
                .switching(() -> lock.getState() != LockState.TurnedOff,
                        on -> lock.setState(on ? LockState.Active : LockState.TurnedOff)));
    }

    /**
     * Every row built here has a summary, so its description is shown under the title.
     */
    private static Row option(int title, int summary, int mode) {
        return new Row(TEXT, title, summary)
                .opening(context -> SignatureOptionActivity.createIntent(context, mode, SignatureOptionActivity.SCREEN_BROWSE));
    }

    /**
     * The push setting was sent and saved: the switch shows the stored value.
     */
    @Override
    public void onSettingsChanged() {
        // Redrawing the whole list makes each switch read its isOn supplier again, so it shows the
        // stored value.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The default branch covers TEXT rows.
        switch (viewType) {
            case HEADER:
                return new SettingsAdapter$HeaderViewHolder(inflater.inflate(R.layout.item_header, parent, false));
            case SWITCH:
                return new SettingsAdapter$SwitchViewHolder(inflater.inflate(R.layout.item_switch, parent, false));
            default:
                return new SettingsAdapter$TextViewHolder(inflater.inflate(R.layout.item_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        Row row = rows.get(position);
        String title = context.getString(row.title);
        if (holder instanceof SettingsAdapter$HeaderViewHolder) {
            ((SettingsAdapter$HeaderViewHolder) holder).setHeaderText(title);
        } else if (holder instanceof SettingsAdapter$SwitchViewHolder) {
            SettingsAdapter$SwitchViewHolder switchHolder = (SettingsAdapter$SwitchViewHolder) holder;
            switchHolder.setTitleText(title);
            // The checked state is read from the row's supplier on every bind, and a toggle hands
            // the new state to switchTo.
            switchHolder.setChecked(row.isOn.getAsBoolean(), (button, on) -> row.switchTo.accept(on));
        } else {
            SettingsAdapter$TextViewHolder textHolder = (SettingsAdapter$TextViewHolder) holder;
            textHolder.setTitleText(title);
            // A summary id of 0 means the row has none. For example, the signature-type row is
            // built with 0, so its summary view is GONE, while option rows show their description.
            if (row.summary != 0) {
                textHolder.setSummaryText(context.getString(row.summary));
            }
            textHolder.setSummaryVisibility(row.summary != 0 ? View.VISIBLE : View.GONE);
            // The intent is built at click time from the row's function and the view's context.
            textHolder.setClickListener(view -> context.startActivity(row.opens.apply(context)));
        }
    }

    /**
     * One row: its kind and texts, and for a text row the screen it opens, for a switch the state
     * it shows and what turning it does.
     */
    private static final class Row {
        final int type;
        final int title;
        final int summary;
        /**
         * These fields are set by opening and switching. Every text row in the constructor sets
         * opens, and every switch row sets isOn and switchTo, which binding relies on.
         */
        Function<Context, Intent> opens;
        BooleanSupplier isOn;
        Consumer<Boolean> switchTo;

        Row(int type, int title, int summary) {
            this.type = type;
            this.title = title;
            this.summary = summary;
        }

        /**
         * Returns this so the constructor can chain the call onto new Row.
         */
        Row opening(Function<Context, Intent> opens) {
            this.opens = opens;
            return this;
        }

        Row switching(BooleanSupplier isOn, Consumer<Boolean> switchTo) {
            this.isOn = isOn;
            this.switchTo = switchTo;
            return this;
        }
    }
}
