/*
 * Holds one MapDisplay.MapContext for each MapGroup (INIT, MAIN, INDIVIDUAL) in a single, lazily
 * created instance. The constructor puts a fresh context in for every group. getMapContext
 * therefore returns a context for each group until a caller replaces it through setMapContext.
 */
package jp.co.elbelio.smsfv.aa.nfx.model;

import java.util.HashMap;
import java.util.Map;

/**
 * マップの表示状態を保持するシングルトンクラス.
 *
 */
public class MapDisplayState {

    /**
     * 現在の描画対象のマップグループ.
     *
     */
    public enum MapGroup {

        /** 主に表示画面構築前のインターバルに使用する. */
        INIT,

        /** 主たる利用用途。これ以外は例外的存在。 */
        MAIN,

        /** 特殊用途であることを意味する. */
        INDIVIDUAL
    }

    /** MapDisplayStateクラスインスタンス. */
    private static MapDisplayState instance = null;

    /** マップのコンテキスト保持領域。マップグループごとにマップのコンテキストを保持する. */
    private final Map<MapGroup, MapDisplay.MapContext> mapContext = new HashMap<MapGroup, MapDisplay.MapContext>();

    /**
     * デフォルトコンストラクタ.
     *
     */
    private MapDisplayState() {
        initialize();
    }

    public static MapDisplayState getInstance() {
        // The instance is created on the first call. Later calls return that same object until
        // clearInstance runs.
        if (instance == null) {
            instance = new MapDisplayState();
        }
        return instance;
    }

    public void clearInstance() {
        // Drops only the shared reference. The next getInstance builds a new instance with new
        // contexts for all groups, while anyone still holding the old instance keeps its old
        // contexts.
        instance = null;
    }

    /**
     * 各メンバ変数の初期化.
     */
    private void initialize() {
        MapGroup[] data = MapGroup.values();
        for (MapGroup key : data) {
            MapDisplay.MapContext value = new MapDisplay.MapContext();
            setMapContext(key, value);
        }
    }

    /**
     * 地図表示状態を保持.
     *
     *
     * @param key MapGroup型  状態保持するマップグループ
     * @param value MapContext型 保持するマップのコンテキスト
     */
    public void setMapContext(MapGroup key, MapDisplay.MapContext value) {
        if (mapContext != null) {
            // put replaces any context already stored for this key.
            mapContext.put(key, value);
        }
    }

    /**
     * マップのコンテキストを取得。
     *
     * @param key MapGroup型　取得するマップグループ
     * @return マップのコンテキスト
     */
    public MapDisplay.MapContext getMapContext(MapGroup key) {
        MapDisplay.MapContext rtn = null;
        if (mapContext != null) {
            rtn = mapContext.get(key);
        }
        return rtn;
    }
}
