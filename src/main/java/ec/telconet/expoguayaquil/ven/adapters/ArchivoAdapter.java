/*
 * Lists file URLs as rows. Each row shows a name generated from the current event's name and the
 * row's 1-based position, followed by the URL's own extension. Rows whose extension is "png" also
 * load an image preview through Glide, after the app_url string in the URL is replaced by the
 * session's base URL. Row views are recycled.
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
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.List;

public class ArchivoAdapter extends BaseAdapter {

    Activity activity;
    List<String> listArchivo;
    private static LayoutInflater layoutInflater = null;
    Context context;

    /**
     * The list is kept as given; getView reads it by position.
     */
    public ArchivoAdapter(Activity context, List<String>  listArchivo) {
        this.listArchivo = listArchivo;
        activity = context;
    }

    @Override
    public int getCount() {
        return this.listArchivo != null ? this.listArchivo.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.listArchivo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewArchivo = convertView;
        if (convertView == null) {
            viewArchivo = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_archivo, null);
        }

        String url = listArchivo.get(position);
        // For ".../docs/plano.final.png" the file name is "plano.final.png", the name
        // "plano.final" and the extension "png". A file name without '.' is its own name and
        // extension.
        String urlFileName = url.substring(url.lastIndexOf('/') + 1, url.length() );
        String nombre = urlFileName.lastIndexOf('.') < 0 ? urlFileName : urlFileName.substring(0, urlFileName.lastIndexOf('.') );
        String fileExtn = urlFileName.substring(urlFileName.lastIndexOf('.') + 1, urlFileName.length());
        // The shown name ignores the URL's file name; for example, the third row passes the event
        // name and 3 to Utils.generateNameFile.
        String fileName = Utils.generateNameFile(HomeActivity.home.currentEvent.getNombre(), (position + 1));
        TextView tv_nombre = viewArchivo.findViewById(R.id.ip_tv_nombre_archivo);
        tv_nombre.setText( fileName +"."+ fileExtn);

        // The match is exact and case-sensitive, so "PNG" or "jpg" files get no preview.
        if(fileExtn.equals("png")) {
            ImageView ivImagenArchivo = viewArchivo.findViewById(R.id.ip_iv_imagen_archivo);
            // The app_url string from resources is replaced by the session's base URL wherever it
            // occurs in the URL.
            String imagen = url.replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
            Utils.loadImage(Glide.with(activity), imagen, ivImagenArchivo);
        } else {
            // A recycled row may still show (or be loading) a png preview.
            Glide.clear((ImageView) viewArchivo.findViewById(R.id.ip_iv_imagen_archivo));
        }

        return viewArchivo;
    }
}
