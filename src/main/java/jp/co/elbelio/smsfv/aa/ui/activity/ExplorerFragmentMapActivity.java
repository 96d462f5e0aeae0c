package jp.co.elbelio.smsfv.aa.ui.activity;

import jp.co.elbelio.smsfv.aa.navi.map.MapWindowController;

/**
 * 地図表示Activity。
 */
public abstract class ExplorerFragmentMapActivity extends ExplorerFragmentActivity {
    /**
     * 地図WindowController取得
     *
     * @return 地図WindowController
     */
    public MapWindowController getWindowController() {
        // 継承先で実装
        return null;
    }
}
