/*
 * Parcelable record of an issue's cid, date and version values. Equality and hashing use cid and
 * date only, so two records that differ only in versions are equal.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class IssueDateInfo implements Parcelable {
    public String cid;
    public Date date;
    public int issueVersion;
    public String expungeVersion;

    public IssueDateInfo() {

    }

    public IssueDateInfo(String cid, Date date) {
        this.cid = cid;
        this.date = date;
    }

    public IssueDateInfo(Date date) {
        this.date = date;
    }

    /**
     * Copies date and versions from the newspaper; cid stays null.
     */
    public IssueDateInfo(Newspaper paper) {
        this.date = paper.latestIssueDate;
        this.issueVersion = paper.mIssueVersion;
        this.expungeVersion = paper.mExpungeVersion;
    }

    /**
     * Reads fields in the same order writeToParcel writes them (cid, date, issueVersion,
     * expungeVersion), so the two must change together.
     */
    protected IssueDateInfo(Parcel in) {
        cid = in.readString();
        date = (Date) in.readSerializable();
        issueVersion = in.readInt();
        expungeVersion = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IssueDateInfo that = (IssueDateInfo) o;

        if (cid != null ? !cid.equals(that.cid) : that.cid != null) return false;
        return date != null ? date.equals(that.date) : that.date == null;
    }

    @Override
    public int hashCode() {
        int result = cid != null ? cid.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        // Date goes through writeSerializable, so a null date comes back as null.
        dest.writeSerializable(date);
        dest.writeInt(issueVersion);
        dest.writeString(expungeVersion);
    }

    public static final Parcelable.Creator<IssueDateInfo> CREATOR = new Parcelable.Creator<IssueDateInfo>() {
        @Override
        public IssueDateInfo createFromParcel(Parcel in) {
            return new IssueDateInfo(in);
        }

        @Override
        public IssueDateInfo[] newArray(int size) {
            return new IssueDateInfo[size];
        }
    };
}
