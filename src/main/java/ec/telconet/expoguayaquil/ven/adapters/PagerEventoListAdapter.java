/*
 * Supplies a two-page event list pager. Position 0 is an EventoListPrincipalFragment and position
 * 1 an EventoListParticularFragment, both created without arguments. The number of pages is
 * whatever the caller passes, kept in tabCount.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ec.telconet.expoguayaquil.ven.fragments.EventoListParticularFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoListPrincipalFragment;

public class PagerEventoListAdapter extends FragmentStatePagerAdapter {
    int tabCount;

    public PagerEventoListAdapter(FragmentManager fm, int numberOfTabs) {
        super(fm);
        this.tabCount = numberOfTabs;
    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        switch (position) {

            case 0:
                fragment = new EventoListPrincipalFragment();
                break;
            case 1:
                fragment = new EventoListParticularFragment();
                break;
        }
        return fragment;
    }

    /**
     * Returns the number of page
     */
    @Override
    public int getCount() {
        // Reports tabCount as given, while getItem has cases only for positions 0 and 1.
        return tabCount;
    }
}
