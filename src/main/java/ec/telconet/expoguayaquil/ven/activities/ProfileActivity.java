/*
 * Shows a user's profile as a tabbed pager under a collapsing toolbar. onCreate reads the Persona
 * and the title from the Intent extras before it sets up the toolbar and the tabs, because both
 * steps read those fields. setTabProfile fills mapTabs with each tab position and its tab kind. It
 * passes the count, the map and the Persona to PagerProfileAdapter and links the pager with the
 * TabLayout. It then posts a pass that gives each tab its FontAwesome icon view.
 */
package ec.telconet.expoguayaquil.ven.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.adapters.PagerProfileAdapter;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Perfil del usuario: pestañas de datos personales, características, cambio de contraseña y,
 * si tiene, su código QR.
 */
public class ProfileActivity extends VenAppCompatActivity {

    TabLayout tabLayoutProfile;
    ViewPager pagerProfile;

    /**
     * Null when the Intent has no extras; then no QR tab is added and the adapter receives null.
     */
    Persona objPersona;
    /**
     * When null or empty, the collapsing toolbar keeps the title from its layout.
     */
    String titulo;

    //mapeo de posición con tabs
    Map<Integer,String> mapTabs = new HashMap<>();

    /**
     * These four strings are the values stored in mapTabs and matched by the icon switch; the same
     * map goes to the adapter.
     */
    static final String TAB_INFO = "INFO";
    static final String TAB_CARACTERISTICA = "CARACTERISTICA";
    static final String TAB_PASSWORD = "PASSWORD";
    static final String TAB_QR = "QR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        tabLayoutProfile = (TabLayout) findViewById(R.id.tabLayout_profile);
        pagerProfile = (ViewPager) findViewById(R.id.pager_profile);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            objPersona = (Persona) extras.getSerializable("objPersona");
            titulo = extras.getString("strTitulo");
        }

        //Configurando toolbar
        setToolbarProfile();

        //Configurando tabs
        setTabProfile();
    }

    /**
     * Título en la barra que se colapsa y botón atrás.
     */
    private void setToolbarProfile() {
        Toolbar toolbarProfile = (Toolbar) findViewById(R.id.toolbar_profile);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        if (titulo != null && !titulo.isEmpty())
            collapsingToolbarLayout.setTitle(titulo);

        toolbarProfile.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Las claves de mapTabs son las posiciones de las pestañas: INFO, CARACTERISTICA, PASSWORD y,
     * si la persona tiene QR, QR.
     */
    private void setTabProfile() {
        // FontManager caches the typeface by asset path, so later calls reuse the font already
        // loaded.
        Typeface typeFontAwesome = FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf");
        final View iconUser = Utils.getTabIcon(this, typeFontAwesome, R.string.ic_user);
        final View iconList = Utils.getTabIcon(this, typeFontAwesome, R.string.ic_list);
        final View iconPassword = Utils.getTabIcon(this, typeFontAwesome, R.string.utils_ic_lock);
        final View iconQr = Utils.getTabIcon(this, typeFontAwesome, R.string.ic_qr);

        // Each key is the map's size before the put, so positions run 0, 1 and 2. Position 3 holds
        // QR only when the Persona has a non-blank QR value, so the page count is 3 or 4.
        mapTabs.put(mapTabs.size(), TAB_INFO);
        mapTabs.put(mapTabs.size(), TAB_CARACTERISTICA);
        mapTabs.put(mapTabs.size(), TAB_PASSWORD);
        if (objPersona != null && !Utils.isEmpty(objPersona.getQr()))
            mapTabs.put(mapTabs.size(), TAB_QR);

        PagerProfileAdapter adapter = new PagerProfileAdapter(getSupportFragmentManager(), mapTabs.size(), objPersona, mapTabs);

        //configuración del evento clic en página deslizada
        pagerProfile.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutProfile));
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so any custom view set on
        // a tab before this point would be discarded.
        pagerProfile.setAdapter(adapter);

        //Configuramos el TabLayout con el ViewPager
        tabLayoutProfile.setupWithViewPager(pagerProfile);

        // Los iconos se ponen cuando el TabLayout ya tiene las pestañas del adaptador
        tabLayoutProfile.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the TabLayout has handled its tabs; a position with no tab yields
                // null and is skipped. Each icon view is its own inflated TextView and is set on
                // one tab only.
                for (Map.Entry<Integer,String> entry : mapTabs.entrySet()) {
                    TabLayout.Tab tab = tabLayoutProfile.getTabAt(entry.getKey());
                    if (tab == null)
                        continue;
                    switch (entry.getValue()) {
                        case TAB_INFO:
                            tab.setCustomView(iconUser);
                            break;
                        case TAB_CARACTERISTICA:
                            tab.setCustomView(iconList);
                            break;
                        case TAB_PASSWORD:
                            tab.setCustomView(iconPassword);
                            break;
                        case TAB_QR:
                            tab.setCustomView(iconQr);
                            break;
                    }
                }
            }
        });
    }
}
