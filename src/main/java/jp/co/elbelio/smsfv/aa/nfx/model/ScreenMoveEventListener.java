/*
 * Callback for screen move requests published by ScreenMoveEventAdapter, naming the target screen
 * as a ScreenMenu value.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

public interface ScreenMoveEventListener extends BaseEventListener{
    enum ScreenMenu{
        WISMOBI_SIGNIN_ACTIVITY,
        HOME_SCREEN,
    }

    /**
     * 画面遷移要求の通知受信
     * @param screen 遷移先画面
     */
    void onRequestScreenMove(ScreenMenu screen);

}
