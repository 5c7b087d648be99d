/*
 * Records in a static flag that audio has started and, only when it is set, reflectively tells the
 * audio player singleton to quit, clearing the flag on success.
 */
package com.alsavo.baseui.utils;

import com.alsavo.base.reflect.DDReflect;

public class DDAudioHelper {
	private static boolean mHasPlayedAudio = false;

	/**
	 * 标记音频已开始
	 */
	public static void setHasPlayedAudio() {
		mHasPlayedAudio = true;
	}

	/**
	 * 停止播放器
	 */
	public static void quiteAudioPlayer() {
		if (mHasPlayedAudio) {
			try {
				DDReflect.on("com.alsavo.audioplayer.AudioPlayController").call("getInstance").call("quitPlayer");
				mHasPlayedAudio = false;
			} catch (Exception e) {
				// audioplayer not exists, ignores it
			}
		}
	}
}
