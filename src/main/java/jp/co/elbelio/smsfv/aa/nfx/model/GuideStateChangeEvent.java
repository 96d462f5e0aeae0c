/*
 * Guidance state values with fixed integer codes 0 to 3, plus a reverse lookup from code to
 * constant, so a state can travel in a message's integer field.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public enum GuideStateChangeEvent {
	STARTED {
		@Override
		public int toInteger() {
			return 0;
		} ;
	},
	STOPPED {
		@Override
		public int toInteger() {
			return 1;
		} ;
	        
	},
	PAUSED {
		@Override
		public int toInteger() {
			return 2;
		} ;
	},
	RESUMED {
		@Override
		public int toInteger() {
			return 3;
		} ;
	};
	
	/**
	 * Built after the constants exist and keyed by toInteger; codes must stay unique, since a
	 * duplicate would overwrite the earlier constant in the map.
	 */
	private static final SparseArray<GuideStateChangeEvent> mHash = initHash();
	
	private static SparseArray<GuideStateChangeEvent> initHash() {
		SparseArray<GuideStateChangeEvent> hash = new SparseArray<GuideStateChangeEvent>();
		for (GuideStateChangeEvent elm : GuideStateChangeEvent.values()) {
			hash.put(elm.toInteger(), elm);
		}
		
		return hash;
	}
	
	/**
	 * Returns null, after logging, for a code with no constant; for example, 2 gives PAUSED and 4
	 * gives null.
	 */
	public static GuideStateChangeEvent valueOf(int value) {
		GuideStateChangeEvent result = mHash.get(value);

		if (result == null) {
			LogUtil.log(4, "value is invalid.");
		}
		
		return result;
	}
	
	public abstract int toInteger();
}
