/*
 * Feeds a list of Card objects to an Android adapter view, one cards_card row per card. Recycled
 * rows are reused through a ViewHolder kept in each view's tag. getView picks a brand logo from
 * the card's brand code, shows the number masked by Util.fillFourAsterisks, and covers cards that
 * are not enabled. The adapter holds the list it is given, so later changes to that list show
 * after the host view refreshes.
 */
package pe.jaltavex.api_payme_android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pe.jaltavex.api_payme_android.R;
import pe.jaltavex.api_payme_android.bean.Card;
import pe.jaltavex.api_payme_android.util.Util;

public class CarouselAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Card> cardsArrayList;

    public CarouselAdapter(Activity activity, ArrayList<Card> cardsArrayList) {
        this.activity = activity;
        this.cardsArrayList = cardsArrayList;
    }

    @Override
    public int getCount() {
        return cardsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return cardsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow index and not card identity when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        // A null convertView means no recycled row, so a row is inflated and its child views
        // cached once; otherwise the cached holder is read back from the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // With a null parent, the root's layout_ attributes in cards_card are not applied.
            view = inflater.inflate(R.layout.cards_card, null);
            holder = new ViewHolder();

            holder.linBackgroundCard = (LinearLayout) view.findViewById(R.id.linBackgroundCard);
            holder.imgLogoCard = (ImageView) view.findViewById(R.id.imgLogoCard);
            holder.lblNumberCard = (TextView) view.findViewById(R.id.lblNumberCard);
            holder.viewCoverDisabled = view.findViewById(R.id.viewCoverDisabled);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Card card = cardsArrayList.get(position);


        // Codes "1" to "5" pick a logo; any other code sets nothing, so a recycled row keeps its
        // previous logo. A null brand throws NullPointerException in a string switch.
        switch (card.getBrand()) {
            case "1":
                holder.imgLogoCard.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_visa));
                break;
            case "2":
                holder.imgLogoCard.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_mastercard));
                break;
            case "3":
                holder.imgLogoCard.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_american_express));
                break;
            case "4":
                holder.imgLogoCard.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_cmr));
                break;
            case "5":
                holder.imgLogoCard.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_dinersclub));
                break;
        }

        holder.lblNumberCard.setText(Util.fillFourAsterisks(card.getCardNumber()));

        // Both branches set visibility because a recycled row may carry the other state from an
        // earlier card.
        if (card.isEnable()) {
            holder.viewCoverDisabled.setVisibility(View.GONE);
        } else {
            holder.viewCoverDisabled.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Holds the child views found at inflation so later binds skip findViewById.
     */
    static class ViewHolder {
        LinearLayout linBackgroundCard;
        ImageView imgLogoCard;
        TextView lblNumberCard;
        View viewCoverDisabled;
    }

}
