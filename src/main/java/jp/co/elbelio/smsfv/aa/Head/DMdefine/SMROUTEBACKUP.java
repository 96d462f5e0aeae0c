/*
 * Keeps a route for later restore: a list of SMRPPOINT, a point count, a region and a guiding
 * flag. Nothing here ties iPointNum to rpPoint.size(), so the caller must keep the two consistent.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

import java.util.ArrayList;
import java.util.List;

public class SMROUTEBACKUP {
	public List<SMRPPOINT> rpPoint = new ArrayList<SMRPPOINT>();
	public int iPointNum = 0; 	// 誘導地点数
	public int iRegion = 0; 	// リージョン
	public boolean bGuide = false; 	// ルート誘導中判定
}
