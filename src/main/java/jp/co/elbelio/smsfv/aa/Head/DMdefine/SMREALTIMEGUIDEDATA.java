/*
 * Holds one frame of real-time guidance: turn type, road situation, distances and time to the next
 * turn and place, bypass position, flags, road and toward names, and lane lists for the road and
 * the guide point. The constructor and Clear share a single set of defaults, and the getters
 * return fields directly.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

import java.util.ArrayList;
import java.util.List;

public class SMREALTIMEGUIDEDATA {
	public int iTurnDir; // 次誘導地点へのターンタイプ

	public int iRoadSituation; // 路況(広報用)

	public long lRemainDistToNextTurn; // 交差点までの距離[m] 現在地から次回誘導地点までの距離

	public long lRemainDistToNextPlace; // 案内地点まで残距離[m] 次案内地点までの距離を返します。

	public long lRemainTimeToNextPlace; // 案内地点まで残時間(秒) 次案内地点までの所要時間(秒)を返します。

	public long lPassedDistance; // 通過済み距離[m] 通過した案内地点(乗換え地点)までの距離を返します

	public String strNextBroadString;

	public int byNextBypassIndex; // 次バイパス位置(-1:未定義)

	public boolean bValid; // 次のRGDがある場合、true

	public boolean bDestination; // 目的地までの道のりの場合、true

	public boolean bShowTrafficLight; // 交通信号UIを表示する場合、true

	public boolean bAheadPoint;

	public int iBypass; // バイパスがどの案内地点のものか

	public String strCurrentRoadName; // 表示に使用する道路名称

	public List<SMSINGLELANE> roadLane; // 道路上のレーンの情報

	public List<SMSINGLELANE> roadLaneAtGuidePoint; // 交差点上のレーンの情報

	public int iRoadType; // 道路種別

	public String strTowardName;

	public int iGraphMaxShowDist; // グラフ表示用の最大表示距離

	/**
	 * Uses Clear as the single source of defaults, so a new instance and a cleared one match.
	 */
	public SMREALTIMEGUIDEDATA() {
		Clear();
	}

	/**
	 * Resets each field to its default. lRemainDistToNextTurn becomes -1 while the other distances
	 * become 0, and bValid becomes false until a next guide point is set.
	 */
	public void Clear() {
		iTurnDir = 5;
		iRoadSituation = 0;
		lRemainDistToNextTurn = -1;
		lRemainDistToNextPlace = 0;
		lRemainTimeToNextPlace = 0;
		lPassedDistance = 0;
		strNextBroadString = "";
		byNextBypassIndex = 0;
		bValid = false;
		bDestination = false;
		bShowTrafficLight = false;
		bAheadPoint = false;
		iBypass = 0;
		strCurrentRoadName = "";
		// New list objects replace the old ones, so lists taken earlier keep their contents and
		// are no longer linked to this object.
		roadLane = new ArrayList<SMSINGLELANE>();
		roadLaneAtGuidePoint = new ArrayList<SMSINGLELANE>();
		roadLane.clear();
		roadLaneAtGuidePoint.clear();
		strTowardName = "";
		bAheadPoint = false;
		iGraphMaxShowDist = 0;
		// This last assignment wins over the 0 set above, so after Clear the index is -1, which
		// the field comment marks as undefined.
		byNextBypassIndex = -1;
	}

	public int GetTurnDir() {
		return iTurnDir;
	}

	public int GetRoadSituation() {
		return iRoadSituation;
	}

	public long GetRemainDistToNextTurn() {
		return lRemainDistToNextTurn;
	}

	public long GetRemainDistToNextPlace() {
		return lRemainDistToNextPlace;
	}

	public long GetRemainTimeToNextPlace() {
		return lRemainTimeToNextPlace;
	}

	public long GetPassedDistance() {
		return lPassedDistance;
	}

	public String GetStrNextBroadString() {
		return strNextBroadString;
	}

	public int GetByNextBypassIndex() {
		return byNextBypassIndex;
	}

	public boolean IsValid() {
		return bValid;
	}

	public boolean IsDestination() {
		return bDestination;
	}

	public boolean IsShowTrafficLight() {
		return bShowTrafficLight;
	}

	public boolean bAheadPoint() {
		return bAheadPoint;
	}

	public int GetiBypass() {
		return iBypass;
	}
}
