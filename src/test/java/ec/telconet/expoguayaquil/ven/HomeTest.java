/*
 * Exercises HomeActivity after login: the loads it starts (contacts, agenda, a stored token), the
 * "all events" and "my events" tabs, search, opening an event by swiping its pager to page 0, the
 * tutorial, drawer navigation, toolbar actions and the back key. Helpers find the current screen's
 * child fragment of a given type whose view is attached to the window, wait for its expandable
 * list to show a given number of events, tap a group by its flat position, and fire
 * SwipeRefreshLayout's refresh listener through reflection. The activity's currentPage is checked
 * against "LISTA_EVENTOS", "EVENTO" and "MODULO" as navigation moves between screens.
 */
package ec.telconet.expoguayaquil.ven;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import ec.telconet.expoguayaquil.ven.activities.ContactosActivity;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.ProfileActivity;
import ec.telconet.expoguayaquil.ven.activities.ScanQrActivity;
import ec.telconet.expoguayaquil.ven.activities.TutorialVen;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoListFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoListParticularFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoListPrincipalFragment;
import ec.telconet.expoguayaquil.ven.interfaces.ActividadInterface;
import ec.telconet.expoguayaquil.ven.interfaces.EventoInterface;
import ec.telconet.expoguayaquil.ven.interfaces.PersonaInterface;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.model.Usuario;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import venhost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its loads, the event lists, search, opening an event, tutorial, drawer, toolbar, back. */
public class HomeTest extends AppTest {

    /**
     * Names of the two listed events: group 0's pager shows FERIA and opening group 1 leads to
     * CONGRESO, so the tests depend on that list order.
     */
    private static final String FERIA = "Feria de Tecnología 2027";
    private static final String CONGRESO = "Congreso de Innovación";

    @Test
    public void homeLoadsContactsAgendaAndTokenThenShowsTheEventList() throws Exception {
        Activity login = Host.startApp();
        // Contact and agenda entries are stored before login, so the home screen's first loads
        // have data to return.
        AppDriver.call(PersonaInterface.class, "guardarContacto", "idPersona", "1", "idPersonaContacto", "3", "estado", "Activo");
        AppDriver.call(ActividadInterface.class, "guardarActividadEventoPersona", "idActividad", "1", "idEventoPersona", "1", "estado", "Activo");
        // The token is put in "inicioPreferences" before login; the test takes the "Se guardó
        // correctamente" log line as the sign that it was sent.
        login.getSharedPreferences("inicioPreferences", 0).edit().putString("gcmToken", "token-j5").commit();
        HomeActivity home = AppDriver.loginOn(login, AppDriver.USER, AppDriver.PASSWORD);

        // The three conditions are checked together, so they may be met in any order.
        Host.waitRunning(() -> SessionApp.getMisContactosList() != null && !SessionApp.getMisContactosList().isEmpty()
                && SessionApp.getMiAgenda() != null && SessionApp.getMiAgenda().containsKey(1L)
                && ShadowLog.getLogs().stream().anyMatch(l -> "Se guardó correctamente".equals(l.msg)));
        assertEquals(3L, SessionApp.getMisContactosList().get(0).getId());
        // The agenda is keyed by 1L, matching idEventoPersona "1" saved above, and holds activity
        // 1.
        assertEquals(1L, SessionApp.getMiAgenda().get(1L).get(0).getId());
        assertTrue(AppDriver.pantalla(home) instanceof EventoListFragment);
        assertEquals("LISTA_EVENTOS", home.currentPage);
    }

