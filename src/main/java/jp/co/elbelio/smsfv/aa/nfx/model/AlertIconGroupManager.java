/*
 * Keeps the alert icons shown by an IconGroupManager. setAlertIcon rebuilds them from SMALERT
 * records, taking each UDI from AlertFact by alert type and each GeoPoint from the alert's WGS84
 * position. Reads and writes synchronize on mIconList. getIcon returns a new AlertIconInfo copy,
 * while getIconList returns a new list holding the stored objects themselves.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.elbelio.smsfv.aa.Head.CCdefine.SMALERT;
import jp.co.elbelio.smsfv.aa.nfx.commons.AlertFact;

/**
 * 警告情報を管理するクラスです。<br>
 */
public class AlertIconGroupManager implements IconGroupManager{
  /**
   * Set only when NfxManager has a context at construction. setAlertIcon dereferences it for every
   * alert.
   */
  private AlertFact mAlertFact = null;
  
  /**
   * UDI given to a new icon; setAlertIcon then replaces it with the value from AlertFact.
   */
  private static final int DEF_UDI_ALERT = 10;
  /** アラート表示リストです。 */
  private List<AlertIconInfo> mIconList;
  
  /**show*/
  private boolean mShow;
 
  /**
   * コンストラクタです。<br>
   */
  public AlertIconGroupManager() {
    mIconList = new ArrayList<AlertIconInfo>();
    mShow = false;
    Context context = NfxManager.getInstance().getContext();
    if( context != null ){
      mAlertFact = new AlertFact(context.getResources());
    }
  }
  
  @Override
  public boolean isShow(){
    return mShow;
  }
  @Override
  public void setShow(boolean show){
    mShow = show;
  }
  @Override
  public void clean(){
    mIconList.clear();
  }
  
  @Override
  public List<IconInfo> getIconList(){
    synchronized (mIconList) {
      List<IconInfo> iconList = new ArrayList<IconInfo>();
      
      Iterator<AlertIconInfo> itr = mIconList.iterator();
      while(itr.hasNext()){
        iconList.add(itr.next());
      }
      return iconList;
    }
  }
  
  @Override
  public IconInfo getIcon(int item){
    synchronized (mIconList) {
      AlertIconInfo alertIcon = null;
      if( mIconList.size() > item ){
        // The copy shares the same SMALERT object, because setAlert stores the reference it is
        // given.
        alertIcon = new AlertIconInfo(mIconList.get(item));
      }
      return alertIcon;
    }    
  }
  
  @Override
  public AlertIconInfo newIconInfo(){
    return new AlertIconInfo();
  }
  
  public void setAlertIcon(List<SMALERT> alertList){
    if (alertList != null) {
      synchronized (mIconList) {
        clean();
        Iterator<SMALERT> itr = alertList.iterator();
        // Bounded by both the list size and the iterator, so each alert is visited at most once,
        // in list order.
        for(int index = 0; index < alertList.size(); index++){
          if( itr.hasNext() ){
            SMALERT alert = itr.next();
            AlertIconInfo alertIconInfo = newIconInfo();
            
            alertIconInfo.setAlert(alert);
            alertIconInfo.setUdi( mAlertFact.getAlertUDI( alert.iType ) );
            add(alertIconInfo);
          }
        }
      }
    }
  }
  
  public void add(IconInfo icon) {
    if (icon != null) {
      synchronized ( mIconList ) {
        // The cast means anything other than an AlertIconInfo throws ClassCastException.
        mIconList.add((AlertIconInfo) icon);
      }
    }
  }
  
  public void add(List<IconInfo> list){
    if (list != null) {
      synchronized (mIconList) {
        Iterator<IconInfo> itr = list.iterator();
        while(itr.hasNext()){
          mIconList.add((AlertIconInfo) itr.next());
        }
      }
    }
  }
  

  public void update(List<IconInfo> list){
    // Replaces elements position by position. A list whose size differs from the current one is
    // ignored entirely; for example, a 3-item list against 2 stored icons changes nothing.
    if (list != null && list.size() == mIconList.size()) {
      synchronized (mIconList) {
        Iterator<IconInfo> itr = list.iterator();
        for(int i = 0; ((i < mIconList.size()) && itr.hasNext()); i++){
          mIconList.set(i, (AlertIconInfo) itr.next());
        }
      }
    }
  }
  
  public void update(int index, IconInfo icon) {
    synchronized (mIconList) {
      if (mIconList.size() > index) {
        mIconList.set(index, (AlertIconInfo) icon);
      }
    }
  }
  
  public void delete(int index) {
    synchronized (mIconList) {
      if (mIconList.size() > index) {
        mIconList.remove(index);
      }
    }
  }
  
  
  public class AlertIconInfo extends IconInfo{
    private SMALERT mAlert = null;

    public AlertIconInfo(){
      mAlert = new SMALERT();
      setShow(true);
      setUdi(DEF_UDI_ALERT);
    }
    
    /**
     * mAlert starts null from its initializer. If the source icon has no alert, setAlert ignores
     * the null and no GeoPoint is set.
     */
    public AlertIconInfo(AlertIconInfo icon){
      setShow(icon.isShow());
      setUdi(icon.getUdi());
      setAlert(icon.getAlert());
    }
   
    public SMALERT getAlert(){
      return mAlert;
    }
  
    public void setAlert(SMALERT alert){
      // A null alert is ignored, leaving the previous alert and position in place.
      if( alert != null ){
        mAlert = alert;
        
        GeoPoint geo = new GeoPoint();
        geo.setLatitudeInWgs84(alert.cPosi.lLatitude);
        geo.setLongitudeInWgs84(alert.cPosi.lLongitude);
        setGeo(geo);
      }  
    }
    
    
  }

  
}
