/*
 * Lists guide-sound priority levels as ints that rise with rank: INVALID 0, LOWEST 1, NORMAL 2,
 * HIGHEST 3. Numeric comparison therefore orders them as their names do.
 */
package jp.co.elbelio.smsfv.aa.Head.DMdefine;

//ガイド音声の優先度
public class GuideEnumType
{
	public static final int KN_SOUND_INVALID_PRI = 0x00000000;
	public static final int KN_SOUND_LOWEST_PRI = 0x00000001;
	public static final int KN_SOUND_NORMAL_PRI = 0x00000002;
	public static final int KN_SOUND_HIGHEST_PRI = 0x00000003;
}
