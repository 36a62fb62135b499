/*
 * Checks GamesActivity for alice. A stored game list shows at once, then the service's list
 * replaces it and is written back, and the screen's controls browse and sort that list. The
 * service's sample list holds three games in this order: Space Racer, Cave Quest, Block Puzzle.
 * The counter shows position/total. Helpers read the shown name with its counter, and the resource
 * behind the platform icon.
 */
package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import org.json.JSONArray;
import org.junit.Test;

public class GamesTest extends AppTest {

	/** The shown game's name and counter. */
	private static String shown(GamesActivity games) {
		return text(games, R.id.textView1) + " " + text(games, R.id.GamesButton);
	}

	/**
	 * In this data Space Racer shows psn_img, and the psp2 games show psn_img2.
	 */
	private static int platformIcon(GamesActivity games) {
		return shadowOf(((ImageView) games.findViewById(R.id.iv_platform)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void savedListShowsAtOnceThenServiceListIsShownAndSaved() throws Exception {
		// The stored list holds one game whose image URL is a download that breaks off part-way,
		// so its artwork fetch fails.
		write("playstation/profiles/games_alice.txt", "[{\"GAME_ID\":\"OLD\",\"GAME_TITLELINKID\":\"old\","
				+ "\"GAME_NAME\":\"Old Game\",\"GAME_IMAGE\":\"" + brokenDownload() + "\",\"GAME_PROGRESS\":\"5\",\"GAME_TROPHIES\":\"1\","
				+ "\"GAME_PLATINUM\":\"0\",\"GAME_GOLD\":\"0\",\"GAME_SILVER\":\"0\",\"GAME_BRONZE\":\"1\","
				+ "\"GAME_PLATFORM\":\"psp2\"}]");
		String storedProfile = "true\n12\n45\n9\n1\n3\n2\n3\nTrophy hunter";
		// This profile is compared at the end to show that saving the game list leaves it
		// untouched.
		write("profile_alice.txt", storedProfile);
		GamesActivity games = openGames();
		// Before settle only the stored list exists, hence 1/1 and the psp2 icon.
		assertEquals("Old Game 1/1", shown(games));
		assertEquals(R.drawable.psn_img2, platformIcon(games));
		// The artwork is fetched off the UI thread, after onCreate
		assertNull(((ImageView) games.findViewById(R.id.image_view)).getDrawable());
		settle();
		assertEquals("Space Racer 1/3", shown(games));
		// These figures belong to Space Racer from the service, not to the overall progress of 45
		// passed in the extras.
		assertEquals("60% 3", text(games, R.id.player_level_text) + " " + text(games, R.id.tv_trophies));
		assertEquals("1 1 0 1", text(games, R.id.TextView05) + " " + text(games, R.id.TextView04) + " "
				+ text(games, R.id.TextView03) + " " + text(games, R.id.TextView02));
		assertEquals(R.drawable.psn_img, platformIcon(games));
		assertNotNull(((ImageView) games.findViewById(R.id.image_view)).getDrawable());
		// The saved file is the full service list: three entries, with Cave Quest second as psp2.
		// Alice is also written to profilesfile.txt.
		JSONArray saved = new JSONArray(read("playstation/profiles/games_alice.txt"));
		assertEquals(3, saved.length());
		assertEquals("psp2", saved.getJSONObject(1).getString("GAME_PLATFORM"));
		assertEquals("alice\n", read("profilesfile.txt"));
		assertEquals(storedProfile, read("profile_alice.txt"));
		for (String id : new String[] { "NPWR00001_00", "NPWR00002_00", "NPWR00003_00" })
			assertTrue(storage("playstation/games/artworks/" + id + ".png").length() > 0);
		// A download that broke off leaves no partial artwork, which would be kept for good
		assertFalse(storage("playstation/games/artworks/OLD.png").exists());
	}

	@Test
	public void nextPreviousSwipeAndPickBrowseTheGames() {
		GamesActivity games = openGames();
		settle();
		// Next moves one forward and wraps from the last game to the first; previous wraps from
		// the first to the last. Trace: 1 to 2, then 3, then back to 1; previous then gives 3/3.
		click(games, R.id.bt_next);
		assertEquals("Cave Quest 2/3", shown(games));
		assertEquals(R.drawable.psn_img2, platformIcon(games));
		click(games, R.id.bt_next);
		click(games, R.id.bt_next);
		assertEquals("Space Racer 1/3", shown(games));
		click(games, R.id.bt_previous);
		assertEquals("Block Puzzle 3/3", shown(games));

		View artwork = games.findViewById(R.id.image_view);
		// A leftward drag from x 300 to 100, followed by lifting the finger, moves back one game,
		// here from 3/3 to 2/3.
		for (float x : new float[] { 300, 100, 100 })
			artwork.dispatchTouchEvent(MotionEvent.obtain(0, 0, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 0, 0));
		artwork.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 0, 0));
		assertEquals("Cave Quest 2/3", shown(games));
		// A rightward drag moves forward, here from 2/3 to 3/3. It takes effect during the moves,
		// with no ACTION_UP sent.
		for (float x : new float[] { 100, 300, 300 })
			artwork.dispatchTouchEvent(MotionEvent.obtain(0, 0, x == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 0, 0));
		assertEquals("Block Puzzle 3/3", shown(games));
		settle();

		// The counter button opens the game picker. Choosing index 0 jumps to Space Racer, and
		// next then continues from there, so the pick also sets the browsing position.
		click(games, R.id.GamesButton);
		((Spinner) games.findViewById(R.id.spinner1)).setSelection(0);
		settle();
		assertEquals("Space Racer 1/3", shown(games));
		click(games, R.id.bt_next);
		assertEquals("Cave Quest 2/3", shown(games));
	}

	@Test
	public void sortChoicesReorderTheList() {
		GamesActivity games = openGames();
		settle();
		Spinner sort = (Spinner) games.findViewById(R.id.sort_spinner);
		String[] orders = { "Block Puzzle Cave Quest Space Racer", "Cave Quest Block Puzzle Space Racer",
				"Cave Quest Space Racer Block Puzzle", "Block Puzzle Space Racer Cave Quest",
				"Space Racer Cave Quest Block Puzzle" };
		for (int choice : new int[] { 1, 2, 3, 4, 0 }) {
			// Each round first moves off the first game, so the 1/3 checked below shows that
			// sorting resets the view. orders[k] is the expected list after choice k+1, and choice
			// 0 uses the last entry, which is the service order.
			click(games, R.id.bt_next);
			click(games, R.id.bt_sort);
			sort.setSelection(choice);
			settle();
			SpinnerAdapter list = ((Spinner) games.findViewById(R.id.spinner1)).getAdapter();
			assertEquals(orders[choice == 0 ? 4 : choice - 1], list.getItem(0) + " " + list.getItem(1) + " " + list.getItem(2));
			assertEquals(list.getItem(0) + " 1/3", shown(games));
		}
	}
}
