package com.miradex.navigation_drawer.model;

import android.content.Context;

import com.miradex.yoapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the left drawer: its display name and the badge count shown next to it. The row
 * whose name is R.string.header_item is drawn as the profile header.
 */
public class NavModel {

    private String name;
    private int count;

    public NavModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The rows in the order of the FragmentDrawerLeft tab constants: the header (0), HyperNet (1),
     * activity (2), collection (3), friends (4), media (5), invite (6) and help (7).
     */
    public static List<NavModel> getNavModelList(Context context) {
        List<NavModel> list = new ArrayList<>();
        String[] items = context.getResources().getStringArray(R.array.navigation_items);
        list.add(new NavModel(context.getString(R.string.header_item)));
        list.add(new NavModel(items[0]));
        list.add(new NavModel(context.getString(R.string.activity)));
        list.add(new NavModel(context.getString(R.string.collection_capital)));
        list.add(new NavModel(context.getString(R.string.friends_capital)));
        list.add(new NavModel(context.getString(R.string.media_capital)));
        list.add(new NavModel(context.getString(R.string.invite_to_yo)));
        list.add(new NavModel(context.getString(R.string.help_and_feedback)));
        return list;
    }
}
