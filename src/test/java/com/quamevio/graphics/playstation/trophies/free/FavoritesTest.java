/*
 * Checks the favorites list screen. It reads the IDs in profilesfile.txt, each matching
 * profile_<id>.txt and any saved avatar from storage. One test fills, browses and edits the list.
 * The other opens the list empty and expects an explanatory toast.
 */
package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class FavoritesTest extends AppTest {

	/**
	 * Returns the resource ID the row's avatar drawable was made from. This tells a row with a
	 * saved image apart from one showing the default avatar.
	 */
	private static int avatar(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.iv_Avatar)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listShowsSavedPlayersOpensGamesAndDeletesOnLongPress() throws Exception {
		write("profilesfile.txt", "alice\nbob\n");
		write("profile_alice.txt", "true\n12\n45\n9\n1\n3\n2\n3\nTrophy hunter");
		// Alice gets a saved avatar and a stored profile. Bob gets neither, so row 1 checks the
		// defaults.
		storage("playstation/avatars").mkdirs();
		Files.copy(Paths.get("stubs/data/images/alice.png"), storage("playstation/avatars/alice.png").toPath());
		FavoriteListActivity screen = open(FavoriteListActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		View alice = list.getAdapter().getView(0, null, list);
		assertEquals("alice 12 45 9 Trophy hunter", text(alice, R.id.tv_PSNID) + " " + text(alice, R.id.tv_level) + " "
				+ text(alice, R.id.tv_progress) + " " + text(alice, R.id.tv_trophies) + " " + text(alice, R.id.tv_AboutMe));
		assertEquals(45, ((ProgressBar) alice.findViewById(R.id.pb_progress)).getProgress());
		assertNotEquals(R.drawable.defaultavatar, avatar(alice));
		View bob = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.defaultavatar, avatar(bob));

		list.performItemClick(alice, 0, 0);
		Intent games = shadowOf(screen).getNextStartedActivity();
		assertEquals(GamesActivity.class.getName(), games.getComponent().getClassName());
		assertEquals("alice", games.getStringExtra("EXTRA_PLAYER_ID"));

		// A long press asks for confirmation. Pressing the dialog's positive button removes bob,
		// and settle runs any work that queued. After that profilesfile.txt holds only alice and
		// the adapter has one row.
		list.getOnItemLongClickListener().onItemLongClick(list, bob, 1, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("alice\n", read("profilesfile.txt"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void emptyListShowsItsToast() {
		// Nothing is written first, so there is no list file and no row.
		open(FavoriteListActivity.class);
		assertEquals("You don't have any saved profiles in your Favorite PSNIDs List.\nGo back to Main Menu and add new a PSNID.",
				ShadowToast.getTextOfLatestToast());
	}
}
