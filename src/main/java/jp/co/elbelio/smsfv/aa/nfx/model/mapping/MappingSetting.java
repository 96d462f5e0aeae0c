/*
 * Keeps two process-wide settings, which mapping entries to display and whether alert notification
 * is on, as static fields read and written through synchronized static accessors, so every thread
 * sees the latest value.
 */
package jp.co.elbelio.smsfv.aa.nfx.model.mapping;

/**
 * マッピング情報設定データ
 */
public class MappingSetting {

    public static final int DISP_NO = 0;
    public static final int DISP_SELF = 1;
    public static final int DISP_EXPECT_LOW_RATE = 2;
    public static final int DISP_ALL = 3;

    public static final boolean ALERT_OFF = false;
    public static final boolean ALERT_ON = true;

    /**
     * Meant to hold one of the DISP_ constants, but the setter stores any int as given; it stays
     * DISP_NO until set.
     */
    private static int mMappingDisp = DISP_NO;
    private static boolean mAlertNotification = ALERT_OFF;

    /**
     * アラート通知設定(ON/OFF)
     * @param val アラート通知設定
     */
    public static synchronized void setAlertNotification(boolean val){
        MappingSetting.mAlertNotification = val;
    }
    /**
     * アラート通知取得
     * @return アラート通知設定
     */
    public static synchronized boolean isAlertNotification(){
        return  MappingSetting.mAlertNotification;
    }
    /**
     * マッピング表示種設定
     * @param val マッピング表示種別
     */
    public static synchronized void setMappingDisp(int val){
        MappingSetting.mMappingDisp = val;
    }
    /**
     * マッピング表示種別取得
     * @return マッピング種別
     */
    public static synchronized int getMappingDisp(){
        return  MappingSetting.mMappingDisp;
    }


}
