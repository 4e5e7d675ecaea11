/*
 * Backs a list of notes. getView inflates one row per Nota showing its title and value. Each row
 * has an edit button that opens NotaActivity with the note, and a delete button that asks for
 * confirmation before passing the note to HomeActivity.callEliminarNota. The delete carries a
 * Retrofit Callback built per row by getCallbackButtonEliminarNota, whose success path calls
 * removeItem so the row leaves the list and the view redraws. All counts, lookups and removals act
 * on the single listNota list held by the adapter.
 */
package ec.telconet.expoguayaquil.ven.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import ec.telconet.expoguayaquil.ven.R;
import ec.telconet.expoguayaquil.ven.activities.HomeActivity;
import ec.telconet.expoguayaquil.ven.activities.NotaActivity;
import ec.telconet.expoguayaquil.ven.model.Nota;
import ec.telconet.expoguayaquil.ven.model.WSResponse;
import ec.telconet.expoguayaquil.ven.utils.FontManager;
import ec.telconet.expoguayaquil.ven.utils.MessagesUtils;
import ec.telconet.expoguayaquil.ven.utils.Utils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotaAdapter extends BaseAdapter {
    
    Activity activity;
    Context context;
    List<Nota> listNota;
    /**
     * Static, so one inflater is shared by every instance of this adapter; the constructor and
     * each getView call reassign it from the current activity.
     */
    private static LayoutInflater layoutInflater = null;
    
    public NotaAdapter(Activity activity, List<Nota> listNota) {        
        // The list kept is whatever Utils.getLinkedList returns for the caller's list; every later
        // count, lookup and removal works on that result.
        this.listNota = Utils.getLinkedList(listNota, Nota.class);
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);       
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return listNota != null ? listNota.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listNota.get(position);
    }
    
    @Override
    public long getItemId(int position) {

        // The id is just the position, so a note's id shifts when an earlier note is removed.
        return position;        
    }
    
    public void removeItem(Nota item){
        // List.remove(Object) matches by Nota.equals and drops only the first match; an absent
        // note changes nothing, but the view is still told to refresh.
        this.listNota.remove(item);
        notifyDataSetChanged();
    }
    
    public void removeItem(long index){
        if (index >= 0 && index < this.listNota.size()) {
            // The cast to int picks List.remove(int index); passing the long would box it and call
            // remove(Object), which would find no Long in the list. An out-of-range index, e.g. 5
            // in a list of 3, is ignored.
            this.listNota.remove((int) index);
        }
        notifyDataSetChanged();
    }

    public boolean existItem(Nota item){
        return this.listNota.contains(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row rather than reusing convertView, and the final item is
        // captured by both button listeners below.
        final Nota item = (Nota) getItem(position);
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_nota, parent, false);
        
        TextView tvNombre = (TextView) view.findViewById(R.id.ip_tv_nombre_nota);        
        tvNombre.setText(item.getTitulo());

        TextView tvDescripcion = (TextView) view.findViewById(R.id.ip_tv_descripcion_nota);
        tvDescripcion.setText(item.getValor());
        
        Button btnNoteEdit = (Button) view.findViewById(R.id.btn_note_edit);
        FontManager.markAsIconContainer(btnNoteEdit, HomeActivity.typeFontAwesome);        
        btnNoteEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.home,NotaActivity.class);
                intent.putExtra("objNota",item);
                HomeActivity.home.startActivity(intent);
            }});


        Button btnNoteDelete = (Button) view.findViewById(R.id.btn_note_delete);
        FontManager.markAsIconContainer(btnNoteDelete, HomeActivity.typeFontAwesome);
        btnNoteDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {  
                // The callback is built before the dialog so the same item is bound both to the
                // confirmation and to the handling of the server reply.
                Callback<WSResponse> callback = getCallbackButtonEliminarNota(item);
                MessagesUtils dialogMessages = new MessagesUtils(activity,HomeActivity.home.getString(R.string.title_delete_note),HomeActivity.home.getString(R.string.question_delete_note),R.mipmap.ic_launcher,null,HomeActivity.home.getString(R.string.yes),HomeActivity.home.getString(R.string.no)){
                    @Override
                    public void onClickPositive(DialogInterface dialog) {
                        // The callback built above removes the row only after the server has
                        // answered, so a cancelled dialog or a failed call leaves the list as it
                        // was.
                        HomeActivity.callEliminarNota(item,"Eliminado",callback);
                    }
                };           
        }});
            
        
        return view;
    }

    private Callback<WSResponse> getCallbackButtonEliminarNota(final Nota item)
    {

       return new Callback<WSResponse>() {

           @Override
           public void onResponse(Call<WSResponse> call, Response<WSResponse> response) {

               // An unsuccessful reply with an error body is read as JSON and its
               // "strMessageStatus" field is logged; a body that is not JSON or lacks that field
               // lands in the catch, where only the exception message is logged. The list is not
               // touched on this path.
               if(response != null && !response.isSuccessful() && response.errorBody() != null)
               {
                   try {
                       JSONObject jObjError = new JSONObject(response.errorBody().string());
                       String strMessage = jObjError.getString("strMessageStatus");
                       Log.e(this.getClass().getSimpleName(),strMessage);
                   }
                   catch (Exception ex)
                   {
                       Log.e(this.getClass().getSimpleName(),String.valueOf(ex.getMessage()));
                   }
               }
               else {

                   WSResponse responseObject = response.body();
                   if(responseObject != null){

                       boolean isSuccess = responseObject.getSuccess();
                       String strStatus = responseObject.getStrStatus();
                       String strMessageStatus = responseObject.getStrMessageStatus();
                       int total = responseObject.getTotal();

                       // The row is removed only when the trimmed status equals
                       // WSResponse.PROCESS_SUCCESS and total is above zero; a success status with
                       // total 0 keeps the note on screen.
                       if(strStatus.trim().equals(WSResponse.PROCESS_SUCCESS) && total > 0)
                       {
                           removeItem(item);
                       }
                       Log.i("INFO", strMessageStatus);

                   }else
                       Log.e("ERROR",HomeActivity.home.getString(R.string.error_internet_conection));
               }

           }

           @Override
           public void onFailure(Call<WSResponse> call, Throwable t) {

               // A transport failure cancels the call and logs the cause; the note stays in the
               // list.
               call.cancel();
               Log.e("ERROR",String.valueOf(t.getMessage()));
               Log.e("ERROR",HomeActivity.home.getString(R.string.error_internet_conection));
           }
       };
    }
}
