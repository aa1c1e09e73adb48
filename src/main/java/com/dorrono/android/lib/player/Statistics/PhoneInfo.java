/*
 * Plain holder for four device description strings that ErrorStatisticsTask sends as query
 * parameters a1 to a4, in the order phone type, SDK level, release version and ROM version. Every
 * field starts null until its setter is called, and nothing here checks or changes the values.
 */
package com.dorrono.android.lib.player.Statistics;

public class PhoneInfo {

    private String phoneType;

    private String sdkInt;

    private String releaseVersion;

    private String romVersion;

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getSdkInt() {
        return sdkInt;
    }

    public void setSdkInt(String sdkInt) {
        this.sdkInt = sdkInt;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public String getRomVersion() {
        return romVersion;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }
}
