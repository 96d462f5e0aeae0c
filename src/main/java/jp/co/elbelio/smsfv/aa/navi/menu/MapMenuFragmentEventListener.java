package jp.co.elbelio.smsfv.aa.navi.menu;

/**
 * Event listener for mapmenu.
 */
public interface MapMenuFragmentEventListener {
    /**
     * Called through the event broker when the map menu button is tapped.
     */
    void onClickLeftMenu();
}
