/*
 * Loads alert metadata from resources and looks it up by alert id. The constructor reads the
 * region from ApiSet and the id, title, voice and toast arrays. initAlertList then chooses the US
 * or JP panel id, UDI, seal and toast image sets. Every lookup finds the first index i where
 * mAlertIDList[i] equals the id and reads index i of its own array. For that reason, each array
 * and list must match alert_id_array in order and length.
 */
package jp.co.elbelio.smsfv.aa.nfx.commons;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import jp.co.elbelio.smsfv.aa.nfx.R;
import jp.co.elbelio.smsfv.aa.nfx.navicore.ApiSet;

public class AlertFact {

	public static final int INVALID_ALERT_ID = -1;
	public static final int INVALID_ALERT_IMAGE_ID = -1;

	public static final int INVALID_ALERT_UDI = -1;

	/**
	 * Defines the index order that every other array and list in this class follows.
	 */
	public int[] mAlertIDList;

	public List<Integer> mAlertDrawable = new ArrayList<Integer>();

	public int[] mAlertPanelIDList;

	public String[] mAlertTitle;
	public String[] mAlertVoice;
	public String[] mAlertToast;
	/**
	 * An INVALID_ALERT_IMAGE_ID entry marks an alert with no toast image. In both regions, the
	 * last five of the eight entries have no image.
	 */
	public List<Integer> mAlertToastImage = new ArrayList<Integer>();
	public int[] mAlertUDIList;
	/**
	 * Stays 0 when the constructor gets null Resources, which selects the JP branch if
	 * initAlertList is called later.
	 */
	public int mRegion = 0;

	/**
	 * With null res, no arrays are loaded and both lists stay empty. The region must be read
	 * before initAlertList runs, because that method branches on it.
	 */
	public AlertFact(Resources res) {

		if (res != null) {
			mRegion = ApiSet.GC_DM_GetRegion();
			mAlertIDList = res.getIntArray(R.array.alert_id_array);
			mAlertTitle = res.getStringArray(R.array.alert_title_text_array);
			mAlertVoice = res.getStringArray(R.array.alert_voice_text_array);
			mAlertToast = res.getStringArray(R.array.alert_toast_text_array);

			initAlertList(res);
		}
	}

	public void initAlertList(Resources res) {

		// Clearing both lists first means a repeat call, for example after mRegion changes,
		// rebuilds them instead of appending a second set of eight.
		mAlertDrawable.clear();
		mAlertToastImage.clear();

		// region 2 uses the US resource set
		if (mRegion == 2) {
			mAlertPanelIDList = res.getIntArray(R.array.alert_panel_id_array_us);
			mAlertUDIList = res.getIntArray(R.array.alert_udi_array_us);
			mAlertDrawable.add(R.drawable.alert_seal_brake_us);
			mAlertDrawable.add(R.drawable.alert_seal_pause_us);
			mAlertDrawable.add(R.drawable.alert_seal_schoolzone_us);
			mAlertDrawable.add(R.drawable.alert_seal_accident);
			mAlertDrawable.add(R.drawable.alert_seal_camera);
			mAlertDrawable.add(R.drawable.alert_seal_fallingobj);
			mAlertDrawable.add(R.drawable.alert_seal_stop_us);
			mAlertDrawable.add(R.drawable.alert_seal_weather);
			mAlertToastImage.add(R.drawable.alert_warn_toast_image_brake_us);
			mAlertToastImage.add(R.drawable.alert_warn_toast_image_pause_us);
			mAlertToastImage.add(R.drawable.alert_warn_toast_image_schoolzone_us);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
		}
		else {
			mAlertPanelIDList = res.getIntArray(R.array.alert_panel_id_array_jp);
			mAlertUDIList = res.getIntArray(R.array.alert_udi_array_jp);
			mAlertDrawable.add(R.drawable.alert_seal_brake);
			mAlertDrawable.add(R.drawable.alert_seal_pause);
			mAlertDrawable.add(R.drawable.alert_seal_schoolzone);
			mAlertDrawable.add(R.drawable.alert_seal_accident);
			mAlertDrawable.add(R.drawable.alert_seal_camera);
			mAlertDrawable.add(R.drawable.alert_seal_fallingobj);
			mAlertDrawable.add(R.drawable.alert_seal_stop);
			mAlertDrawable.add(R.drawable.alert_seal_weather);
			mAlertToastImage.add(R.drawable.alert_warn_toast_image_brake);
			mAlertToastImage.add(R.drawable.alert_warn_toast_image_pause);
			mAlertToastImage.add(R.drawable.alert_warn_toast_image_schoolzone);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
			mAlertToastImage.add(INVALID_ALERT_IMAGE_ID);
		}
	}

