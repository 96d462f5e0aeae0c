/*
 * Callbacks for map taps, long taps and button clicks, delivered by MapWindowFragmentEventAdapter
 * from broker messages.
 */
package jp.co.elbelio.smsfv.aa.navi.map;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

public interface MapWindowFragmentEventListener {

	void onMapTap(float screenX, float screenY, GeoPoint geo);
	void onMapLongTap(float screenX, float screenY, GeoPoint geo);
	void onClickCurrentPosition();
	void onClickMappingUpdate();
}
