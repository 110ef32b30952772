package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Samsung device sound API, which no registry serves. There is no sound device
 * here: the clip only opens its resource, and play and stop print what the device would do.
 */
public class AudioClip {
	private final String name;

	public AudioClip(int type, String name) throws IOException {
		InputStream in = AudioClip.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("No resource " + name);
		}
		in.close();
		this.name = name;
	}

	/**
	 * Only prints, where the device plays sound; JobsTest reads this line for the loop count.
	 */
	public void play(int loop, int volume) {
		System.out.println("AudioClip: the device would play " + name + " (loop " + loop + ", volume " + volume + ")");
	}

	public void stop() {
		System.out.println("AudioClip: the device would stop " + name);
	}
}
