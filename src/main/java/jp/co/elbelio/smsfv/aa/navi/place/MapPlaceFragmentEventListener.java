/*
 * Outward callbacks of the map place panel. MapPlaceFragmentEventAdapter calls each one when its
 * event code arrives, and changePlaceMode receives the mode that was left.
 */
package jp.co.elbelio.smsfv.aa.navi.place;

import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.model.PlanPlace;

public interface MapPlaceFragmentEventListener {
    public void changePlaceMode(int preMode);
    public void addRegistePlace();
    public void deleteRegistePlace();

    public void requestRoutePlan();
    public void changeRoute(List<PlanPlace> placeList);

    public void searchPlaceAround();
    public void searchRoutePlaceAround();

    public void registerMappingGeneral();
    public void registerMappingMutter();
}
