/*
 * Supplies the two pages of an agenda pager. Position 0 builds an ActividadFragment and position 1
 * a MiHorarioFragment. Each page receives the constructor's reference id under the key
 * "idReferencia". The page count comes from the caller, not from the switch.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ec.telconet.expoguayaquil.ven.fragments.ActividadFragment;
import ec.telconet.expoguayaquil.ven.fragments.MiHorarioFragment;

public class PagerAgendaAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    long idReferencia;

    public PagerAgendaAdapter(FragmentManager fm, int numberOfTabs, long id) {
        super(fm);
        this.tabCount = numberOfTabs;
        this.idReferencia=id;
    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A fresh Bundle on every call keeps each fragment's arguments separate from the others.
        Bundle bundle = new Bundle();
        bundle.putLong("idReferencia", idReferencia);

        switch (position) {

            case 0:
                fragment = new ActividadFragment();
                break;
            case 1:
                fragment = new MiHorarioFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returning POSITION_NONE marks every page stale, so notifyDataSetChanged makes the pager drop
     * each page and rebuild it through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns the number of page
     */
    @Override
    public int getCount() {
        return tabCount;
    }
}
