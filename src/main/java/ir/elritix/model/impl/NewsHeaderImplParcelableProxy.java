/*
 * Copies any NewsHeader into an object Android can write to a Parcel, and rebuilds it from one.
 * The writer and the Parcel constructor both use the order key, title, date, firstParagraph. They
 * must stay in step because Parcel strings are read back by position.
 */
package ir.elritix.model.impl;

import android.os.Parcel;
import android.os.Parcelable;

import ir.elritix.model.NewsHeader;

public class NewsHeaderImplParcelableProxy extends NewsHeaderImpl implements Parcelable{

    public NewsHeaderImplParcelableProxy(NewsHeader original){
        key = original.getKey();
        title = original.getTitle();
        date = original.getDate();
        firstParagraph = original.getFirstParagraph();
    }

    /**
     * The reads must match writeToParcel's order exactly; swapping two lines would silently swap
     * two values.
     */
    public NewsHeaderImplParcelableProxy(Parcel parcel){
        key = parcel.readString();
        title = parcel.readString();
        date = parcel.readString();
        firstParagraph = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeString(title);
        parcel.writeString(date);
        parcel.writeString(firstParagraph);
    }

    /**
     * Android finds this public static field named CREATOR when it rebuilds the class from a
     * Parcel.
     */
    public static final Creator<NewsHeaderImplParcelableProxy> CREATOR =
            new Creator<NewsHeaderImplParcelableProxy>() {
                @Override
                public NewsHeaderImplParcelableProxy createFromParcel(Parcel parcel) {
                    return new NewsHeaderImplParcelableProxy(parcel);
                }

                @Override
                public NewsHeaderImplParcelableProxy[] newArray(int size) {
                    return new NewsHeaderImplParcelableProxy[size];
                }
            };
}
