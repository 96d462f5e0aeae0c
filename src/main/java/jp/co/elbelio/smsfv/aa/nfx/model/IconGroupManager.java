package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.List;

/**
 * 地図上に表示する、アイコン管理用インターフェース。<br>
 *
 */
public interface IconGroupManager {
	/**
	 * アイコンを追加する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * 　Icon情報.<br>
	 * </pre>
	 * @return アイコン情報
	 */
	public IconInfo newIconInfo();

	/**
	 * 地図上に表示するアイコンを描画する.<br>
	 * <pre>
	 * [引数]
	 * 　show: アイコンの表示要否
	 * [返却値]
	 * 　なし.<br>
	 * </pre>
	 * @param show アイコンの表示要否(trueの場合は表示する.falseの場合は非表示とする。)
	 */
	public void setShow(boolean show);

	/**
	 * 地図上にアイコンを表示する必要があるか確認する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * アイコンの表示要否
	 * (trueの場合は表示する.falseの場合は非表示とする。).<br>
	 * </pre>
	 * @return アイコンの表示要否
	 */
	public boolean isShow();

	/**
	 * 内部リストをきれいにする.<br>
	 */
	public void clean();

	/**
	 * アイコンを取得する.<br>
	 * @param nIndex 表示インデックス
	 * @return アイコン情報
	 */
	public IconInfo getIcon(int nIndex);

	/**
	 * アイコンリストを取得する.<br>
	 * <pre>
	 * [引数]
	 * 　なし.
	 * [返却値]
	 * アイコンリスト.<br>
	 * </pre>
	 * @return アイコンリスト
	 */
	public List<IconInfo> getIconList();
}
