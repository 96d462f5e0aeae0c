package jp.co.elbelio.smsfv.aa.navi.place;

/**
 * the interface for listening events from ClipePlacePlusFragment.
 */
public interface ClipPlacePlusEventListener {
    /**
     * Each method is invoked by ClipPlacePlusEventAdapter for one arg1 code, in declared order
     * from 0 (onTapMapArea) to 6 (onClickRegisterMappingMutter).
     */
    public abstract void onTapMapArea();                    // click mapArea.
    public abstract void onClickRoutePlan();                // click route button.
    public abstract void onClickAddRegisterPlace();         // click register place
    public abstract void onClickRemoveRegisterPlace();      // click unregister place
    public abstract void onClickSearchPlaceAround();        // click search place around
    public abstract void onClickRegisterMappingGeneral();
    public abstract void onClickRegisterMappingMutter();
}
