package jp.co.elbelio.smsfv.aa.navi.place;

/**
 * the interface for listening events from ClipePlaceFragment.
 */
public interface ClipPlaceEventListener {
    /**
     * Invoked by ClipPlaceEventAdapter for arg1 code 0, and onClickRoutePlan for code 1.
     */
    public abstract void onClickPlaceInfo();        // click place information button.
    public abstract void onClickRoutePlan();        // click route button.
}
