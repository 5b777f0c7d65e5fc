/*
 * Starts the soundboard on the desktop by handing a new Quake3Soundboard and a titled 320 by 480
 * window configuration to the LWJGL3 backend.
 */
package org.syrivel.quake3soundboard;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Quake3Soundboard");
		// The size of the fixed camera that create() makes.
		config.setWindowedMode(320, 480);
		new Lwjgl3Application(new Quake3Soundboard(), config);
	}
}
