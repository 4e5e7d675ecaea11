/*
 * Creates the tabs of an event screen. Each pager position maps through mapTabs to a key (MODULE,
 * INFO, CARACTERISTICA, RATING), and getItem builds the matching fragment with the event
 * serialized under "objEvento". Creating any page also makes HomeActivity's shared event cover
 * container visible.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.fragments.CaracteristicasFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoInfoFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoModuloFragment;
import ec.telconet.expoguayaquil.ven.fragments.RatingFragment;
import ec.telconet.expoguayaquil.ven.model.Evento;

import java.util.Map;

public class PagerEventoAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    Evento objEvento;
    Map<Integer, String> mapTabs;

    public PagerEventoAdapter(FragmentManager fm, int numberOfTabs, Evento objEvento, Map<Integer, String> mapTabs) {
        super(fm);
        this.tabCount = numberOfTabs;
        this.objEvento = objEvento;
        this.mapTabs = mapTabs;
    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putSerializable("objEvento", objEvento);
        // This runs on every page creation through a static view field on HomeActivity, so the
        // cover is shown again whenever the pager builds or rebuilds a page.
        HomeActivity.llEventPortadaContainer.setVisibility(View.VISIBLE);
        switch (mapTabs.get(position)) {
            case "MODULE":
                fragment = new EventoModuloFragment();
                break;
            case "INFO":
                fragment = new EventoInfoFragment();
                break;
            case "CARACTERISTICA":
                // Only the characteristics and rating tabs receive "tipo" set to "EVENTO"; the
                // module and info pages get just the event.
                bundle.putString("tipo", "EVENTO");
                fragment = new CaracteristicasFragment();
                break;
            case "RATING":
                bundle.putString("tipo", "EVENTO");
                fragment = new RatingFragment();
                break;
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the number of page
     */
    @Override
    public int getCount() {
        // The count is numberOfTabs from the caller, and each position below it must be a key in
        // mapTabs.
        return tabCount;
    }
}
