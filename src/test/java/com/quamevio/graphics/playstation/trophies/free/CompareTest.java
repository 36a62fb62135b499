/*
 * Checks CompareActivity. Player one's figures come from the intent extras. Player two's come from
 * the web service or, when no page can be had, from a stored profile file. The first test also
 * follows the two profile buttons.
 */
package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class CompareTest extends AppTest {

	/**
	 * Builds the screen for alice against player2. Alice's level 12, her 9 trophies and her
	 * 1/3/2/3 platinum-to-bronze split go in as extras, so only player two's values come from
	 * elsewhere.
	 */
	private static CompareActivity compare(String player2) {
		return open(CompareActivity.class, "EXTRA_PLAYER_ID", "alice", "EXTRA_COMPARED_ID", player2,
				"EXTRA_PLAYER_AVATAR_URL", "", "EXTRA_PLAYER_PLUS", "true", "EXTRA_PLAYER_LEVEL", "12",
				"EXTRA_PLAYER_TROPHIES", "9", "EXTRA_PLAYER_PLATINUM", "1", "EXTRA_PLAYER_GOLD", "3",
				"EXTRA_PLAYER_SILVER", "2", "EXTRA_PLAYER_BRONZE", "3");
	}

	@Test
	public void playerTwoComesFromTheWebApiAndButtonsOpenOrClose() {
		CompareActivity screen = compare("bob");
		// The page and the avatar are fetched off the UI thread, after onCreate
		assertEquals("", text(screen, R.id.tv_p2_level));
		assertNull(((ImageView) screen.findViewById(R.id.iv_p2_avatar)).getDrawable());
		settle();
		assertEquals("alice 12 9", text(screen, R.id.tv_p1_name) + " " + text(screen, R.id.tv_p1_level) + " "
				+ text(screen, R.id.tv_p1_trophies));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_p1_plus).getVisibility());
		// Bob's level 3 and his 2 trophies come from the service's sample data, since no extra
		// carries them.
		assertEquals("bob 3 2", text(screen, R.id.tv_p2_name) + " " + text(screen, R.id.tv_p2_level) + " "
				+ text(screen, R.id.tv_p2_trophies));
		assertEquals("0 0 1 1", text(screen, R.id.tv_p2_platinum) + " " + text(screen, R.id.tv_p2_gold) + " "
				+ text(screen, R.id.tv_p2_silver) + " " + text(screen, R.id.tv_p2_bronze));
		// The icon is INVISIBLE rather than GONE because bob has no PlayStation Plus, so it keeps
		// its place in the layout.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_p2_plus).getVisibility());
		assertNotNull(((ImageView) screen.findViewById(R.id.iv_p2_avatar)).getDrawable());

		Intent profile = click(screen, R.id.ButtonProfileP2);
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("bob", profile.getStringExtra("EXTRA_PLAYER_ID"));
		// Player one's button goes back by finishing the screen and starts no profile.
		click(screen, R.id.ButtonProfileP1);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void playerTwoComesFromStoredProfileWhenPageCannotBeHad() throws Exception {
		// Stored lines: plus flag, level, progress, trophies, then platinum, gold, silver and
		// bronze, then about-me text. The service has no page for carol, so these values must be
		// the ones shown.
		write("profile_carol.txt", "true\n7\n33\n5\n0\n1\n2\n2\nStored");
		CompareActivity screen = compare("carol");
		settle();
		assertEquals("7 5", text(screen, R.id.tv_p2_level) + " " + text(screen, R.id.tv_p2_trophies));
		assertEquals("0 1 2 2", text(screen, R.id.tv_p2_platinum) + " " + text(screen, R.id.tv_p2_gold) + " "
				+ text(screen, R.id.tv_p2_silver) + " " + text(screen, R.id.tv_p2_bronze));
		// The stored first line, true, is what makes the Plus icon visible here.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_p2_plus).getVisibility());
	}
}
