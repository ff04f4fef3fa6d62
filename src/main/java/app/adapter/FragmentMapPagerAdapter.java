/*
 * Serves pager pages from a map of position to fragment that the nested Builder fills in call
 * order, each with* method placing its fragment at the builder's next free index. The adapter
 * keeps that same map and exposes it through getFragments, while the page count is taken once from
 * the map size when the adapter is built.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenteto.certum.fragments.BaseFragment;
import com.fenteto.certum.fragments.OptionFragment;
import com.fenteto.certum.fragments.SignatureOptionBrowseFragment;
import com.fenteto.certum.fragments.SignaturesCardSelectedFragment;
import com.fenteto.certum.fragments.SingleChoiceFragment;
import com.fenteto.certum.fragments.SummaryFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentMapPagerAdapter extends FragmentPagerAdapter {

    private final Map<Integer, BaseFragment> fragments;
    /**
     * Taken from the map size at construction; entries added to the map later do not change the
     * page count.
     */
    private final int fragmentCount;

    @Override
    public int getCount() {
        return fragmentCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Gives null for a position with no map entry, since this is a plain Map lookup.
        return fragments.get(position);
    }

    public Map<Integer, BaseFragment> getFragments() {
        return fragments;
    }

    private FragmentMapPagerAdapter(FragmentManager fm, Map<Integer, BaseFragment> adapterFragmentsMap) {
        super(fm);
        // An empty map is rejected, so calling build on a Builder with no with* calls throws.
        if (adapterFragmentsMap.size() == 0) {
            throw new RuntimeException("adapterFragmensMap cannot be empty!");
        }
        this.fragments = adapterFragmentsMap;
        this.fragmentCount = adapterFragmentsMap.size();
    }

    static public class Builder {

        private SummaryFragment summaryFragment = null;
        private SignaturesCardSelectedFragment signaturesFragment = null;
        private SingleChoiceFragment singleChoiceFragment = null;
        private OptionFragment optionFragment = null;
        private SingleChoiceFragment browseFragment = null;
        /**
         * Handed to the adapter without copying, so with* calls made after build change the built
         * adapter's pages.
         */
        private Map<Integer, BaseFragment> fragmentsByPosition = new HashMap<>();
        /**
         * Advances only the first time each kind of fragment is added, so a repeated kind sits at
         * the index the next call will overwrite.
         */
        private int nextIndex = 0;

        public FragmentMapPagerAdapter build(FragmentManager fm) {
            FragmentMapPagerAdapter adapter = new FragmentMapPagerAdapter(fm, fragmentsByPosition);
            return adapter;
        }

        /**
         * Example: withSignatures(A) puts A at 0 and moves to 1; withSignatures(B) puts B at 1
         * without moving; withSummary(C) then replaces B at 1 and moves to 2, leaving {0: A, 1:
         * C}.
         */
        public Builder withSignatures(SignaturesCardSelectedFragment fragment) {
            fragmentsByPosition.put(nextIndex, fragment);
            if (signaturesFragment == null) {
                nextIndex += 1;
            }
            signaturesFragment = fragment;
            return this;
        }

        public Builder withOption(OptionFragment fragment) {
            fragmentsByPosition.put(nextIndex, fragment);
            if (optionFragment == null) {
                nextIndex++;
            }
            optionFragment = fragment;
            return this;
        }

        /**
         * Stored in browseFragment, declared as SingleChoiceFragment, so the argument type must be
         * one; withSingleChoice tracks its own field, so each of the two advances the index once.
         */
        public Builder withBrowse(SignatureOptionBrowseFragment fragment) {
            fragmentsByPosition.put(nextIndex, fragment);
            if (browseFragment == null) {
                nextIndex += 1;
            }
            browseFragment = fragment;
            return this;
        }

        public Builder withSingleChoice(SignatureOptionBrowseFragment fragment) {
            fragmentsByPosition.put(nextIndex, fragment);
            if (singleChoiceFragment == null) {
                nextIndex += 1;
            }
            singleChoiceFragment = fragment;
            return this;
        }

        public Builder withSummary(SummaryFragment fragment) {
            fragmentsByPosition.put(nextIndex, fragment);
            if (summaryFragment == null) {
                nextIndex += 1;
            }
            summaryFragment = fragment;
            return this;
        }
    }
}
