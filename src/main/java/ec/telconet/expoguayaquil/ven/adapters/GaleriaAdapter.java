/*
 * Supplies image views for a gallery from a list of image URLs. Each view is recycled when
 * possible, and its URL has the app_url text replaced with the session base URL before Glide loads
 * it. A null list yields zero items.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.List;

public class GaleriaAdapter extends BaseAdapter {

    int[] imageId;
    private static LayoutInflater layoutInflater = null;
    List<String> listImagen;
    Context context;
    Activity activity;

    public GaleriaAdapter(Activity activity, List<String> listImagen) {
        this.listImagen = listImagen;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return listImagen != null ? listImagen.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listImagen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewImagen = convertView;
        if (viewImagen == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the layout's root layout parameters are not applied.
            viewImagen = inflater.inflate(R.layout.item_galeria, null);
        }
        String opcion = listImagen.get(position);
        ImageView iv_imagen = (ImageView) viewImagen.findViewById(R.id.ip_iv_imagen_galeria);

        // Rewrites the app_url portion to the session's base URL so the image loads from the
        // configured server.
        opcion = opcion.replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
        Utils.loadImage(Glide.with(activity), opcion, iv_imagen);

        return viewImagen;
    }
}
