/*
 * Builds the settings screen list as alternating text rows and divider rows, and wires each text
 * row to open a screen or run a time sync. The constructor fixes the row layout once from the
 * title, as a list of marker strings plus one position field per entry. RecyclerView then reads
 * getItemViewType to pick a layout in onCreateViewHolder, which also creates the AccountStore.
 * onBindViewHolder sends text rows through bindHolder, which matches the position against those
 * fields. A holder is always created before it is bound, so the store exists by the time the
 * time-sync row reads it.
 */
package com.fenteto.certum.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.activities.AboutActivity;
import com.fenteto.certum.activities.AccountManagementActivity;
import com.fenteto.certum.activities.DeviceFunctionActivity;
import com.fenteto.certum.activities.FactoryResetActivity;
import com.fenteto.certum.activities.SignatureOptionActivity;
import com.fenteto.certum.simplysign.R;

import java.util.ArrayList;
import java.util.List;

import account.AccountStore;

public class SettingsMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * One marker per row: "text_view_holder" for an entry and "divider_view_holder" for the line
     * under it; getItemViewType reads only these strings.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Defaults for the layout where the device-function entry comes first; each entry sits at an
     * even index with its divider right after it.
     */
    private int deviceFunctionPos = 0;
    private int deviceDividerPos = 1;
    private int factoryResetPos = 2;
    private int factoryDividerPos = 3;
    private int timeSyncPos = 4;
    private int timeDividerPos = 5;
    private int languagePos = 6;
    private int languageDividerPos = 7;
    private int accountPos = 8;
    private int accountDividerPos = 9;
    private int aboutPos = 10;
    private int aboutDividerPos = 11;
    /**
     * Shown as the device-function summary and compared in the constructor to choose the layout.
     */
    private String title;
    /**
     * Set in onCreateViewHolder, not in the constructor, so it is null until the first holder is
     * created.
     */
    private AccountStore accountStore;

    /**
     * title must be non-null because equals is called on it. Each add uses an index equal to the
     * current size, so it appends in order. Example: when title equals the generate-token string,
     * the device-function rows are skipped and every later position moves down by two, giving 10
     * rows with factory reset at 0; otherwise there are 12 rows, with device function at 0 and
     * factory reset at 2.
     */
    public SettingsMenuAdapter(Context context, String title){
        this.title = title;
        if(!title.equals(context.getString(R.string.activation_device_generate_token_code))){
            items.add(deviceFunctionPos, "text_view_holder");
            items.add(deviceDividerPos, "divider_view_holder");
        } else {
            // -1 never matches a RecyclerView position, so bindHolder cannot bind the
            // device-function entry in this layout.
            deviceFunctionPos = -1;
            deviceDividerPos = -1;
            factoryResetPos = 0;
            factoryDividerPos = 1;
            timeSyncPos = 2;
            timeDividerPos = 3;
            languagePos = 4;
            languageDividerPos = 5;
            accountPos = 6;
            accountDividerPos = 7;
            aboutPos = 8;
            aboutDividerPos = 9;
        }
        items.add(factoryResetPos, "text_view_holder");
        items.add(factoryDividerPos, "divider_view_holder");
        items.add(timeSyncPos, "text_view_holder");
        items.add(timeDividerPos, "divider_view_holder");
        items.add(languagePos, "text_view_holder");
        items.add(languageDividerPos, "divider_view_holder");
        items.add(accountPos, "text_view_holder");
        items.add(accountDividerPos, "divider_view_holder");
        items.add(aboutPos, "text_view_holder");
        items.add(aboutDividerPos, "divider_view_holder");
    }

    private void bindAbout(SettingsAdapter$TextViewHolder holder, Context context){
        holder.setTitleText(context.getString(R.string.settings_about_aplication));
        holder.setSummaryVisibility(View.GONE);
        holder.setClickListener(view -> openAbout(context, view));
    }

    private void bindAccount(SettingsAdapter$TextViewHolder holder, Context context){
        holder.setTitleText(context.getString(R.string.settings_account_management));
        holder.setTitleColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorSpecialDark));
        holder.setSummaryVisibility(View.GONE);
        holder.viewText.setOnClickListener(view -> openAccount(context, view));
    }

    /**
     * The summary shows the current title, so a setTitle call shows up the next time this row is
     * bound.
     */
    private void bindDeviceFunction(SettingsAdapter$TextViewHolder holder, Context context){
        holder.setTitleText(context.getString(R.string.settings_device_funtion));
        holder.setSummaryText(title);
        holder.setSummaryVisibility(View.VISIBLE);
        holder.setClickListener(view -> openDeviceFunction(context, view));
    }

    private void bindFactoryReset(SettingsAdapter$TextViewHolder holder, Context context){
        holder.setTitleText(context.getString(R.string.efl_title_factory_reset));
        holder.setSummaryVisibility(View.VISIBLE);
        holder.setClickListener(view -> openFactoryReset(context, view));
    }

    private void bindLanguage(SettingsAdapter$TextViewHolder holder, Context context){
        holder.setTitleText(context.getString(R.string.settings_language));
        holder.setSummaryText(context.getString(R.string.settings_device_language));
        holder.setSummaryVisibility(View.VISIBLE);
        holder.setClickListener(view -> openLanguage(context, view));
    }

    /**
     * Reads the stored offset through accountStore, which onCreateViewHolder must already have
     * set; for a 3-second difference the summary reads "<label> 3 s".
     */
    private void bindTimeSync(SettingsAdapter$TextViewHolder holder, Context context){
        holder.setTitleText(context.getString(R.string.settings_time_synchronization));
        holder.setSummaryText(context.getString(R.string.settings_time_diffrence) + " " + this.accountStore.getTimeDifference() + " s");
        holder.setSummaryVisibility(View.VISIBLE);
        holder.setClickListener(view -> syncTime(context, holder, view));
    }

    private static void openAbout(Context context, View view) {
        context.startActivity(AboutActivity.createIntent(context));
    }

    private static void openAccount(Context context, View view) {
        context.startActivity(AccountManagementActivity.createIntent(context));
    }

    private static void openDeviceFunction(Context context, View view) {
        context.startActivity(DeviceFunctionActivity.createIntentWithOkButton(context,false));
    }

    private static void openFactoryReset(Context context, View view) {
        context.startActivity(FactoryResetActivity.createIntent(context));
    }

    private static void openLanguage(Context context, View view) {
        context.startActivity(SignatureOptionActivity.createIntent(context, 102, SignatureOptionActivity.SCREEN_BROWSE));
    }

    /**
     * On failure the toast carries the exception message and the summary is left unchanged. On
     * success the toast shows the value returned by synchronizeTime, e.g. "<announcement> 3s.",
     * and the summary is rebuilt from getTimeDifference, ending in " s." rather than the " s" used
     * by bindTimeSync.
     */
    private void syncTime(Context context, SettingsAdapter$TextViewHolder holder, View view) {
        long timeDiffrence;
        try {
            timeDiffrence = this.accountStore.synchronizeTime();
        } catch (Exception exc) {
            Toast.makeText(context, context.getString(R.string.token_synchronization_error_msg) + " " + exc.getMessage(), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        Toast.makeText(context, context.getText(R.string.login_time_diffrence_annoucment) + " " + timeDiffrence + "s.", Toast.LENGTH_LONG)
                .show();

        holder.setSummaryText(context.getText(R.string.settings_time_diffrence) + " " + this.accountStore.getTimeDifference() + " s.");
    }

    /**
     * Compares the position with the entry fields in turn; a divider position matches none of
     * them, so nothing is bound.
     */
    private void bindHolder(SettingsAdapter$TextViewHolder holder, int position, Context context){
        if(position == deviceFunctionPos) {
            bindDeviceFunction(holder, context);
        } else if(position == factoryResetPos){
            bindFactoryReset(holder, context);
        } else if(position == languagePos){
            bindLanguage(holder, context);
        } else if(position == aboutPos){
            bindAbout(holder, context);
        }else if(position == timeSyncPos) {
            bindTimeSync(holder, context);
        } else if(position == accountPos){
            bindAccount(holder, context);
        }
    }

    public String getTitle(){
        return title;
    }

    /**
     * Only the summary text changes; positions stay as the constructor chose them, so the
     * device-function row is neither added nor removed.
     */
    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * "text_view_holder" maps to 0 and every other marker to 1; onCreateViewHolder branches on the
     * same two values.
     */
    @Override
    public int getItemViewType(int position) {
        String item = this.items.get(position);
        return switch (item) {
            case "text_view_holder" -> 0;
            default -> 1;
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        // Divider holders carry no data and are skipped.
        if(holder instanceof SettingsAdapter$TextViewHolder){
            bindHolder((SettingsAdapter$TextViewHolder) holder, position, context);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        Context context = parent.getContext();
        // Each holder creation replaces the field with a new AccountStore, so later binds use the
        // latest one.
        this.accountStore = new AccountStore(context);

        switch (viewType){
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
                return new SettingsAdapter$TextViewHolder(view);
            // Any view type other than 0 gets a divider row.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_divider, parent, false);
                return new DividerViewHolder(view);
        }
    }
}
