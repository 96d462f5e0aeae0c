package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * ルート変更イベント発行時に呼ばれるリスナー。<p/>
 * {@link RouteChangeEventAdapter}を通して登録する。
 */
public interface RouteChangeEventListener extends BaseEventListener {
    /** ルート変更の理由を表す(ルート変更イベント発行の要因を示す) */
    enum RouteChangeReason {
        /** ルート探索が終了したことを示す。 */
        ROUTE_PLANNING_FINISHED,
        /** 現在のルートが削除されたことを示す。 */
        CURRENT_ROUTE_DELETED,
        /** マルチルート探索が終了したことを示す。*/
        MULTI_ROUTE_PLANNING_FINISHED,
        /** 別のルートを基準ルートとして選択したことを示す。*/
        REFERENCE_ROUTE_SELECTED
    }

    /**
     * ルートに変更があった場合に呼び出される。
     *
     * @param reason 変更の理由(ルート変更イベント発行の要因)
     *
     */
    void onRouteChanged(RouteChangeReason reason);
}
