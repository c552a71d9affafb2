/*
 * Builds navigation items by pairing labels from the navigation_items string array resource with
 * NavigationType constants by position: the label at index i goes with the constant whose ordinal
 * is i. The shortcut methods and convertToNavItem all end in getNavigationItem, and header entries
 * reach a navigation type through convertToNavType. The three enums are Task.ItemType values that
 * are written to a Parcel as their ordinal and read back by indexing values(), so their constant
 * order must stay fixed.
 */
package com.miradex.yoapp.architecture.data.provider.runtime;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.yoapp.R;
import com.miradex.yoapp.architecture.data.model.navigation.NavigationItem;

import io.left.framekit.data.model.Task;
import io.left.framekit.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public final class NavigationProvider {

    private NavigationProvider() {}

    public static NavigationItem defaultNavigationItem(Context context) {
        return getNavigationItem(context, NavigationType.LOCAL);
    }

    public static NavigationItem getActivityFeedNavigationItem(Context context) {
        return getNavigationItem(context, NavigationType.ACTIVITY);
    }

    public static NavigationItem getUsersNavigationItem(Context context) {
        return getNavigationItem(context, NavigationType.USERS);
    }

    public static NavigationItem getMediaNavigationItem(Context context) {
        return getNavigationItem(context, NavigationType.MEDIA);
    }

    public static NavigationItem convertToNavItem(Context context, NavHeaderItem headerItem) {
        return getNavigationItem(context, convertToNavType(headerItem));
    }

    /**
     * Builds one item per label, in array order. The array must have no more entries than
     * NavigationType has constants (seven), or values()[i] goes out of bounds.
     */
    public static List<NavigationItem> navigationItems(Context context) {
        String[] collectionItemStrings = AndroidUtil.getStringArray(context, R.array.navigation_items);
        final List<NavigationItem> items = new ArrayList<>(collectionItemStrings.length);

        for (int i = 0; i < collectionItemStrings.length; i++) {
            items.add(new NavigationItem(collectionItemStrings[i]).setNavigationType(NavigationType.values()[i]));
        }

        return items;
    }

    /**
     * Reads the array again on each call and picks the label at the type's ordinal. Returns null
     * for a null context or an ordinal past the end; for example, HELP has ordinal 6, so a
     * five-entry array gives null. Callers must handle that null.
     */
    public synchronized static NavigationItem getNavigationItem(Context context, NavigationType navigationType) {

        if (context == null) {
            return null;
        }

        String[] collectionItemStrings = AndroidUtil.getStringArray(context, R.array.navigation_items);
        int ordinal = navigationType.ordinal();
        if (ordinal < collectionItemStrings.length) {
            return new NavigationItem(collectionItemStrings[ordinal]).setNavigationType(navigationType);
        } else {
            return null;
        }
    }

    /**
     * PROFILE and COLLECTION both map to COLLECTION, SHARE maps to ACTIVITY and DATA maps to
     * MEDIA. Any other header item, EDIT_PROFILE among them, falls back to LOCAL.
     */
    private static NavigationType convertToNavType(NavHeaderItem headerItem) {

        NavigationType navigationType;
        switch (headerItem) {
            case PROFILE:
                navigationType = NavigationType.COLLECTION;
                break;
            case COLLECTION:
                navigationType = NavigationType.COLLECTION;
                break;
            case SHARE:
                navigationType = NavigationType.ACTIVITY;
                break;
            case DATA:
                navigationType = NavigationType.MEDIA;
                break;
            default:
                navigationType = NavigationType.LOCAL;
                break;
        }
        return navigationType;
    }

    public enum NavigationType implements Task.ItemType {
        LOCAL, ACTIVITY, COLLECTION, USERS, MEDIA, INVITE,
        HELP ;

        /**
         * Decodes the int written by writeToParcel as an index into values(), so an int outside 0
         * to 6 throws.
         */
        public static final Parcelable.Creator<NavigationType> CREATOR = new Parcelable.Creator<NavigationType>() {
            public NavigationType createFromParcel(Parcel in) {
                return NavigationType.values()[in.readInt()];
            }

            public NavigationType[] newArray(int size) {
                return new NavigationType[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        /**
         * The identity test alone decides the result, which is true only when other is this same
         * constant.
         */
        @Override
        public boolean equals(Task.ItemType other) {
            return this == other && other instanceof NavigationType
                && compareTo((NavigationType) other) == 0;
        }
    }


    public enum NavHeaderItem implements Task.ItemType {
        PROFILE, COLLECTION, SHARE, DATA, EDIT_PROFILE;

        /**
         * Uses the same ordinal scheme as NavigationType; reordering these constants changes what
         * already-parceled values decode to.
         */
        public static final Parcelable.Creator<NavHeaderItem> CREATOR = new Parcelable.Creator<NavHeaderItem>() {
            public NavHeaderItem createFromParcel(Parcel in) {
                return NavHeaderItem.values()[in.readInt()];
            }

            public NavHeaderItem[] newArray(int size) {
                return new NavHeaderItem[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        @Override
        public boolean equals(Task.ItemType other) {
            return this == other && other instanceof NavHeaderItem
                && compareTo((NavHeaderItem) other) == 0;
        }
    }


    public enum NavFooterItem implements Task.ItemType {
        HOTSPOT, ABOUT, SETTINGS, CLOSE ;

        /**
         * An int at or beyond the four constants' count throws when indexing values().
         */
        public static final Parcelable.Creator<NavFooterItem> CREATOR = new Parcelable.Creator<NavFooterItem>() {
            public NavFooterItem createFromParcel(Parcel in) {
                return NavFooterItem.values()[in.readInt()];
            }

            public NavFooterItem[] newArray(int size) {
                return new NavFooterItem[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        @Override
        public boolean equals(Task.ItemType other) {
            return this == other && other instanceof NavFooterItem
                && compareTo((NavFooterItem) other) == 0;
        }
    }
}
