/*
 * Builds the tabs of a profile screen from a position-to-key map (INFO, CARACTERISTICA, PASSWORD,
 * QR). Each fragment gets the same bundle: the Persona under "objPersona" and, when it is present,
 * "tipo" set to "PERSONA" plus its QR URL under "url_qr".
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ec.telconet.expoguayaquil.ven.fragments.PasswordFragment;
import ec.telconet.expoguayaquil.ven.fragments.ProfileCaracteristicaFragment;
import ec.telconet.expoguayaquil.ven.fragments.ProfileInfoFragment;
import ec.telconet.expoguayaquil.ven.fragments.QrFragment;
import ec.telconet.expoguayaquil.ven.model.Persona;

import java.util.Map;

public class PagerProfileAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    Persona objPersona;
    Map<Integer,String> mapTabs;

    public PagerProfileAdapter(FragmentManager fm, int numberOfTabs, Persona objPersona, Map<Integer,String> mapTabs) {
        super(fm);
        this.tabCount = numberOfTabs;
        this.objPersona = objPersona;
        this.mapTabs = mapTabs;
    }

    /**
     * This method will be invoked when a page is requested to create
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        // Put even when null. In that case the tipo and url_qr entries are skipped, and only this
        // null entry is sent.
        bundle.putSerializable("objPersona", objPersona);
        if(objPersona != null) {
            bundle.putString("tipo", "PERSONA");
            bundle.putString("url_qr", objPersona.getQr());
        }
        switch (mapTabs.get(position)) {
            case "INFO":
                fragment = new ProfileInfoFragment();
                break;
            case "CARACTERISTICA":
                fragment = new ProfileCaracteristicaFragment();
                break;
            case "PASSWORD":
                fragment = new PasswordFragment();
                break;
            case "QR":
                fragment = new QrFragment();
                break;
        }
        // An unmatched key leaves fragment null, and this check avoids calling setArguments on it.
        if(fragment != null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Returns the number of page
     */
    @Override
    public int getCount() {
        // The count is numberOfTabs from the caller, and each position below it indexes mapTabs.
        return tabCount;
    }
}
