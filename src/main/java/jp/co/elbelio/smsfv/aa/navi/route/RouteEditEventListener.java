package jp.co.elbelio.smsfv.aa.navi.route;

import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;

/**
 * ルート編集イベントが発生する際のリスナ.
 */
public interface RouteEditEventListener {
    /**
     * 経由地追加ボタン押下時にコールされる.
     * @param position 選択されている経由地のindex
     */
    void onClickAddRoutePoint(int position);

    /**
     * ルートポイント押下時にコールされる.
     */
    void onClickRoutePoint();

    /**
     * ルート編集画面の経由地をDoneボタン押下時にコールされる.
     * @param placeList 経由地情報
     */
    void onClickRoutePlan(List<PlanPlace> placeList);

    /**
     * ルート編集画面のキャンセルボタンを押下時にコールされる.
     */
    void onClickRouteEditCancel();
}
