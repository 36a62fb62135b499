/*
 * Robolectric tests of the trophies list screen and the single-trophy screen it opens, run on the
 * sample data set up by the AppTest base. The private helpers build one list row through the
 * list's adapter and report which drawable resource an ImageView shows, so assertions compare
 * R.drawable ids rather than pixels. Fetching of trophies and images runs off the UI thread, so
 * each test calls settle() before checking what that work yields, and some tests check a screen
 * both before and after it.
 */
package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TrophiesTest extends AppTest {

	/**
	 * Asks the adapter for a new row with no view to recycle, so the row shows the adapter's data
	 * at the moment of the call and needs no layout pass.
	 */
	private static View row(TrophiesActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.txtViewTitle)).getText().toString();
	}

	/**
	 * Reads the resource id the trophy-type drawable was created from, through its Robolectric
	 * shadow, so it can be matched against values such as R.drawable.platinumbig.
	 */
	private static int medal(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img_trophytype)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks a row as a user would, with a newly built row view and id 0, then takes the next
	 * Intent the screen started; Robolectric removes it from its queue, and null means nothing was
	 * started.
	 */
	private static Intent tap(TrophiesActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		list.performItemClick(row(screen, position), position, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void trophiesButtonListsTheShownGamesTrophiesAndSavesThem() throws Exception {
		TrophiesActivity screen = openTrophies();
		assertEquals("Space Racer", text(screen, R.id.tv_gametitle));
		// The list is filled by background work, so its size is checked only after settle(); the
		// sample game has four trophies.
		settle();
		assertEquals(4, ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());
		View champion = row(screen, 0);
		assertEquals("Champion", title(champion));
		assertEquals("Earn all other trophies.", ((TextView) champion.findViewById(R.id.txtViewDescription)).getText().toString());
		// Row 0 is the platinum Champion and row 3 is a bronze trophy.
		assertEquals(R.drawable.platinumbig, medal(champion));
		assertEquals(R.drawable.bronzebig, medal(row(screen, 3)));
		// An earned trophy shows its artwork rather than the padlock and has a white title; row 2,
		// which is not earned, has a gray title.
		assertNotEquals(R.drawable.icon_trophy_padlock, logo(champion));
		assertEquals(Color.WHITE, ((TextView) champion.findViewById(R.id.txtViewTitle)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) row(screen, 2).findViewById(R.id.txtViewTitle)).getCurrentTextColor());
		// The saved JSON keeps the list's order: index 2 is Silver Lap both here and in the list.
		JSONArray saved = new JSONArray(read("playstation/trophies/alice_NPWR00001_00.txt"));
		assertEquals("Silver Lap", saved.getJSONObject(2).getString("TROPHY_NAME"));
		// Artwork is stored under the game id joined to the trophy name, here
		// NPWR00001_00_Champion.png.
		assertTrue(storage("playstation/trophies/artworks/NPWR00001_00_Champion.png").exists());
		// A download that broke off leaves no partial artwork, which would be kept for good
		screen.saveTrophyArtwork(brokenDownload(), "NPWR00001_00_Broken");
		assertFalse(storage("playstation/trophies/artworks/NPWR00001_00_Broken.png").exists());
	}

	@Test
	public void failedFetchShowsItsToast() {
		// The fetch for NPWR09999_00 is expected to fail, and that failure shows as a toast only
		// after settle() has run the background work.
		open(TrophiesActivity.class, "EXTRA_PLAYER_ID", "alice", "EXTRA_GAME_ID", "NPWR09999_00",
				"EXTRA_GAME_PROGRESS", "0", "EXTRA_GAME_PLATINUM", "0");
		settle();
		assertEquals("Not able to get this Game Trophies.", ShadowToast.getTextOfLatestToast());
	}

	private static int logo(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imgViewLogo)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void serviceEntriesReplaceTheSavedOnesAtTheirIndexes() throws Exception {
		// Seeds a saved list that holds only an unearned Champion, so the screen has something to
		// show before the service answers.
		write("playstation/trophies/alice_NPWR00001_00.txt", "[{\"TROPHY_NAME\":\"Champion\","
				+ "\"TROPHY_IMAGE\":\"http://www.psnapi.com.ar/images/trophy_platinum.png\","
				+ "\"TROPHY_DESCRIPTION\":\"Earn all other trophies.\",\"TROPHY_ISRECEIVED\":\"false\","
				+ "\"TROPHY_EARNEDDATE\":\".. .. ..\",\"TROPHY_TYPE\":\"PLATINUM\"}]");
		GamesActivity games = openGames();
		settle();
		// Deleting the game artwork that the games screen saved makes the trophies screen fetch it
		// again.
		storage("playstation/games/artworks/NPWR00001_00.png").delete();
		TrophiesActivity screen = Robolectric.buildActivity(TrophiesActivity.class, click(games, R.id.bt_trophies)).setup().get();
		// Images missing from storage are fetched off the UI thread, after onCreate
		assertNull(((ImageView) screen.findViewById(R.id.iv_gameimage)).getDrawable());
		// Before settle(), row 0 comes from the saved entry, which is unearned, so it shows the
		// padlock and a gray title.
		assertEquals(R.drawable.icon_trophy_padlock, logo(row(screen, 0)));
		assertEquals(Color.GRAY, ((TextView) row(screen, 0).findViewById(R.id.txtViewTitle)).getCurrentTextColor());
		settle();
		assertNotNull(((ImageView) screen.findViewById(R.id.iv_gameimage)).getDrawable());
		// After settle(), the service's earned Champion has replaced the saved entry at index 0,
		// and the list has grown from one entry to four.
		assertNotEquals(R.drawable.icon_trophy_padlock, logo(row(screen, 0)));
		assertEquals(Color.WHITE, ((TextView) row(screen, 0).findViewById(R.id.txtViewTitle)).getCurrentTextColor());
		assertEquals(4, screen.TrophiesImage.size());
		Intent intent = tap(screen, 0);
		// The received flag is passed as the string "true".
		assertEquals("true", intent.getStringExtra("EXTRA_TROPHY_RECEIVED"));
		TrophyActivity trophy = Robolectric.buildActivity(TrophyActivity.class, intent).setup().get();
		// The earned line joins the player id, a line break and the date the service gave.
		assertEquals("alice\nearned it in 2012-05-04", text(trophy, R.id.tv_trophy_earned_date));
	}

	@Test
	public void trophyScreenShowsTheTrophyAndItsSearches() {
		TrophiesActivity screen = openTrophies();
		settle();
		// With both stored images removed, TrophyActivity has to fetch them, so its drawables stay
		// null until settle().
		storage("playstation/trophies/artworks/NPWR00001_00_Silver Lap.png").delete();
		storage("playstation/games/artworks/NPWR00001_00.png").delete();
		// Row 2 is Silver Lap, a silver trophy that has not been earned.
		TrophyActivity trophy = Robolectric.buildActivity(TrophyActivity.class, tap(screen, 2)).setup().get();
		// Images missing from storage are fetched off the UI thread, after onCreate
		ImageView image = (ImageView) trophy.findViewById(R.id.iv_trophy);
		assertNull(image.getDrawable());
		assertNull(((ImageView) trophy.findViewById(R.id.iv_gameimage)).getDrawable());
		settle();
		assertNotEquals(R.drawable.icon_trophy_padlock, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertNotNull(((ImageView) trophy.findViewById(R.id.iv_gameimage)).getDrawable());
		assertEquals("Silver Lap", text(trophy, R.id.tv_trophy_title));
		assertEquals("Finish a lap under a minute.", text(trophy, R.id.tv_trophy_description));
		assertEquals("Trophy not earned yet.", text(trophy, R.id.tv_trophy_earned_date));
		assertEquals(R.drawable.silverbig,
				shadowOf(((ImageView) trophy.findViewById(R.id.iv_trohpyType)).getDrawable()).getCreatedFromResId());
		// One string checks five of the game's fields: title Space Racer, progress 60%, then gold
		// 1, silver 0 and bronze 1.
		assertEquals("Space Racer 60% 1 0 1", text(trophy, R.id.tv_gametitle) + " " + text(trophy, R.id.tv_gameprogress)
				+ " " + text(trophy, R.id.tv_gold_trophies) + " " + text(trophy, R.id.tv_silver_trophies) + " "
				+ text(trophy, R.id.tv_bronze_trophies));
		assertEquals(View.VISIBLE, trophy.findViewById(R.id.ImageView01).getVisibility());
		Intent youtube = click(trophy, R.id.bt_youtube);
		assertEquals(Intent.ACTION_VIEW, youtube.getAction());
		// Search terms are percent-encoded and joined with plus signs, so Silver Lap becomes
		// Silver%20Lap; startsWith allows more text after the terms.
		assertTrue(youtube.getDataString().startsWith("http://www.youtube.com/results?search_query=Silver%20Lap+trophy+Space%20Racer"));
		assertTrue(click(trophy, R.id.bt_guide).getDataString().startsWith("https://www.google.ca/search?q=ps3trophies+guide+Silver%20Lap+Space%20Racer"));
	}
}
