/*
 * Starts a fresh game for each of the ten screens, with every stage saved as 1. It opens that
 * screen, presses the hardware back key, and checks through Robolectric's process shadow that the
 * process was killed.
 */
package com.garritec.mousescape;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class BackKeyTest {

	@Test
	public void theHardwareBackKeyEndsTheProcessOnEveryScreen() {
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { Menu.class, Map.class, Level.class, World0.class, World1.class, World2.class, World3.class, World4.class, Completed.class, Failed.class };
		for (int i = 0; i < screens.length; i++) {
			Player player = Player.start(Menu.class);
			// This is set after Player.start, which resets G.stages to null.
			G.stages = "1".repeat(25);
			// World0..World4 stand at 3..7 and start at their first level.
			G.level = (byte) (i >= 3 && i <= 7 ? 5 * (i - 3) : 0);
			player.open(screens[i]);
			// The kill record is cleared after the screen is open, so only a kill caused by the
			// back key counts.
			ShadowProcess.clearKilledProcesses();
			player.pressBack();
			assertTrue(screens[i].getSimpleName(), ShadowProcess.wasKilled(Process.myPid()));
		}
	}
}
