/*
 * Backs a dropdown of email strings, using one bindView for both the closed view and the dropdown
 * rows. When highlightLast is false, every row but the last shows the icon with the dark text
 * color and the last row hides the icon and uses the primary color; when it is true, icon and
 * color are left as the reused view already has them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenteto.certum.simplysign.R;

import java.util.List;

public class UserEmailAdapter extends ArrayAdapter {

    private List<String> users;
    private Context context;
    private boolean highlightLast;

    public UserEmailAdapter(Context context, List<String> objects, boolean highlightLast) {
        super(context, R.layout.adapter_users, objects);
        this.context = context;
        this.users = objects;
        this.highlightLast = highlightLast;
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView is reused when given, otherwise the row layout is inflated against parent
        // without attaching it.
        if (view == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.adapter_users, parent, false);
        }
        ImageView userEmailIcon = view.findViewById(R.id.user_email_icon);
        TextView userEmail = view.findViewById(R.id.user_email);
        userEmail.setText(users.get(position));
        if (!highlightLast) {
            // Example with three emails: positions 0 and 1 get the visible icon and dark text,
            // position 2 hides the icon but keeps its space.
            if (position < users.size() - 1) {
                userEmailIcon.setVisibility(View.VISIBLE);
                userEmail.setTextColor(ContextCompat.getColor(context, R.color.colorSpecialDark));
            } else {
                userEmailIcon.setVisibility(View.INVISIBLE);
                userEmail.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            }
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
}
