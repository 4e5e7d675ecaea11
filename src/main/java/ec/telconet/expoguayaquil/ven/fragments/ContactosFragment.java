/*
 * Shows the session's saved contacts of one person type in a ListView, with a tappable letter
 * index beside it. On each resume it filters SessionApp.getMisContactosList() by tipoPersona, sets
 * the adapter, maps each first letter to the first row starting with it, and draws one TextView
 * per letter. Tapping a letter scrolls the list to its row; tapping a row opens ElementoActivity
 * for that person. contactosList and mapIndex must be filled in onResume before any click uses
 * them.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.ElementoActivity;
import ec.telconet.expoguayaquil.ven.adapters.PersonaSimpleAdapter;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.session.SessionApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactosFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.lv_contactos)
    ListView lvContactos;
    @BindView(R.id.side_index)
    LinearLayout sideIndex;

    private List<Persona> contactosList;
    private Map<String, Integer> mapIndex;
    private String tipoPersona;


    public ContactosFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contactos, container, false);
        ButterKnife.bind(this, view);

        // Without arguments or a "tipoPersona" entry, the filter uses "ASSISTANT".
        if (getArguments() != null && getArguments().getString("tipoPersona") != null)
            tipoPersona = getArguments().getString("tipoPersona");
        else
            tipoPersona = "ASSISTANT";

        return view;
    }

    public void reloadContactList() {
        contactosList = getContactFilterList(SessionApp.getMisContactosList(), tipoPersona);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The order matters: setContenido and getIndexList read contactosList, and displayIndex
        // reads the mapIndex that getIndexList has just built. Each resume rebuilds both from the
        // current session list.
        reloadContactList();
        setContenido();
        getIndexList();
        displayIndex();
    }

    /**
     * Keeps contacts whose getCodigo() equals the given code exactly, in input order. A null input
     * list gives an empty list rather than null, so the later size() and get() calls still work.
     */
    public List<Persona> getContactFilterList(List<Persona> listaContactos, String codigoTipoPersona) {

        List<Persona> result = new LinkedList<>();
        if (listaContactos != null)
            for (Persona contacto : listaContactos) {
                if (codigoTipoPersona.equals(contacto.getCodigo())) {
                    result.add(contacto);
                }
            }

        return result;
    }

    private void setContenido() {
        lvContactos.setDivider(null);
        lvContactos.setDividerHeight(0);
        lvContactos.setAdapter(new PersonaSimpleAdapter(getActivity(), contactosList));
        lvContactos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ElementoActivity.class);
                // The Persona goes into the Intent under "objPersona", with its getTipoPersona()
                // as the "strTitulo" extra.
                intent.putExtra("objPersona", contactosList.get(position));
                intent.putExtra("strTitulo", contactosList.get(position).getTipoPersona());
                startActivity(intent);
            }
        });
    }

    private void getIndexList() {
        // LinkedHashMap keeps letters in the order first met, so the index follows list order and
        // is not sorted. Each letter keeps the position of its first contact, and matching is
        // case-sensitive; for example, "Ana", "Andres", "Bruno" gives {A=0, B=2}.
        mapIndex = new LinkedHashMap<>();
        for (int i = 0; i < contactosList.size(); i++) {
            Persona contacto = contactosList.get(i);
            String index = contacto.getNombres().substring(0, 1);
            if (mapIndex.get(index) == null)
                mapIndex.put(index, i);
        }
    }

    private void displayIndex() {
        List<String> indexList = new ArrayList<>(mapIndex.keySet());
        // Clearing first stops letters from earlier resumes from piling up.
        sideIndex.removeAllViews();
        for (String index : indexList) {
            TextView textView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.side_index_item, null);
            textView.setText(index);
            textView.setOnClickListener(this);
            sideIndex.addView(textView);
        }
    }

    @Override
    public void onClick(View view) {
        // Looks up the tapped letter's first position in mapIndex and scrolls the list there.
        TextView selectedIndex = (TextView) view;
        lvContactos.setSelection(mapIndex.get(selectedIndex.getText()));
    }
}
