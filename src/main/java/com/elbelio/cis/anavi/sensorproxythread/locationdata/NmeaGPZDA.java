/*
 * Builds one NMEA sentence with address GPZDA from an optionally set time, day, month, year and
 * two local-zone fields. Each setter stores a value and marks it present. clear() resets only the
 * presence flags, so stored values remain but are no longer emitted. toNmeaString() writes the
 * present fields in a fixed order, leaves absent ones empty between commas, and frames the text as
 * $content*checksum followed by CRLF.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

public class NmeaGPZDA {                //UTC日時・タイムゾーン
    public static final String ADDRESS_NAME        = "GPZDA";

    private String  mHhmmsspss = null;
    private int mDay = 0;
    private int mMonth = 0;
    private int mYear = 0;
    private int mLtzh = 0;
    private int mLtzn = 0;
    private int mCs = 0;

    private boolean mHasHhmmsspss = false;
    private boolean mHasDay = false;
    private boolean mHasMonth = false;
    private boolean mHasYear = false;
    private boolean mHasLtzh = false;
    private boolean mHasLtzn = false;
    private boolean mHasCs = false;

    public void setHhmmsspss(String hhmmsspss) {
        mHhmmsspss = hhmmsspss;
        mHasHhmmsspss = true;
    }
    public void setDay(int day) {
        mDay = day;
        mHasDay = true;
    }
    public void setMonth(int month) {
        mMonth = month;
        mHasMonth = true;
    }
    public void setYear(int year) {
        mYear = year;
        mHasYear = true;
    }
    public void setLtzh(int ltzh) {
        mLtzh = ltzh;
        mHasLtzh = true;
    }
    public void setLtzn(int ltzn) {
        mLtzn = ltzn;
        mHasLtzn = true;
    }
    public void setCs(int cs) {
        mCs = cs;
        mHasCs = true;
    }
    public void clear() {
        mHasHhmmsspss = false;
        mHasDay = false;
        mHasMonth = false;
        mHasYear = false;
        mHasLtzh = false;
        mHasLtzn = false;
        mHasCs = false;
    }
    /**
     * A cleared object gives the content "GPZDA,,,,,," with six empty fields. Day 5 prints as "05"
     * and year 987 as "0987". Because %02d counts the minus sign in the width, a zone hour of -9
     * prints as "-9".
     */
    public String toNmeaString() {
        String nmea;
        String content;
        StringBuilder sb = new StringBuilder();

        sb.append(ADDRESS_NAME);

        sb.append(",");
        if(mHasHhmmsspss) sb.append(mHhmmsspss);
        sb.append(",");
        if(mHasDay) sb.append(String.format("%02d", mDay));
        sb.append(",");
        if(mHasMonth) sb.append(String.format("%02d", mMonth));
        sb.append(",");
        if(mHasYear) sb.append(String.format("%04d", mYear));
        sb.append(",");
        if(mHasLtzh) sb.append(String.format("%02d", mLtzh));
        sb.append(",");
        if(mHasLtzn) sb.append(String.format("%02d", mLtzn));

        content = sb.toString();
        // The checksum covers the content from the address onward, which excludes the $ added
        // afterwards, and is printed as two uppercase hex digits.
        int cs = Nmea.checksumXOR(content, 0, content.length());
        nmea = String.format("$%s*%02X\r\n", content, cs);
        return nmea;
    }
}
