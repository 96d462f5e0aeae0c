/*
 * Builds one SBSCD sentence carrying a date, a time, three accelerometer and three gyroscope
 * readings, a pulse value, seven single-character flag fields and a model id. Each setter stores
 * its value and sets a matching presence flag. toNmeaString() emits the seventeen fields in a
 * fixed order and leaves any absent field empty between its commas. clear() drops only the
 * presence flags, so the object can be refilled and reused for the next sentence, which is framed
 * as $content*checksum followed by CRLF.
 */
package com.elbelio.cis.anavi.sensorproxythread.locationdata;

import java.util.Calendar;

public class NmeaSBSCD {   //車両センサー情報 3軸加速度センサー・ジャイロセンサー
    public static final String ADDRESS_NAME            = "SBSCD";
    /**
     * Pulse value that toNmeaString() writes as FFFF instead of a number.
     */
    public static final int    PULSE_DISABLE = -1;

    private String  mDdmmyy = null;
    private String  mHhmmsspss = null;
    private int mAccelerometerX = 0;
    private int mAccelerometerY = 0;
    private int mAccelerometerZ = 0;
    private int mGyroscopeX = 0;
    private int mGyroscopeY = 0;
    private int mGyroscopeZ = 0;
    private int mPulse = 0;
    private int mIll = 0;
    private int mIgn = 0;
    private int mPkb = 0;
    private int mRv = 0;
    private int mBk = 0;
    private int mDoor1 = 0;
    private int mDoor2 = 0;
    private String  mModelId = null;

    private boolean mHasDdmmyy = false;
    private boolean mHasHhmmsspss = false;
    private boolean mHasAccelerometerX = false;
    private boolean mHasAccelerometerY = false;
    private boolean mHasAccelerometerZ = false;
    private boolean mHasGyroscopeX = false;
    private boolean mHasGyroscopeY = false;
    private boolean mHasGyroscopeZ = false;
    private boolean mHasPulse = false;
    private boolean mHasIll = false;
    private boolean mHasIgn = false;
    private boolean mHasPkb = false;
    private boolean mHasRv = false;
    private boolean mHasBk = false;
    private boolean mHasDoor1 = false;
    private boolean mHasDoor2 = false;
    private boolean mHasModelId = false;

