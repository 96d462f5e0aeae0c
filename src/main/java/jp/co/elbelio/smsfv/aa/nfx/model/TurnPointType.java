/*
 * Lists the kinds of route turn point, each with a fixed integer code from 1 to 22 supplied by
 * toInteger. A SparseArray built once when the class loads maps codes back to constants, so
 * valueOf(int) is a single lookup. Unknown codes are logged at INFO and return null, which callers
 * such as TurnInfo store as is. The implicit valueOf(String) still resolves constants by name for
 * JSON.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.util.Log;
import android.util.SparseArray;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public enum TurnPointType {

	DEPERTURE { // 案内開始地点
		@Override
		int toInteger() {
			return 1;
		}
	},
	PASS_POINT { // 経由地
		@Override
		int toInteger() {
			return 2;
		}
	},
	DESTINATION { // 案内終了地点
		@Override
		int toInteger() {
			return 3;
		}
	},
	LEFT_TURN { // 左折
		@Override
		int toInteger() {
			return 4;
		}
	},
	LEFT_FORWARD { // 左方向
		@Override
		int toInteger() {
			return 5;
		}
	},
	SHARP_LEFT { // 道なり左
		@Override
		int toInteger() {
			return 6;
		}
	},
	RIGHT_TURN { // 右折
		@Override
		int toInteger() {
			return 7;
		}
	},
	RIGHT_FORWARD { // 右方向
		@Override
		int toInteger() {
			return 8;
		}
	},
	SHARP_RIGHT { // 道なり右
		@Override
		int toInteger() {
			return 9;
		}
	},
	U_TURN { // Uターン
		@Override
		int toInteger() {
			return 10;
		}
	},
	EXIT_HIGHWAY { // 高速出口
		@Override
		int toInteger() {
			return 11;
		}
	},
	ENTER_HIGHWAY { // 高速入口(IC)
		@Override
		int toInteger() {
			return 12;
		}
	},
	EXIT_URBAN_EXPRESSWAY { // 都市高速出口
		@Override
		int toInteger() {
			return 13;
		}
	},
	ENTER_URBAN_EXPRESSWAY { // 都市高速入口
		@Override
		int toInteger() {
			return 14;
		}
	},
	TOLL { // 料金所
		@Override
		int toInteger() {
			return 15;
		}
	},
	TUNNEL { // トンネル
		@Override
		int toInteger() {
			return 16;
		}
	},
	SA { // SA
		@Override
		int toInteger() {
			return 17;
		}
	},
	CIRCLE_18 { // ロータリー
		@Override
		int toInteger() {
			return 18;
		}
	},
	JOIN { // 分(合)流
		@Override
		int toInteger() {
			return 19;
		}
	},
	BRANCH { // 分岐(合)流（分岐バージョン）
		@Override
		int toInteger() {
			return 20;
		}
	},
	PA { // PA
		@Override
		int toInteger() {
			return 21;
		}
	},
	AHEAD { // なし（直進）
		@Override
		int toInteger() {
			return 22;
		}
	};
	
	/**
	 * Enum constants are created before this static initializer runs, so values() in initHash
	 * already returns all 22 constants.
	 */
	private static final SparseArray<TurnPointType> mHash = initHash();
	
	private static SparseArray<TurnPointType> initHash() {
		SparseArray<TurnPointType> hash = new SparseArray<TurnPointType>();
		for (TurnPointType elm : TurnPointType.values()) {
			// Codes must be distinct; a repeated code would replace the earlier constant, leaving
			// it unreachable through valueOf(int).
			hash.put(elm.toInteger(), elm);
		}
		return hash;
	}

	/**
	 * For example, 7 returns RIGHT_TURN, while 0 or 23 logs "value(0) is unknown" and returns
	 * null.
	 */
	public static TurnPointType valueOf(int value) {
		TurnPointType result = mHash.get(value);
		if (result == null) {
			LogUtil.log(Log.INFO, "value(" + value + ") is unknown");
		}
		return result;
	}
	
	/**
	 * Package-private, so only code in this package can obtain the numeric code.
	 */
	abstract int toInteger();
}