	/**
	 * Returns an empty string if titles were never loaded or the id is absent. For example, if
	 * alert_id_array were {5, 7}, id 7 would give mAlertTitle[1].
	 */
	public String getAlertTitle(int alertID) {

		String title = "";

		if (mAlertTitle != null) {
			for (int i = 0; i < mAlertIDList.length; i++) {
				if (mAlertIDList[i] == alertID) {
					title = mAlertTitle[i];
					break;
				}
			}
		}
		return title;
	}

	public String getAlertToast(int alertID) {

		String text = "";

		if (mAlertToast != null) {
			for (int i = 0; i < mAlertIDList.length; i++) {
				if (mAlertIDList[i] == alertID) {
					text = mAlertToast[i];
					break;
				}
			}
		}
		return text;
	}

	public String getAlertVoice(int alertID) {

		String voice = "";

		if (mAlertVoice != null) {
			for (int i = 0; i < mAlertIDList.length; i++) {
				if (mAlertIDList[i] == alertID) {
					voice = mAlertVoice[i];
					break;
				}
			}
		}
		return voice;
	}

	/**
	 * The seal is chosen by the id's position, so the fourth id in alert_id_array gets the
	 * accident seal. Returns null if the id is not found.
	 */
	public Drawable getAlertDrawable(int alertID, Resources res) {

		if (mAlertDrawable != null) {

			Drawable alertDrawable = null;

			for (int i = 0; i < mAlertIDList.length; i++) {
				if (mAlertIDList[i] == alertID) {

					alertDrawable = res.getDrawable(mAlertDrawable.get(i));
					break;
				}
			}

			return alertDrawable;
		}

		return null;
	}

	/**
	 * A match whose entry is INVALID_ALERT_IMAGE_ID does not stop the scan. Such an id returns
	 * null unless it appears again later with a real image.
	 */
	public Drawable getAlertWarnToastDrawable(int alertID, Resources res) {

		if (mAlertToastImage != null) {

			Drawable alertDrawable = null;

			for (int i = 0; i < mAlertIDList.length; i++) {
				if (mAlertIDList[i] == alertID ) {
					if (INVALID_ALERT_IMAGE_ID != mAlertToastImage.get(i)) {
						alertDrawable = res.getDrawable(mAlertToastImage.get(i));
						break;
					}
				}
			}

			return alertDrawable;
		}

		return null;
	}

	/**
	 * Returns INVALID_ALERT_UDI (-1) if the id is absent or no UDIs were loaded.
	 */
	public int getAlertUDI(int alertID) {

		int udi = INVALID_ALERT_UDI;

		if (mAlertUDIList != null) {
			for (int i = 0; i < mAlertIDList.length; i++) {
				if (mAlertIDList[i] == alertID) {
					udi = mAlertUDIList[i];
					break;
				}
			}
		}

		return udi;
	}

	/**
	 * Returns the region's panel ids rather than the alert ids, one for each entry of
	 * alert_id_array, boxed into a new list that the caller may change.
	 */
	public List<Integer> getAlertIDList() {
		List<Integer> retList = new ArrayList<Integer>();
		for (int i = 0; i < mAlertIDList.length; i++) {
			retList.add(Integer.valueOf(mAlertPanelIDList[i]));
		}
		return retList;
	}
}
