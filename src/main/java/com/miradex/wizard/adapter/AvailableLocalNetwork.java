/*
 * Shows a list of local networks, each row drawing a check icon or an uncheck icon according to
 * the network's isSelected flag. A tap on a row reaches the click listener from
 * setItemClickListener, and the row's tag holds its position. A caller can use that position with
 * getItem or toggleItem, and can read the current choice with getSelectedItem. The listener is
 * attached only when a holder is created, so it must be set before the list first builds its rows.
 */
package com.miradex.wizard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miradex.layer.data.model.LocalNetwork;
import com.miradex.yoapp.R;

import java.util.ArrayList;

public class AvailableLocalNetwork
        extends RecyclerView.Adapter<AvailableLocalNetwork.ContentViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Later calls to setItemClickListener do not reach rows that already exist, because each
     * holder copies this value once in its constructor.
     */
    private View.OnClickListener onClickListener;
    private RadioButton lastCheckedRB = null;
    ArrayList<LocalNetwork> availableNetworks;

    // data is passed into the constructor
    public AvailableLocalNetwork(Context context, ArrayList<LocalNetwork> availableNetworks) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.availableNetworks = availableNetworks;
    }

    public void setItemClickListener(View.OnClickListener onClickListener) {

        this.onClickListener = onClickListener;

    }

    @Override
    public AvailableLocalNetwork.ContentViewHolder
    onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.availablenetwork_item, parent, false);
        return new AvailableLocalNetwork.ContentViewHolder(view);

    }

    public LocalNetwork getItem(int position) {
        return availableNetworks.get(position);
    }

    // binds the data to the views in each cell
    @Override
    public void onBindViewHolder(AvailableLocalNetwork.ContentViewHolder holder, int position) {
        LocalNetwork network = availableNetworks.get(position);
        holder.netWorkName.setText(network.getNetworkSSID());
        // Both itemView and parent_layout carry the adapter position, so the click listener can
        // turn a tapped view back into an index for getItem or toggleItem.
        holder.itemView.setTag(position);

        // Only one of the two icons is visible at a time, chosen from the model's flag rather than
        // any view state.
        if(network.isSelected()){
            holder.check.setVisibility(View.VISIBLE);
            holder.uncheck.setVisibility(View.GONE);
        }else{
            holder.check.setVisibility(View.GONE);
            holder.uncheck.setVisibility(View.VISIBLE);
        }

        holder.parent_layout.setTag(position);

    }

    @Override
    public int getItemCount() {
        return availableNetworks.size();
    }

    /**
     * Returns the first selected network in list order, or null when none is selected.
     */
    public LocalNetwork getSelectedItem() {
        for (LocalNetwork network : availableNetworks) {
            if (network.isSelected()) {
                return network;
            }
        }
        return null;
    }

    /**
     * Calls toggleSelection on every network that is currently selected, then calls it on the
     * network at position. A position outside the list throws from get.
     */
    public void toggleItem(int position){

        for (LocalNetwork network : availableNetworks) {
            if (network.isSelected()) {
                network.toggleSelection();
            }
            notifyDataSetChanged();
        }

        LocalNetwork network = availableNetworks.get(position);
        network.toggleSelection();
        notifyItemChanged(position);

    }


    /**
     * Non-static so the constructor can read the adapter's onClickListener field.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {


        TextView netWorkName;
        ImageView check ;
        ImageView uncheck ;
        LinearLayout parent_layout;


        public ContentViewHolder(View view) {
            super(view);
            check =view.findViewById(R.id.check);
            uncheck =view.findViewById(R.id.uncheck);
            netWorkName = view.findViewById(R.id.netWorkName);
            parent_layout = view.findViewById(R.id.parent_layout);
            parent_layout.setOnClickListener(onClickListener);

        }


    }
}
