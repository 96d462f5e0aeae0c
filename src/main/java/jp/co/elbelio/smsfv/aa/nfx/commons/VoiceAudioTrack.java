/*
 * Speaks synthesized text through one AudioTrack that a background worker thread feeds. The
 * singleton is built from the path given to SetAppDataPath, so that call must come first, because
 * the constructor loads the speech database from it. playGuideVoice filters requests by priority,
 * synthesizes PCM through VoiceAudio and passes it to play(). play() fills a current slot or a
 * single interrupt slot, and the worker writes the current clip in fixed-size blocks. Both slots,
 * the priority and the abort flag are guarded by locking on the mWorker thread object, which is
 * also the wait/notify monitor. finish stops synthesis and wakes the worker so it exits and
 * releases the track.
 */
package jp.co.elbelio.smsfv.aa.nfx.commons;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.elbelio.smsfv.aa.nfx.util.LogUtil;

public class VoiceAudioTrack {
	
	/**
	 * PCM is played as 16 kHz mono 16-bit, which is 32000 bytes per second of speech.
	 */
	private static final int	RATE_HZ			= 16000;					//サンプルレート
	private static final String	TTS_DIR			= "TTS/db";					//TTSアセット格納ディレクトリパス
		
	private static VoiceAudioTrack mInstance = null;
	/**
	 * Read only when the single instance is first built; later SetAppDataPath calls do not affect
	 * an existing instance.
	 */
	private static String mAppDataPath = "";
	private AudioTrack mAudioTrack = null;
	private int mMinBufferSize = 0;
	private static Locale mLocale = null;
	/**
	 * True only when initDB succeeded; finish clears it, which blocks further synthesis.
	 */
	private static boolean mTtsIsRunning = false;
	private VoiceAudio mVoiceAudio = new TtsVoiceAudio();

	private static boolean mVoiceEnable=true;

	private VoiceAudioTrack(String appDataPath){
		Locale.ENGLISH.equals(mLocale);
		// This minimum size serves both as the track's buffer size and as the block size that
		// task() writes.
		mMinBufferSize = AudioTrack.getMinBufferSize(RATE_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,RATE_HZ,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT,mMinBufferSize,AudioTrack.MODE_STREAM);
		// Scratch buffer used to zero-pad the final block of each clip.
		mOutputBuffer=new byte[mMinBufferSize];
		boolean resInitDB = initDB(appDataPath);
		if(resInitDB) {
			mTtsIsRunning = true;
		}
		// The worker runs until finish clears mIsRunning.
		mWorker.start();
	}

	public static synchronized VoiceAudioTrack getInstance(){

		if(mInstance==null){
			mInstance = new VoiceAudioTrack(mAppDataPath);
		}
		return mInstance;
	}

	public static void SetAppDataPath(String appDataPath, Locale locale){
		mAppDataPath = appDataPath;
		mLocale = locale;
	
	}

	public void finish() {
		mVoiceAudio.finish();

		mTtsIsRunning = false;

		synchronized (mWorker) {
			mIsRunning = false;
			mWorker.notify();
		}

	}
	
	/**
	 * Requests below this priority are dropped outright.
	 */
	private int mPriorityThreshold = 2;
	
	public void setPriorityThreshold(int threshold) {
		mPriorityThreshold = threshold;
	}
	
	/**
	 * Trace with threshold 2 and a clip of priority 3 playing: a request with priority 3 is
	 * dropped because ties lose, while priority 4 aborts the clip and is synthesized.
	 */
	public void playGuideVoice(int priority, String text, int size) {
		synchronized (mWorker) {
			if (priority >= mPriorityThreshold) {
				boolean isPlaying=true;
				if (isPlaying()) {
					if (mPriority>=priority) {
						isPlaying=false;
						LogUtil.log(1, "pcm Give up Priority ");
					}
				}
				if (isPlaying) {
					if(size > 0){
						if (isPlaying()) {
							// The flag is checked only between blocks. If the worker still holds
							// the old clip, play() puts the new one in the interrupt slot, and it
							// is promoted once the aborted clip ends.
							abortPlaying();
							LogUtil.log(1, "pcm stop");
						}
						
						if(mTtsIsRunning && mVoiceEnable){
							// Synthesis runs while holding the mWorker lock, so the worker cannot
							// clear or promote a clip until it returns. A failed synthesis yields
							// null.
							byte[] pcm = textToVoice(text);	
							LogUtil.log(1,"音声合成実施");
							play(pcm, priority);
						
						}
					}
				}
			}
		}
	}

	public void setVoiceEnable(boolean voiceEnable) {
		this.mVoiceEnable = voiceEnable;
	}
	
	private byte[] mVoicePcmStream = null;
	private int mPriority=0;
	private boolean mIsAbort=false;

	/**
	 * There is a single pending slot, so a second interrupt before promotion overwrites the first.
	 */
	private byte[] mInterruptPcmStream=null;
	private int mInterruptPriority=0;

	/**
	 * Returns true only when the clip became current rather than pending.
	 */
	private boolean play(byte[] data,int priority){

		boolean isPlay = false;
		synchronized (mWorker) {
			if (mVoicePcmStream==null){
				mVoicePcmStream=data;
				mPriority=priority;
				isPlay=true;
			}else{
				mInterruptPcmStream=data;
				mInterruptPriority=priority;
			}
			mWorker.notify();
		}
		return isPlay;
	}

	private boolean isPlaying(){
		return (mVoicePcmStream!=null);
	}

	private void abortPlaying(){
		mIsAbort=true;
	}

	private boolean mIsRunning=true;

	/**
	 * The thread object also serves as the lock for all shared playback state.
	 */
	private final Thread mWorker=new Thread(){
		@Override
		public void run() {
			task();
		}
	};

