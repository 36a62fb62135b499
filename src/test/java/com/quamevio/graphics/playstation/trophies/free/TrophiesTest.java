package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

	private static View row(TrophiesActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.txtViewTitle)).getText().toString();
	}

	private static int medal(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img_trophytype)).getDrawable()).getCreatedFromResId();
	}

	private static Intent tap(TrophiesActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		list.performItemClick(row(screen, position), position, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void trophiesButtonListsTheShownGamesTrophiesAndSavesThem() throws Exception {
		TrophiesActivity screen = openTrophies();
		assertEquals("Space Racer", text(screen, R.id.tv_gametitle));
		settle();
		assertEquals(4, ((ListView) screen.findViewById(R.id.listView1)).getAdapter().getCount());
		View champion = row(screen, 0);
		assertEquals("Champion", title(champion));
		assertEquals("Earn all other trophies.", ((TextView) champion.findViewById(R.id.txtViewDescription)).getText().toString());
		assertEquals(R.drawable.platinumbig, medal(champion));
		assertEquals(R.drawable.bronzebig, medal(row(screen, 3)));
		assertNotEquals(R.drawable.icon_trophy_padlock,
				shadowOf(((ImageView) champion.findViewById(R.id.imgViewLogo)).getDrawable()).getCreatedFromResId());
		assertEquals(Color.WHITE, ((TextView) champion.findViewById(R.id.txtViewTitle)).getCurrentTextColor());
		assertEquals(Color.GRAY, ((TextView) row(screen, 2).findViewById(R.id.txtViewTitle)).getCurrentTextColor());
		JSONArray saved = new JSONArray(read("playstation/trophies/alice_NPWR00001_00.txt"));
		assertEquals("Silver Lap", saved.getJSONObject(2).getString("TROPHY_NAME"));
		assertTrue(storage("playstation/trophies/artworks/NPWR00001_00_Champion.png").exists());
	}

	@Test
	public void failedFetchShowsItsToast() {
		open(TrophiesActivity.class, "EXTRA_PLAYER_ID", "alice", "EXTRA_GAME_ID", "NPWR09999_00",
				"EXTRA_GAME_PROGRESS", "0", "EXTRA_GAME_PLATINUM", "0");
		settle();
		assertEquals("Not able to get this Game Trophies.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceEntriesReplaceTheSavedOnesAtTheirIndexes() throws Exception {
		write("playstation/trophies/alice_NPWR00001_00.txt", "[{\"TROPHY_NAME\":\"Champion\",\"TROPHY_IMAGE\":\"\","
				+ "\"TROPHY_DESCRIPTION\":\"Earn all other trophies.\",\"TROPHY_ISRECEIVED\":\"false\","
				+ "\"TROPHY_EARNEDDATE\":\".. .. ..\",\"TROPHY_TYPE\":\"PLATINUM\"}]");
		TrophiesActivity screen = openTrophies();
		assertEquals(Color.GRAY, ((TextView) row(screen, 0).findViewById(R.id.txtViewTitle)).getCurrentTextColor());
		settle();
		assertEquals(Color.WHITE, ((TextView) row(screen, 0).findViewById(R.id.txtViewTitle)).getCurrentTextColor());
		assertEquals(4, screen.TrophiesImage.size());
		Intent intent = tap(screen, 0);
		assertEquals("true", intent.getStringExtra("EXTRA_TROPHY_RECEIVED"));
		TrophyActivity trophy = Robolectric.buildActivity(TrophyActivity.class, intent).setup().get();
		assertEquals("alice\nearned it in 2012-05-04", text(trophy, R.id.tv_trophy_earned_date));
	}

	@Test
	public void trophyScreenShowsTheTrophyAndItsSearches() {
		TrophiesActivity screen = openTrophies();
		settle();
		TrophyActivity trophy = Robolectric.buildActivity(TrophyActivity.class, tap(screen, 2)).setup().get();
		assertEquals("Silver Lap", text(trophy, R.id.tv_trophy_title));
		assertEquals("Finish a lap under a minute.", text(trophy, R.id.tv_trophy_description));
		assertEquals("Trophy not earned yet.", text(trophy, R.id.tv_trophy_earned_date));
		assertEquals(R.drawable.silverbig,
				shadowOf(((ImageView) trophy.findViewById(R.id.iv_trohpyType)).getDrawable()).getCreatedFromResId());
		assertEquals("Space Racer 60% 1 0 1", text(trophy, R.id.tv_gametitle) + " " + text(trophy, R.id.tv_gameprogress)
				+ " " + text(trophy, R.id.tv_gold_trophies) + " " + text(trophy, R.id.tv_silver_trophies) + " "
				+ text(trophy, R.id.tv_bronze_trophies));
		assertEquals(View.VISIBLE, trophy.findViewById(R.id.ImageView01).getVisibility());
		Intent youtube = click(trophy, R.id.bt_youtube);
		assertEquals(Intent.ACTION_VIEW, youtube.getAction());
		assertTrue(youtube.getDataString().startsWith("http://www.youtube.com/results?search_query=Silver Lap+trophy+Space Racer"));
		assertTrue(click(trophy, R.id.bt_guide).getDataString().startsWith("https://www.google.ca/search?q=ps3trophies+guide+Silver Lap+Space Racer"));
	}
}
