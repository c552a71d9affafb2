package io.left.framekit.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wrapper class that makes an object Parcelable.
 *
 * To use this class extend your data class and override {@link #isSelected()},
 * {@link #setSelection(boolean)} and {@link #alterSelection()} methods
 *
 * See example below:
 *
 * public class BookModel extends BaseParcel {
 *      public String bookCode;
 *
 *      private boolean selected = false;
 *
 *      public BookModel(String bookCode) { this.bookCode = bookCode; }
 *
 *      protected BookModel(Parcel in) { this.bookCode = in.readString(); }
 *
 *      @Override
 *      public void writeToParcel(Parcel dest, int flags) {
 *          super.writeToParcel(dest, flags);
 *          dest.writeString(this.bookCode);
 *      }
 *
 *      // implement isSelected, setSelection and alterSelection
 *      @Override
 *      public boolean isSelected() {
 *          return this.selected;
 *      }
 *
 *      @Override
 *      public void setSelection(boolean selected) {
 *          this.selected = selected;
 *      }
 *
 *      @Override
 *      public void alterSelection() {
 *          this.selected = !this.selected;
 *      }
 * }
 *
 *
 */

public abstract class BaseParcel implements Parcelable, Cloneable {

    protected BaseParcel() {}

    /**
     * Reads nothing. Subclass constructors must read their fields in the same order their
     * writeToParcel writes them.
     */
    protected BaseParcel(Parcel in) {}

    /**
     * Selection state is left to subclasses and is not parcelled here.
     */
    public abstract boolean isSelected();

    public abstract void setSelection(boolean isSelected);

    public abstract void alterSelection();

    @Override
    public int describeContents() { return 0; }

    /**
     * Writes nothing, so a subclass calling super.writeToParcel first adds no bytes ahead of its
     * own fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {}
}
