package jp.co.elbelio.smsfv.aa.navi.route;

/**
 * 案内情報地図表示イベントリスナーインタフェース
 * <p>
 *
 */
public interface RouteInfoEventListener {

    /**
     * 案内詳細表示ボタンのクリックされたことをリスナに通知します。
     */
    void onClickRouteInfo();

    /**
     * 経路編集ボタンのクリックされたことをリスナに通知します。
     */
    void onClickRouteEdit();

}
