/*
 * Hosts a two-tab agenda for one event module: a TabLayout with the schedule and personal schedule
 * tabs, linked to a ViewPager whose PagerAgendaAdapter receives the module id. The pager is also
 * stored as HomeActivity.home.currentViewPager, and the tab titles are reapplied after setup and
 * after every page change.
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
import ec.telconet.expoguayaquil.ven.adapters.PagerAgendaAdapter;

public class AgendaFragment extends Fragment {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;

    long idEventoModulo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_agenda, container, false);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this, v);
        // Expects the module id under "idEventoModulo", a different key from the one
        // ActividadFragment reads.
        idEventoModulo = getArguments().getLong("idEventoModulo");
        setTabLayout();
        return v;
    }

    /**
     * Método que permite establecer los fragmentos de la tabla de horarios
     *
     */

    private void setTabLayout() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tb_horario)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.tb_mihorario)));
        // The tab count, two at this point, is passed to the adapter together with the module id.
        PagerAgendaAdapter adapter = new PagerAgendaAdapter(getChildFragmentManager(),
                tabLayout.getTabCount(), idEventoModulo);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Every page change refreshes the adapter's pages, and setTabTexts must follow it.
                viewPager.getAdapter().notifyDataSetChanged();
                setTabTexts();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing
            }
        });
        HomeActivity.home.currentViewPager = viewPager;
        // setupWithViewPager removes the two tabs added above and recreates them from the adapter,
        // losing the texts set earlier.
        tabLayout.setupWithViewPager(viewPager);

        // Posted so it runs after the tab strip has been rebuilt, restoring both titles.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabTexts();
            }
        });
    }

    // The tabs are rebuilt without texts whenever the adapter's data changes.
    private void setTabTexts() {
        // Assumes at least two tabs exist; getTabAt returns null for a missing index.
        tabLayout.getTabAt(0).setText(getString(R.string.tb_horario));
        tabLayout.getTabAt(1).setText(getString(R.string.tb_mihorario));
    }
}
