/*
 * Models a navigation entry with a title, a count, a NavigationType, a header item, a footer item
 * and a child fragment index, and passes it between screens as a Parcelable. Identity rests on
 * navigationType alone: equals and hashCode both use it, so two items with the same type are equal
 * whatever their titles or counts. Setters return this for chaining, and writeToParcel and the
 * private Parcel constructor must keep the same field order.
 */
package com.miradex.yoapp.architecture.data.model.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.miradex.yoapp.architecture.data.provider.runtime.NavigationProvider;

import io.left.framekit.data.model.Base;

public final class NavigationItem extends Base {

    private String title;
    private long count;
    private boolean onBoardingFbRegistration;
    private NavigationProvider.NavHeaderItem navHeaderItem;
    private NavigationProvider.NavigationType navigationType;
    private NavigationProvider.NavFooterItem navFooterItem;
    /**
     * Starts at -1 rather than 0, so a fresh item can be told apart from one set to index 0.
     */
    private int childFragmentIndex = -1;

    public int getChildFragmentIndex() {
        return childFragmentIndex;
    }

    public void setChildFragmentIndex(int childFragmentIndex) {
        this.childFragmentIndex = childFragmentIndex;
    }

    /**
     * Reads fields in the order writeToParcel writes them: title, count, child index, then type,
     * header and footer, each read through readParcelable with its own class's loader so the
     * concrete class can be found.
     */
    private NavigationItem(Parcel in) {
        super(in);
        title = in.readString();
        count = in.readLong();
        childFragmentIndex = in.readInt();
        navigationType = in.readParcelable(NavigationProvider.NavigationType.class.getClassLoader());
        navHeaderItem = in.readParcelable(NavigationProvider.NavHeaderItem.class.getClassLoader());
        navFooterItem = in.readParcelable(NavigationProvider.NavFooterItem.class.getClassLoader());
    }

    /**
     * Only the title is set here; callers must call setNavigationType before using equals or
     * hashCode, since both dereference navigationType.
     */
    public NavigationItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getCount() {
        return count;
    }

    public boolean hasCount() {
        // Only a positive count returns true, so both 0 and negative counts give false.
        return count > 0L;
    }

    public boolean isOnBoardingFbRegistration() {
        return onBoardingFbRegistration;
    }

    public NavigationProvider.NavHeaderItem getNavHeaderItem() {
        return navHeaderItem;
    }

    public NavigationProvider.NavigationType getNavigationType() {
        return navigationType;
    }

    public NavigationProvider.NavFooterItem getNavFooterItem() {
        return navFooterItem;
    }

    public NavigationItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public NavigationItem setCount(long count) {
        this.count = count;
        return this;
    }

    public NavigationItem setOnBoardingFbRegistration(boolean onBoardingFbRegistration) {
        this.onBoardingFbRegistration = onBoardingFbRegistration;
        return this;
    }

    public NavigationItem setNavHeaderItem(NavigationProvider.NavHeaderItem navHeaderItem) {
        this.navHeaderItem = navHeaderItem;
        return this;
    }

    public NavigationItem setNavigationType(NavigationProvider.NavigationType navigationType) {
        this.navigationType = navigationType;
        return this;
    }

    public NavigationItem setNavFooterItem(NavigationProvider.NavFooterItem navFooterItem) {
        this.navFooterItem = navFooterItem;
        return this;
    }

    @Override
    public int hashCode() {
        // Hashes by navigationType's ordinal, which matches equals comparing only navigationType,
        // so equal items share a hash.
        return navigationType.ordinal();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeLong(count);
        dest.writeInt(childFragmentIndex);
        // The incoming flags are passed on, so nested Parcelables are written under the same
        // flags.
        dest.writeParcelable(navigationType, flags);
        dest.writeParcelable(navHeaderItem, flags);
        dest.writeParcelable(navFooterItem, flags);
    }

    public static final Parcelable.Creator<NavigationItem> CREATOR = new Parcelable.Creator<NavigationItem>() {
        @Override
        public NavigationItem createFromParcel(Parcel in) {
            return new NavigationItem(in);
        }

        @Override
        public NavigationItem[] newArray(int size) {
            return new NavigationItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Compares only navigationType; a null o or another class gives false.
        return (o instanceof NavigationItem) && navigationType.equals(((NavigationItem) o).navigationType);
    }
}
