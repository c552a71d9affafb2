/*
 * Shows a flat list of TITLE, HEADER and CHILD rows, in which tapping a header hides or shows the
 * CHILD rows that follow it. Collapsing cuts those rows out of data into the header's
 * invisibleChildren, and expanding puts them back at the same place, with RecyclerView told the
 * exact range each time. Child rows are checkboxes tied to one caller-supplied list: a child is
 * checked while its text is in listAllSelectedContactNumbers, and toggling it adds or removes that
 * text. The constructor keeps the caller's list references, so selections are visible to the
 * caller at once.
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

public class ExpandableMultipleNumbersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes, also stored in Item.type; each of the three has its own layout in
     * onCreateViewHolder.
     */
    public static final int TITLE = -1;
    public static final int HEADER = 0;
    public static final int CHILD = 1;
    /**
     * Membership here decides the checked state of each child row; clicks add to or remove from it
     * directly.
     */
    ArrayList<String> listAllSelectedContactNumbers;
    /**
     * Rows currently displayed; collapsed children are taken out of this list, so later positions
     * shift.
     */
    private List<Item> data;

    public ExpandableMultipleNumbersAdapter(List<Item> data, ArrayList<String> listAllSelectedContactNumbers) {
        this.data = data;
        this.listAllSelectedContactNumbers = listAllSelectedContactNumbers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = null;
        View v = null;

        // All three layouts share ListHeaderViewHolder; each bind case reads only the view that
        // belongs to its row type.
        switch (viewType) {
            case TITLE:
                inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.multiple_contact_list_title, parent, false);
                return new ListHeaderViewHolder(v);
            case HEADER:
                inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.multiple_contact_list_type_header, parent, false);
                return new ListHeaderViewHolder(v);
            case CHILD:
                inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.multiple_contact_list_type_child, parent, false);
                return new ListHeaderViewHolder(v);
        }
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Item item = data.get(position);
        switch (item.type) {
            case TITLE:
                // Title rows show fixed layout content; only the back-reference to the item is
                // set.
                final ListHeaderViewHolder titleController = (ListHeaderViewHolder) viewHolder;
                titleController.refferalItem = item;
                break;

            case HEADER:
                final ListHeaderViewHolder itemController = (ListHeaderViewHolder) viewHolder;
                itemController.refferalItem = item;
                itemController.header_title.setText(item.text);

                // Re-registered on every bind so that a recycled holder toggles the header it now
                // shows.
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

                // Always set explicitly because a recycled holder would otherwise keep the tick of
                // the row it showed before.
                if(listAllSelectedContactNumbers.contains(item.text)){
                    viewController.child_title.setChecked(true);
                }
                else {
                    viewController.child_title.setChecked(false);
                }
                // The CheckBox has already flipped when this listener runs, so isChecked() is the
                // new state; refferalItem gives the item currently bound to this holder.
                viewController.child_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewController.child_title.isChecked()) {
                            listAllSelectedContactNumbers.add(viewController.refferalItem.text);
                        } else {
                            // Removes only the first equal entry, which matches the single add
                            // made when the box was checked.
                            listAllSelectedContactNumbers.remove(viewController.refferalItem.text);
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
     * invisibleChildren null means expanded, so the tap collapses; non-null means collapsed, so
     * the tap restores the saved rows.
     */
    private void addRemoveChildView(Item item, ListHeaderViewHolder holder) {
        if (item.invisibleChildren == null) {
            item.invisibleChildren = new ArrayList<>();
            int count = 0;
            // indexOf matches by identity because Item does not override equals.
            int pos = data.indexOf(holder.refferalItem);
            // Stops at the end of the list or at the first non-CHILD row, so a following HEADER or
            // TITLE is kept; e.g. [T, H, C, C, H] with pos 1 removes two rows at positions 2 to 3.
            while (data.size() > pos + 1 && data.get(pos + 1).type == CHILD) {
                item.invisibleChildren.add(data.remove(pos + 1));
                count++;
            }
            notifyItemRangeRemoved(pos + 1, count);
        } else {
            int pos = data.indexOf(holder.refferalItem);
            int index = pos + 1;
            for (Item i : item.invisibleChildren) {
                data.add(index, i);
                index++;
            }
            // index - pos - 1 equals the number of rows put back; e.g. pos 1 with two saved
            // children ends at index 4, giving 2.
            notifyItemRangeInserted(pos + 1, index - pos - 1);
            // Cleared so the next tap on this header collapses it again.
            item.invisibleChildren = null;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * A row with its type code and text; invisibleChildren holds the hidden CHILD rows only while
     * a header is collapsed.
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
            // Ids absent from the inflated layout leave the field null; bind code uses only the
            // field for its row type.
            header_title = (TextView) itemView.findViewById(R.id.header_title);
            child_title = (CheckBox) itemView.findViewById(R.id.child_title);

        }
    }


}