    @Test
    public void listsShowAllEventsAndMyEventsAndPullToRefreshReloads() throws Exception {
        HomeActivity home = AppDriver.login();
        // "All events" shows two events and "my events" one, the event 1 the user is subscribed to
        // with idEventoPersona 1.
        ExpandableListView todos = list(home, EventoListPrincipalFragment.class, 2);
        ExpandableListView mios = list(home, EventoListParticularFragment.class, 1);
        assertEquals(1L, SessionApp.getMisEventosList().get(0).getId());
        assertEquals(1L, SessionApp.getMisEventosList().get(0).getIdEventoPersona());

        // The first cover's image is awaited before the tap that opens its group.
        Host.waitRunning(() -> ((ImageView) todos.getChildAt(0).findViewById(R.id.iv_image_header_evento)).getDrawable() != null);
        tapGroup(todos, 0);
        ViewPager pager = pager(todos);
        Host.waitRunning(() -> Host.texts(pager).contains(FERIA));
        assertTrue(Host.texts(pager).contains("10/12"));
        assertTrue(Host.texts(pager).contains("MARZO"));
        assertTrue(Host.texts(pager).contains("09:00 - 18:00"));

        // The user is subscribed to event 2 so a pull on "my events" shows two; the finally block
        // sets that subscription to "Inactivo" so it does not carry over to other tests.
        AppDriver.suscribir(2);
        try {
            ((TabLayout) AppDriver.pantalla(home).getView().findViewById(R.id.tabLayout_event_list)).getTabAt(1).select();
            pullToRefresh(mios);
            Host.waitRunning(() -> mios.getExpandableListAdapter().getGroupCount() == 2);
            assertEquals(2, SessionApp.getMisEventosList().size());
        } finally {
            AppDriver.call(EventoInterface.class, "guardarPersonaEvento", "idEvento", "2", "idPersona", AppDriver.idUsuario(), "tipoPersona", "ASSISTANT", "estado", "Inactivo");
        }
    }

