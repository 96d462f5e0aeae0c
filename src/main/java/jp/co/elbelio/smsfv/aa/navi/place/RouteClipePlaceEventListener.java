/*
 * Callbacks for the route panel's place-info and add-route actions.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

public interface RouteClipePlaceEventListener {
    public void onClickPlaceInfo();
    public void onClickAddRoute();
}
