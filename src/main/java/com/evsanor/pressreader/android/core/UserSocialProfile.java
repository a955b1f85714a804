/*
 * Plain holder for a user's social profile fields, set and read through matching accessors. The
 * only derived value is the full name, which setFullName builds from a first and a last name.
 */
package com.evsanor.pressreader.android.core;

public class UserSocialProfile {

    private String mLogonName;
    private String mFullName;
    private String mProfilePhotoUrl;
    private String mUserName;
    private String mUserRegisteredCountry;

    public String getLogonName() {
        return mLogonName;
    }

    public void setLogonName(String mLogonName) {
        this.mLogonName = mLogonName;
    }

    public String getFullName() {
        return mFullName;
    }

    /**
     * Null parts count as empty and the joined result is trimmed. For example ("Ann", null) gives
     * "Ann", and two nulls give an empty string rather than null.
     */
    public void setFullName(String firstName, String lastName) {
        lastName = lastName != null ? lastName : "";
        firstName = firstName != null ? firstName : "";
        mFullName = String.format("%s %s" , firstName, lastName).trim();
    }

    public String getProfilePhotoUrl() {
        return mProfilePhotoUrl;
    }

    public void setProfilePhotoUrl(String mProfilePhotoUrl) {
        this.mProfilePhotoUrl = mProfilePhotoUrl;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserRegisteredCountry() {
        return mUserRegisteredCountry;
    }

    public void setUserRegisteredCountry(String mUserRegisteredCountry) {
        this.mUserRegisteredCountry = mUserRegisteredCountry;
    }
}
