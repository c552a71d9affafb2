/*
 * Lists contacts with a checkbox, ticking each one whose contact id is in selectedContacts.
 * flushFilter copies the current contactList into itemDetailList. setFilter then rebuilds
 * contactList from that copy using a case-insensitive name match. Call flushFilter first, because
 * setFilter does nothing while the copy is null or empty.
 */
package com.miradex.wizard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miradex.yoapp.R;
import com.miradex.yoapp.adapters.datamodel.ContactModelNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SmsInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This class only reads these ids. Checkbox taps are not written back here.
     */
    public ArrayList<Long> selectedContacts;
    /**
     * A full copy of the contacts that serves as the filter source. It stays null until
     * flushFilter runs.
     */
    List<ContactModelNew> itemDetailList;
    private List<ContactModelNew> contactList;
    private Context mContext;

    public SmsInviteAdapter(List<ContactModelNew> contactList, Context mContext, ArrayList<Long> selectedContacts) {
        this.mContext = mContext;
        this.contactList = contactList;
        this.selectedContacts = selectedContacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return new MainItemViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.invite_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MainItemViewHolder mainHolder = (MainItemViewHolder) holder;

        long contactId = contactList.get(position).getContactId();
        mainHolder.checkbox.setChecked(selectedContacts.contains(contactId));
        mainHolder.userName.setText(contactList.get(position).getDisplayName());
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }

    public void setFilter(final String text) {

        if (text == null) {
            return;
        }
        if (itemDetailList == null || itemDetailList.size() < 1) {
            return;
        }
        // Clears the very list passed to the constructor, so the caller sees the filtered contents
        // too.
        contactList.clear();
        // Both sides are lowercased with Locale.US, so the text "an" matches "Dana" and "ANNA".
        // Null entries are skipped, and an empty text restores every item from the copy.
        if (text.length() > 0) {
            int z = itemDetailList.size();
            for (int i = 0; i < z; i++) {
                ContactModelNew cmn = itemDetailList.get(i);
                if (cmn != null &&
                        cmn.getDisplayName().toLowerCase(Locale.US).contains(text.toLowerCase(Locale.US)))
                    contactList.add(cmn);
            }
        } else
            contactList.addAll(itemDetailList);

        notifyDataSetChanged();
    }


    /**
     * Reuses the existing copy when there is one, replacing its contents so they match what is
     * shown now.
     */
    public void flushFilter() {
        if (itemDetailList == null)
            itemDetailList = new ArrayList<>();
        else
            itemDetailList.clear();

        itemDetailList.addAll(contactList);
    }

    static class MainItemViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        RelativeLayout wholeItem;
        CheckBox checkbox;

        MainItemViewHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.textViewNM);
            wholeItem = (RelativeLayout) v.findViewById(R.id.imageLoader);
            checkbox = v.findViewById(com.facebook.R.id.checkbox);
        }
    }


}
