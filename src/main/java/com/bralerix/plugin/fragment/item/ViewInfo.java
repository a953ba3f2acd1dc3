package com.bralerix.plugin.fragment.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper or lock pattern of the promotion pages, passed between screens as "EXTRA_INFO".
 */
public class ViewInfo implements Parcelable {
    public int id;
    /** Drawable resource name, looked up with ResUtils. */
    public String image;
    /** Ordinal of PromotionFactory.Promotion the item belongs to. */
    public int promotion;

    public ViewInfo(int id, String image, int promotion) {
        this.id = id;
        this.image = image;
        this.promotion = promotion;
    }

    protected ViewInfo(Parcel in) {
        id = in.readInt();
        image = in.readString();
        promotion = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(image);
        dest.writeInt(promotion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViewInfo> CREATOR = new Creator<ViewInfo>() {
        @Override
        public ViewInfo createFromParcel(Parcel in) {
            return new ViewInfo(in);
        }

        @Override
        public ViewInfo[] newArray(int size) {
            return new ViewInfo[size];
        }
    };

    @Override
    public String toString() {
        return "ViewInfo{id=" + id + ", image=" + image + ", promotion=" + promotion + "}";
    }
}
