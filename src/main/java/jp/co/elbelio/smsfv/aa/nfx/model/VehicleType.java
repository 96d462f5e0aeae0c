/*
 * Maps vehicle size classes to integer codes 0 to 4 and back. It uses the same static SparseArray
 * lookup as TurnPointType, so valueOf(int) returns null and logs at INFO for any code outside 0 to
 * 4.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.Log;
import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public enum VehicleType {
	LIGHT { // 小型
		@Override
		int toInteger() {
			return 0;
		}
	},
	NORMAL { // 普通型
		@Override
		int toInteger() {
			return 1;
		}
	},
	MIDDLE { // 中型
		@Override
		int toInteger() {
			return 2;
		}
	},
	LARGE { // 大型 
		@Override
		int toInteger() {
			return 3;
		}
	},
	GREAT_LARGE { // 特大型
		@Override
		int toInteger() {
			return 4;
		}
	};

	private static final SparseArray<VehicleType> mHash = initHash();
	
	private static SparseArray<VehicleType> initHash() {
		SparseArray<VehicleType> hash = new SparseArray<VehicleType>();
		for (VehicleType elm : VehicleType.values()) {
			hash.put(elm.toInteger(), elm);
		}
		return hash;
	}
	
	/**
	 * For example, 3 returns LARGE, and 5 or -1 returns null.
	 */
	public static VehicleType valueOf(int value) {
		VehicleType result = mHash.get(value);
		if (result == null) {
			LogUtil.log(Log.INFO, "value(" + value + ") is unknown");
		}
		return result;
	}
	
	abstract int toInteger();
}
