/*
 * Flat-list version of the person rows. Each position is one Persona rendered in the item_elemento
 * layout with full name, bio and photo. The photo URL is rewritten from the app_url resource to
 * SessionApp's base URL before Glide loads it through Utils.loadImage.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.List;

public class PersonaSimpleAdapter extends BaseAdapter {
    Activity activity;
    List<Persona> listPersona;

    private LayoutInflater mInflater;

    public PersonaSimpleAdapter(Activity activity, List<Persona> listPersona) {
        this.activity = activity;
        this.listPersona = listPersona;

        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return listPersona != null ? listPersona.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return listPersona.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the person's id, or 0 for a null list or null entry. Unlike the
        // expandable adapter, there is no fallback between idPersona and id.
        return listPersona!=null && listPersona.get(position)!=null ? listPersona.get(position).getId() : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final Persona item = (Persona) getItem(i);
        // The incoming view is discarded, and each call inflates a fresh row from the activity's
        // inflater service.
        view = null;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.item_elemento, viewGroup, false);
        TextView tvNombre = (TextView) view.findViewById(R.id.ip_tv_nombre_elemento);
        // Nombres and apellidos are joined by a single space.
        tvNombre.setText(item.getNombres()+" "+item.getApellidos());
        TextView tvDescripcion = (TextView) view.findViewById(R.id.ip_tv_descripcion_elemento);
        tvDescripcion.setText(item.getBio());
        ImageView ivImagen = (ImageView) view.findViewById(R.id.ip_iv_imagen_elemento);
        // Every occurrence of the app_url value is replaced, and the rest of the path is
        // unchanged.
        String imagen=item.getImagen().replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
        Utils.loadImage(Glide.with(activity), imagen, ivImagen);

        return view;
    }
}
