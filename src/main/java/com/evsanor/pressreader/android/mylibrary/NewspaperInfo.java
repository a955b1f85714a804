/*
 * Holds what is needed to open a newspaper issue (cid, issue date, optional article, page, service
 * name and schedule) and carries it across Android parcels. The static factories fill only cid and
 * date, leaving the other fields null or 0. equals and hashCode cover all six fields.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;

import com.evsanor.pressreader.android.core.NewspaperIssueDescriptionLight;
import com.evsanor.pressreader.android.core.Period;
import com.evsanor.pressreader.android.core.layout.Issue;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.Date;

public class NewspaperInfo implements Parcelable {
    public String cid;
    public Date date;
    public String articleId;
    public int pageNumber;
    public String serviceName;
    public Period schedule;

    public NewspaperInfo() {
    }

    public static NewspaperInfo fromMyLibraryItem(MyLibraryItem myLibItem) {
        NewspaperInfo newspaperInfo = new NewspaperInfo();
        newspaperInfo.cid = myLibItem.getCid();
        newspaperInfo.date = myLibItem.getIssueDate();
        return newspaperInfo;
    }

    public static NewspaperInfo fromNewspaperIssueDescriptionLight(NewspaperIssueDescriptionLight issueDescriptionLight) {
        NewspaperInfo newspaperInfo = new NewspaperInfo();
        newspaperInfo.cid = issueDescriptionLight.getCid();
        newspaperInfo.date = issueDescriptionLight.getIssueDate();
        return newspaperInfo;
    }

    /**
     * Splits one issue string into cid and date through the Issue helpers. The remaining fields
     * keep their defaults.
     */
    public static NewspaperInfo fromIssue(String issue) {
        NewspaperInfo newspaperInfo = new NewspaperInfo();
        newspaperInfo.cid = Issue.getCidFromIssue(issue);
        newspaperInfo.date = Issue.getDateFromIssue(issue);
        return newspaperInfo;
    }

    public static NewspaperInfo fromCidAndDate(String cid, Date date) {
        NewspaperInfo newspaperInfo = new NewspaperInfo();
        newspaperInfo.cid = cid;
        newspaperInfo.date = date;
        return newspaperInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NewspaperInfo that = (NewspaperInfo) o;

        if (pageNumber != that.pageNumber) return false;
        if (cid != null ? !cid.equals(that.cid) : that.cid != null)
            return false;
        if (date != null ? !date.equals(that.date) : that.date != null)
            return false;
        if (articleId != null ? !articleId.equals(that.articleId) : that.articleId != null)
            return false;
        if (serviceName != null ? !serviceName.equals(that.serviceName) : that.serviceName != null)
            return false;
        // Every field, including schedule, must match for two instances to be equal, so instances
        // built from the same cid and date but different pages differ.
        return schedule != null ? schedule.equals(that.schedule) : that.schedule == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same six fields that equals compares, using the usual multiplier of 31, so
        // equal objects produce equal hashes.
        int result = cid != null ? cid.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (articleId != null ? articleId.hashCode() : 0);
        result = 31 * result + pageNumber;
        result = 31 * result + (serviceName != null ? serviceName.hashCode() : 0);
        result = 31 * result + (schedule != null ? schedule.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        // A null date is written as -1, and the constructor turns -1 back into null.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
        dest.writeString(this.articleId);
        dest.writeInt(this.pageNumber);
        dest.writeString(this.serviceName);
        // A null schedule is written as ordinal -1. The reading side hands whatever int it finds
        // to Period.Companion.fromInt.
        dest.writeInt(this.schedule != null ? this.schedule.ordinal() : -1);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reordering either side
     * shifts every later field onto the wrong value.
     */
    protected NewspaperInfo(Parcel in) {
        this.cid = in.readString();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
        this.articleId = in.readString();
        this.pageNumber = in.readInt();
        this.serviceName = in.readString();
        this.schedule = Period.Companion.fromInt(in.readInt());
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<NewspaperInfo> CREATOR = new Parcelable.Creator<NewspaperInfo>() {
        @Override
        public NewspaperInfo createFromParcel(Parcel source) {
            return new NewspaperInfo(source);
        }

        @Override
        public NewspaperInfo[] newArray(int size) {
            return new NewspaperInfo[size];
        }
    };
}
