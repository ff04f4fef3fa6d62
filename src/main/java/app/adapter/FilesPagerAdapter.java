/*
 * Supplies a two-page fragment pager: page 0 is a FilesTabFragment created with the Uri given to
 * the constructor, and any other position gets a FilesSignedTabFragment.
 */
package app.adapter;

import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenteto.certum.fragments.FilesSignedTabFragment;
import com.fenteto.certum.fragments.FilesTabFragment;

public class FilesPagerAdapter extends FragmentPagerAdapter {

    private final Uri uri;

    public FilesPagerAdapter(FragmentManager fm, Uri uri) {
        super(fm);
        this.uri = uri;
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two cases getItem handles.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return FilesTabFragment.newInstance(uri);
        }
        return FilesSignedTabFragment.newInstance();
    }

}
