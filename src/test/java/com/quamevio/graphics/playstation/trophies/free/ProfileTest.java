/*
 * Checks ProfileActivity. It loads a player's figures from the service and falls back to a stored
 * copy for a saved profile. When online it rewrites the stored files, and it also adds players to
 * favorites, shows latest trophies, reloads on refresh and opens the compare screen. A profile
 * counts as saved when its ID is in profilesfile.txt. Its figures are kept in profile_<id>.txt one
 * per line: plus flag, level, progress, trophies, then platinum, gold, silver and bronze, then
 * about-me text.
 */
package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTest {

	/**
	 * Plus, level 7, 33% progress, 5 trophies split 0/1/2/2, then the about-me text.
	 */
	private static final String STORED_CAROL = "true\n7\n33\n5\n0\n1\n2\n2\nStored about me";

	@Test
	public void onlineProfileShowsFiguresAndSavesAvatar() {
		ProfileActivity profile = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "alice");
		settle();
		// Alice's figures from the service's sample data: level 12, 45% progress, nine trophies.
		assertEquals("12", text(profile, R.id.tv_level));
		assertEquals("45%", text(profile, R.id.tv_progress));
		assertEquals(45, ((ProgressBar) profile.findViewById(R.id.progressBar1)).getProgress());
		assertEquals("9", text(profile, R.id.tv_trophies));
		assertEquals("1 3 2 3", text(profile, R.id.tv_platinum) + " " + text(profile, R.id.tv_gold) + " "
				+ text(profile, R.id.tv_silver) + " " + text(profile, R.id.tv_bronze));
		assertEquals("Trophy hunter on PS3 and PS Vita.", text(profile, R.id.tv_aboutme));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_plus).getVisibility());
		assertNotNull(profile.findViewById(R.id.iv_avatar).getBackground());
		// Loading the profile also saves the avatar, even though alice is not in any favorites
		// file here.
		assertTrue(storage("playstation/avatars/alice.png").length() > 0);
	}

	@Test
	public void unknownIdShowsCannotLoadToast() {
		open(ProfileActivity.class, "EXTRA_PLAYER_ID", "nobody");
		settle();
		// The service has no page for nobody, so loading fails and a toast names the ID.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot Load Profile: nobody"));
	}

	@Test
	public void savedProfileShowsStoredCopyThenOnlineDataAndWritesItBack() throws Exception {
		write("profilesfile.txt", "alice\n");
		// The plus flag is false and the values are old, so whatever shows before settle must come
		// from this file.
		write("profile_alice.txt", "false\n7\n33\n5\n0\n1\n2\n2\nOld about me");
		ProfileActivity profile = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "alice");
		assertEquals("7", text(profile, R.id.tv_level));
		assertEquals("Old about me", text(profile, R.id.tv_aboutme));
		// A saved profile hides the add-to-favorites button.
		assertEquals(View.GONE, profile.findViewById(R.id.iv_friendadd).getVisibility());
		settle();
		assertEquals("12", text(profile, R.id.tv_level));
		// Online data overwrites the stored file in the same line order. The latest trophies are
		// stored per player in tagged text.
		assertEquals("true\n12\n45\n9\n1\n3\n2\n3\nTrophy hunter on PS3 and PS Vita.", read("profile_alice.txt"));
		assertTrue(read("playstation/trophies/latest/alice.txt").contains("<Title>Champion</Title>"));
	}

	@Test
	public void savedProfileKeepsStoredValuesAndLatestTrophiesWhenOffline() throws Exception {
		write("profilesfile.txt", "carol\n");
		write("profile_carol.txt", STORED_CAROL);
		// A stored latest-trophies entry in the same tag form, for the trophy strip to use
		// offline.
		write("playstation/trophies/latest/carol.txt",
				"<Trophy><Title>Old Cup</Title><GameId>G1</GameId><Image></Image><Description>Kept</Description><TrophyType>GOLD</TrophyType></Trophy>");
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the profile must use the stored copy and leave the file
		// unchanged.
		shadowOf(network).setActiveNetworkInfo(null);
		ProfileActivity profile = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "carol");
		settle();
		assertEquals("7", text(profile, R.id.tv_level));
		assertEquals(STORED_CAROL, read("profile_carol.txt"));
		// The first trophy slot's toast shows the stored Old Cup entry.
		profile.findViewById(R.id.iv_trophy1).performClick();
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("Old Cup", ((TextView) toast.findViewById(R.id.txtViewTitle)).getText().toString());
	}

	@Test
	public void addToFavouritesWritesFilesAndHidesButton() throws Exception {
		ProfileActivity profile = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "alice");
		settle();
		// Adding writes the ID to profilesfile.txt and the current figures to profile_alice.txt,
		// then hides the button.
		profile.findViewById(R.id.iv_friendadd).performClick();
		assertEquals("alice\n", read("profilesfile.txt"));
		assertTrue(read("profile_alice.txt").startsWith("true\n12\n45\n"));
		assertEquals(View.GONE, profile.findViewById(R.id.iv_friendadd).getVisibility());
		assertEquals("alice profile has been added.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addToFavouritesRefusesWithoutDataOrStorage() {
		// Nobody never loaded, so there are no figures to save.
		ProfileActivity unknown = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "nobody");
		settle();
		unknown.findViewById(R.id.iv_friendadd).performClick();
		assertEquals("Unable to add this profile to Favorite List", ShadowToast.getTextOfLatestToast());

		ProfileActivity alice = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "alice");
		settle();
		// Storage is unmounted only after alice has loaded. The refusal therefore comes from the
		// add step itself, and no list file is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		alice.findViewById(R.id.iv_friendadd).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("You need to have an SDcard mounted"));
		assertTrue(!storage("profilesfile.txt").exists());
	}

	@Test
	public void refreshLoadsTheProfileAgain() {
		ProfileActivity profile = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "bob");
		settle();
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.iv_plus).getVisibility());
		// AsyncTask can run only once, so refresh must set _initTask to a new task rather than
		// reuse the finished one.
		ProfileActivity.InitTask first = profile._initTask;
		((TextView) profile.findViewById(R.id.tv_level)).setText("");
		profile.findViewById(R.id.iv_refresh).performClick();
		// The refresh icon hides while the reload runs and shows again afterwards.
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.iv_refresh).getVisibility());
		settle();
		assertNotSame(first, profile._initTask);
		assertEquals("3", text(profile, R.id.tv_level));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_refresh).getVisibility());
	}

	@Test
	public void latestTrophiesFillTheStripAndShowTheirToast() {
		ProfileActivity profile = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "alice");
		settle();
		// All four slots get a background from alice's latest trophies. Trophy artwork is stored
		// under playstation/trophies/artworks, named by game ID and title.
		for (int id : new int[] { R.id.iv_trophy1, R.id.iv_trophy2, R.id.iv_trophy3, R.id.iv_trophy4 })
			assertNotNull(profile.findViewById(id).getBackground());
		assertTrue(storage("playstation/trophies/artworks/NPWR00001_00_Champion.png").exists());
		// Slot two holds Champion, a platinum trophy. Its toast shows the title, the description
		// and the big platinum icon.
		profile.findViewById(R.id.iv_trophy2).performClick();
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("Champion", ((TextView) toast.findViewById(R.id.txtViewTitle)).getText().toString());
		assertEquals("Earn all other trophies.", ((TextView) toast.findViewById(R.id.txtViewDescription)).getText().toString());
		assertEquals(R.drawable.platinumbig,
				shadowOf(((ImageView) toast.findViewById(R.id.img_trophytype)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void compareOpensCompareScreenWithTheOnlySavedPlayerEachTime() throws Exception {
		write("profilesfile.txt", "bob\n");
		ProfileActivity profile = open(ProfileActivity.class, "EXTRA_PLAYER_ID", "alice");
		settle();
		Spinner players = (Spinner) profile.findViewById(R.id.spinner2);
		// Bob's position in the player spinner. He is the only saved player.
		int bob = ((ArrayAdapter<String>) players.getAdapter()).getPosition("bob");
		// Two rounds pick the same position. Both must still start the compare screen, so
		// reselecting an unchanged item has to count as a pick.
		for (int pick = 0; pick < 2; pick++) {
			profile.findViewById(R.id.bt_compare).performClick();
			players.setSelection(bob);
			settle();
			Intent compare = shadowOf(profile).getNextStartedActivity();
			assertEquals(CompareActivity.class.getName(), compare.getComponent().getClassName());
			assertEquals("alice", compare.getStringExtra("EXTRA_PLAYER_ID"));
			assertEquals("bob", compare.getStringExtra("EXTRA_COMPARED_ID"));
			// Player one's figures travel as extras, taken from alice's loaded profile.
			assertEquals("12", compare.getStringExtra("EXTRA_PLAYER_LEVEL"));
			assertEquals("9", compare.getStringExtra("EXTRA_PLAYER_TROPHIES"));
		}
	}
}
