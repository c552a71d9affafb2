package com.miradex.yoapp.modules.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * CommonAdapter: a custom abstract class for defining common methods to use in other adapters
 */

public abstract class CommonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected boolean collapseVisible=false;
    protected boolean descriptionExpandable=false;
    protected boolean contentExists=false;

    /**descriptionExpandable: true means the description can be expanded*/
    public void setDescriptionExpandable(boolean descriptionExpandable) {
        this.descriptionExpandable = descriptionExpandable;
    }

    /**To hide/show the partition line, refreshes the first item*/
    public void contentStatus(boolean contentExists){
        this.contentExists=contentExists;
        // Only position 0 is rebound, so the first row re-runs its line visibility check with the
        // new flag.
        notifyItemChanged(0);
    }

    //Used to display or hide the partition line
    protected void showHildeLine(View v){
        // GONE rather than INVISIBLE, so a hidden line takes no layout space.
        if (contentExists)
            v.setVisibility(View.VISIBLE);
        else
            v.setVisibility(View.GONE);
    }
}
