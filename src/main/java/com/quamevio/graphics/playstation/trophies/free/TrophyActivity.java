/*
 * Shows one trophy of one game for a player, taking every value from the intent extras the caller
 * passes in: title, progress, trophy counts, trophy text, earned state and a type badge. Game and
 * trophy artwork are read from a cache folder on external storage when a file exists there;
 * otherwise they are downloaded in the background through ImageOperations and fetch. Three buttons
 * open a YouTube search, a Google search, or a share chooser carrying a screenshot of the screen.
 * Pressing back sets ForceQuitTask, cancels any toast and finishes.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevio.graphics.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class TrophyActivity extends Activity {

	String PageSourceCode;

	private ProgressBar mProgress;

	private TextView TV_GameTitle;
	private TextView TV_GameProgress;
	private TextView TV_TrophyTitle;
	private TextView TV_TrophyDescr;
	private TextView TV_TrophyEarned;
	private TextView TV_GameGold;
	private TextView TV_GameSilver;
	private TextView TV_GameBronze;
	private ImageView IV_GameImage, IV_TrophyImage, IV_GamePlatinum, IV_TrophyType;

	String Profile;

	private Button bt_youtube;
	private Button bt_guide;
	private Button bt_share;

	private String GameName, GameImage, GameID, GameProgress, TrophyTitle,
			TrophyDescrip, TrophyImgURL, GamePlatinum, GameGold, GameSilver,
			GameBronze, TrophyReceived, TrophyDateEarned, TrophyType;

	Toast mToast;

	private LinearLayout LLTrophies;

	int k = 0;
	int Index = 0;
	int TmpIndex = 0;
	int iStart = 0;
	int iEnd = 0;
	int player_level = 0;
	int iPlayerLevelIndex = 0;
	String username = "";
	boolean bLoadImages = false;
	final Handler mHandler = new Handler();
	/**
	 * Set to true only when back is pressed. onKeyDown returns it, so other keys pressed before
	 * that are reported as not handled.
	 */
	boolean ForceQuitTask = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.trophymenu);

		Intent sender = getIntent();
		// Every extra read here must be present: getExtras() returning null would throw, and
		// GameProgress, GamePlatinum, TrophyReceived and TrophyType are dereferenced further down.
		username = sender.getExtras().getString("EXTRA_PLAYER_ID"); // get
																	// PSN
																	// LoginID
																	// from
																	// previous
																	// activity

		GameID = sender.getExtras().getString("EXTRA_GAME_ID"); // get game
																// iD from
																// previous
																// activity
		GameName = sender.getExtras().getString("EXTRA_GAME_NAME"); // get name
																	// from
																	// previous
																	// activity
		GameProgress = sender.getExtras().getString("EXTRA_GAME_PROGRESS"); // get
																			// progress
																			// from
																			// previous
																			// activity
		GameImage = sender.getExtras().getString("EXTRA_GAME_IMAGE"); // get
																		// download
																		// url
																		// from
																		// previous
																		// activity
		GamePlatinum = sender.getExtras().getString("EXTRA_GAME_PLATINUM");
		GameGold = sender.getExtras().getString("EXTRA_GAME_GOLD");
		GameSilver = sender.getExtras().getString("EXTRA_GAME_SILVER");
		GameBronze = sender.getExtras().getString("EXTRA_GAME_BRONZE");

		TrophyImgURL = sender.getExtras().getString("EXTRA_TROPHY_IMAGE_URL");
		TrophyTitle = sender.getExtras().getString("EXTRA_TROPHY_TITLE");
		TrophyDescrip = sender.getExtras()
				.getString("EXTRA_TROPHY_DESCRIPTION");
		TrophyReceived = sender.getExtras().getString(
				"EXTRA_TROPHY_RECEIVED");
		TrophyDateEarned = sender.getExtras().getString(
				"EXTRA_TROPHY_EARNED_DATE");
		TrophyType = sender.getExtras().getString(
				"EXTRA_TROPHY_TYPE");

		mProgress = (ProgressBar) findViewById(R.id.pb_gameprogress);
		TV_GameTitle = (TextView) findViewById(R.id.tv_gametitle);
		TV_GameProgress = (TextView) findViewById(R.id.tv_gameprogress);
		TV_TrophyTitle = (TextView) findViewById(R.id.tv_trophy_title);
		TV_TrophyDescr = (TextView) findViewById(R.id.tv_trophy_description);
		TV_TrophyEarned = (TextView) findViewById(R.id.tv_trophy_earned_date);

		TV_GameGold = (TextView) findViewById(R.id.tv_gold_trophies);
		TV_GameSilver = (TextView) findViewById(R.id.tv_silver_trophies);
		TV_GameBronze = (TextView) findViewById(R.id.tv_bronze_trophies);

		IV_GameImage = (ImageView) findViewById(R.id.iv_gameimage);
		IV_TrophyImage = (ImageView) findViewById(R.id.iv_trophy);
		IV_GamePlatinum = (ImageView) findViewById(R.id.ImageView01);
		IV_TrophyType = (ImageView) findViewById(R.id.iv_trohpyType);

		bt_youtube = (Button) findViewById(R.id.bt_youtube);
		bt_guide = (Button) findViewById(R.id.bt_guide);
		bt_share = (Button) findViewById(R.id.bt_share);

		LLTrophies = (LinearLayout) findViewById(R.id.bg_trophies);

		Utils.setBackground(TrophyActivity.this, LLTrophies);

		TV_GameTitle.setText(GameName);
		TV_GameProgress.setText(GameProgress + "%");
		// GameProgress must be a plain integer string. For example, "45" shows "45%" and sets the
		// bar to 45, while "45.5" or null makes parseInt throw NumberFormatException.
		mProgress.setProgress(Integer.parseInt(GameProgress));

		// use the cached game artwork if present, otherwise download it
		String myFileString = Environment.getExternalStorageDirectory()
				.toString()
				+ "/Android/data/com.quamevio.graphics/playstation/games/artworks/"
				+ GameID + ".png";

		// The file name is the game ID alone. For example, ID "123" gives a path ending in
		// games/artworks/123.png, and this class only reads that file, never writes it.
		File myFile = new File(myFileString);

		if (myFile.exists()) {
			// decodeFile returns null for a file it cannot decode, which leaves the view without
			// an image.
			Bitmap bMap = BitmapFactory.decodeFile(myFileString);
			IV_GameImage.setImageBitmap(bMap);
		} else {

			// Fetched off the UI thread. A null result leaves the game image view empty; no
			// fallback drawable is set here.
			new Utils.ImageTask(IV_GameImage, 0) {
				protected Drawable fetch() {
					return TrophyActivity.this
							.ImageOperations(TrophyActivity.this, GameImage,
									"avatar.png");
				}
			}.execute();
		}

		// set trophy image, cached or downloaded, padlock as fallback

		String myFileString2 = Environment.getExternalStorageDirectory()
				.toString()
				+ "/Android/data/com.quamevio.graphics/playstation/trophies/artworks/"
				+ GameID + "_" + TrophyTitle + ".png";

		// The name joins the game ID and the raw trophy title, so "123" and "Gold Rush" give
		// "123_Gold Rush.png"; two trophies with the same title in one game map to the same file.
		File myFile2 = new File(myFileString2);

		if (myFile2.exists()) {
			Bitmap bMap1 = BitmapFactory.decodeFile(myFileString2);
			IV_TrophyImage.setImageBitmap(bMap1);
		} else {

			// Fetched off the UI thread. ImageOperations returns null when the URL is missing, too
			// short, malformed or fails to load. In that case the padlock is shown instead.
			new Utils.ImageTask(IV_TrophyImage, R.drawable.icon_trophy_padlock) {
				protected Drawable fetch() {
					return TrophyActivity.this
							.ImageOperations(TrophyActivity.this, TrophyImgURL,
									"avatar.png");
				}
			}.execute();
		}

		// check if we have platinum
		if (GamePlatinum.equals("0")) {
			// Only the exact string "0" hides the icon; any other count leaves it shown. INVISIBLE
			// keeps the icon's space in the layout.
			IV_GamePlatinum.setVisibility(android.view.View.INVISIBLE);
		}

		TV_GameGold.setText(GameGold);
		TV_GameSilver.setText(GameSilver);
		TV_GameBronze.setText(GameBronze);

		TV_TrophyTitle.setText(TrophyTitle);

		TV_TrophyDescr.setText(TrophyDescrip);

		// Only the exact string "false" counts as not earned; any other value takes the earned
		// branch.
		if (TrophyReceived.equals("false")) {
			TV_TrophyEarned.setText("Trophy not earned yet.");
			TV_TrophyEarned
					.setTextColor(android.graphics.Color.GRAY);
		} else {

			// With username "player", the text reads "player" on one line and "earned it in " plus
			// the date on the next.
			TV_TrophyEarned.setText(username + "\nearned it in "
					+ TrophyDateEarned);
		}

		// set type
		if (TrophyType.equals("PLATINUM")) {
			IV_TrophyType.setImageResource(R.drawable.platinumbig);
		} else if (TrophyType.equals("GOLD")) {
			IV_TrophyType.setImageResource(R.drawable.goldbig);
		} else if (TrophyType.equals("SILVER")) {
			IV_TrophyType.setImageResource(R.drawable.silverbig);
		} else {
			// Reached for BRONZE and for any other string, such as lowercase "gold", because the
			// checks above are exact and case-sensitive.
			IV_TrophyType.setImageResource(R.drawable.bronzebig);
		}

		bt_youtube.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Title and game name are encoded, so characters such as & or # stay in the
				// search terms.
				String url = "http://www.youtube.com/results?search_query="
						+ Uri.encode(TrophyTitle)
						+ "+trophy+"
						+ Uri.encode(GameName)
						+ "+guide+ps3+trophies+playstation&sa=X&spell=1&search=Search&oi=spell";

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// If no installed app can view the URL, startActivity throws
				// ActivityNotFoundException, and nothing catches it here.
				startActivity(intent);

			}
		});

		bt_guide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Both terms are encoded, so a title such as "A & B" goes into the query as
				// "A%20%26%20B".
				String url = "https://www.google.ca/search?q=ps3trophies+guide+"
						+ Uri.encode(TrophyTitle)
						+ "+"
						+ Uri.encode(GameName)
						+ "&ie=utf-8&oe=utf-8&aq=t";

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

		bt_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// make sure the screenshot sub folder exists
				String PathToSave = Environment.getExternalStorageDirectory()
						.toString();
				File dir = new File(PathToSave
						+ "/Android/data/com.quamevio.graphics/screenshots");

				// The result is ignored; mkdirs returns false when the folder already exists, and
				// the write below then still goes ahead.
				dir.mkdirs();

				// path of the screenshot file
				String mPath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/Android/data/com.quamevio.graphics/screenshots/temp_screenshot.png";

				// take a screenshot of the root view

				View v1 = v.getRootView();
				v1.setDrawingCacheEnabled(true);
				// The copy is made while the cache is enabled, because turning the cache off
				// discards the cached bitmap.
				Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
				v1.setDrawingCacheEnabled(false);

				File imageFile = new File(mPath);

				FileOutputStream fout;
				try {
					fout = new FileOutputStream(imageFile);
					// PNG is lossless, so the quality value of 90 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
					fout.flush();
					fout.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If the file cannot be opened or written, the click ends here and no share is
					// offered.
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				// Create the Intent object
				Intent share = new Intent(Intent.ACTION_SEND);
				// Define The File Uri
				Uri screenshotURI = Uri.fromFile(imageFile);
				// Set The MIME Type
				share.setType("image/png");

				// Every share writes to the same temp_screenshot.png, so each click replaces the
				// previous screenshot.
				share.putExtra(Intent.EXTRA_STREAM, screenshotURI);
				// The message is built from username, TrophyTitle and GameName as they arrived in
				// the intent, with no encoding.
				share.putExtra(Intent.EXTRA_TEXT, "["+ username +"] just shared his "+TrophyTitle+" trophy in "+GameName+" on PlayStation Network.\nShared via PlayStation Trophies Android app.\nhttps://play.google.com/store/apps/details?id=com.quamevio.graphics.playstation.trophies.free");
				startActivity(Intent.createChooser(share, "Share Image"));
			}
		});
	}

	/**
	 * Handles only the back key. It returns true from then on, which marks the event as consumed;
	 * for other keys it returns the current flag.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) // If back button pressed
		{
			ForceQuitTask = true;
			if (mToast != null)
				mToast.cancel();
			finish();
		}
		return ForceQuitTask;
	}

	/**
	 * Downloads an image from url and decodes it into a Drawable, returning null when url is null
	 * or shorter than two characters, or when a MalformedURLException or IOException occurs. Other
	 * runtime exceptions reach the caller. saveFilename is not used, so nothing is written to the
	 * cache.
	 */
	private Drawable ImageOperations(Context ctx, String url,
			String saveFilename) {
		Drawable drawable = null;
		try {
			if (url != null && url.length() >= 2) {
				InputStream is = (InputStream) this.fetch(url);
				drawable = Drawable.createFromStream(is, "src");
				// The stream is closed only on the success path; when decoding throws an
				// IOException, control skips this line.
				is.close();
			}
		} catch (MalformedURLException e) {

		} catch (IOException e) {

		}
		return drawable;
	}

	/**
	 * Opens the URL and returns whatever getContent yields. ImageOperations casts that result to
	 * an InputStream, so it relies on the server's content being delivered as a stream.
	 */
	public Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		Object content = url.getContent();
		return content;
	}

	/**
	 * No extra state is saved. On recreation, onCreate reads the same intent extras again and
	 * rebuilds the screen, starting new downloads where artwork is not cached.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}
}