    @Test
    public void searchShowsOnlyMatchingEventsUntilCleared() throws Exception {
        HomeActivity home = AppDriver.login();
        list(home, EventoListPrincipalFragment.class, 2);
        // The search menu item is a static field, filled once the toolbar menu is built, so it is
        // awaited before use.
        Host.waitRunning(() -> HomeActivity.btnEventSearch != null);
        ((SearchView) HomeActivity.btnEventSearch.getActionView()).setQuery("congreso", true);

        // Submitting "congreso" shrinks the list to one group, and the search bar shows the query.
        ExpandableListView todos = list(home, EventoListPrincipalFragment.class, 1);
        assertEquals(CONGRESO, ((Evento) todos.getExpandableListAdapter().getGroup(0)).getNombre());
        View bar = fragment(home, EventoListPrincipalFragment.class).getView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.ll_search_event).getVisibility());
        assertTrue(Host.texts(bar).contains("congreso"));

        // Clearing the query brings back both events and hides the search bar.
        bar.findViewById(R.id.btn_clear_query).performClick();
        Host.waitRunning(() -> todos.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(View.GONE, bar.findViewById(R.id.ll_search_event).getVisibility());
    }

    @Test
    public void swipingToPageZeroOpensTheEvent() throws Exception {
        HomeActivity home = AppDriver.login();
        openEvent(home, 1);
        // The event reaches EventoFragment through its "objEvento" argument.
        assertEquals(CONGRESO, ((Evento) AppDriver.pantalla(home).getArguments().getSerializable("objEvento")).getNombre());
        assertEquals("EVENTO", home.currentPage);
        // No fragment with the list pager's id is left in the activity, so the pager's pages went
        // away with the list screen.
        assertFalse(paginasEnLaActividad(home, R.id.pager_event_list));
    }

    @Test
    public void backKeyFollowsCurrentPage() throws Exception {
        HomeActivity home = AppDriver.login();
        openEvent(home, 1);
        Host.waitRunning(() -> moduleItemsShown(home));
        // The "Agenda" module item is found by title and triggered through MenuBuilder, as a tap
        // would.
        Menu menu = home.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if ("Agenda".contentEquals(menu.getItem(i).getTitle())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                break;
            }
        }
        Host.waitRunning(() -> "MODULO".equals(home.currentPage));
        assertFalse(paginasEnLaActividad(home, R.id.pager_evento_info));

        // Back steps go module, then event, then event list, then finish, each step awaited before
        // the next.
        home.onBackPressed();
        Host.waitRunning(() -> AppDriver.pantalla(home) instanceof EventoFragment);
        assertEquals(CONGRESO, ((Evento) AppDriver.pantalla(home).getArguments().getSerializable("objEvento")).getNombre());
        home.onBackPressed();
        Host.waitRunning(() -> AppDriver.pantalla(home) instanceof EventoListFragment);
        assertEquals("LISTA_EVENTOS", home.currentPage);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void tutorialOpensOnEachTapUntilDontRemindIsTicked() throws Exception {
        HomeActivity home = AppDriver.login();
        ExpandableListView todos = list(home, EventoListPrincipalFragment.class, 2);
        // Reading the next started intent here clears what login already started, so the later
        // null check sees only what the third tap starts.
        Host.nextStarted();

        // The first tap opens the tutorial and tapping its swipe layout closes it; the second tap
        // opens it again and ticking chkNoRecordar closes it, after which a tap starts nothing.
        tapGroup(todos, 0);
        Activity tutorial = AppDriver.abrir(TutorialVen.class);
        tutorial.findViewById(R.id.lyt_tuto_swipe_evento).performClick();
        assertTrue(tutorial.isFinishing());

        tapGroup(todos, 0);
        tutorial = AppDriver.abrir(TutorialVen.class);
        ((CheckBox) tutorial.findViewById(R.id.chkNoRecordar)).performClick();
        assertTrue(tutorial.isFinishing());

        tapGroup(todos, 0);
        assertNull(Host.nextStarted());
    }

    @Test
    public void drawerOpensProfileAndContactsAndHomeReloadsTheListsWithoutTheEventModules() throws Exception {
        HomeActivity home = AppDriver.login();
        list(home, EventoListPrincipalFragment.class, 2);
        Host.nextStarted();
        // The navigation button is found among the toolbar's children by comparing each
        // ImageButton's drawable with the navigation icon.
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            View child = home.toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == home.toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        Host.waitRunning(() -> {
            // the drawer slides in as the window is drawn
            View decor = home.getWindow().getDecorView();
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            return home.dlActivityHome.isDrawerOpen(GravityCompat.START);
        });

        // The profile item starts ProfileActivity with the logged user, id 1, as "objPersona", and
        // launching that intent must not finish it.
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_profile, 0);
        Intent profile = AppDriver.iniciada(ProfileActivity.class);
        assertEquals(1L, ((Usuario) profile.getSerializableExtra("objPersona")).getId());
        assertFalse(Host.launch(profile).isFinishing());

        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_contacts, 0);
        assertFalse(AppDriver.abrir(ContactosActivity.class).isFinishing());

        // Opening an event shows module items in the drawer; the home item then returns to the
        // list and hides them again.
        openEvent(home, 0);
        Host.waitRunning(() -> moduleItemsShown(home));
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_home, 0);
        Host.waitRunning(() -> AppDriver.pantalla(home) instanceof EventoListFragment);
        assertEquals("LISTA_EVENTOS", home.currentPage);
        assertFalse(moduleItemsShown(home));
        list(home, EventoListPrincipalFragment.class, 2);

        // "Inicio" twice at once: the first lists are left before their replies
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_home, 0);
        // Running pending transactions after each tap makes each replacement happen at once, so
        // the second list replaces the first before its replies arrive, and the final check still
        // waits for two events.
        home.getSupportFragmentManager().executePendingTransactions();
        AppDriver.dibujar(home);
        home.navView.getMenu().performIdentifierAction(R.id.menu_lateral_home, 0);
        home.getSupportFragmentManager().executePendingTransactions();
        list(home, EventoListPrincipalFragment.class, 2);
    }

    @Test
    public void wifiToggleConnectsAndDisconnects() throws Exception {
        HomeActivity home = AppDriver.login();
        Host.waitRunning(() -> HomeActivity.btnWifiConnect != null);
        assertTrue(HomeActivity.btnWifiConnect.isVisible());

        // Each toggle asks question_wifi_on or question_wifi_off; once confirmed, a toast and the
        // conectadoWifiVen flag show the new state.
        home.toolbar.getMenu().performIdentifierAction(R.id.btn_wifi_connect, 0);
        AppDriver.confirmar(home.getString(R.string.question_wifi_on));
        assertEquals(home.getString(R.string.wifi_success_on), ShadowToast.getTextOfLatestToast());
        assertTrue(home.conectadoWifiVen);

        home.toolbar.getMenu().performIdentifierAction(R.id.btn_wifi_connect, 0);
        AppDriver.confirmar(home.getString(R.string.question_wifi_off));
        assertEquals(home.getString(R.string.wifi_success_off), ShadowToast.getTextOfLatestToast());
        assertFalse(home.conectadoWifiVen);
    }

    @Test
    public void qrScanAsksForTheCameraThenOpensTheScanner() throws Exception {
        HomeActivity home = AppDriver.login();
        Host.waitRunning(() -> HomeActivity.btnQrScan != null);
        Host.nextStarted();

        home.toolbar.getMenu().performIdentifierAction(R.id.btn_qr_scan, 0);
        // Without the permission, the first tap requests CAMERA, and the one intent started is the
        // system's permission request; once granted, the next tap opens the scanner.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // only the system's permission request opens, not the scanner
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Host.nextStarted().getAction());
        assertNull(Host.nextStarted());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.toolbar.getMenu().performIdentifierAction(R.id.btn_qr_scan, 0);
        assertFalse(AppDriver.abrir(ScanQrActivity.class).isFinishing());
    }

    // ---- helpers ----

    private static Fragment fragment(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : AppDriver.pantalla(home).getChildFragmentManager().getFragments()) {
            // Requiring the view to be attached to the window skips fragments whose view exists
            // but is not on screen.
            if (type.isInstance(f) && f.getView() != null && f.getView().isAttachedToWindow()) return f;
        }
        // Null when none matches; list treats null as not ready yet and keeps waiting.
        return null;
    }

    /** Whether the activity itself still holds pages of that pager (they are the screen's own, and go with it). */
    private static boolean paginasEnLaActividad(HomeActivity home, int pager) {
        // Compares each fragment's container id with the pager's id.
        return home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getId() == pager);
    }

    /** The event list of that tab on screen once it shows the given number of events. */
    private static ExpandableListView list(HomeActivity home, Class<? extends Fragment> tab, int events) {
        // The one-element array lets the lambda hand out the list it found.
        final ExpandableListView[] out = new ExpandableListView[1];
        Host.waitRunning(() -> {
            Fragment f = fragment(home, tab);
            out[0] = f == null ? null : (ExpandableListView) f.getView().findViewById(R.id.lv_evento_list);
            // The count must equal events exactly, so a list still showing an older count is not
            // returned.
            return out[0] != null && out[0].getExpandableListAdapter() != null
                    && out[0].getExpandableListAdapter().getGroupCount() == events;
        });
        return out[0];
    }

    /** Taps the cover of an event (a group of the list). */
    private static void tapGroup(ExpandableListView list, int group) {
        Host.waitRunning(() -> list.getChildCount() > 0);
        // The group's flat position, such as 1 for group 1 with group 0 collapsed, is turned into
        // a child index by subtracting the first visible position, since getChildAt counts only
        // laid-out rows.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
    }

    /** The pager of the open group's child. */
    private static ViewPager pager(ExpandableListView list) {
        final ViewPager[] out = new ViewPager[1];
        // Waits until the pager exists and rests on page 1, the event's own page, as page 0 is the
        // blank page that opens the event.
        Host.waitRunning(() -> (out[0] = (ViewPager) list.findViewById(R.id.vp_eventos)) != null && out[0].getCurrentItem() == 1);
        return out[0];
    }

    /** Taps the event in "Todos" and swipes its pager to the blank page 0. */
    private static void openEvent(HomeActivity home, int group) {
        ExpandableListView todos = list(home, EventoListPrincipalFragment.class, 2);
        tapGroup(todos, group);
        // Moving to the blank page 0 is what opens EventoFragment.
        pager(todos).setCurrentItem(0);
        Host.waitRunning(() -> AppDriver.pantalla(home) instanceof EventoFragment);
    }

    /**
     * Pulls the list down: Robolectric does not end the spinner's view animation, whose end calls
     * the layout's refresh listener, so that listener is called here as the pull's end would.
     */
    private static void pullToRefresh(ExpandableListView list) throws Exception {
        // The list's parent must be the SwipeRefreshLayout, or the cast throws.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The private mListener field is read by reflection, and refreshing is switched on first
        // so the layout is spinning as after a real pull.
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Whether the drawer shows an item of the open event's modules. */
    private static boolean moduleItemsShown(HomeActivity home) {
        Menu menu = home.navView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Module items belong to the grupo_menu_guia group; any visible one counts.
            if (menu.getItem(i).getGroupId() == R.id.grupo_menu_guia && menu.getItem(i).isVisible()) return true;
        }
        return false;
    }
}
