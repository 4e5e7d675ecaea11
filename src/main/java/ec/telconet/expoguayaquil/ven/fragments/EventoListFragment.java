/*
 * Hosts the events screen: two tabs, all events and the user's own events, over a ViewPager.
 * onCreateView inflates and binds the views, writes this screen's code into the shared
 * HomeActivity instance and refreshes its toolbar, then builds the tabs. The tab count sizes the
 * PagerEventoListAdapter, so the tabs must be added before the adapter is created.
 */
package ec.telconet.expoguayaquil.ven.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.adapters.PagerEventoListAdapter;

public class EventoListFragment extends Fragment {

    @BindView(R.id.pager_event_list)
    ViewPager pagerEventList;
    @BindView(R.id.tabLayout_event_list)
    TabLayout tabLayoutEventList;

    /**
     * Written to HomeActivity.home.currentPage each time this view is created.
     */
    public static String codigo = "LISTA_EVENTOS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evento_list, container, false);
        ButterKnife.bind(this, view);
        // HomeActivity.home is dereferenced here, so it must be set before this fragment's view is
        // created.
        HomeActivity.home.currentPage = codigo;
        HomeActivity.home.setToolbar();
        setTabEventoList();
        return view;
    }

    private void setTabEventoList() {
        tabLayoutEventList.addTab(tabLayoutEventList.newTab());
        tabLayoutEventList.addTab(tabLayoutEventList.newTab());
        // Two tabs were added just above, so the adapter is built with a count of two.
        PagerEventoListAdapter adapter = new PagerEventoListAdapter(getChildFragmentManager(), tabLayoutEventList.getTabCount());
        pagerEventList.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayoutEventList));
        pagerEventList.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the titles are applied
        // afterwards in a posted Runnable that runs after this setup.
        tabLayoutEventList.setupWithViewPager(pagerEventList);
        tabLayoutEventList.post(new Runnable() {
            @Override
            public void run() {
                // Tabs 0 and 1 exist because the adapter reports two pages.
                tabLayoutEventList.getTabAt(0).setText("Todos");
                tabLayoutEventList.getTabAt(1).setText("Mis Eventos");
            }
        });
    }

}
