/*
 * Android application class that sets up crash reporting, image loading, fonts and two database
 * layers at startup, and holds the user's session data in static fields. The four static
 * containers are the user's events, contact people, contact companies, and an agenda that maps an
 * event id to its activities. Static add and id-based remove methods swap in a fresh list, while
 * object-based remove and the clean methods change the current list in place. limpiar resets all
 * four containers at once. The database helper is only created in onCreate, so the DAO methods
 * work only after the framework has run onCreate.
 */
package ec.telconet.expoguayaquil.ven.session;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;
import com.crashlytics.android.Crashlytics;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.orm.SugarContext;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.database.Database;
import ec.telconet.expoguayaquil.ven.model.Actividad;
import ec.telconet.expoguayaquil.ven.model.Empresa;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.model.Usuario;
import ec.telconet.expoguayaquil.ven.utils.EventUtils;

import io.fabric.sdk.android.Fabric;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.Data;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Lombok generates accessors, equals, hashCode and toString for the instance fields only; the
 * static lists and map are reached through the hand-written static methods below.
 */
@Data
public class SessionApp extends Application {

    /**
     * Stays null until onCreate runs, so getPersonaDao and cleanPersona fail if they are called
     * earlier.
     */
    private Database mDatabaseHelper = null;
    /**
     * Cache filled on the first call to getPersonaDao and reused after that.
     */
    private Dao<Persona, Integer> mPersonaDao = null;
    /**
     * Starts at 1 and changes only through the generated setter.
     */
    private Long idEmpresa = Long.valueOf(1);
    private Usuario usuario;
    private boolean demo;
    private Long idEventoPersona;
    private String baseUrl;

    /**
     * Set in onCreate, so Instance() returns null before the application has been created.
     */
    private static SessionApp mInstance;
    /**
     * Static, so these containers belong to the whole process rather than to one SessionApp
     * object.
     */
    static private List<Evento> misEventosList;
    static private List<Persona> misContactosList;
    static private List<Empresa> misContactosEmpresaList;
    static private Map<Long, List<Actividad>> miAgenda;
    static private SessionApp singleton;

    /**
     * Every construction replaces the static containers, so creating a second SessionApp would
     * wipe the session data held so far.
     */
    public SessionApp() {
        misEventosList = new ArrayList<Evento>();
        misContactosList = new ArrayList<Persona>();
        misContactosEmpresaList = new ArrayList<Empresa>();
        miAgenda = new HashMap<Long, List<Actividad>>();
    }

    public static SessionApp Instance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Crashlytics is started before the rest of the setup, so it is already running while the
        // later steps execute.
        Fabric.with(this, new Crashlytics());
        
        // Publishes the instance before the helpers are built, so Instance() is non-null from here
        // on.
        mInstance = this;
        mDatabaseHelper = new Database(this);

        // Glide stores its request in this view tag id instead of the default tag, which leaves
        // View.setTag free for the app's own use. It must run before any Glide load.
        ViewTarget.setTagId(R.id.glide_tag);

        // Sets the default font for every text view; the fontPath attribute in a layout can
        // override it per view.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BariolRegular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());


        //Image Loader UIL
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // Images are stretched to the exact target size and decoded as RGB_565, which takes 2
        // bytes per pixel instead of 4 for ARGB_8888. The disc cache is capped at 2 * 1024 * 1024
        // = 2,097,152 bytes.
        ImageLoaderConfiguration mLoaderConfiguration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(4)
                .discCacheSize(2 * 1024 * 1024) // 2 Mb
                .build();

        // ImageLoader must be initialised before any displayImage call, and this is where that
        // happens.
        ImageLoader.getInstance().init(mLoaderConfiguration);