    /**
     * Converts epoch milliseconds to ddmmyy in the default time zone of Calendar.getInstance().
     * Calendar months start at 0, hence the +1. Day 7 and month index 0 become "07" and "01",
     * followed by the year modulo 100 padded to two digits.
     */
    public void setDate (long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        mDdmmyy = String.format("%02d%02d%02d", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR) % 100 );
        mHasDdmmyy = true;
    }
    /**
     * Takes the date text as given, with no format check, instead of going through the Calendar
     * conversion in setDate.
     */
    public void setDdmmyy (String ddmmyy) {
        mDdmmyy = ddmmyy;
        mHasDdmmyy = true;
    }
    public void setHhmmsspss(String hhmmsspss) {
        mHhmmsspss = hhmmsspss;
        mHasHhmmsspss = true;
    }
    public void setAccelerometerXAD(int accelerometerXAD) {
        mAccelerometerX = accelerometerXAD;
        mHasAccelerometerX = true;
    }
    public void setAcceletometerYAD(int accelerometerYAD) {
        mAccelerometerY = accelerometerYAD;
        mHasAccelerometerY = true;
    }
    public void setAccelerometerZAD(int accelerometerZAD) {
        mAccelerometerZ = accelerometerZAD;
        mHasAccelerometerZ = true;
    }
    public void setGyroscopeXAD (int GyroscopeXAD) {
        mGyroscopeX = GyroscopeXAD;
        mHasGyroscopeX = true;
    }
    public void setGyroscopeYAD (int GyroscopeYAD) {
        mGyroscopeY = GyroscopeYAD;
        mHasGyroscopeY = true;
    }
    public void setGyroscopeZAD (int GyroscopeZAD) {
        mGyroscopeZ = GyroscopeZAD;
        mHasGyroscopeZ = true;
    }
    public void setPulse (int pulse) {
        mPulse = pulse;
        mHasPulse = true;
    }
    public void setIll (int ill) {
        mIll = ill;
        mHasIll = true;
    }
    public void setIgn (int ign) {
        mIgn = ign;
        mHasIgn = true;
    }
    public void setPkb (int Pkb) {
        mPkb = Pkb;
        mHasPkb = true;
    }
    public void setRv (int rv) {
        mRv = rv;
        mHasRv = true;
    }
    public void setBk (int bk) {
        mBk = bk;
        mHasBk = true;
    }
    public void setDoor1 (int door1) {
        mDoor1 = door1;
        mHasDoor1 = true;
    }
    public void setDoor2 (int door2) {
        mDoor2 = door2;
        mHasDoor2 = true;
    }
    public void setModelId (String modeleid) {
        mModelId = modeleid;
        mHasModelId = true;
    }
    public void clear() {
        mHasDdmmyy = false;
        mHasHhmmsspss = false;
        mHasAccelerometerX = false;
        mHasAccelerometerY = false;
        mHasAccelerometerZ = false;
        mHasGyroscopeX = false;
        mHasGyroscopeY = false;
        mHasGyroscopeZ = false;
        mHasPulse = false;
        mHasIll = false;
        mHasIgn = false;
        mHasPkb = false;
        mHasRv = false;
        mHasBk = false;
        mHasDoor1 = false;
        mHasDoor2 = false;
        mHasModelId = false;
    }
    /**
     * Numeric sensor fields are written as plain decimals with no padding, so a reading of -12
     * appears as "-12". The model id is the last field and has no trailing comma.
     */
    public String toNmeaString() {
        String nmea;
        String content;
        StringBuilder sb = new StringBuilder();

        sb.append(ADDRESS_NAME);
        sb.append(",");

        if(mHasDdmmyy)sb.append(  mDdmmyy );
        sb.append(",");
        if(mHasHhmmsspss)sb.append(  mHhmmsspss );
        sb.append(",");
        if(mHasAccelerometerX)sb.append(  mAccelerometerX );
        sb.append(",");
        if(mHasAccelerometerY)sb.append(  mAccelerometerY );
        sb.append(",");
        if(mHasAccelerometerZ)sb.append(  mAccelerometerZ );
        sb.append(",");
        if(mHasGyroscopeX)sb.append(  mGyroscopeX );
        sb.append(",");
        if(mHasGyroscopeY)sb.append(  mGyroscopeY );
        sb.append(",");
        if(mHasGyroscopeZ)sb.append(  mGyroscopeZ );
        sb.append(",");
        // A present pulse equal to PULSE_DISABLE becomes the literal FFFF. Any other value,
        // negative or not, is written in decimal.
        if(mHasPulse){
            if( mPulse == PULSE_DISABLE ){
                sb.append( "FFFF" );
            }
            else {
                sb.append( mPulse );
            }
        }
        sb.append(",");
        // These fields are cast to char, so the stored int is a character code. setIll('1') emits
        // "1", while setIll(1) would emit the control character U+0001.
        if(mHasIll)sb.append( (char)mIll );
        sb.append(",");
        if(mHasIgn)sb.append( (char)mIgn );
        sb.append(",");
        if(mHasPkb)sb.append( (char)mPkb );
        sb.append(",");
        if(mHasRv)sb.append( (char)mRv );
        sb.append(",");
        if(mHasBk)sb.append( (char)mBk );
        sb.append(",");
        if(mHasDoor1)sb.append( (char)mDoor1 );
        sb.append(",");
        if(mHasDoor2)sb.append( (char)mDoor2 );
        sb.append(",");
        if(mHasModelId)sb.append( mModelId );

        content = sb.toString();
        // The checksum covers everything after the $, from the address through the model id, and
        // is printed as two uppercase hex digits.
        int cs = Nmea.checksumXOR(content, 0, content.length());
        nmea = String.format("$%s*%02X\r\n", content, cs);
        return nmea;
    }
}
