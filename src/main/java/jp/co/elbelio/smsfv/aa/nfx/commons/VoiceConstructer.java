/*
 * Turns a guidance object's list of numeric text IDs into one string to speak, using an ID-to-text
 * map loaded from two parallel resource arrays. IDs 301 and 302 take their text from the guidance
 * object.
 */
package jp.co.elbelio.smsfv.aa.nfx.commons;

import android.content.res.Resources;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import jp.co.elbelio.smsfv.aa.Head.DMdefine.SMGUIDETTS;
import jp.co.elbelio.smsfv.aa.nfx.R;

public class VoiceConstructer {
	Map<Integer, String> mVoiceMap = new HashMap<Integer, String>();

	public VoiceConstructer(Resources resources) {
		voiceTableInit(resources);
	}
	private void voiceTableInit(Resources resources) {
		mVoiceMap.clear();
		int[] voiceId = resources.getIntArray(R.array.guidance_voice_id);
		String[] voiceStr = resources.getStringArray(R.array.guidance_voice_str);
		// If the lengths differ, the map stays empty, so only IDs 301 and 302 produce text.
		if (voiceId.length != voiceStr.length) {
			Log.e("Exploere","guidance_voice_id's length is unmatch to guidance_voice_str's length.");
		}else{
			for (int i=0;i < voiceId.length; i++){
				mVoiceMap.put(voiceId[i], voiceStr[i]);
			}
		}
	}
	public String convertVoiceId(SMGUIDETTS tts) {
		StringBuffer ret = new StringBuffer();
		// Walks the IDs until the end or a 0, skipping IDs with no text. For example, [5, 301, 0,
		// 7] gives map(5) + GetValiableNum(), and 7 is never reached.
		for(int i=0;i < tts.textIdList.length && tts.textIdList[i] != 0;i++){
			String voice = null;
			if (301 == tts.textIdList[i]) {
				voice = tts.GetValiableNum();
			} else if (302 == tts.textIdList[i]) {
				voice = tts.GetValiableName();
			} else{
				voice = mVoiceMap.get(tts.textIdList[i]);
			}
			if (voice != null) {
				ret.append(voice);
			}
		}
		return ret.toString();
	}
}
