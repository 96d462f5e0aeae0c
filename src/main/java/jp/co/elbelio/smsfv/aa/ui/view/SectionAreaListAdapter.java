/*
 * An adapter for a list of sections, each a header row followed by its area rows, where ticking
 * area rows builds a download list and keeps a running byte total. setDownloadInfo flattens the
 * sections into mOriginalList, and mDispList maps each visible row position to an index in that
 * flat list. refresh rebuilds mDispList from the per-section show flags and the four per-status
 * filters. Checkbox listeners set each entry's isChecked, call add or remove to keep mDlList and
 * mUseDataSize in step, and tell the activity through OnChangeUseSize, which they call without a
 * null check.
 */
package jp.co.elbelio.smsfv.aa.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.elmeno.d_rive.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMAREAINFO;
import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMSECINFO;
import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class SectionAreaListAdapter extends BaseAdapter {

	/**
	 * Marks a header entry: a header's status and areaIndex stay at -1. getView tests areaIndex
	 * and refresh tests status.
	 */
	private static final int INVALID_VALUE = -1;
	private static final float SECTION_TEXT_SIZE = 20.0f;
	private static final float AREA_TEXT_SIZE = 18.0f;
	private final List<SMSECINFO> mGroupData = new ArrayList<SMSECINFO>();
	/**
	 * A header at flat index h is followed by its n areas at h+1 to h+n; the group checkbox loop
	 * and refresh both depend on this order.
	 */
	private final List<SecAreaInfo> mOriginalList = new ArrayList<SecAreaInfo>();
	/**
	 * Row position to flat index; for example, with the first section hidden, row 0 maps to 0 and
	 * row 1 to that section's header.
	 */
	private final List<Integer> mDispList = new ArrayList<Integer>();
	private SectionAreaListListener mListener = null;
	/**
	 * Counted once as the base of mUseDataSize and used as the lower bound in getMaxTempSize.
	 */
	private int mWideAreaImportSize = 0;				// 広域利用バイト数
	private int mWideAreaTempSize = 0;				// 広域一時利用バイト数
	private boolean mDispNoDownload = true;			// ダウンロード可能地表示フラグ
	private boolean mDispEnableUpdate = true;		// アップデート可能表示フラグ
	private boolean mDispNeedUpdate = true;			// 最新あり表示フラグ
	private boolean mDispNoUpdate = true;			// 最新表示フラグ

	/**
	 * Show flag per section, indexed by secIndex; it is null until setDownloadInfo sizes it.
	 */
	private boolean[] mSectionDispInfo = null;
	private LayoutInflater mInflater = null;
	/**
	 * The wide area import size plus the importSize of every entry in mDlList.
	 */
	private int mUseDataSize = 0;
	/**
	 * Holds at most one entry per area code, because add skips codes already present.
	 */
	private ArrayList<DownloadInfo> mDlList = new ArrayList<DownloadInfo>();

	/* 地方基本情報構造体を保持 */
	private class SecAreaInfo {
		int status = INVALID_VALUE;
		int secIndex = INVALID_VALUE;
		int areaIndex = INVALID_VALUE;
		/**
		 * On a header this is the state of the whole-section checkbox; on an area it marks it as
		 * chosen for download.
		 */
		boolean isChecked = false;
	}

	/* ダウンロード用情報構造体を保持 */
	private class DownloadInfo {
		int areaCode;
		int tempSize;
		int importSize;
		DownloadInfo(int areacode, int tempsize, int importSize) {
			this.areaCode = areacode;
			this.tempSize = tempsize;
			this.importSize = importSize;
		}
	}

	/**
	 * @brief 地域リスト変更通知リスナ
	 */
	public interface SectionAreaListListener {
		/**
		 * @brief ダウンロード対象地域リストの情報が変更されたことの通知
		 */
		void OnChangeUseSize();
	}

	public SectionAreaListAdapter(FragmentActivity activity) {
		try {
			// If the activity does not implement the interface, the cast throws before the
			// inflater is fetched, so both fields stay null.
			mListener = (SectionAreaListListener) activity;
			mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (ClassCastException e) {
			LogUtil.log(Log.INFO, "ClassCastException :" + e);
		}
	}

	/**
	 * @brief 地域一覧を設定
	 * @param groupData 地域情報リスト
	 * @param importSize 広域利用バイト数
	 * @param tempSize 広域一時利用バイト数
	 */
	public void setDownloadInfo(List<SMSECINFO> groupData, int importSize, int tempSize) {
		mGroupData.addAll(groupData);
		mWideAreaImportSize = importSize;
		mWideAreaTempSize = tempSize;

		// 利用データサイズは広域のインポート時サイズをデフォルトで設定する
		mUseDataSize = mWideAreaImportSize;

		mSectionDispInfo = new boolean[mGroupData.size()];
		// dispIndex equals the flat index of each entry added, so at first every row is shown.
		// Sections with 2 and 1 areas give [S0,A0,A1,S1,A0] and mDispList [0,1,2,3,4].
		int dispIndex = 0;
		for (int secIndex = 0; secIndex < mGroupData.size(); secIndex++) {
			// リストに見出しを追加する
			SecAreaInfo secData = new SecAreaInfo();
			secData.secIndex = secIndex;
			mOriginalList.add(secData);
			mSectionDispInfo[secIndex] = true;
			mDispList.add(dispIndex++);

			// リストに内容を追加する
			for (int areaIndex = 0; areaIndex < mGroupData.get(secIndex).areaInf.size(); areaIndex++) {
				SecAreaInfo areaData = new SecAreaInfo();
				// Copied so refresh can filter by status without looking up mGroupData.
				areaData.status = mGroupData.get(secIndex).areaInf.get(areaIndex).iUpdateStatus;
				areaData.secIndex = secIndex;
				areaData.areaIndex = areaIndex;
				mOriginalList.add(areaData);
				mDispList.add(dispIndex++);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The flat index, not the row position, is passed on, so the row builders and their
		// listeners address mOriginalList directly.
		SecAreaInfo data = mOriginalList.get(mDispList.get(position));
		if (data.areaIndex == INVALID_VALUE) {
			// 地方表示欄
			return getGroupView(mDispList.get(position), convertView);
		} else {
			// 該当地方の内容表示欄
			return getChildView(mDispList.get(position), convertView);
		}
	}

	/**
	 * @brief 地方名表示欄を設定する
	 * @param position ポジション
	 * @param convertView 表示View
	 * @return 設定を終えたView
	 */
	private View getGroupView(final int position, View convertView) {
		final SecAreaInfo data = mOriginalList.get(position);

		// viewがnullの場合は、新たに作る
		if (convertView == null) {
			// Headers and areas share one layout, so a recycled view can come from either kind;
			// each builder resets visibility, listeners, text size and enabled state.
			convertView = mInflater.inflate(R.layout.list_item_download_section, null);
		}

		// 背景色
		convertView.setBackgroundResource(R.color.white);

		// 地域毎のチェック 表示ボタンポジション決定
		CheckBox chkDisp = (CheckBox) convertView.findViewById(R.id.chk_disp_group);
		chkDisp.setVisibility(View.VISIBLE);
		// Attached before setChecked, so a recycled box whose old state differs fires this, writes
		// the same flag back and calls refresh.
		chkDisp.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 表示フラグ変化
				mSectionDispInfo[mOriginalList.get(position).secIndex] = isChecked;
				refresh();
			}
		});

		// チェック状態を設定
		chkDisp.setChecked(mSectionDispInfo[data.secIndex]);

		// 地域を表示
		CheckBox chkGroup = (CheckBox) convertView.findViewById(R.id.chk_section_download);
		chkGroup.setEnabled(true);
		chkGroup.setTextSize(SECTION_TEXT_SIZE);
		chkGroup.setText(mGroupData.get(data.secIndex).strSectionName);

		// 表示内容のチェック時の処理
		chkGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// checkedの状態が前の状態と違う場合に出す
				if (data.isChecked != isChecked) {
					data.isChecked = isChecked;
					// 内容表示欄を全チェック/全アンチェックにするための対応
					for (int index = 1; index <= mGroupData.get(data.secIndex).areaInf.size(); ++index) {
						// Status 0 areas are skipped, so they never enter mDlList; their own
						// checkbox is disabled in getChildView.
						if (mOriginalList.get(position + index).status != 0) {
							if (mOriginalList.get(position + index).isChecked != isChecked) {
								mOriginalList.get(position + index).isChecked = isChecked;
								setDownloadSize(mOriginalList.get(position + index));
							}
						}
					}
					// Redraws so the area checkboxes show their new isChecked values.
					notifyDataSetChanged();
					mListener.OnChangeUseSize();
				}
			}
		});
		chkGroup.setChecked(data.isChecked);

		return convertView;
	}

	/**
	 * @brief 地域のデータの追加削除を行う 
	 * @param aSecAreaInfo 対象地域エリアinfo
	 */
	private void setDownloadSize(SecAreaInfo aSecAreaInfo) {
		// Valid only for area entries; a header's areaIndex of -1 is not a valid index.
		SMAREAINFO data = mGroupData.get(aSecAreaInfo.secIndex).areaInf.get(aSecAreaInfo.areaIndex);
		if (aSecAreaInfo.isChecked == true) {
			// add ignores a code already listed and remove ignores one not listed, so repeating
			// the same state leaves the total unchanged.
			add(data.iAreaCode, data.iTempFileSize, data.iImportSize);
		} else {
			remove(data.iAreaCode);
		}
	}

	/**
	 * @brief リスト中の地域子エリア表示を設定する
	 * @param position ポジション
	 * @param convertView 表示View
	 * @return 設定を終えたView
	 */
	private View getChildView(final int position, View convertView) {
		final SecAreaInfo data = mOriginalList.get(position);

		// viewがnullの場合は、新たに作る
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_download_section, null);
		}
		// 背景色
		convertView.setBackgroundResource(R.color.map_data_no_data);

		// 地域毎のチェック 表示ボタンポジション決定
		CheckBox chkDisp = (CheckBox) convertView.findViewById(R.id.chk_disp_group);
		// Hides the header-only checkbox and drops its listener, so a view recycled from a header
		// cannot change section flags.
		chkDisp.setVisibility(View.GONE);
		chkDisp.setOnCheckedChangeListener(null);

		// 地域を表示
		CheckBox chkDownload = (CheckBox) convertView.findViewById(R.id.chk_section_download);
		chkDownload.setEnabled(true);
		chkDownload.setTextSize(AREA_TEXT_SIZE);
		chkDownload.setText(mGroupData.get(data.secIndex).areaInf.get(data.areaIndex).strAreaName);

		// ダウンロードボタンの表示設定
		switch (mGroupData.get(data.secIndex).areaInf.get(data.areaIndex).iUpdateStatus) {
			case 1:
				convertView.setBackgroundResource(R.color.map_data_enable_update);
				chkDownload.setEnabled(true);
				break;
			case 2:
				// 地域マップは使用中の時
				convertView.setBackgroundResource(R.color.map_data_need_update);
				chkDownload.setEnabled(true);
				break;
			case 0:
				// 地域更新無し
				convertView.setBackgroundResource(R.color.map_data_latest);
				chkDownload.setEnabled(false);
				break;
			default:
				convertView.setBackgroundResource(R.color.map_data_no_data);
				chkDownload.setEnabled(true);
				break;
		}

		// 表示内容のチェック時の処理
		chkDownload.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mOriginalList.get(position).isChecked = isChecked;
				setDownloadSize(mOriginalList.get(position));
				mListener.OnChangeUseSize();
			}
		});
		chkDownload.setChecked(data.isChecked);

		return convertView;
	}

	/**
	 * @brief 地域数を返す
	 * @return 地方数
	 */
	public int getGroupCount() {
		return mGroupData.size();
	}

	/**
	 * @brief ある地域の詳細数を返す
	 * @param position 位置(地域位置)
	 * @return 詳細(市区町村)数
	 */
	public int getChildrenCount(int position) {
		// position here is a section index, not a row position.
		return mGroupData.get(position).areaInf.size();
	}

	@Override
	public int getCount() {
		// Counts only the visible rows in mDispList.
		return mDispList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the flat index, not the entry.
		return mDispList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is the id, so ids shift after each refresh.
		return position;
	}

	/**
	 * @brief ダウンロード行列に追加する
	 * @param areacode 地域のエリアコード
	 * @param tempsize 一時利用バイト数
	 * @param importSize 利用バイト数
	 */
	public void add(int areacode, int tempsize, int importSize) {
		// ダウンロード行列に追加する前にすでに入っていないことをチェック
		for (DownloadInfo dl : mDlList) {
			if (dl.areaCode == areacode) {
				// 入っている場合は無視して終了
				return;
			}
		}
		// Appends, so mDlList and getDownloadList keep the order in which areas were chosen.
		mDlList.add(new DownloadInfo(areacode, tempsize, importSize));
		// Example: wide area 100, then an area of 40 gives 140.
		mUseDataSize += importSize;
	}

	/**
	 * @brief ダウンロード行列から削除する
	 * @param areacode 地域のエリアコード
	 */
	public void remove(int areacode) {
		for (int index = 0; index < mDlList.size(); ++index) {
			if (mDlList.get(index).areaCode == areacode) {
				// Subtracts the size stored when the code was added, so the total matches what add
				// put in.
				mUseDataSize -= mDlList.get(index).importSize;
				mDlList.remove(index);
				// Stopping at the first match is enough because add allows only one entry per
				// code.
				break;
			}
		}
	}

	/**
	 * @brief 使用するバイト数を返す
	 * @return 使用するバイト数
	 */
	public int getUseSize() {
		int maxTempSize = 0;
		// The added term is 0, so the result equals mUseDataSize.
		return  mUseDataSize + maxTempSize;
	}

	/**
	 * @brief boot内で使用するバイト数分(最大import_sizeの２倍)を返す
	 * @return boot内で使用するバイト数
	 */
	public int getMaxTempSize() {
		int maxTempSize = 0;
		// 前提として広域地図は必ずダウンロードする（仮実装）
		maxTempSize = mWideAreaImportSize;
		for (int index = 0; index < mDlList.size(); ++index) {
			if (mDlList.get(index).importSize > maxTempSize) {
				maxTempSize = mDlList.get(index).importSize;
			}
		}
		// Example: wide area 100, chosen areas 40 and 150: the largest is 150, so the result is
		// 300.
		return maxTempSize * 2;	// import分はimport_size*2とする
	}

	/**
	 * @brief ダウンロードする地域数を返す
	 * @return ダウンロードする地域数（広域地域を含む）
	 */
	public int getDownloadCount() {
		// The wide area counts as one more download only when its import size is positive; it is
		// not in mDlList.
		if (mWideAreaImportSize > 0) {
			return mDlList.size() + 1;
		} else {
			return mDlList.size();
		}
	}

	/**
	 * @brief リスト表示更新
	 */
	private void refresh() {
		// リストの更新をする
		mDispList.clear();
		// Carries the latest header's show flag to the area entries that follow it, relying on the
		// flat list order.
		boolean isSectionDisp = false;
		for (int index = 0; index < mOriginalList.size(); index++) {
			// A header (-1) is always added; each status from 0 to 3 is shown only when its
			// section is shown and its filter flag is on.
			switch (mOriginalList.get(index).status) {
				case INVALID_VALUE:
					mDispList.add(index);
					isSectionDisp = mSectionDispInfo[mOriginalList.get(index).secIndex];
					break;
				case 2:
					if (isSectionDisp == true && mDispNeedUpdate == true) {
						mDispList.add(index);
					}
					break;
				case 1:
					if (isSectionDisp == true && mDispEnableUpdate == true) {
						mDispList.add(index);
					}
					break;
				case 0:
					if (isSectionDisp == true && mDispNoUpdate == true) {
						mDispList.add(index);
					}
					break;
				case 3:
					if (isSectionDisp == true && mDispNoDownload == true) {
						mDispList.add(index);
					}
					break;
				// Entries with any other status are never shown.
				default:
					// 状態異常
					break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * @brief データNONE表示の設定を行う
	 * @param ischecked 表示フラグ
	 */
	public void setNoMapVisible(boolean ischecked) {
		// ダウンロード可能地図表示・非表示の設定
		mDispNoDownload = ischecked;
		// 再描画
		refresh();
	}

	/**
	 * @brief 要アップデート地図表示の設定を行う
	 * @param ischecked 表示フラグ
	 */
	public void setNeedUpdateVisible(boolean ischecked) {
		// 要アップデート地図表示・非表示の設定
		mDispNeedUpdate = ischecked;
		// 再描画
		refresh();
	}

	/**
	 * @brief アップデート可能地図表示の設定を行う
	 * @param ischecked 表示フラグ
	 */
	public void setEnableUpdateVisible(boolean ischecked) {
		// アップデート可能地図表示・非表示の設定
		mDispEnableUpdate = ischecked;
		// 再描画
		refresh();
	}

	/**
	 * @brief 最新表示の設定を行う
	 * @param ischecked 表示フラグ
	 */
	public void setLatestVisible(boolean ischecked) {
		// 最新地図表示・非表示の設定
		mDispNoUpdate = ischecked;
		// 再描画
		refresh();
	}

	/**
	 * @brief ダウンロードリストからダウンロードをするエリアコード配列を取り出す
	 * @return エリアコードの配列を返す
	 */
	public int[] getDownloadList() {
		// Area codes only, in the order chosen; the wide area is not included.
		int[] updateArea = new int[mDlList.size()];
		for (int index = 0; index < mDlList.size(); index++) {
			updateArea[index] = mDlList.get(index).areaCode;
		}
		return updateArea;
	}
}
