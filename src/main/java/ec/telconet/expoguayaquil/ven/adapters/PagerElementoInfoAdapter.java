/*
 * Builds the detail tabs for either a person or a company within an event. The caller's mapTabs
 * turns each pager position into a tab key (INFO, HORARIO, CARACTERISTICA, QR), and getItem
 * creates the fragment for that key. Every page gets the same arguments: the three model objects,
 * plus a "tipo" and a "url_qr" taken from whichever of person or company was supplied.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ec.telconet.expoguayaquil.ven.fragments.CaracteristicasFragment;
import ec.telconet.expoguayaquil.ven.fragments.ElementoInfoFragment;
import ec.telconet.expoguayaquil.ven.fragments.PersonaHorarioFragment;
import ec.telconet.expoguayaquil.ven.fragments.QrFragment;
import ec.telconet.expoguayaquil.ven.model.Empresa;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Persona;

import java.util.Map;

public class PagerElementoInfoAdapter extends FragmentStatePagerAdapter {
    int tabCount;
    Persona objPersona;
    Empresa objEmpresa;
    Evento objEvento;
    Map<Integer,String> mapTabs;

    /**
     * Person constructor; objEmpresa stays null, so getItem tags each page "PERSONA".
     */
    public PagerElementoInfoAdapter(FragmentManager fm, int numberOfTabs, Persona objPersona, Evento objEvento, Map<Integer,String> mapTabs) {
        super(fm);
        this.tabCount = numberOfTabs;
        this.objPersona = objPersona;
        this.objEvento = objEvento;
        this.mapTabs = mapTabs;
    }

    /**
     * Company constructor; objPersona stays null, so getItem falls through to the "EMPRESA"
     * branch.
     */
    public PagerElementoInfoAdapter(FragmentManager fm, int numberOfTabs, Empresa objEmpresa, Evento objEvento, Map<Integer,String> mapTabs) {
        super(fm);
        this.tabCount = numberOfTabs;
        this.objEmpresa = objEmpresa;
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
        // All three objects are put even when null, and "tipo" tells person and company apart.
        bundle.putSerializable("objPersona", objPersona);
        bundle.putSerializable("objEvento", objEvento);
        bundle.putSerializable("objEmpresa", objEmpresa);
        // The person wins if both are set. With neither set, "tipo" and "url_qr" are left out of
        // the bundle.
        if(objPersona != null) {
            bundle.putString("tipo", "PERSONA");
            bundle.putString("url_qr", objPersona.getQr());
        }
        else if(objEmpresa != null) {
            bundle.putString("tipo", "EMPRESA");
            bundle.putString("url_qr", objEmpresa.getQr());
        }
        switch (mapTabs.get(position)) {
            case "INFO":
                fragment = new ElementoInfoFragment();
                break;
            case "HORARIO":
                fragment = new PersonaHorarioFragment();
                break;
            case "CARACTERISTICA":
                fragment = new CaracteristicasFragment();
                break;
            case "QR":
                fragment = new QrFragment();
                break;
        }
        // A key outside the four cases leaves fragment null, and this check skips setArguments for
        // it.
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
        // The count is the constructor's numberOfTabs, not the map size; each position below it is
        // looked up in mapTabs.
        return tabCount;
    }
}
