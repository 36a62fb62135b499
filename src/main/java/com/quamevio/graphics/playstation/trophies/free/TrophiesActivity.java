/*
 * Shows one game's trophy list for a player: the header (title, progress, artwork and trophy
 * counts) comes from the launching Intent, and the rows come first from a JSON cache on external
 * storage and then from the PlayStation Network. onCreate starts InitTask. Its onPreExecute loads
 * the cache into the parallel string lists and itemList. Its doInBackground fetches the remote
 * list, overwrites the same indexes, publishes each index so a row is added or updated, and
 * rewrites the cache. Its onPostExecute then starts LoadImagesTask, which fetches each trophy
 * image and refreshes the list. Index i means the same trophy in every parallel list and in
 * itemList, and onItemClick relies on that when it builds the extras for TrophyActivity.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevio.graphics.utils.Utils;
import com.krobothsoftware.snc.ClientException;
import com.krobothsoftware.snc.sen.psn.PlaystationNetwork;
import com.krobothsoftware.snc.sen.psn.model.PsnTrophy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrophiesActivity extends Activity implements AdapterView.OnItemClickListener {
	

	String PageSourceCode, Profile;

	ListViewCustomAdapter adapter;
	/**
	 * Rows shown by the adapter, as TrophyData. The adapter holds this same list object, so
	 * changes appear after notifyDataSetChanged.
	 */
	private ArrayList<Object> itemList;
	ListView lview3;

	int k = 0;
	int Index = 0, TmpIndex = 0;
	int iStart = 0, iEnd = 0;
	int player_level = 0, iPlayerLevelIndex = 0;

	Drawable image;
	/**
	 * Shared scratch reference written by AddObjectToList and both UpdateObjectToList overloads,
	 * which are called from the UI thread and from LoadImagesTask's background thread.
	 */
	private TrophyData bean;

	ProgressBar pbLoading;

	String username = "";
	private String GameID, GameTitleID, GameName, GameProgress, GameImage, GamePlatinum,
			GameGold, GameSilver, GameBronze;


	boolean bLoadImages = false;

	/**
	 * Parallel lists indexed like itemList. loadPlayerTrophies appends cached entries, and
	 * InitTask then overwrites or extends them by index through put.
	 */
	ArrayList<String> TrophiesName = new ArrayList<String>();
	ArrayList<String> TrophiesImage = new ArrayList<String>();
	ArrayList<String> TrophiesProgress = new ArrayList<String>();
	ArrayList<String> TrophiesType = new ArrayList<String>();
	ArrayList<String> TrophiesDescription = new ArrayList<String>();
	ArrayList<String> TrophiesReceived = new ArrayList<String>();
	ArrayList<String> TrophiesDateEarned = new ArrayList<String>();
	
	/**
	 * Number of entries read from the cache file by the last loadPlayerTrophies call.
	 */
	private int numberTrophies = 0;
	

	ListViewCustomAdapter.ViewHolder holder;

	private ProgressBar mProgress;
	private TextView TV_GameTitle, TV_GameProgress;
	private TextView TV_GameGold, TV_GameSilver, TV_GameBronze;
	private LinearLayout LLTrophies;
	private PlaystationNetwork psn;


	final Handler mHandler = new Handler();
	Toast mToast;
	protected InitTask _initTask;
	private LoadImagesTask _LoadImagesTask;
			
	/**
	 * Set once the back key is pressed and returned from onKeyDown, so that press is reported as
	 * handled.
	 */
	boolean ForceQuitTask = false;

	/**
	 * Stays null until the network fetch returns. onPostExecute shows a toast when it is still
	 * null, and LoadImagesTask runs only when it is non-empty.
	 */
	private List<PsnTrophy> trophyList = null;
	
	int tmp_position;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trophiesmenu);

		// Get Transfered Trophies Data
		Intent sender = getIntent();
		// The launching Intent must carry extras, since getExtras() is dereferenced directly.
		username = sender.getExtras().getString("EXTRA_PLAYER_ID");
		GameID = sender.getExtras().getString("EXTRA_GAME_ID");
		GameTitleID = sender.getExtras().getString("EXTRA_GAME_TITLEID");
		GameName = sender.getExtras().getString("EXTRA_GAME_NAME");
		GameProgress = sender.getExtras().getString("EXTRA_GAME_PROGRESS");
		GameImage = sender.getExtras().getString("EXTRA_GAME_IMAGE");
		GamePlatinum = sender.getExtras().getString("EXTRA_GAME_PLATINUM");
		GameGold = sender.getExtras().getString("EXTRA_GAME_GOLD");
		GameSilver = sender.getExtras().getString("EXTRA_GAME_SILVER");
		GameBronze = sender.getExtras().getString("EXTRA_GAME_BRONZE");

	
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);

		mProgress = (ProgressBar) findViewById(R.id.pb_gameprogress);
		TV_GameTitle = (TextView) findViewById(R.id.tv_gametitle);
		TV_GameProgress = (TextView) findViewById(R.id.tv_gameprogress);
		LLTrophies = (LinearLayout)findViewById(R.id.bg_trophies);
		Utils.setBackground(this,LLTrophies);
		
		psn = new PlaystationNetwork();

		pbLoading.setVisibility(View.VISIBLE);

		// Set Current Views data
		TV_GameTitle.setText(GameName);
		TV_GameProgress.setText(GameProgress + "%");
		// A progress string such as "45" sets the bar to 45. Text that does not parse, or null,
		// sets it to 0.
		try {
			mProgress.setProgress(Integer.parseInt(GameProgress));
		} catch (Exception e) {
			mProgress.setProgress(0);
		}

		// Display Current Game Artwork
		ImageView imageView = (ImageView) findViewById(R.id.iv_gameimage);

		String myFileString = Environment.getExternalStorageDirectory()
				.toString()
				+ "/Android/data/com.quamevio.graphics/playstation/games/artworks/"
				+ GameID + ".png";
		File myFile = new File(myFileString);
		File artworksDir = new File(Environment.getExternalStorageDirectory()
				.toString()
				+ "/Android/data/com.quamevio.graphics/playstation/games/artworks");
		// Cached artwork is used only if it resolves inside the artworks folder. Otherwise it is
		// fetched off the UI thread without being saved.
		if (isInsideFolder(artworksDir, myFile) && myFile.exists()) {
			Bitmap bMap = BitmapFactory.decodeFile(myFileString);
			imageView.setImageBitmap(bMap);
		} else {
			if (GameImage != null) {
				new Utils.ImageTask(imageView, 0) {
					protected Drawable fetch() {
						return ImageOperations(getApplicationContext(), GameImage,
								GameID, "games");
					}
				}.execute();
			}
		}
		// Show Trophy Counts
		ImageView IV_GamePlatinum = (ImageView) findViewById(R.id.ImageView01);
		// GamePlatinum must be non-null here. The platinum icon is hidden only for the exact
		// string "0", and the other counts are shown as passed.
		if (GamePlatinum.equals("0"))
			IV_GamePlatinum.setVisibility(View.INVISIBLE);

		TV_GameGold = (TextView) findViewById(R.id.tv_gold_trophies);
		TV_GameSilver = (TextView) findViewById(R.id.tv_silver_trophies);
		TV_GameBronze = (TextView) findViewById(R.id.tv_bronze_trophies);

		TV_GameGold.setText(GameGold);
		TV_GameSilver.setText(GameSilver);
		TV_GameBronze.setText(GameBronze);

		itemList = new ArrayList<Object>();
		lview3 = (ListView) findViewById(R.id.listView1);
		adapter = new ListViewCustomAdapter(this, itemList);
		lview3.setAdapter(adapter);
		lview3.setOnItemClickListener(this);

		
		_initTask = new InitTask();
		_initTask.execute(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hides the list while the activity is stopped, and onRestart shows it again.
		lview3.setVisibility(View.GONE);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		lview3.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// A local that shadows the bean field, so a background update of that field cannot change
		// which row is opened.
		TrophyData bean = (TrophyData) adapter.getItem(position);

		try {
			Intent intent = new Intent(getBaseContext(), TrophyActivity.class);
			intent.putExtra("EXTRA_PLAYER_ID", username);
			intent.putExtra("EXTRA_GAME_ID", GameID);
			intent.putExtra("EXTRA_GAME_TITLEID", GameTitleID);
			intent.putExtra("EXTRA_GAME_NAME", GameName);
			intent.putExtra("EXTRA_GAME_PROGRESS", GameProgress);
			intent.putExtra("EXTRA_GAME_IMAGE", GameImage);
			intent.putExtra("EXTRA_GAME_PLATINUM", GamePlatinum);
			intent.putExtra("EXTRA_GAME_GOLD", GameGold);
			intent.putExtra("EXTRA_GAME_SILVER", GameSilver);
			intent.putExtra("EXTRA_GAME_BRONZE", GameBronze);

			// Image, type, earned date and received flag come from the parallel lists by tap
			// position, while title and description come from the row itself. If a list is shorter
			// than itemList, get throws and the tap is only logged.
			intent.putExtra("EXTRA_TROPHY_IMAGE_URL", TrophiesImage.get(position));
			intent.putExtra("EXTRA_TROPHY_TITLE", bean.getTitle());
			intent.putExtra("EXTRA_TROPHY_DESCRIPTION", bean.getDescription());
			intent.putExtra("EXTRA_TROPHY_TYPE", TrophiesType.get(position));
			intent.putExtra("EXTRA_TROPHY_ID", TrophiesType.get(position));
			intent.putExtra("EXTRA_TROPHY_EARNED_DATE",
					TrophiesDateEarned.get(position));
			intent.putExtra("EXTRA_TROPHY_RECEIVED",
					TrophiesReceived.get(position));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates in place when index is already in range. Otherwise it appends at the end, not at
	 * index, so new rows stay aligned with the parallel lists only when indexes arrive in order.
	 * For example, with size 3, index 1 updates row 1 and index 3 appends row 3. A row added
	 * without an image gets the padlock drawable.
	 */
	public void AddObjectToList(int index, Drawable image, String title,
			String desc, String type) {
		if (itemList.size() > index) {
			// Already Exist so Update
			UpdateObjectToList(index, image, title, desc, type);
		} else {
			if (image == null)
				image = this.getResources().getDrawable(
						R.drawable.icon_trophy_padlock);

			bean = new TrophyData();
			bean.setDescription(desc);
			bean.setImage(image);
			bean.setTitle(title);
			bean.setType(type);
			itemList.add(bean);
		}
	}

	/** Overwrites index i of list, or appends when the list is shorter. */
	private static void put(ArrayList<String> list, int i, String value) {
		if (i < list.size())
			list.set(i, value);
		else
			list.add(value);
	}

	/**
	 * A null image leaves the row's drawable unchanged. An index out of range throws to the
	 * caller.
	 */
	public void UpdateObjectToList(int pos, Drawable image) {
		if (image != null) {
			bean = (TrophyData) itemList.get(pos);
			bean.setImage(image);
		}
	}

	/**
	 * Replaces the text fields and keeps the current image when image is null, so a cached artwork
	 * survives a text update from the network.
	 */
	public void UpdateObjectToList(int index, Drawable image, String title,
			String desc, String type) {
		bean = (TrophyData) itemList.get(index);
		bean.setDescription(desc);
		bean.setTitle(title);
		bean.setType(type);
		if (image != null)
			bean.setImage(image);
	}

	public class ListViewCustomAdapter extends BaseAdapter {

		public Activity context;
		public LayoutInflater inflater;

		ArrayList<Object> itemList;

		public ListViewCustomAdapter(Activity context,
				ArrayList<Object> itemList) {
			super();
			this.context = context;
			this.itemList = itemList;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, and onItemClick works from position instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			tmp_position = position;
			// New rows inflate trophies_row and cache their child views in a ViewHolder stored as
			// the view tag. Recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.trophies_row, null);

				holder.imgViewLogo = (ImageView) convertView
						.findViewById(R.id.imgViewLogo);
				holder.imgTrophyType = (ImageView) convertView
						.findViewById(R.id.img_trophytype);
				holder.txtViewTitle = (TextView) convertView
						.findViewById(R.id.txtViewTitle);
				holder.txtViewDescription = (TextView) convertView
						.findViewById(R.id.txtViewDescription);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
			// A local bean, since LoadImagesTask sets the shared field from its own thread.
			final TrophyData bean = (TrophyData) itemList.get(position);
			// getView runs on the UI thread, so this runs immediately. holder and tmp_position
			// are shared activity fields and are read before the next getView call overwrites
			// them.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						holder.imgViewLogo.setImageDrawable(bean.getImage());
						// Only the exact string "false" dims the row: gray title, and icons at
						// alpha 150 of 255. Any other value shows it at full strength.
						if (TrophiesReceived.get(tmp_position).equals("false")) {
							holder.txtViewTitle.setTextColor(Color.GRAY);
							holder.imgViewLogo.setAlpha(150);
							holder.imgTrophyType.setAlpha(150);
						} else {
							holder.txtViewTitle.setTextColor(Color.WHITE);
							holder.imgViewLogo.setAlpha(255);
							holder.imgTrophyType.setAlpha(255);
						}

						

						holder.txtViewTitle.setText(bean.getTitle());
						holder.txtViewDescription.setText(bean
								.getDescription());

						// The type strings come from PsnTrophy.getType().toString() or from the
						// cache. Any value other than PLATINUM, SILVER or GOLD gets the bronze
						// icon.
						if (bean.getType().equals("PLATINUM"))
							holder.imgTrophyType
									.setImageResource(R.drawable.platinumbig);
						else if (bean.getType().equals("SILVER"))
							holder.imgTrophyType
									.setImageResource(R.drawable.silverbig);
						else if (bean.getType().equals("GOLD"))
							holder.imgTrophyType
									.setImageResource(R.drawable.goldbig);
						else
							holder.imgTrophyType
									.setImageResource(R.drawable.bronzebig);

					} catch (Exception e) {
						// Any failure, such as a missing TrophiesReceived entry, is logged, and
						// the row keeps whatever was set before the throw.
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

		public class ViewHolder {
			ImageView imgViewLogo;
			ImageView imgTrophyType;
			TextView txtViewTitle, txtViewDescription;
		}
	}

	protected class InitTask extends AsyncTask<Context, Integer, String> {
		TextView TV_GameGold = (TextView) findViewById(R.id.tv_gold_trophies);
		
		/**
		 * Nothing in the task assigns this, so every onProgressUpdate passes null. New rows get
		 * the padlock and existing rows keep their image.
		 */
		Drawable drawable = null;
		PsnTrophy psnTrophy = null;

		@Override
		protected String doInBackground(Context... arg0) {

			// When offline nothing is fetched, trophyList stays null, and onPostExecute shows the
			// failure toast.
			if (isOnline()) {
				try {
					// Get Game Trophy List from Playstation Network
					trophyList = psn.getPublicTrophyList(username, GameTitleID, GameID);

					// A non-null empty list adds no rows and shows no toast. LoadImagesTask later
					// returns "ABORTED" for it.
					if (trophyList == null || trophyList.isEmpty()){
					} else {
						//Add Each Trophy to List View
						for (int i = 0; i < trophyList.size(); i++) {
							psnTrophy = trophyList.get(i);

							put(TrophiesName, i, psnTrophy.getName());
							put(TrophiesImage, i, psnTrophy.getImage());
							put(TrophiesDescription, i, psnTrophy.getDescription());
							put(TrophiesReceived, i, psnTrophy.isReceived() ? "true" : "false");
							put(TrophiesDateEarned, i, psnTrophy.getDateEarned());
							put(TrophiesType, i, psnTrophy.getType().toString());

							// Index i is published only after all six lists hold entry i, so
							// onProgressUpdate can read every list at i.
							publishProgress(i);
							Log.d("GAMEDATA", i + "   " + psnTrophy.getImage());
						}
						
						//Save Trophies List file
						if (isOnline())
							savePlayerTrophies(username, GameID, trophyList);
					
						return "COMPLETE!";
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClientException e) {
					e.printStackTrace();
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			return "COMPLETE!";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();							
			// Runs on the UI thread before doInBackground, so cached trophies fill the parallel
			// lists and itemList first. Network results then take their places at the same
			// indexes.
			loadPlayerTrophies(username, GameID);
		}

		
		@Override
		protected void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
			// onProgressUpdate already runs on the UI thread, so runOnUiThread runs the Runnable
			// at once, before notifyDataSetChanged.
			final int i = values[0];
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{						
						AddObjectToList(i, drawable, TrophiesName.get(i),
								TrophiesDescription.get(i), TrophiesType.get(i));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});			
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Null means offline or a failure before the fetch returned. Any earlier toast is
			// cancelled so they don't queue up.
			if (trophyList == null) {
				if (mToast != null)
					mToast.cancel();
				mToast = Toast.makeText(getApplicationContext(), "Not able to get this Game Trophies.", Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
				mToast.show();
			}

			// Always started. LoadImagesTask checks trophyList itself and aborts when there is
			// nothing to load.
			_LoadImagesTask = new LoadImagesTask();
			_LoadImagesTask.execute(TrophiesActivity.this);
			pbLoading.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Walks TrophiesImage in order and replaces each row's image with the cached or downloaded
	 * artwork, refreshing the list after each index.
	 */
	protected class LoadImagesTask extends AsyncTask<Context, Integer, String> {
		@Override
		protected String doInBackground(Context... arg0) {
			if (trophyList != null && !trophyList.isEmpty() && !TrophiesImage.isEmpty()){
				for (int i = 0; i < TrophiesImage.size(); i++) {
					// Checked before each image, so a back-key cancel stops the loop between
					// downloads.
					if (isCancelled()) return "CANCELLED!";
	
					try {						
						// Load Trophy Artworks for current Game
						UpdateObjectToList(i, ImageOperations(getApplicationContext(), TrophiesImage.get(i), GameID + "_" +TrophiesName.get(i), "trophies/artworks"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Published even when loading failed, so the list still redraws once per
					// index.
					publishProgress(i);
				}
			} else return "ABORTED";
			return "COMPLETE!";
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			adapter.notifyDataSetChanged();
			lview3.requestLayout();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the toast and both tasks before finishing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			ForceQuitTask = true;
			if (mToast != null)
				mToast.cancel();

			if (_initTask != null)
				_initTask.cancel(true);
			
			if (_LoadImagesTask != null)
				_LoadImagesTask.cancel(true);
			
			finish();
		}
		// Stays false for other keys until back has been pressed, so those keys are reported as
		// unhandled.
		return ForceQuitTask;
	}

	/**
	 * Writes the list as a JSON array of objects, using the keys loadPlayerTrophies reads.
	 * TROPHY_EARNEDDATE is the same fixed literal for every trophy.
	 */
	public void savePlayerTrophies(String username, String game_id, List<PsnTrophy> psnTrophyList) {
		// A null or empty list writes nothing, so an existing cache file is kept.
		if (psnTrophyList == null || psnTrophyList.size() == 0) return;

		JSONArray json_array = new JSONArray();
		for(int i = 0; i < psnTrophyList.size(); i++) {
			PsnTrophy psnTrophy = psnTrophyList.get(i);
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("TROPHY_ID", psnTrophy.getOnlineId());
				jsonObj.put("TROPHY_NAME", psnTrophy.getName());
				jsonObj.put("TROPHY_IMAGE", psnTrophy.getImage());
				jsonObj.put("TROPHY_DESCRIPTION", psnTrophy.getDescription());
				jsonObj.put("TROPHY_ISRECEIVED", psnTrophy.isReceived() ? "true" : "false");
				jsonObj.put("TROPHY_EARNEDDATE", ".. .. ..");
				jsonObj.put("TROPHY_TYPE", psnTrophy.getType().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			json_array.put(jsonObj);
		}

		

		try {
			String root = Environment.getExternalStorageDirectory().toString();

			File newDir = new File(root
					+ "/Android/data/com.quamevio.graphics/playstation/trophies");
			newDir.mkdirs();

			String filePath = root
					+ "/Android/data/com.quamevio.graphics/playstation/trophies/"
					+ username + "_" + game_id + ".txt";

			File myFile = new File(filePath);
			// A username or game id holding segments such as "../" can resolve outside the
			// trophies folder, and then nothing is written.
			if (!isInsideFolder(newDir, myFile))
				return;
			// Truncates and replaces any earlier file. Try-with-resources closes the writer and
			// then the stream.
			try (FileOutputStream fOut = new FileOutputStream(myFile);
					OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
			myOutWriter.append(json_array.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the cache file for this player and game, then appends each entry to the parallel lists
	 * with add and adds its row. It must run before the network results arrive, because running it
	 * twice would append duplicates.
	 */
	public void loadPlayerTrophies(String username, String game_id) {
		try {
			String root = Environment.getExternalStorageDirectory().toString();

			String filePath = root
					+ "/Android/data/com.quamevio.graphics/playstation/trophies/"
					+ username + "_" + game_id + ".txt";

			File myFile = new File(filePath);
			File trophiesDir = new File(root
					+ "/Android/data/com.quamevio.graphics/playstation/trophies");

			if (isInsideFolder(trophiesDir, myFile) && myFile.exists()) {
				FileInputStream fIn = new FileInputStream(myFile);
				BufferedReader myReader = new BufferedReader(
						new InputStreamReader(fIn));

				String aDataRow = "";
				String aBuffer = "";
				while ((aDataRow = myReader.readLine()) != null) {
					// Lines are rejoined with newlines, which the JSON parser treats as
					// whitespace.
					aBuffer += aDataRow + "\n";
				}
				myReader.close();
				fIn.close();

				JSONArray json_array = new JSONArray(aBuffer);

				String trophy_name = "", trophy_image = "", trophy_desciption = "",
						trophy_is_received = "", trophy_ernedate = "", trophy_type = "";
				JSONObject jsonObject = null;
				numberTrophies = json_array.length();
				
				for (int i = 0; i < numberTrophies; i++){
					jsonObject = json_array.getJSONObject(i);
					
					// getString throws when a key is missing. The catch below then leaves earlier
					// entries loaded and skips the rest.
					trophy_name = jsonObject.getString("TROPHY_NAME");
					trophy_image = jsonObject.getString("TROPHY_IMAGE");
					trophy_desciption = jsonObject.getString("TROPHY_DESCRIPTION");
					trophy_is_received = jsonObject.getString("TROPHY_ISRECEIVED");
					trophy_ernedate = jsonObject.getString("TROPHY_EARNEDDATE");
					trophy_type = jsonObject.getString("TROPHY_TYPE");
					
					TrophiesName.add(trophy_name);
					TrophiesImage.add(trophy_image);
					TrophiesDescription.add(trophy_desciption);
					TrophiesReceived.add(trophy_is_received);
					TrophiesDateEarned.add(trophy_ernedate);
					TrophiesType.add(trophy_type);
					
					// Runs on the UI thread, so only a stored image is read here. The row of an
					// image missing from the cache gets the padlock until LoadImagesTask fetches it.
					File artwork = new File(root + "/Android/data/com.quamevio.graphics/playstation/trophies/artworks/" + GameID + "_" + TrophiesName.get(i) + ".png");
					AddObjectToList(i, artwork.exists() ? ImageOperations(getApplicationContext(), TrophiesImage.get(i), GameID + "_" +TrophiesName.get(i), "trophies/artworks") : null, TrophiesName.get(i), TrophiesDescription.get(i), TrophiesType.get(i));
				}		
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads url into name.png under trophies/artworks unless that file already exists or url
	 * is empty. The copy loop moves 1000 bytes at a time until read returns -1.
	 */
	public void saveTrophyArtwork(String url, String name) {
		String root = Environment.getExternalStorageDirectory().toString();

		File newDir = new File(
				root
						+ "/Android/data/com.quamevio.graphics/playstation/trophies/artworks");
		newDir.mkdirs();
		String filePath = root
				+ "/Android/data/com.quamevio.graphics/playstation/trophies/artworks/"
				+ name + ".png";

		
		File myFile = new File(filePath);
		
		if (isInsideFolder(newDir, myFile) && !myFile.exists()){
			if (!url.equals("")){
				try {
					URL img_value = new URL(url);
					try (InputStream input = img_value.openStream();
					FileOutputStream output = new FileOutputStream(myFile)) {
	
					byte[] buffer = new byte[1000];
					int bytesRead = 0;
					while (true) {
						bytesRead = input.read(buffer, 0, buffer.length);
						if (bytesRead < 0)
							break;
						output.write(buffer, 0, bytesRead);
					}
					}
				} catch (Exception e) {
					// A failed download leaves no partial file, which would be kept for good
					myFile.delete();
				}
			}
		}
	}

	/**
	 * Returns null for a URL naming trophy_locksmall.png, so such rows keep the padlock. Otherwise
	 * it decodes the file at playstation/<type>/<name>.png when cached, or downloads the image
	 * with spaces encoded as %20. Only MalformedURLException and IOException become null, and
	 * other exceptions reach the caller.
	 */
	private Drawable ImageOperations(Context ctx, String url, String name,
			String type) {
		Drawable d = null;

		

		try {
			if (!url.contains("trophy_locksmall.png")) {

				String root = Environment.getExternalStorageDirectory()
						.toString();
				String filePath = root
						+ "/Android/data/com.quamevio.graphics/playstation/"
						+ type + "/" + name + ".png";
				File myFile = new File(filePath);
				File baseDir = new File(root
						+ "/Android/data/com.quamevio.graphics/playstation/"
						+ type);

				if (isInsideFolder(baseDir, myFile) && myFile.exists()) {
					Bitmap bMap = BitmapFactory.decodeFile(filePath);
					d = new BitmapDrawable(bMap);
				} else {
					// fetch returns URL.getContent(), which is cast here to an InputStream.
					InputStream is = (InputStream) this.fetch(url.replaceAll(
							" ", "%20"));
					d = Drawable.createFromStream(is, "src");
					is.close();
					// Only types containing "artworks" are saved to disk, which saveTrophyArtwork
					// does with its own download.
					if (type.contains("artworks"))
						saveTrophyArtwork(url, name);
				}
			} 
		} catch (MalformedURLException e) {
			d = null;
		} catch (IOException e) {
			d = null;
		}

		return d;

	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling
	 * folder such as "artworks2" from matching "artworks". For example, trophies/../a.txt resolves
	 * outside trophies and gives false, and an IOException also gives false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The class of the returned object depends on the content handler the URL connection chooses.
	 */
	public Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		Object content = url.getContent();
		return content;
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * True when an active network exists and is connected or connecting. No active network gives
	 * null and therefore false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
