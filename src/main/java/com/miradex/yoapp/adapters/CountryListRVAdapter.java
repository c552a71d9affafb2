/*
 * RecyclerView version of the country picker that shows filtered country entries. When the filter
 * leaves nothing, it shows a single "no countries" row instead. On a tap it sets the verification
 * flag, returns the chosen entry and its alpha code to the hosting Activity, and finishes it. The
 * visible list is the caller's list object, while a private unfiltered copy drives both filtering
 * and the index passed to cntry.getAlphaName. Filtering rebuilds the visible list and calls
 * notifyDataSetChanged, which rebinds every row together with its click position.
 */
package com.miradex.yoapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miradex.yoapp.CountryCode;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoPhoneVerification;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryListRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Master copy taken once in the constructor; filter reads it but never changes it.
     */
    private final ArrayList<String> ArrayList;
    private final Context _nContext;
    private final CountryCode cntry;
    /**
     * View type of the placeholder row; it only has to differ from the default type 0 that
     * super.getItemViewType returns.
     */
    private static final  int EMPTY_VIEW = 10;
    private List<String> itemDetailArrayList;
    private String countryCode;
    private String countryAlphaCode;

    public CountryListRVAdapter(Context con, List<String> data) {
        _nContext = con;
        this.itemDetailArrayList = new ArrayList<String>();
        this.itemDetailArrayList = data;
        ArrayList = new ArrayList<String>();
        ArrayList.addAll(data);
        cntry = new CountryCode();
    }


    @Override
    public int getItemCount() {
        // Reports one row when the visible list is empty so the placeholder has a slot: a filter
        // matching nothing gives size 0, count 1, and position 0 becomes EMPTY_VIEW.
        return itemDetailArrayList.size() > 0 ? itemDetailArrayList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {

        if(itemDetailArrayList.size() == 0){
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The placeholder holder needs no binding, and onBindViewHolder skips it because it is not
        // a CountryItemViewHolder.
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_countries, parent, false);
            EmptyViewHolder evh = new EmptyViewHolder(v);
            return evh;
        }
        else {
            RecyclerView.ViewHolder viewHolder = null;
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.e_c_countries, parent, false);
            CountryItemViewHolder countryItemView = new CountryItemViewHolder(v);
            viewHolder = countryItemView;
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
       if(holder instanceof CountryItemViewHolder) {
           CountryItemViewHolder countryViewHolder = (CountryItemViewHolder) holder;
           countryViewHolder.name.setText(itemDetailArrayList.get(position));
           // The listener captures the bound position, which stays in step with the list because
           // every filter change rebinds all rows through notifyDataSetChanged.
           countryViewHolder.div.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                   try {
                       // The context must be an Activity; a failed cast or lookup is absorbed by
                       // the empty catch after the flag has already been set.
                       YoPhoneVerification.isCountrySelected = true;
                       countryCode = itemDetailArrayList.get(position);
                       getUpdatedCountryAlphaCode();
                       Intent resultIntent = new Intent();
                       resultIntent.putExtra("COUNTRY_CODE", countryCode);
                       resultIntent.putExtra("COUNTRY_CODE_ALPHA", countryAlphaCode);
                       ((Activity) _nContext).setResult(Activity.RESULT_OK, resultIntent);
                       ((Activity) _nContext).finish();
                   } catch (Exception e) {
                   }
               }

               private void getUpdatedCountryAlphaCode() {
                   countryAlphaCode = "";
                   // Looks up the entry in the unfiltered copy, since a position in the filtered
                   // list no longer matches the index cntry expects; an absent entry leaves the
                   // alpha code empty.
                   int itemIndex = ArrayList.indexOf(countryCode);
                   if (itemIndex >= 0) countryAlphaCode = cntry.getAlphaName(itemIndex);
               }
           });
       }

    }

    public void filter(String charText) {
        // Case-insensitive substring match under the default locale: query "us" keeps any entry
        // containing "US" or "us", and an empty query copies back every entry.
        charText = charText.toLowerCase(Locale.getDefault());
        itemDetailArrayList.clear();
        if (charText.length() == 0) {
            itemDetailArrayList.addAll(ArrayList);
        } else {
            for (String wp : ArrayList) {
                if (wp.toLowerCase(Locale.getDefault()).contains(charText)) {
                    itemDetailArrayList.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Holder for the placeholder row; its text view is looked up but not changed by this adapter.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView noCountryFound;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            noCountryFound = (TextView) itemView.findViewById(R.id.country_empty_text);
        }
    }

    /**
     * Holder for a country row; div is the tappable area and name shows the entry.
     */
    public class CountryItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout div;
        TextView name;

        public CountryItemViewHolder(View itemView) {
            super(itemView);
            div = (LinearLayout) itemView.findViewById(R.id.rel);
            name = (TextView) itemView.findViewById(R.id.textView1);
        }
    }


}
