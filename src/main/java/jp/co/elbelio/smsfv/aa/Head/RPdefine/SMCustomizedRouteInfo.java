/*
 * Holds a customized route as an ordered list of link records, which starts empty.
 */
package jp.co.elbelio.smsfv.aa.Head.RPdefine;

import java.util.ArrayList;
import java.util.List;

public class SMCustomizedRouteInfo {
  public List<SMCustomizedRPLinkInfo> linkSet;

  public SMCustomizedRouteInfo(){
      linkSet = new ArrayList<SMCustomizedRPLinkInfo>();
  }
}
