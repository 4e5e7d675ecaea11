package ec.telconet.expoguayaquil.ven.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ec.telconet.expoguayaquil.ven.fragments.MyQrFragment;
import ec.telconet.expoguayaquil.ven.fragments.ScanFragment;
import ec.telconet.expoguayaquil.ven.model.Persona;

/**
 * Pager de la pantalla de QR: página 0 el QR propio, página 1 el escáner.
 */
public class PagerScanAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    Persona objPersona;

    public PagerScanAdapter(FragmentManager fm, int numberOfTabs, Persona objPersona) {
        super(fm);
        this.tabCount = numberOfTabs;
        this.objPersona = objPersona;
    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putSerializable("objPersona", objPersona);
                fragment = new MyQrFragment();
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new ScanFragment();
                break;
        }
        return fragment;
    }

    /**
     * Returns the number of page
     */
    @Override
    public int getCount() {
        return tabCount;
    }
}
