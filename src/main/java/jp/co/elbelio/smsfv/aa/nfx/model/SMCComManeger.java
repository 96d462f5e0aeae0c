/*
 * Provides one shared manager that reads login details and pushes stored pairing ids to
 * SMCComAccess. getLoginUserInfo passes the three empty builders of a new LoginInfo to
 * GC_SCC_GetUserInfo and returns that same object. Whatever the call writes into those builders is
 * therefore what the caller sees. setPairingIdList reads the PAIRING_ID_LIST strings from
 * Preferences, wraps each one in an SMPAIRINGINFO, and registers the whole list in one call.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.MPdefine.SMPAIRINGINFO;
import jp.co.elbelio.smsfv.aa.nfx.commons.Preferences;
import jp.co.elbelio.smsfv.aa.nfx.navicore.SMCComAccess;
import jp.co.elbelio.smsfv.aa.nfx.util.Logger;

/**
 *
 * 地図情報のダウンロードメニュー管理を行う
 *
 */
public class SMCComManeger {
    
 // ログクラス
    private final static Logger LOG = Logger.getLogger(SMCComManeger.class);
    // シングルトンパターン適用
    private static SMCComManeger instance = null;

    private SMCComManeger() {

    }

    /**
     * 唯一のクラスインスタンスを返却する
     * @return SMCComManeger 唯一のクラスインスタンス
     */
    public static synchronized SMCComManeger getInstance() {
        // Created lazily on the first call; the method is synchronized, so concurrent first calls
        // still get the same instance.
        if( instance == null )
            instance = new SMCComManeger();
        return instance;
    }

    /**
     * ログイン名・IDを取得する
     * @return LoginInfo ログイン情報クラス
     */
    public LoginInfo getLoginUserInfo(){
        LOG.entering();
        LoginInfo rtn = new LoginInfo();
        SMCComAccess.getInstance().GC_SCC_GetUserInfo(rtn.getUserName(), rtn.getLoginId(), rtn.getPassword());
        return rtn;
    }

    /**
     * ペアリング情報設定
     * @return 設定結果（成功：true 失敗 false）
     */
    public boolean setPairingIdList(){
        // Never changed below, so the method returns true whatever the stored list holds.
        boolean rtn = true;
        // Preferenceよりペアリング情報取得
        List<String> pairingIdList = Preferences.getInstance().getStringList(Preferences.Key.PAIRING_ID_LIST);
        // ペアリング情報リスト設定
        List<SMPAIRINGINFO> registList = new ArrayList<SMPAIRINGINFO>();
        // An empty stored list gives an empty registList, which is still passed to
        // GC_MP_SetPairingId.
        for(String pairingId : pairingIdList){
            SMPAIRINGINFO data = new SMPAIRINGINFO();
            data.set(pairingId);
            registList.add(data);
        }
        SMCComAccess.getInstance().GC_MP_SetPairingId(registList);
        return rtn;
    }

//////////////////////////////////////////////////////////////////////////////
// 情報保持クラス

    /**
     * ログイン情報
     *
     */
    public class LoginInfo{
        /**
         * LoginInfo is a non-static inner class, so each instance needs an enclosing
         * SMCComManeger, as in getLoginUserInfo. Its builders start empty, and the getters return
         * them by reference.
         */
        private StringBuilder userName = new StringBuilder();
        private StringBuilder loginId = new StringBuilder();
        private StringBuilder password = new StringBuilder();

        /**
         * ユーザーネーム取得
         * @return ユーザーネーム
         */
        public StringBuilder getUserName() {
            return userName;
        }
        /**
         * ユーザーネーム設定
         * @param userName ユーザーネーム
         */
        public void setUserName(StringBuilder userName) {
            // Replaces the builder rather than copying its text, so the caller's object becomes
            // the one stored here.
            this.userName = userName;
        }
        /**
         * ログインID取得
         * @return ログインID
         */
        public StringBuilder getLoginId() {
            return loginId;
        }
        /**
         * ログインID設定
         * @param loginId ログインID
         */
        public void setLoginId(StringBuilder loginId) {
            this.loginId = loginId;
        }
        /**
         * パスワード取得
         * @return パスワード
         */
        public StringBuilder getPassword() {
            return password;
        }

        /**
         * パスワード設定
         * @param password パスワード
         */
        public void setPassword(StringBuilder password) {
            this.password = password;
        }

    }

}
