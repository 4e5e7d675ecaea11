/*
 * Shows a list of events where each group is the event's cover image and its single child is a
 * two-page ViewPager. Page 1 shows a summary fragment built from the event's fields and is
 * selected first. Moving to another page opens the full event fragment through HomeActivity.
 * Header images are reloaded only when the URL stored in the ImageView's tag changes, and every
 * header holder created is kept in holderHeaderList.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.fragments.EmptyFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoFragment;
import ec.telconet.expoguayaquil.ven.fragments.EventoPagerFragment;
import ec.telconet.expoguayaquil.ven.model.Evento;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EventoSimpleAdapter extends BaseExpandableListAdapter {

    /**
     * Indexed directly by group position; each event is both its group and its only child.
     */
    List<Evento> eventosList;
    Activity activity;
    private LayoutInflater mInflater;
    FragmentManager fragmentManager;

    /**
     * Collects each distinct header holder handed out by getGroupView; it grows as new header
     * views are inflated.
     */
    List<GroupHolder> holderHeaderList = new ArrayList<>();
    Fragment fragment;

    public EventoSimpleAdapter(Activity activity, Fragment parentFragment, FragmentManager childFragmentManager, List<Evento> eventosList) {
        this.activity = activity;
        this.eventosList = eventosList;
        this.fragmentManager = childFragmentManager;
        this.mInflater = LayoutInflater.from(activity);
        this.fragment = parentFragment;
    }

    /**
     * This constructor leaves fragment unset.
     */
    public EventoSimpleAdapter(Activity activity, FragmentManager childFragmentManager, List<Evento> eventosList) {
        this.activity = activity;
        this.eventosList = eventosList;
        this.fragmentManager = childFragmentManager;
        this.mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return eventosList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every event has exactly one child, the pager row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.eventosList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same event as its group, whatever childPosition is.
        return this.eventosList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Evento item = (Evento) getGroup(groupPosition);

        String imagen = item.getPortada();
        // The base URL is substituted before the tag comparison below, so tags store the final
        // URL.
        imagen = imagen.replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());

        GroupHolder holder;

        if (convertView == null) {
            holder = new GroupHolder();
            convertView = mInflater.inflate(R.layout.header_image_evento, parent, false);
            holder.iv_image_header_evento = (ImageView) convertView.findViewById(R.id.iv_image_header_evento);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The tag remembers which URL a recycled ImageView last loaded. For a recycled header
        // whose tag already equals this event's URL, Glide is skipped. A differing or missing tag
        // triggers a load and an updated tag.
        if (holder.iv_image_header_evento.getTag() == null || !(holder.iv_image_header_evento.getTag().equals(imagen))) {
            Utils.loadImage(Glide.with(activity), imagen, holder.iv_image_header_evento);
            holder.iv_image_header_evento.setTag(imagen);
        }

        // Each holder is kept once; a recycled holder is not appended again.
        if (!holderHeaderList.contains(holder))
            holderHeaderList.add(holder);

        convertView.setFocusable(false);
        convertView.setSelected(false);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int position, boolean isLastChild, View convertView, ViewGroup parent) {

        final Evento item = (Evento) getChild(groupPosition, position);
        // Rows are inflated fresh each call, so a new ViewPager and pager adapter are built every
        // time the child is drawn.
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.viewpager_event, parent, false);

        ViewPager vp_eventos = (ViewPager) view.findViewById(R.id.vp_eventos);
        // The pager adapter is built on the child fragment manager given to the constructor and
        // carries this row's event.
        final EventosPagerAdapter adapter = new EventosPagerAdapter(fragmentManager, item);
        vp_eventos.setAdapter(adapter);

        // Starts on the summary page and leaves the empty page 0 to the left. This is set before
        // the listener is attached, so the initial selection does not open the detail screen.
        vp_eventos.setCurrentItem(1);

        vp_eventos.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any later page change, such as swiping to page 0, opens the full detail view.
                // The event is passed serialized under "objEvento".
                Fragment eventoFragment = new EventoFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("objEvento", adapter.item);
                eventoFragment.setArguments(bundle);
                HomeActivity.home.loadFragment(eventoFragment, EventoFragment.codigo);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        ImageView iv_image_header_evento;
    }

    private class EventosPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The event whose fields fill page 1; the one-argument constructor leaves it null.
         */
        Evento item;

        public EventosPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public EventosPagerAdapter(FragmentManager fm, Evento item) {
            super(fm);
            this.item = item;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment _fr = null;

            // Only positions 0 and 1 are requested because getCount returns 2; the default branch
            // would return null.
            switch (position) {
                case 0:
                    _fr = new EmptyFragment();
                    break;
                case 1:
                    _fr = new EventoPagerFragment();
                    Bundle bundle = new Bundle();
                    // The summary fragment receives the event's fields as separate strings rather
                    // than the whole object.
                    bundle.putString("feInicio", item.getFeInicio());
                    bundle.putString("feFin", item.getFeFin());
                    bundle.putString("nombre", item.getNombre());
                    bundle.putString("imagen", item.getImagen());
                    bundle.putString("portada", item.getPortada());
                    _fr.setArguments(bundle);
                    break;
                default:
                    break;
            }
            return _fr;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
