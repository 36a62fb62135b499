/*
 * Checks the splash screen's timing and the main menu's buttons. The splash starts the main menu
 * from a thread of its own. So these tests wait in real time through awaitNext and Thread.sleep,
 * rather than through settle.
 */
package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

	@Test
	public void splashOpensMainMenuAfterThreeSeconds() throws Exception {
		long start = System.currentTimeMillis();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// The splash shows a single content view.
		assertEquals(1, ((ViewGroup) splash.findViewById(android.R.id.content)).getChildCount());
		Intent next = awaitNext(splash);
		// A bound of 2900 ms leaves a small margin under the three-second delay.
		assertTrue(System.currentTimeMillis() - start >= 2900);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void touchOpensMainMenuSooner() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// After 300 ms nothing has been started, so the timer has not fired yet. The touch must
		// then lead to the menu well before the rest of the delay runs out.
		Thread.sleep(300);
		assertNull(shadowOf(splash).getNextStartedActivity());
		long touched = System.currentTimeMillis();
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Intent next = awaitNext(splash);
		assertTrue(System.currentTimeMillis() - touched < 2000);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backDuringSplashOpensNoMainMenu() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Back must cancel the pending start: 3500 ms is past the three-second delay, yet no
		// screen is started.
		splash.onBackPressed();
		Thread.sleep(3500);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void mainMenuButtonsOpenTheirScreens() {
		MainMenuActivity menu = open(MainMenuActivity.class);
		// The background comes from Utils.setBackground.
		assertNotNull(menu.findViewById(R.id.bg_mainmenu).getBackground());
		((EditText) menu.findViewById(R.id.entry)).setText("alice");
		Intent profile = click(menu, R.id.ButtonOK);
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("alice", profile.getStringExtra("EXTRA_PLAYER_ID"));
		assertEquals(FavoriteListActivity.class.getName(), click(menu, R.id.Button01).getComponent().getClassName());
		assertEquals(InfoActivity.class.getName(), click(menu, R.id.ButtonInfo).getComponent().getClassName());
	}
}
