package jp.co.elbelio.smsfv.aa.mapping.mutter;

import jp.co.elbelio.smsfv.aa.nfx.model.GeoPoint;

/**
 * マッピング編集イベントインタフェース
 *
 */
public interface MappingMutterEventListener {

	/**
	 * 編集終了
	 *
	 * @param geo 座標
	 */
	void onFinishEdit(GeoPoint geo);

	/**
	 * 編集完了
	 *
	 * @param geo 座標
	 */
	void onCompleteRegister(GeoPoint geo);

	/**
	 * 矩形初期化
	 *
	 * @param geo 座標
	 */
	void initClipPlace(GeoPoint geo);

}
