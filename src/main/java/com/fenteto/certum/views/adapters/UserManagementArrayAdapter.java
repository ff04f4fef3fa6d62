/*
 * Shows stored account names in a list, marks the active one and deletes an account when its
 * delete icon is tapped. getView inflates a fresh row each time, binds the adapter's own view
 * fields to it, and bindUser then fills those fields, so the two calls must run in that order for
 * each row. Deleting removes the account from AccountStore, tells the hosting
 * AccountManagementActivity when the active account or the last account goes, and drops the row.
 */
package com.fenteto.certum.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenteto.certum.activities.AccountManagementActivity;
import com.fenteto.certum.simplysign.R;

import java.util.List;

import account.AccountStore;

public class UserManagementArrayAdapter extends ArrayAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * These fields point at the most recently inflated row and are rebound on every getView call.
     */
    @BindView(R.id.user_mgmt_item_text)
    protected AppCompatTextView mUserMgmtItemTextView;

    @BindView(R.id.user_active_text)
    protected AppCompatTextView mUserActiveTextView;

    @BindView(R.id.user_mgmt_delete_item_image)
    protected AppCompatImageView mUserMgmtItemImage;

    private List<String> users;
    private String activeUser;

    public UserManagementArrayAdapter(Context context, List<String> users, String activeUser) {
        super(context, R.layout.adapter_settings, users);
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(context);
        this.activeUser = activeUser;
    }

    private void deleteUser(String user, ViewGroup parent, int position, View view){
        AccountStore accountStore = new AccountStore(context);
        accountStore.deleteAccount(user);
        // activeUser must be non-null, and the parent's context must be an
        // AccountManagementActivity or the cast throws.
        if (activeUser.equals(user) || !accountStore.hasAccounts()) {
            ((AccountManagementActivity) parent.getContext()).onActiveAccountRemoved();
        }
        // The position was captured when the row was bound; notifyDataSetChanged then rebuilds the
        // rows so their click handlers capture fresh positions.
        users.remove(position);
        notifyDataSetChanged();
    }

    private void bindUser(ViewGroup parent, int position) {
        String user = users.get(position);
        mUserMgmtItemTextView.setText(user);

        mUserMgmtItemImage.setOnClickListener(view -> deleteUser(user, parent, position, view));

        // Only the active row is made visible; every row is newly inflated, so the others keep the
        // layout's own visibility.
        if (activeUser.equals(user)){
            mUserActiveTextView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View item =  inflater.inflate(R.layout.adapter_user_management, parent, false);
        ButterKnife.bind(this, item);
        bindUser(parent, position);

        return item;
    }
}
