package jp.co.elbelio.smsfv.aa.nfx.model;

import jp.co.elbelio.smsfv.aa.nfx.base.BaseEventListener;

/**
 * 地点変更イベント受け取りのリスナ<br/>
 * (detail:NCLocationChangeEventListener)<br/>
 */
public interface NCLocationChangeEventListener extends BaseEventListener {
	// 地点が変更されたときに通知される。
	void onLocationChanged();
}
