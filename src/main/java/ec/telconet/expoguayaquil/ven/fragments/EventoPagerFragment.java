/*
 * Renders one event card from its arguments: the start day or day range, the month, the year or
 * time span, the event name and an image. onCreateView reads the arguments, binds the views,
 * formats the dates and loads the image. onDestroyView releases the bound views.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.Date;

public class EventoPagerFragment  extends Fragment {

    @BindView(R.id.ip_tv_day)
    TextView ipTvDay;

    @BindView(R.id.ip_tv_month)
    TextView ipTvMonth;

    @BindView(R.id.ip_tv_year)
    TextView ipTvYear;

    @BindView(R.id.ip_tv_nombre)
    TextView ipTvNombre;

    @BindView(R.id.ip_iv_imagen)
    ImageView ipIvImagen;

    @BindView(R.id.lyt_main_news)
    LinearLayout lytMainNews;

    String nombre;
    String feInicio;
    String feFin;
    String portada;
    String imagen = "";
    View v;
    /**
     * Kept from bind so that onDestroyView can release the same bindings.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.item_evento, container, false);

        // Without arguments all fields stay at their defaults, so the dates and the image URL
        // below come from null or empty values.
        Bundle args = getArguments();
        if (args != null) {
            feInicio = args.getString("feInicio");
            feFin  = args.getString("feFin");
            nombre = args.getString("nombre");
            imagen = args.getString("imagen");
            portada = args.getString("portada");
        }

        unbinder = ButterKnife.bind(this, v);

        String anioActual = Utils.getFormatDate(new Date(), "yyyy");
        String dia = Utils.getFormatDate(feInicio,"dd");
        String dia_fin = Utils.getFormatDate(feFin,"dd");
        String mes = Utils.getFormatDate(feInicio,"MMMM");
        String anio = Utils.getFormatDate(feInicio,"yyyy");
        // Only the day numbers are compared. For example, start day "05" and end day "07" give
        // "05/07", while equal days show one day even across different months.
        if(!dia.equals(dia_fin)){
            dia += "/"+dia_fin;
        }
        // The year is shown only for events outside the current year.
        if(anioActual.equals(anio)){
            anio = "";
        }

        ipTvDay.setText(dia);
        ipTvMonth.setText(mes.toUpperCase());
        ipTvYear.setText(anio);
        ipTvNombre.setText(nombre);

        String hora_ini = Utils.getFormatDate(feInicio,"HH:mm");
        String hora_fin = Utils.getFormatDate(feFin,"HH:mm");
        // Unless both times are "00:00", the time span replaces the year text. For example,
        // "09:00" and "18:00" show "09:00 - 18:00".
        if(!(hora_ini.equals("00:00") && hora_fin.equals("00:00"))){
            ipTvYear.setText(hora_ini+" - "+hora_fin);
        }

        // The image wins when it is non-empty; otherwise the cover is used and must be non-null,
        // since replace is called on the result.
        String urlImagen = Utils.isEmpty(imagen) ? portada:imagen;
        // Each occurrence of the app_url string is replaced with the session's base URL, so the
        // image is loaded from the configured server.
        urlImagen = urlImagen.replace(getActivity().getString(R.string.app_url),SessionApp.Instance().getBaseUrl());

        Utils.loadImage(Glide.with(getActivity()), urlImagen, ipIvImagen);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment may outlive its view, so it lets go of the destroyed views.
        unbinder.unbind();
        // The root view reference is dropped as well, so the fragment holds no view from the
        // destroyed hierarchy.
        v = null;
    }
}
