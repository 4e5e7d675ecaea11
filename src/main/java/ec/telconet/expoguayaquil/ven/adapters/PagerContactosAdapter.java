package ec.telconet.expoguayaquil.ven.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ec.telconet.expoguayaquil.ven.fragments.ContactosFragment;
import ec.telconet.expoguayaquil.ven.model.Persona;

import java.util.LinkedList;
import java.util.List;

/**
 * Pager of ContactosFragment pages, one per person type. Every page gets the same Persona under
 * "objPersona".
 */
public class PagerContactosAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    Persona objPersona;

    /**
     * Holds each live fragment this adapter creates so onResume can reach them. A page the pager
     * destroys leaves it in destroyItem.
     */
    List<ContactosFragment> fragments;

    public PagerContactosAdapter(FragmentManager fm, int numberOfTabs, Persona objPersona) {
        super(fm);
        this.tabCount = numberOfTabs;
        this.objPersona = objPersona;

        fragments = new LinkedList<>();

    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putSerializable("objPersona", objPersona);
        // Only positions 0 to 2 produce a page. Positions 1 and 2 both pass "SPEAKER".
        switch (position) {

            case 0:
                bundle.putString("tipoPersona", "ASSISTANT");
                fragment = new ContactosFragment();
                fragments.add((ContactosFragment) fragment);
                break;
            case 1:
                bundle.putString("tipoPersona", "SPEAKER");
                fragment = new ContactosFragment();
                fragments.add((ContactosFragment) fragment);
                break;
            case 2:
                bundle.putString("tipoPersona", "SPEAKER");
                fragment = new ContactosFragment();
                fragments.add((ContactosFragment) fragment);
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A page the pager restores after the activity is recreated does not pass through getItem, so
     * it is held here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (!fragments.contains(fragment))
            fragments.add((ContactosFragment) fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(object);
        super.destroyItem(container, position, object);
    }

    /**
     * Calls onResume on each held fragment. The owner must call this, because it is not a
     * lifecycle callback of the adapter.
     */
    public void onResume(){
        if(fragments != null && fragments.size() > 0){
            for( ContactosFragment fragment : fragments){
                fragment.onResume();
            }
        }
    }

    /**
     * Returns the number of page
     */
    @Override
    public int getCount() {
        return tabCount;
    }
}