	private byte[] mOutputBuffer=null;
	private void task(){
		while (mIsRunning){
			synchronized (mWorker) {
				// When idle, a pending interrupt clip is promoted without waiting. The worker sleeps
				// until play() or finish() notifies it only when no clip is pending and finish() has
				// not been called.
				if ((mVoicePcmStream==null) && (mInterruptPcmStream!=null)){
					mVoicePcmStream=mInterruptPcmStream;
					mInterruptPcmStream=null;
					mPriority=mInterruptPriority;
					mInterruptPriority=0;
				}else if ((mVoicePcmStream==null) && mIsRunning){
					try {
						mWorker.wait();
					} catch (InterruptedException e) {
						LogUtil.log(4, "InterruptedException :" + e);
					}
				}
			}
			LogUtil.log(1, "pcm play begin ...");
			if (mVoicePcmStream!=null){
				// 再生を開始
				mAudioTrack.play();
				// With a block size of 1024 and 2500 bytes, iBlock is 3 and iLastSize is 452: two
				// direct writes, then 452 bytes padded with zeros to 1024. With 2048 bytes, the
				// third block is all zeros.
				int iBlock = (mVoicePcmStream.length / mMinBufferSize) + 1;
				int iLastSize = mVoicePcmStream.length % mMinBufferSize;
				
				for(int i = 0; i < iBlock; i++) {
					if (mIsAbort) break;
					int iStramIndex = i * mMinBufferSize;
					// 最終パケットを処理 最終パケットに現在のmOutputBufferのインデックス以降に0を詰めてから書きだし
					if(i == (iBlock - 1)) {
						for(int j = 0; j < iLastSize; j++)
							mOutputBuffer[j] = mVoicePcmStream[iStramIndex + j];
						for(int j = iLastSize; j < mMinBufferSize; j++)
							mOutputBuffer[j] = (byte)0;

						mAudioTrack.write(mOutputBuffer, 0, mMinBufferSize);
					}
					else
						mAudioTrack.write(mVoicePcmStream, iStramIndex, mMinBufferSize);
				} 
				// 現在のPCMが止まった場合は、ストリーム無効
				mAudioTrack.stop();
				// The slot is cleared under the lock so play() sees the idle state, and the abort
				// flag is reset so the next clip plays.
				synchronized (mWorker) {
					mVoicePcmStream=null;
					mIsAbort=false;
				}
				LogUtil.log(1, "pcm play end ...");
			}
			
		}
		// Reached only after finish, once any clip in progress has finished or been aborted.
		mAudioTrack.release();
	}

	private boolean initDB(String appDataPath) {
		boolean rtn = false;
		// loadTts is attempted only when a licence string is available, and a result of 0 means
		// success.
		if (mVoiceAudio.getLicence() != null) {
			byte[] data = mVoiceAudio.getLicenceBytes();
			
			String ttsPath = new File(appDataPath, TTS_DIR).toString();
			//音声合成DBの初期化(DBパス渡し)
			int result = mVoiceAudio.loadTts(ttsPath, data);
			LogUtil.log(1, "DB初期化結果(成功の場合：0)：" + result + " DBファイルパス：" +  ttsPath);
			if (result == 0) {
				rtn = true;
			}
		}
		return rtn;
	}

	private boolean initUserDict(String ttsPath) {
		boolean rtn = false;
		
		//辞書の初期化(辞書フォルダの絶対パスを渡す)
		int result = mVoiceAudio.loadUserDict(VoiceAudio.VoiceParam.DICTIDX, ttsPath);
		LogUtil.log(1, "辞書初期化結果(成功の場合:1)：" + result + " TTSフォルダパス：" +  ttsPath);
		if (1 == result) {
			rtn = true;
		}
		return rtn;
	}

	/**
	 * A first call with null text primes the frame size. Calls then repeat, with flag 0 the first
	 * time and 1 after, while the result is 0. If the final result is 1, every buffer, including
	 * the last one, is concatenated; any other result returns null. For example, results 0, 0, 1
	 * give three joined buffers.
	 */
	private byte[] textToVoice(String voiceString) {
		byte[] bs = null;
			
		//音声合成の実行
		int nFlag = 0;  //textToBuffer()の続きを該当textToBuffer()呼び出し　0: 最初の文章　　1: 二回目以降の文章
		List<byte[]> bufferList = new ArrayList<byte[]>();
		
		//フレームサイズ取得のため、フレーム(最大)サイズが格納されたバイナリを設定
		mVoiceAudio.TextToBuffer(null, VoiceAudio.VoiceParam.defaultInt);
		//フレームサイズを取得
		int nFrameSize = mVoiceAudio.TextToBufferRTN();
		LogUtil.log(1, "フレームサイズ：" + nFrameSize);
		
		byte[] pBuffer;
		int nReturn;
		do {
			pBuffer = mVoiceAudio.TextToBuffer(voiceString, nFlag);
			nReturn = mVoiceAudio.TextToBufferRTN();
			nFlag = 1;
			bufferList.add(pBuffer);
		} while (nReturn == 0);
		LogUtil.log(1, "音声合成実行結果(成功：1)：" + nReturn + " pBuffer："+  pBuffer);
		return nReturn == 1 ? getByte(bufferList) : bs;
	}

	private byte[] getByte(List<byte[]> bufferList) {
		int byteSize = 0;
		// Total size is summed first so that a single ByteBuffer holds all chunks in order.
		for(byte[] buffer:bufferList){
			byteSize = byteSize + buffer.length;
		}
		ByteBuffer rtn = ByteBuffer.allocate(byteSize);
		for(byte[] buffer : bufferList){
			rtn.put(buffer);
		}
		return rtn.array();
	}
	
}
