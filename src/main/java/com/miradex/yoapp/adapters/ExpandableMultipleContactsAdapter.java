/*
 * Shows a flat list of Item rows in which each HEADER row is followed by its CHILD rows, and lets
 * the user collapse and expand those children and tick child entries. Tapping a header calls
 * addRemoveChildView, which moves the CHILD rows after it out of data and into the header's
 * invisibleChildren, or puts them back. Each child row is a checkbox. It is checked when its text
 * is in listAllSelectedContactNumbers, and toggling it adds or removes that text in both
 * caller-supplied lists. The constructor stores the caller's list references without copying, so
 * the caller sees every change.
 */
package com.miradex.yoapp.adapters;

import android.app.Service;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.miradex.yoapp.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableMultipleContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes kept in Item.type and returned as view types; onCreateViewHolder here builds
     * layouts only for HEADER and CHILD.
     */
    public static final int TITLE = -1;
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    /**
     * Membership in this list decides each child checkbox's checked state on every bind.
     */
    ArrayList<String> listAllSelectedContactNumbers;
    /**
     * Receives the same additions and removals as listAllSelectedContactNumbers but is never read
     * when deciding checked state.
     */
    ArrayList<String> separateListForMultipleContacts;
    /**
     * Rows currently on screen; collapsing removes rows from it, so positions after a collapsed
     * header shift.
     */
    private List<Item> data;

    public ExpandableMultipleContactsAdapter(List<Item> data, ArrayList<String> listAllSelectedContactNumbers, ArrayList<String> separateListForMultipleContacts) {
        this.data = data;
        this.listAllSelectedContactNumbers = listAllSelectedContactNumbers;
        this.separateListForMultipleContacts = separateListForMultipleContacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = null;
        View v = null;

        // Both view types use ListHeaderViewHolder; binding uses header_title for headers and
        // child_title for children.
        switch (viewType) {
            case HEADER:
                inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.multiple_contact_list_header, parent, false);
                return new ListHeaderViewHolder(v);
            case CHILD:
                inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.multiple_contact_list_child, parent, false);
                return new ListHeaderViewHolder(v);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) viewHolder;
                itemController.refferalItem = item;
                itemController.header_title.setText(item.text);

                // A new listener is set on every bind, replacing the one from this holder's
                // previous row, so a tap always acts on the item bound last.
                itemController.header_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addRemoveChildView(item, itemController);
                    }
                });

                break;

            case CHILD:
                final ListHeaderViewHolder viewController = (ListHeaderViewHolder) viewHolder;
                viewController.refferalItem = item;
                viewController.child_title.setText(item.text);

                // The checked state is set on every bind because holders are recycled; otherwise a
                // reused checkbox would keep the previous row's tick.
                if(listAllSelectedContactNumbers.contains(item.text)){
                    viewController.child_title.setChecked(true);
                }
                else {
                    viewController.child_title.setChecked(false);
                }
                // A CheckBox toggles itself before its click listener runs, so isChecked() already
                // reports the new state here.
                viewController.child_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewController.child_title.isChecked()) {
                            listAllSelectedContactNumbers.add(viewController.refferalItem.text);
                            separateListForMultipleContacts.add(viewController.refferalItem.text);
                        } else {
                            // remove(Object) drops only the first equal string, so each check
                            // followed by an uncheck leaves the list balanced.
                            listAllSelectedContactNumbers.remove(viewController.refferalItem.text);
                            separateListForMultipleContacts.remove(viewController.refferalItem.text);
                        }
                    }
                });

                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    /**
     * A null invisibleChildren means the header is expanded, so this tap collapses it; a non-null
     * list means it is collapsed, so this tap expands it.
     */
    private void addRemoveChildView(Item item, ListHeaderViewHolder holder) {
        if (item.invisibleChildren == null) {
            item.invisibleChildren = new ArrayList<>();
            int count = 0;
            // Item does not override equals, so indexOf finds this exact header object by
            // identity.
            int pos = data.indexOf(holder.refferalItem);
            // Removes consecutive CHILD rows after the header; e.g. data [H, C, C, H] with pos 0
            // removes both C rows, count 2, and notifies removal of positions 1 to 2.
            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                item.invisibleChildren.add(data.remove(pos + 1));
                count++;
            }
            notifyItemRangeRemoved(pos + 1, count);
        } else {
            int pos = data.indexOf(holder.refferalItem);
            int index = pos + 1;
            // Reinserts the saved children in their stored order directly after the header.
            for (Item i : item.invisibleChildren) {
                data.add(index, i);
                index++;
            }
            // index - pos - 1 is the number inserted; e.g. pos 0 with two children ends at index
            // 3, giving 3 - 0 - 1 = 2.
            notifyItemRangeInserted(pos + 1, index - pos - 1);
            // Resetting to null makes the next tap collapse again.
            item.invisibleChildren = null;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * One row: type holds HEADER or CHILD, text is the displayed string, and invisibleChildren is
     * non-null only while a header is collapsed.
     */
    public static class Item {
        public int type;
        public String text;


        public List<Item> invisibleChildren;

        public Item() {
        }

        public Item(int type, String text) {
            this.type = type;
            this.text = text;

        }
    }

    private static class ListHeaderViewHolder extends RecyclerView.ViewHolder {
        public Item refferalItem;
        public TextView header_title;
        public CheckBox child_title;

        public ListHeaderViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for an id missing from the inflated layout, so in each
            // holder only the field matching its row layout is used.
            header_title = (TextView) itemView.findViewById(R.id.header_title);
            child_title = (CheckBox) itemView.findViewById(R.id.child_title);

        }
    }


}
