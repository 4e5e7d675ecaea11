/*
 * Static helpers for event screens, with no shared state: each works only on its arguments. One
 * maps a module code to a new Fragment carrying its arguments Bundle. One finds an event by id in
 * a list, one tests whether an activity's effective id is already in a list, and one sorts
 * activities by start date in place.
 */
package ec.telconet.expoguayaquil.ven.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ec.telconet.expoguayaquil.ven.fragments.AgendaFragment;
import ec.telconet.expoguayaquil.ven.fragments.EmpresaListFragment;
import ec.telconet.expoguayaquil.ven.fragments.EncuestaFragment;
import ec.telconet.expoguayaquil.ven.fragments.FeauturesBuildFragment;
import ec.telconet.expoguayaquil.ven.fragments.FilesFragment;
import ec.telconet.expoguayaquil.ven.fragments.GaleriaFragment;
import ec.telconet.expoguayaquil.ven.fragments.MisComprasFragment;
import ec.telconet.expoguayaquil.ven.fragments.NotasFragment;
import ec.telconet.expoguayaquil.ven.fragments.PersonaListFragment;
import ec.telconet.expoguayaquil.ven.fragments.PlanosFragment;
import ec.telconet.expoguayaquil.ven.fragments.QrFragment;
import ec.telconet.expoguayaquil.ven.fragments.ShoppingFragment;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Evento;

import java.util.Date;
import java.util.List;

/**
 * Utils Eventos
 */

public class EventUtils {

    /**
     * Picks the fragment for a module code and hands it its arguments. Every module gets
     * idEventoModulo and idEvento, and some get extra keys. objEvento must be non-null because its
     * id is read before the switch. A code with no case gives null.
     */
    public static Fragment getFragmentEventModule(Evento objEvento, String codigoModulo, long idEventoModulo) {

        Fragment fragment = null;

        // The Bundle is filled before the switch so each case only adds its extra keys to the two
        // common ones; it is attached only once a fragment exists.
        Bundle args = new Bundle();
        //todos los modulos deben tener el idEventoModulo y el idEvento
        args.putLong("idEventoModulo", idEventoModulo);
        args.putLong("idEvento", objEvento.getId());

        // A switch on a String throws NullPointerException when codigoModulo is null, so callers
        // must pass a code.
        switch (codigoModulo) {
            case "NOTES":
                fragment = new NotasFragment();
                break;
            case "PLANE":
                fragment = new PlanosFragment();
                args.putString("url_planos", objEvento.getPlano());
                break;
            case "QR":
                args.putString("url_qr", objEvento.getQr());
                fragment = new QrFragment();
                break;
            // NETWORK and SPEAKERS both build PersonaListFragment; only SPEAKERS puts simpleList
            // (false), so under NETWORK that key is absent from the Bundle.
            case "NETWORK":
                args.putSerializable("objEvento", objEvento);
                fragment = new PersonaListFragment();
                break;
            case "SPEAKERS":
                args.putSerializable("objEvento", objEvento);
                args.putBoolean("simpleList", false);
                fragment = new PersonaListFragment();
                break;
            case "GALLERY":
                fragment = new GaleriaFragment();
                break;
            case "FILES":
                fragment = new FilesFragment();
                break;
            // SPONSORS and EXHIBITORS produce the same fragment class with identical arguments.
            case "SPONSORS":
                args.putSerializable("objEvento", objEvento);
                fragment = new EmpresaListFragment();
                break;
            case "EXHIBITORS":
                args.putSerializable("objEvento", objEvento);
                fragment = new EmpresaListFragment();
                break;
            case "SURVEY":
                args.putSerializable("objEvento", objEvento);
                fragment = new EncuestaFragment();
                break;
            case "SHOPPING":
                fragment = new ShoppingFragment();
                break;
            case "MYSHOPPING":
                fragment = new MisComprasFragment();
                break;
            case "SCHEDULE":
                fragment = new AgendaFragment();
                break;
            case "ACTIVITIES":
                fragment = new FeauturesBuildFragment();
                break;
            default:
                break;
        }
        // For an unknown code the Bundle is dropped and null is returned, so callers must check
        // before committing a transaction.
        if (fragment != null)
            fragment.setArguments(args);
        return fragment;
    }

    /**
     * Linear scan returning the first event whose id equals idEvent, or null when none matches or
     * the list is empty; a null list throws.
     */
    public static Evento findEventoFromList(List<Evento> eventosList, long idEvent) {
        Evento evento = null;
        for (Evento obj : eventosList) {
            if(obj.getId()==idEvent){
                evento = obj;
                break;
            }
        }
        return evento;
    }



    /**
     * Compares by effective id: getIdActividad() unless it is 0, then getId(). Example: an
     * actividad with idActividad 0 and id 7 matches a list entry with idActividad 7 and id 3. A
     * null actividad or null list yields false.
     */
    public static boolean actividadContains(List<Actividad> listaActividades, Actividad actividad){
        boolean existe=false;
        if (actividad!=null){
            long idActividad;
            if (actividad.getIdActividad()==0)
                idActividad=actividad.getId();
            else
                idActividad=actividad.getIdActividad();
            if (listaActividades!=null){
                for (Actividad a:listaActividades){
                    long idAc_Actual;
                    if (a.getIdActividad()==0)
                        idAc_Actual=a.getId();
                    else
                        idAc_Actual=a.getIdActividad();
                    if (idAc_Actual==idActividad){
                        existe=true;
                        break;
                    }

                }
            }
        }
        return existe;
    }

    /**
     * Bubble sort on the given list, in place, by start date parsed with Utils.stringToDate; the
     * same list object is returned. Example with start times 30, 10, 20: pass 0 swaps to 10, 30,
     * 20 then 10, 20, 30.
     */
    public static List<Actividad> actividadOrderList(List<Actividad> listaActividades){
        if (listaActividades!=null && listaActividades.size()>1){
            for (int x=0;x<listaActividades.size();x++){
                // After pass x the last x elements are already latest, so each pass stops x
                // earlier.
                for (int i=0;i<listaActividades.size()-1-x;i++){
                    Date a=Utils.stringToDate(listaActividades.get(i).getFeInicio());
                    Date b=Utils.stringToDate(listaActividades.get(i+1).getFeInicio());
                    // after() is strict, so equal dates keep their order; a pair where either date
                    // fails to parse (null) is never swapped, which can leave the list only partly
                    // ordered.
                    if (a!=null && b!=null && a.after(b)){
                        Actividad temp=listaActividades.get(i);
                        listaActividades.set(i,listaActividades.get(i+1));
                        listaActividades.set(i+1,temp);
                    }
                }
            }
        }
        return listaActividades;
    }

}
