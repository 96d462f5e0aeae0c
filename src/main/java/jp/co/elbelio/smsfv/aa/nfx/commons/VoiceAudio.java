package jp.co.elbelio.smsfv.aa.nfx.commons;

/**
 * Speech synthesis engine used by VoiceAudioTrack. Success codes differ: VoiceAudioTrack treats 0
 * from loadTts as success but 1 from loadUserDict.
 */
public interface VoiceAudio {

    class VoiceParam {
        static final String defaultString = null;
        /**
         * VoiceAudioTrack passes -1 as text_type, together with null text, to query the frame
         * size.
         */
        static final int defaultInt = -1;
        static final int TEXT_TYPE = defaultInt;
        static final int TTS_SPEED = 100; // 音声：速度
        static final int TTS_PITCH = 100; // 音声：音程
        static final int TTS_VOLUME = 200; // 音声：ボリューム
        static final int TTS_PAUSE = 800; // 音声：ポーズ
        static final int DICTIDX = 1;
    }

    /**
     * 該当インタフェース実装クラスが使用する資源を解放する
     */
    void finish();

    /**
     * ライセンスキーを返す
     * @return ライセンスキーの文字列 取得失敗時はnull
     */
    String getLicence();

    /**
     * ライセンスキーを返す
     * @return ライセンスキーのバイト列 取得失敗時はnull
     */
    byte[] getLicenceBytes();

    /**
     * DBを読み込む
     * @param dbPath DBのパス
     * @param bytes  ライセンスキーのバイト列
     * @return 処理結果
     */
    int loadTts(String dbPath, byte[] bytes);

    /**
     * 辞書を初期化する
     * @param dictIdx 辞書インデック
     * @param userDbPath 辞書フォルダの絶対パス
     * @return 処理結果
     */
    int loadUserDict(int dictIdx, String userDbPath);

    /**
     * ユーザ辞書のファイル名を返す
     * @return ユーザ辞書のファイル名
     */
    String getUserDictFileName();

    /**
     * @param text テキスト
     * @param text_type テキストタイプ
     * @return PCMデータ
     */
    byte[] TextToBuffer(String text, int text_type);

    /**
     * TextToBufferメソッドの処理結果を返す
     * @return 処理結果
     */
    int TextToBufferRTN();
}
