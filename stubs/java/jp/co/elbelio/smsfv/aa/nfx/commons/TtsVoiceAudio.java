/*
 * Stand-in for the licensed speech synthesis engine behind VoiceAudio, which cannot be had.
 * It holds no licence key, so getLicence() gives null and VoiceAudioTrack keeps speech off, as
 * it does on a device without a licence. Should a licence be passed to loadTts, the engine
 * answers with silence: 16 kHz mono 16-bit PCM, 100 ms per character.
 */
package jp.co.elbelio.smsfv.aa.nfx.commons;

public class TtsVoiceAudio implements VoiceAudio {

    /** 1フレームのバイト数(10ms) */
    private static final int FRAME_SIZE = 320;

    private boolean mLoaded = false;
    private int mRtn = -1;

    @Override
    public void finish() {
        mLoaded = false;
    }

    @Override
    public String getLicence() {
        return null;
    }

    @Override
    public byte[] getLicenceBytes() {
        return null;
    }

    @Override
    public int loadTts(String dbPath, byte[] bytes) {
        mLoaded = (bytes != null);
        return mLoaded ? 0 : -1;
    }

    @Override
    public int loadUserDict(int dictIdx, String userDbPath) {
        return mLoaded ? 1 : -1;
    }

    @Override
    public String getUserDictFileName() {
        return "userdict.dic";
    }

    @Override
    public byte[] TextToBuffer(String text, int text_type) {
        if (!mLoaded) {
            mRtn = -1;
            return null;
        }
        if (text == null) {
            // The priming call reports the frame size.
            mRtn = FRAME_SIZE;
            return new byte[FRAME_SIZE];
        }
        // The whole text comes out in one chunk.
        mRtn = 1;
        return new byte[text.length() * FRAME_SIZE * 10];
    }

    @Override
    public int TextToBufferRTN() {
        return mRtn;
    }
}
