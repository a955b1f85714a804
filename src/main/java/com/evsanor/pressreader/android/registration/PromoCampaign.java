/*
 * Immutable pair of a promotion id and its length, made Parcelable so it can travel in an Intent
 * or Bundle between components.
 */
package com.evsanor.pressreader.android.registration;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The promotion of a subscription plan (a trial): its id and how many days it lasts.
 */
public class PromoCampaign implements Parcelable {
    private final String id;
    private final int duration;

    public PromoCampaign(String id, int duration) {
        this.id = id;
        this.duration = duration;
    }

    /**
     * Reads in the same order writeToParcel writes, the string first and then the int; changing
     * one order without the other corrupts both fields.
     */
    protected PromoCampaign(Parcel in) {
        id = in.readString();
        duration = in.readInt();
    }

    public String getId() {
        return id;
    }

    /** In days. */
    public int getDuration() {
        return duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        // 0 because the object carries no file descriptors.
        return 0;
    }

    public static final Creator<PromoCampaign> CREATOR = new Creator<PromoCampaign>() {
        @Override
        public PromoCampaign createFromParcel(Parcel in) {
            return new PromoCampaign(in);
        }

        @Override
        public PromoCampaign[] newArray(int size) {
            return new PromoCampaign[size];
        }
    };
}
