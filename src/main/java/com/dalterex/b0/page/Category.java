/*
 * Category model that Gson fills from JSON through the annotated keys, and that Android can pass
 * between components either as a Parcelable or as Serializable. The Parcel constructor and
 * writeToParcel handle the four fields in the same order: id, Persian name, English name, parent
 * id. A Parcel is read back by position, so reordering only one side would shift every value into
 * the wrong field.
 */
package com.dalterex.b0.page;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Parcelable, Serializable {

    @Expose
    @SerializedName("id")
    private int categoryId;

    @Expose
    @SerializedName("nameFa")
    private String persianName;

    @Expose
    @SerializedName("nameEn")
    private String englishName;

    @Expose
    @SerializedName("parentId")
    private int parentId;

    /**
     * Static creator that Android requires in order to rebuild Category objects from a Parcel
     * through the protected constructor.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. A string that was written as null comes
     * back as null.
     */
    protected Category(Parcel in) {
        categoryId = in.readInt();
        persianName = in.readString();
        englishName = in.readString();
        parentId = in.readInt();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getPersianName() {
        return persianName;
    }

    public int getParentId() {
        return parentId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.categoryId);
        dest.writeString(this.persianName);
        dest.writeString(this.englishName);
        dest.writeInt(this.parentId);
    }
}
