/*
 * Backs an expandable list of people in which each person is one group with exactly one child. The
 * group row shows only the person's header image; expanding it reveals a child row with full name,
 * bio and photo. Both rows read the same Persona from listPersona by group position. Image URLs
 * are rewritten so that any occurrence of the app_url string resource becomes the base URL held by
 * SessionApp, and then Glide loads them through Utils.loadImage.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.model.Persona;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.List;

public class PersonaAdapter extends BaseExpandableListAdapter {
    Activity activity;
    List<Persona> listPersona;

    private LayoutInflater mInflater;

    public PersonaAdapter(Activity activity, List<Persona> listPersona) {
        this.activity = activity;
        this.listPersona = listPersona;

        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return listPersona != null ? listPersona.size(): 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child: the same person, shown in detail.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listPersona.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored, since the only child is the group's own Persona.
        return listPersona.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Uses idPersona, falling back to id when idPersona is 0. For example, idPersona 0 with id
        // 15 gives 15, and idPersona 7 gives 7. A null list or null entry gives 0.
        long idGroup=0;
        if(listPersona!=null && listPersona.get(groupPosition)!=null){
            if(listPersona.get(groupPosition).getIdPersona()==0){
                idGroup=listPersona.get(groupPosition).getId();
            }else{
                idGroup=listPersona.get(groupPosition).getIdPersona();
            }
        }
        return idGroup;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getGroupId(groupPosition);
    }

    /**
     * True tells the list that the ids from getGroupId, which getChildId reuses, identify the same
     * person across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        final Persona item = (Persona) getGroup(groupPosition);
        final GroupHolder holder;
        // Recycled group rows keep their GroupHolder in the view tag, so findViewById runs only
        // when a row is first inflated.
        if (view == null) {
            holder = new GroupHolder();
            view = mInflater.inflate(R.layout.header_image_elemento, viewGroup, false);
            holder.iv_image_header_elemento = (ImageView) view
                    .findViewById(R.id.iv_image_header_elemento);
            view.setTag(holder);

        } else {
            holder = (GroupHolder) view.getTag();
        }

        // Cleared on every bind, for new and recycled rows alike, so the header row holds neither
        // focus nor selected state.
        view.setFocusable(false);
        view.setSelected(false);

        // String.replace swaps every occurrence of the app_url value and leaves the rest of the
        // path unchanged.
        String imagen=item.getImagen().replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());

        Utils.loadImage(Glide.with(activity), imagen, holder.iv_image_header_elemento);

        return view;
    }

    /**
     * Caches the header image view of a group row between binds.
     */
    static class GroupHolder {
        ImageView iv_image_header_elemento;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final Persona item = (Persona) getChild(groupPosition,childPosition);
        // The passed convertView is dropped, and a new item_elemento row is inflated on each call,
        // with mInflater reassigned from the activity's system service.
        convertView = null;

        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.item_elemento, parent, false);
        TextView tvNombre = (TextView) convertView.findViewById(R.id.ip_tv_nombre_elemento);
        // The full name is nombres and apellidos joined by a single space.
        tvNombre.setText(item.getNombres()+" "+item.getApellidos());
        TextView tvDescripcion = (TextView) convertView.findViewById(R.id.ip_tv_descripcion_elemento);
        tvDescripcion.setText(item.getBio());
        ImageView ivImagen = (ImageView) convertView.findViewById(R.id.ip_iv_imagen_elemento);
        String imagen=item.getImagen().replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
        Utils.loadImage(Glide.with(activity), imagen, ivImagen);

        return convertView;
    }
}
