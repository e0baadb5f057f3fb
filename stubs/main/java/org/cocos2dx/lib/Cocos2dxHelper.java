/*
 * Stand-in for the Cocos2d-x game engine, which is not rebuilt here. It plays the game side: it
 * answers whether the game has entered its main frame and keeps what the platform layer hands
 * to the game, so that a run can read what the game received.
 */
package org.cocos2dx.lib;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cocos2dxHelper {
	/** Set by whoever plays the game: true once the player is in the game's main frame. */
	public static boolean sInMainFrame = false;

	/** What the game received, by kind ("init", "login", "pay", "version"), the latest of each. */
	public static final Map<String, Object> sReceived = new LinkedHashMap<String, Object>();

	public static boolean nativeHasEnterMainFrame() {
		return sInMainFrame;
	}

	public static void nativeReceive(String kind, Object info) {
		sReceived.put(kind, info);
	}
}