        /*Default sugarORM*/
        SugarContext.init(this);
    }

    //region misEventos
    public static List<Evento> getMisEventosList() {
        // Returns the live shared list, so a caller that changes it changes the session state.
        return misEventosList;
    }

    public static void setMisEventosList(List<Evento> misEventosList) {
        SessionApp.misEventosList = misEventosList;
    }

    /**
     * This builds a new list instead of mutating the old one, so a list obtained earlier from
     * getMisEventosList does not see the addition. A null list is
     * treated as empty.
     */
    public static void addMisEventosList(Evento evento) {
        List<Evento> misEventosList = new ArrayList<Evento>();
        if(SessionApp.misEventosList!=null) {
            for (int i = 0; i < SessionApp.misEventosList.size(); i++) {
                misEventosList.add(SessionApp.misEventosList.get(i));
            }
        }
        misEventosList.add(evento);
        SessionApp.misEventosList = misEventosList;
    }

    /**
     * Removes the first element equal by equals(), in place, unlike the id-based overload, which
     * matches on getId and rebuilds the list.
     */
    public static void removeMisEventosList(Evento evento) {
        if(misEventosList!=null) {
            misEventosList.remove(evento);
        }
    }

    /**
     * Drops every event with a matching id. For example, ids [3, 5, 3] with idEvento 3 become [5].
     * The result is a new LinkedList, so the stored list type changes from ArrayList.
     */
    public static void removeMisEventosList(long idEvento) {
        List<Evento> misEventosList = new LinkedList<Evento>();
        if(SessionApp.misEventosList!=null) {
            for (int i = 0; i < SessionApp.misEventosList.size(); i++) {
                if(SessionApp.misEventosList.get(i).getId()!=idEvento) {
                    misEventosList.add(SessionApp.misEventosList.get(i));
                }
            }
        }
        SessionApp.misEventosList = misEventosList;
    }

    /**
     * Matches by getId rather than by equals(). Returns false when either the list or the event is
     * null.
     */
    public static boolean containsMisEventosList(Evento evento) {
        boolean result = false;
        if(misEventosList!=null && evento!=null){
            for (int i = 0; i < misEventosList.size(); i++) {
                if(misEventosList.get(i).getId()==evento.getId()){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the idEventoPersona of the first stored event with the same id. Returns 0 when
     * nothing matches or when either input is null.
     */
    public static long getIdEventoPersona(Evento evento) {
        long result = 0;
        if(misEventosList!=null && evento!=null){
            for (int i = 0; i < misEventosList.size(); i++) {
                if(misEventosList.get(i).getId()==evento.getId()){
                    result = misEventosList.get(i).getIdEventoPersona();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Unlike the other methods, this does not check for null, so the list must not have been set
     * to null.
     */
    public static void cleanMisEventosList() {
        misEventosList.clear();
    }

    //endregion

    //region misContactos
    public static List<Persona> getMisContactosList() {
        return misContactosList;
    }

    public static void setMisContactosList(List<Persona> misContactosList) {
        SessionApp.misContactosList = misContactosList;
    }

    public static void addMisContactosList(Persona persona) {
        List<Persona> misContactosList = new ArrayList<Persona>();
        if(SessionApp.misContactosList!=null) {
            for (int i = 0; i < SessionApp.misContactosList.size(); i++) {
                misContactosList.add(SessionApp.misContactosList.get(i));
            }
        }
        misContactosList.add(persona);
        SessionApp.misContactosList = misContactosList;
    }

    public static void removeMisContactosList(Persona persona) {
        if(misContactosList!=null) {
            misContactosList.remove(persona);
        }
    }

    public static void removeMisContactosList(long idPersona) {
        List<Persona> misContactosList = new LinkedList<Persona>();
        if(SessionApp.misContactosList!=null) {
            for (int i = 0; i < SessionApp.misContactosList.size(); i++) {
                if(SessionApp.misContactosList.get(i).getId()!=idPersona) {
                    misContactosList.add(SessionApp.misContactosList.get(i));
                }
            }
        }
        SessionApp.misContactosList = misContactosList;
    }

    /**
     * Uses Persona.equals(), whereas containsMisEventosList compares ids.
     */
    public static boolean containsMisContactosList(Persona persona) {
        return misContactosList == null ? false : misContactosList.contains(persona);
    }

    public static void cleanMisContactosList() {
        misContactosList.clear();
    }
    //endregion

    //region misContactosEmpresa
    public static List<Empresa> getMisContactosEmpresaList() {
        return misContactosEmpresaList;
    }

    public static void setMisContactosEmpresaList(List<Empresa> misContactosEmpresaList) {
        SessionApp.misContactosEmpresaList = misContactosEmpresaList;
    }

    public static void addMisContactosEmpresaList(Empresa empresa) {
        List<Empresa> misContactosEmpresaList = new ArrayList<Empresa>();
        if(SessionApp.misContactosEmpresaList!=null) {
            for (int i = 0; i < SessionApp.misContactosEmpresaList.size(); i++) {
                misContactosEmpresaList.add(SessionApp.misContactosEmpresaList.get(i));
            }
        }
        misContactosEmpresaList.add(empresa);
        SessionApp.misContactosEmpresaList = misContactosEmpresaList;
    }

    public static void removeMisContactosEmpresaList(Empresa empresa) {
        if(misContactosEmpresaList!=null) {
            misContactosEmpresaList.remove(empresa);
        }
    }

    /**
     * Rebuilds the list without any company whose id matches. This parameter shadows the instance
     * field idEmpresa.
     */
    public static void removeMisContactosEmpresaList(long idEmpresa) {
        List<Empresa> misContactosEmpresaList = new LinkedList<Empresa>();
        if(SessionApp.misContactosEmpresaList!=null) {
            for (int i = 0; i < SessionApp.misContactosEmpresaList.size(); i++) {
                if(SessionApp.misContactosEmpresaList.get(i).getId()!=idEmpresa) {
                    misContactosEmpresaList.add(SessionApp.misContactosEmpresaList.get(i));
                }
            }
        }
        SessionApp.misContactosEmpresaList = misContactosEmpresaList;
    }

    public static boolean containsMisContactosEmpresaList(Empresa empresa) {
        return misContactosEmpresaList == null ? false : misContactosEmpresaList.contains(empresa);
    }

    public static void cleanMisContactosEmpresaList() {
        misContactosEmpresaList.clear();
    }
    //endregion

    //region miAgenda
    public static void setMiAgenda(Map<Long, List<Actividad>> miAgenda) {
        SessionApp.miAgenda = miAgenda;
    }

    public static Map<Long, List<Actividad>> getMiAgenda() {
        return miAgenda;
    }

    /**
     * Requires miAgenda to be non-null; it sorts every event's activity list.
     */
    public static void orderMiAgenda() {
        for(Map.Entry<Long, List<Actividad>> entry : miAgenda.entrySet()){
            // replace in place; removing and re-adding keys while iterating breaks the iterator
            entry.setValue(EventUtils.actividadOrderList(entry.getValue()));
        }
    }

    /**
     * Does nothing if the map is null or if the ordering returns null for this event's list.
     * Otherwise the sorted list replaces the entry for idEvento.
     */
    public static void orderMiAgendaByEvento(long idEvento) {
        if(miAgenda!=null) {
            List<Actividad> listaTmp = EventUtils.actividadOrderList(miAgenda.get(idEvento));
            if(listaTmp!=null) {
                miAgenda.remove(idEvento);
                miAgenda.put(idEvento, EventUtils.actividadOrderList(listaTmp));
            }
        }
    }

    /**
     * An activity's key is getIdActividad when that is non-zero, and getId otherwise. For example,
     * an activity with idActividad 0 and id 42 has key 42. It matches a stored activity whose
     * idActividad is 42, or one whose idActividad is 0 and id is 42. Only the first match is
     * removed.
     */
    public static void removeMiAgendaActividad(Actividad actividad) {
        if(actividad!=null && miAgenda!=null) {
            long idActividad;
            long idEvento = actividad.getIdEvento();
            if(actividad.getIdActividad()==0) idActividad = actividad.getId();
            else idActividad = actividad.getIdActividad();

            List<Actividad> listaActividades = miAgenda.get(idEvento);
            if(listaActividades!=null) {
                for (int i = 0; i < listaActividades.size(); i++) {
                    long idAct;
                    Actividad act = listaActividades.get(i);
                    if(act.getIdActividad()==0) idAct = act.getId();
                    else idAct = act.getIdActividad();

                    if (idAct == idActividad) {
                        // The loop stops right after the removal because removing an element
                        // shifts the later indices.
                        miAgenda.get(idEvento).remove(i);
                        break;
                    }
                }
            }
        }
    }
    //endregion

    public void limpiar() {
        // Only demo and the four containers are reset; usuario, idEventoPersona, baseUrl and
        // idEmpresa keep their values. The new containers leave any list a caller already holds
        // with the old data.
        demo = false;
        misEventosList = new ArrayList<Evento>();
        misContactosList = new ArrayList<Persona>();
        misContactosEmpresaList = new ArrayList<Empresa>();
        miAgenda = new HashMap<Long, List<Actividad>>();
    }

    /**
     * Creates the DAO on the first call and caches it. Any SQLException from getDao passes
     * straight to the caller.
     */
    public Dao<Persona, Integer> getPersonaDao() throws SQLException {
        if (mPersonaDao == null) {
            mPersonaDao = mDatabaseHelper.getDao(Persona.class);
        }
        return mPersonaDao;
    }

    public void cleanPersona() throws SQLException {
        // Hands off to the helper's own clean routine, which is not shown here.
        mDatabaseHelper.CleanPersona();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices the Sugar
        // context is normally never closed here.
        SugarContext.terminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so that classes from the secondary dex
        // files can be loaded during startup.
        MultiDex.install(this);
    }
}
