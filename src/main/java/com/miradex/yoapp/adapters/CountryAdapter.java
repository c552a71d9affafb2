/*
 * Backs a searchable ListView of country entries. Each row shows one entry, and filter narrows the
 * visible rows by a case-insensitive substring match. Tapping a row returns the chosen entry and
 * its alpha code to the hosting Activity, then finishes it. Two lists are kept: the visible list,
 * which is the caller's own list object, and a private copy of the full data. The copy is used
 * both to restore the list after filtering and to look up the alpha code by each entry's original
 * index.
 */
package com.miradex.yoapp.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miradex.yoapp.CountryCode;
import com.miradex.yoapp.R;
import com.miradex.yoapp.YoPhoneVerification;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends BaseAdapter {

    /**
     * Unfiltered copy of the constructor data whose order never changes, so an entry's index here
     * is the index handed to cntry.getAlphaName.
     */
    private final ArrayList<String> ArrayList;
    private final LayoutInflater mInflater;
    private final Context _nContext;
    String jsonsendRequest;
    ProgressDialog progress;
    /**
     * The visible rows; after the constructor this is the caller's list itself, so filter clears
     * and refills that same object.
     */
    private List<String> itemDetailArrayList;
    private String countryCode;
    private String countryAlphaCode;
    private final CountryCode cntry;
    class ViewHolder {
        LinearLayout div;
        TextView name;
    }

    public CountryAdapter(Context con, List<String> data) {
        _nContext = con;
        this.mInflater = LayoutInflater.from(con);
        this.itemDetailArrayList = new ArrayList<String>();
        this.itemDetailArrayList = data;
        ArrayList = new ArrayList<String>();
        ArrayList.addAll(data);
        cntry = new CountryCode();
    }

    @Override
    public int getCount() {
        return itemDetailArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every position gets its own view type, so a recycled convertView is only ever one that
        // was built for the same position.
        return itemDetailArrayList.size() > 1 ? itemDetailArrayList.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        if (null == row) {
            row = mInflater.inflate(R.layout.e_c_countries, null);
        }
        holder = new ViewHolder();
        holder.div = (LinearLayout) row.findViewById(R.id.rel);
        holder.name = (TextView) row.findViewById(R.id.textView1);
        row.setTag(holder);
        holder.name.setText(itemDetailArrayList.get(position));
        holder.div.setTag(position);
        holder.div.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The Context must be an Activity; otherwise the cast throws and the empty
                    // catch swallows it, leaving the flag set but sending no result.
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
                // Reset first so an entry missing from the master list yields an empty alpha code
                // rather than the previous selection's code.
                countryAlphaCode = "";
                int itemIndex =  ArrayList.indexOf(countryCode);
                if(itemIndex >=0)
                countryAlphaCode = cntry.getAlphaName(itemIndex);
            }
        });
        return row;
    }

    public void filter(String charText) {
        // Query and entries are both lowercased with the default locale, so typing "AN" keeps any
        // entry containing "an" in any case; an empty query restores the full list.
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

}
