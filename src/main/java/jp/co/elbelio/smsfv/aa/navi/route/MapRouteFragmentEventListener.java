/*
 * Callbacks for route-screen actions; the MapRouteFragmentEventAdapter wrapper calls one for each
 * matching event code.
 */
package jp.co.elbelio.smsfv.aa.navi.route;

import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;

public interface MapRouteFragmentEventListener {

    void cancelRoute();

    void changeRoute(List<PlanPlace> placeList);

    void requestOverView();

    void startGuide();
}
