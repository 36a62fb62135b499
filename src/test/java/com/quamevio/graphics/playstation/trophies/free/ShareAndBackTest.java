/*
 * Checks the share buttons of four screens and the back handling of each screen. Sharing writes a
 * screenshot to a fixed file in storage. It then starts a chooser that wraps an image/png send
 * intent carrying the file's URI and a text. The helper returns that text so each test can check
 * how it begins.
 */
package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareAndBackTest extends AppTest {

	/** Presses a share button and returns the text that goes to the chooser. */
	private static String share(Activity screen, int button) {
		// Deleting the file first makes the size check below prove that this press wrote it.
		storage("screenshots/temp_screenshot.png").delete();
		Intent chooser = click(screen, button);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertEquals(Uri.fromFile(storage("screenshots/temp_screenshot.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(storage("screenshots/temp_screenshot.png").length() > 0);
		return share.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareButtonsWriteScreenshotAndStartChooser() {
		ProfileActivity profile = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "alice");
		settle();
		assertTrue(share(profile, R.id.bt_share).startsWith("[alice] profile on PlayStation Network."));
		GamesActivity games = openGames();
		settle();
		assertTrue(share(games, R.id.bt_share).startsWith("[alice] shared his game progress in Space Racer"));
		TrophiesActivity list = openTrophies();
		settle();
		// Clicking the first row starts that trophy's screen, and the started intent is then built
		// into a TrophyActivity.
		list.onItemClick(null, null, 0, 0);
		TrophyActivity trophy = Robolectric.buildActivity(TrophyActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertTrue(share(trophy, R.id.bt_share).startsWith("[alice] just shared his Champion trophy in Space Racer"));
		// No settle runs here, so this screenshot and share text are produced from the extras
		// alone.
		CompareActivity compare = open(CompareActivity.class, "EXTRA_PLAYER_ID", "alice", "EXTRA_COMPARED_ID", "bob",
				"EXTRA_PLAYER_AVATAR_URL", "", "EXTRA_PLAYER_PLUS", "true");
		assertTrue(share(compare, R.id.iv_share).startsWith("Comparaison between [alice] and  [bob]"));
	}

	@Test
	public void backClosesEachScreen() throws Exception {
		// Bob is not in profilesfile.txt, so back just finishes this screen. A saved profile's
		// back instead opens the favorites list and leaves the profile running.
		ProfileActivity unsaved = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "bob");
		click(unsaved, R.id.bt_back);
		assertTrue(unsaved.isFinishing());
		write("profilesfile.txt", "alice\n");
		ProfileActivity saved = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "alice");
		assertEquals(FavoriteListActivity.class.getName(), click(saved, R.id.bt_back).getComponent().getClassName());
		assertFalse(saved.isFinishing());

		GamesActivity games = openGames();
		settle();
		// Every screen, including the saved profile whose back button did not finish it, must
		// consume the hardware back key and finish.
		Activity[] screens = { saved, games, openTrophies(), open(FavoriteListActivity.class),
				open(CompareActivity.class, "EXTRA_PLAYER_ID", "alice", "EXTRA_COMPARED_ID", "bob", "EXTRA_PLAYER_PLUS", "false"),
				open(TrophyActivity.class, "EXTRA_GAME_PROGRESS", "5", "EXTRA_GAME_PLATINUM", "0",
						"EXTRA_TROPHY_RECEIVED", "false", "EXTRA_TROPHY_TYPE", "GOLD") };
		for (Activity screen : screens) {
			assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}
}
