/*
 * Backs an expandable list of companies in which each group row shows the company's header image
 * and its single child shows the same company's name, description and image. Both rows rewrite the
 * app_url string in the image URL to the session's base URL before loading it with Glide. Group
 * and child share one id: idEmpresa when it is non-zero, otherwise id. Group views are recycled
 * through GroupHolder, while child views are inflated anew on every call.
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
import ec.telconet.expoguayaquil.ven.model.Empresa;
import ec.telconet.expoguayaquil.ven.session.SessionApp;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.List;

public class EmpresaAdapter extends BaseExpandableListAdapter {

    Activity activity;
    List<Empresa> listEmpresa;
    private LayoutInflater mInflater;

    public EmpresaAdapter(Activity contexto, List<Empresa> listEmpresa) {
        activity = contexto;
        this.listEmpresa = listEmpresa;
        // Group views use this inflater; getChildView reassigns the field before it inflates.
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getGroupCount() {
        return this.listEmpresa != null ? this.listEmpresa.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every company has exactly one child, its detail row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listEmpresa.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's own Empresa, so childPosition is not used.
        return listEmpresa.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // A null list or entry gives 0. For example, idEmpresa 0 with id 12 gives 12, and
        // idEmpresa 5 gives 5 whatever id holds.
        long idGroup = 0;
        if(listEmpresa != null && listEmpresa.get(groupPosition) != null){
            if(listEmpresa.get(groupPosition).getIdEmpresa() == 0){
                idGroup =  listEmpresa.get(groupPosition).getId();
            }else{
                idGroup = listEmpresa.get(groupPosition).getIdEmpresa();
            }
        }
        return idGroup;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child reuses its group's id, since each group has only one child.
        return getGroupId(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        // The ids come from each company's own fields, not from its position, so they stay the
        // same when the list order changes.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Empresa item = (Empresa) getGroup(groupPosition);

        GroupHolder holder;
        // A recycled group row already carries its holder, so the image view is not looked up
        // again.
        if(convertView == null){
            holder = new GroupHolder();
            convertView = mInflater.inflate(R.layout.header_image_elemento, parent, false);
            holder.iv_image_header_elemento = convertView.findViewById(R.id.iv_image_header_elemento);
            convertView.setTag(holder);
        }else{
            holder = (GroupHolder) convertView.getTag();
        }

        // Unfocused and unselected are set on every bind, including on recycled rows.
        convertView.setFocusable(false);
        convertView.setSelected(false);

        // The header and the child load the same rewritten image URL.
        String imagen = item.getImagen().replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
        Utils.loadImage(Glide.with(activity), imagen, holder.iv_image_header_elemento);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int position, boolean isLastChild, View convertView, ViewGroup parent) {
        Empresa item = (Empresa) getChild(groupPosition, position);

        // The inflater is fetched again from the system service, and a new child view is inflated
        // on every call.
        mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with false takes layout params from the list without attaching the view,
        // which the expandable list does itself.
        View view = mInflater.inflate(R.layout.item_elemento, parent, false);

        TextView tvNombre = view.findViewById(R.id.ip_tv_nombre_elemento);
        tvNombre.setText(item.getRazonSocial());
        TextView tvDescripcion = view.findViewById(R.id.ip_tv_descripcion_elemento);
        tvDescripcion.setText(item.getDescripcion());

        ImageView ivImagen = view.findViewById(R.id.ip_iv_imagen_elemento);
        String imagen = item.getImagen().replace(activity.getString(R.string.app_url), SessionApp.Instance().getBaseUrl());
        Utils.loadImage(Glide.with(activity), imagen, ivImagen);

        return view;
    }

    /**
     * Caches the header image view of a recycled group row.
     */
    static class GroupHolder {
        ImageView iv_image_header_elemento;
    }

}
