/*
 * Shows a player's games one at a time (cover art, progress, trophy counts and platform), with
 * buttons, a swipe and a dropdown to move between games and a second dropdown to reorder them.
 * Twelve parallel lists hold one string per game at the same index, so every add, set or sort must
 * touch all of them together. onCreate first fills these lists from a JSON cache on external
 * storage, then InitTask fetches the current list through PlaystationNetwork and overwrites them
 * by index. Its onPostExecute redraws and, when games came back while online, rewrites the cache
 * and records the profile. showPhoto draws one index and starts SaveGameImageTask to store artwork
 * from that index onward, so later views read files instead of URLs.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevio.graphics.utils.Utils;
import com.krobothsoftware.snc.ClientException;
import com.krobothsoftware.snc.sen.psn.PlaystationNetwork;
import com.krobothsoftware.snc.sen.psn.model.PsnGame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesActivity extends Activity 
{
	/**
	 * Avatar address from the intent; when non-null it is fetched off the UI thread in onCreate
	 * and replaces the stored or default avatar.
	 */
	private String AvatarURL;
	private String mLevel;
	private String mProgress;
	private String mPlus;
	private String mSavedProfile;
	private ImageView IV_GameImage;
	private ImageView IV_Platform;
	private TextView TV_Name;
	private TextView TV_GameNames;
	private TextView TV_Level;
	private TextView TV_OProgress;
	
	/**
	 * Count of games, used as the modulus when stepping between games; set from the cache's array
	 * length, then from the fetched list size. At 0 the navigation handlers do nothing.
	 */
	int numberGames = 0;
	int Index = 0;
	int TmpIndex = 0;
	/**
	 * Holds mProgress parsed as an integer, or 0 when it does not parse, and sets mProgressBar.
	 */
	int player_level = 0;
	int iPlayerLevelIndex = 0;
	String username = "";
	String Profile = "";
	/**
	 * Set only by gamesButton, so the games spinner's callback redraws only after a user-opened
	 * dropdown and ignores the selections that setAdapter and showPhoto's setSelection cause.
	 */
	boolean selectitem = false;
	/**
	 * First index SaveGameImageTask downloads from; showPhoto sets it to the game being shown just
	 * before starting the task.
	 */
	int TaskStart = 0;
	int numTries = 0;
	int SortingType = 0;
	Drawable image;
	
	private TextView TV_Bronze;
	private TextView TV_Silver;
	private TextView TV_Gold;
	private TextView TV_Platinium;
	private TextView TV_AllTrophies;
	
	private Spinner spinner;
	private Spinner sort_spinner;
	private TextView statusText;
	private Button gamesButton;
	private Button bt_next;
	private Button bt_previous;
	private Button bt_trophies;
	private Button bt_share;
	private Button bt_sort;
	private ProgressBar pbLoading, mProgressBar;
	/**
	 * Last x position seen by the touch handler, so each move event yields the step since the
	 * previous one.
	 */
	float dx = 0;
	/**
	 * Plays the same role for the sort spinner that selectitem plays for the games spinner: only a
	 * dropdown opened by bt_sort leads to a sort.
	 */
	boolean m_menuPressed = false;
		
	/**
	 * Running horizontal drag offset. Scrolling the image by its negative returns it to rest, and
	 * passing 150 either way switches game.
	 */
	private float mX1;
	private float mX2;
	/**
	 * Set once a drag has switched games so the same drag cannot switch again; cleared on
	 * ACTION_DOWN.
	 */
	boolean bImageChanged=false;
	
	LinearLayout LLGames;
	
	ArrayList<String> SortTypes = new ArrayList<String>();

	LinearLayout LLSort0, LLSort1, LLSort2, LLSort3;

	/**
	 * Each game's position in the list as loaded or fetched, kept as a string;
	 * LatestPlayedComparator sorts by it to restore that order.
	 */
	ArrayList<String> GamesOrder = new ArrayList<String>();
	ArrayList<String> GamesID = new ArrayList<String>();
	ArrayList<String> GamesTitleLinkId = new ArrayList<String>();
	ArrayList<String> GamesName = new ArrayList<String>();
	ArrayList<String> GamesImage = new ArrayList<String>();
	ArrayList<String> GamesProgress = new ArrayList<String>();
	ArrayList<String> GamesTrophies = new ArrayList<String>();
	ArrayList<String> GamesPlatinum = new ArrayList<String>();
	ArrayList<String> GamesGold = new ArrayList<String>();
	ArrayList<String> GamesSilver = new ArrayList<String>();
	ArrayList<String> GamesBronze = new ArrayList<String>();
	ArrayList<String> GamesPlatform = new ArrayList<String>();
	
	private PlaystationNetwork psn;
	/**
	 * Last list fetched by InitTask; stays null when the fetch failed, which onPostExecute reports
	 * with a toast.
	 */
	private List<PsnGame> gameList = null;
	/** Index of the currently selected photo. */
	private int mCurrentPhotoIndex = 0;
	/**
	 * One shared toast, so a new message can cancel the previous one and Back can cancel whichever
	 * is showing.
	 */
	Toast mToast;
	/**
	 * Task handles are kept so Back and showPhoto can cancel work still running; _ImageTask lets
	 * showPhoto drop the fetch for the previously shown game.
	 */
	private InitTask _initTask;
	private SaveGameImageTask _SaveImgTask;
	private Utils.ImageTask _ImageTask;
		
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.gamesmenu);
	    
	    //acquire the user info from the bundle
	    Intent sender = getIntent();
	    // getExtras() is used without a null check, so the activity must be started with an intent
	    // carrying these extras.
	    username = sender.getExtras().getString("EXTRA_PLAYER_ID");
	    AvatarURL = sender.getExtras().getString("EXTRA_PLAYER_AVATAR_URL");
	    mLevel = sender.getExtras().getString("EXTRA_PLAYER_LEVEL");
	    mProgress = sender.getExtras().getString("EXTRA_PLAYER_OVERALL_PROGRESS");
	    mPlus = sender.getExtras().getString("EXTRA_PLAYER_PLUS");
	    mSavedProfile = sender.getExtras().getString("EXTRA_PLAYER_SAVED_PROFILE");
	    
	    spinner = (Spinner) findViewById(R.id.spinner1);
	    sort_spinner = (Spinner) findViewById(R.id.sort_spinner);
	    IV_GameImage = (ImageView) findViewById(R.id.image_view);
	    IV_Platform = (ImageView) findViewById(R.id.iv_platform);
	    TV_Name = (TextView) findViewById(R.id.tv_name);
	    TV_GameNames = (TextView) findViewById(R.id.textView1);
	    TV_Level = (TextView) findViewById(R.id.tv_level);
	    TV_OProgress = (TextView) findViewById(R.id.tv_progress);
	    
	    
	    TV_Bronze = (TextView) findViewById(R.id.TextView02);
	    TV_Silver = (TextView) findViewById(R.id.TextView03);
	    TV_Gold = (TextView) findViewById(R.id.TextView04);
	    TV_Platinium = (TextView) findViewById(R.id.TextView05);
	    TV_AllTrophies = (TextView) findViewById(R.id.tv_trophies);
	    
	    statusText = (TextView) findViewById(R.id.player_level_text);
	    gamesButton = (Button) findViewById(R.id.GamesButton);
	    bt_next = (Button) findViewById(R.id.bt_next);
	    bt_previous = (Button) findViewById(R.id.bt_previous);
	    bt_trophies = (Button) findViewById(R.id.bt_trophies);
	    bt_share = (Button) findViewById(R.id.bt_share);
	    bt_sort =  (Button) findViewById(R.id.bt_sort);
	    pbLoading = (ProgressBar) findViewById(R.id.pb_loadinggames);
	    mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
	    LLGames =  (LinearLayout) findViewById(R.id.bg_games);
	    
	    //set background of the games layout
	    Utils.setBackground(this, LLGames);
	    
	    // The loading indicator stays visible until InitTask.onPostExecute hides it.
	    pbLoading.setVisibility(View.VISIBLE);
	    
	    //initialize new PSN object
	    psn = new PlaystationNetwork();
	    
	    try
	    {
	    	// mProgress is a percentage string; a null or non-numeric value makes parseInt throw
	    	// NumberFormatException, and the bar then shows 0.
	    	player_level = Integer.parseInt(mProgress);
	    }
	    catch (NumberFormatException e) 
	    {
	    		player_level = 0;
	    }
	    mProgressBar.setProgress(player_level);
	    TV_Level.setText("" + mLevel);
	    TV_OProgress.setText(mProgress + "%");
	    TV_Name.setText(username);
	    
	    //get player avatar from storage
	    ImageView imageView = (ImageView) findViewById(R.id.iv_avatar);

        // Avatars are stored per username under the app's external data folder; the default
        // drawable is used when no such file exists.
        String myFileString = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.quamevio.graphics/playstation/avatars/" + username + ".png";
        File myFile = new File(myFileString);
        
        if(myFile.exists())
        {
        	Bitmap bMap = BitmapFactory.decodeFile(myFileString);
        	imageView.setImageBitmap(bMap);
        }
        else
        {
        	imageView.setImageResource(R.drawable.defaultavatar);
        }
        
	    // When the avatar can be fetched from its URL, off the UI thread, it replaces the stored or
	    // default image set above.
	    if (AvatarURL != null)
	    {
		    new Utils.ImageTask(imageView, 0) {
		    	protected Drawable fetch() {
		    		return ImageOperations(GamesActivity.this, AvatarURL, "avatar.png");
		    	}
		    }.execute();
	    }
	    
	    
	    ImageView imageView1 = (ImageView) findViewById(R.id.iv_plus);
	    // The Plus badge is shown only when the extra is exactly the string true; any other value
	    // leaves the layout's own visibility.
	    if (mPlus != null)
	    {
	    	if ((mPlus.equals("true")))
	    	{
	    		imageView1.setVisibility(View.VISIBLE);
	    	}
	    }
	    
	    // The order of these labels is the sort code: sortGames and SortAdapter switch on
	    // positions 0 (latest played) through 4 (progress descending).
	    SortTypes.add("Latest Played");
	    SortTypes.add("Alphabetical");
	    SortTypes.add("Platform PSVita/PS3");
		SortTypes.add("Game Progress (ascending)");
		SortTypes.add("Game Progress (descending)");
		
	    spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());
	    sort_spinner.setOnItemSelectedListener(new SortOnItemSelectedListener());
	    sort_spinner.setAdapter(new SortAdapter(this, R.layout.games_sortmenu, SortTypes));

		
		
	    // Cached games are loaded and drawn at once, before the network fetch starts, so the
	    // screen has content while InitTask runs; InitTask later overwrites these entries index by
	    // index.
	    loadPlayerGames(username);
	    
	    _initTask = new InitTask();
	    _initTask.execute(this);

		
		// Moves to the next game and wraps after the last: with 5 games, index 4 becomes (4+1)%5 =
		// 0.
		bt_next.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(final View view) 
			{
				if (mCurrentPhotoIndex >= 0)
				{
					// The guard keeps the modulus below from dividing by zero when no games are
					// loaded.
					if (numberGames == 0)
						return;
					
					mCurrentPhotoIndex = ((mCurrentPhotoIndex + 1) % numberGames);

					showPhoto(mCurrentPhotoIndex, getApplicationContext());
				}
			}
		});

	    // Flags that the next sort-spinner selection comes from this button, so
	    // SortOnItemSelectedListener applies it.
	    bt_sort.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(final View view) 
			{
				m_menuPressed = true;
				sort_spinner.performClick();
				
			}
		});
	    
		
		gamesButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view) 
			{
				//set item is true when the games button is pressed
				selectitem = true;
				spinner.performClick();
			}
		});

		    
		// Moves to the previous game and wraps from the first to the last: index 0 becomes -1,
		// then numberGames-1, which is 4 with 5 games.
		bt_previous.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(final View view) 
			{
				if (mCurrentPhotoIndex >= 0)
				{
					mCurrentPhotoIndex = mCurrentPhotoIndex-1;
					if (mCurrentPhotoIndex < 0)
					{
						if (numberGames == 0)
							return;
						mCurrentPhotoIndex = numberGames-1;
					}
							
					showPhoto(mCurrentPhotoIndex, getApplicationContext());
				}
					
			}
		});
		
		
		// Cancels artwork downloads before leaving, then passes every field of the current game to
		// TrophiesActivity. An index past the lists' end lands in the outer catch, and nothing
		// starts.
		bt_trophies.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(final View view) throws ArrayIndexOutOfBoundsException
			{
				if (_SaveImgTask != null)
				{
					_SaveImgTask.cancel(true);
				}

				try 
				{
					String url = GamesImage.get(mCurrentPhotoIndex);
					try 
					{
						// The substring result is discarded; the call only raises
						// IndexOutOfBoundsException, which shows a toast, when the URL is too
						// short for that range.
						url.substring(url.indexOf("/np/")+4, url.indexOf("/np/")+16);
					}
					catch (IndexOutOfBoundsException e) 
					{
						mToast = Toast.makeText(getApplicationContext(), "Unable to get Game Trophies.", Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
						mToast.show();
					}
					
					Intent i = new Intent(getBaseContext(), TrophiesActivity.class);
					i.putExtra("EXTRA_PLAYER_ID", username);
					i.putExtra("EXTRA_GAME_ID", GamesID.get(mCurrentPhotoIndex));
					i.putExtra("EXTRA_GAME_IMAGE", GamesImage.get(mCurrentPhotoIndex));
					i.putExtra("EXTRA_GAME_TITLEID", GamesTitleLinkId.get(mCurrentPhotoIndex)); 
					i.putExtra("EXTRA_GAME_NAME", GamesName.get(mCurrentPhotoIndex));
					i.putExtra("EXTRA_GAME_PROGRESS", GamesProgress.get(mCurrentPhotoIndex));
					i.putExtra("EXTRA_GAME_PLATINUM", GamesPlatinum.get(mCurrentPhotoIndex));
					i.putExtra("EXTRA_GAME_GOLD", GamesGold.get(mCurrentPhotoIndex));
					i.putExtra("EXTRA_GAME_SILVER", GamesSilver.get(mCurrentPhotoIndex));
					i.putExtra("EXTRA_GAME_BRONZE", GamesBronze.get(mCurrentPhotoIndex));
					i.putExtra("EXTRA_GAME_PLATFORM", GamesPlatform.get(mCurrentPhotoIndex));
					
					startActivity(i);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		});

		// Captures the whole window from the root view's drawing cache and writes it as a PNG to a
		// fixed temp file that each share overwrites. It then offers the file through a chooser,
		// with the current game's name in the text.
		bt_share.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(final View view) 
			{
		        String mPath = "";
		        String storagePath = Environment.getExternalStorageDirectory().toString();
		        
		        File folder = new File(storagePath + "/Android/data/com.quamevio.graphics/screenshots");
		        folder.mkdirs();
		        
		        mPath = storagePath + "/Android/data/com.quamevio.graphics/screenshots/temp_screenshot.png";
		        
		        View v1 = view.getRootView();
		        // The drawing cache is switched on only for this capture and off again straight
		        // after.
		        v1.setDrawingCacheEnabled(true);
		        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
		        v1.setDrawingCacheEnabled(false);

		        File imageFile = new File(mPath);
		        
		        OutputStream fout;
				try {
					fout = new FileOutputStream(imageFile);
			        // PNG is lossless, so the quality argument 90 does not change the output.
			        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
			        fout.flush();
			        fout.close();
			        
			        Intent share = new Intent(Intent.ACTION_SEND);
			        // The shared URI names the file just written at mPath.
			        Uri screenshotUri = Uri.fromFile(imageFile);
			        share.setType("image/png");
			        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			        share.putExtra(Intent.EXTRA_TEXT, "[" + username + "] shared his game progress in " + GamesName.get(mCurrentPhotoIndex) + " on PlayStation Network\nvia PlayStation Trophies Android app.\n" + "https://play.google.com/store/apps/details?id=com.quamevio.graphics.playstation.trophies.free");
			        startActivity(Intent.createChooser(share, "Share Image"));
					 
				} catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
				catch (IndexOutOfBoundsException e) 
				{
					e.printStackTrace();
				}
				
			}
		});

		
		// Swipe handling: each move scrolls the image with the finger and adds the step to mX1.
		// Past +150 the previous game is shown, past -150 the next, and the image is scrolled back
		// to rest. ACTION_UP always scrolls it back, and returning true keeps the rest of the
		// gesture coming here.
		IV_GameImage.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				int action = event.getAction();
				switch (action) 
				{
					case MotionEvent.ACTION_DOWN:
						dx = event.getX();  
						mX1 = 0;       
						bImageChanged =false;
						break;
	
					case MotionEvent.ACTION_MOVE:
						// mX1 grows when the finger moves left, since dx - x is then positive. For
						// example, down at x=300 and a move to x=100 adds 200, so the following
						// move event shows the previous game.
						if (mX1 > 150)
						{
							if (mCurrentPhotoIndex >= 0)
							{
								if (!bImageChanged)
								{
									mCurrentPhotoIndex = mCurrentPhotoIndex-1;
									if (mCurrentPhotoIndex < 0)
									{
										// With no games the index stays -1, and showPhoto returns
										// at once for a negative index.
										if (numberGames != 0)
											mCurrentPhotoIndex = numberGames-1;
									}
											
									showPhoto(mCurrentPhotoIndex, getApplicationContext());
									bImageChanged = true; 
								}
							}
							
							// Scrolling by -mX1 undoes the whole drag so far, putting the image
							// back at its rest position before the offsets are cleared.
							mX2 = 0;  
							dx = 0;  
							Translate_ImageView(-mX1); 
							mX1 = 0;
						}
						else
						if (mX1 < -150)
						{
							if (!bImageChanged)
							{
								if (mCurrentPhotoIndex >= 0)
								{
									if (numberGames > 0)
									{
										mCurrentPhotoIndex = ((mCurrentPhotoIndex + 1) % numberGames);
										showPhoto(mCurrentPhotoIndex, getApplicationContext());
										bImageChanged = true; 
										
										mX2 = 0;  
										dx = 0;  
										Translate_ImageView(-mX1); 
										mX1 = 0;
									}
								}
							}
						}
						else
						{
							// Once a drag has switched games, the image stops following the finger
							// until the next ACTION_DOWN.
							if (bImageChanged == false)
							{
								mX2 = event.getX();  
								Translate_ImageView(dx - mX2); 
								mX1 += (dx - mX2);  
								dx = mX2;  
							}
						}
						
						break;
	
					// Lifting the finger always undoes whatever drag offset remains, whether or
					// not the game changed.
					case MotionEvent.ACTION_UP:  
						mX2 = 0;  
						dx = 0;  
						Translate_ImageView(-mX1); 
						mX1 = 0;
						break;
				}

				return true;
			}

		});  
		
	}

	   
	/**
	 * Shifts the view's scroll offset horizontally: a positive disx moves the image content left,
	 * a negative one right.
	 */
	public void Translate_ImageView(float disx)
	{  
		IV_GameImage.scrollBy((int) disx, 0);
	}  


	// onKeyDown Event handler, called when a key is pressed
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
        // Back cancels the toast and the running tasks before finishing, so they stop working for
        // a closed screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) 	// Check that the key is the Back key
        {
        	if (mToast != null)
        		mToast.cancel();
        	
        	if (_initTask != null)
        	{
        		_initTask.cancel(true);
        	}

        	if (_SaveImgTask != null)
        	{
        		_SaveImgTask.cancel(true);
        	}

        	finish();
        }
        // Back is reported as handled; other keys keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, msg);
    }  

    
	/**
	 * Downloads url through fetch and decodes the stream into a Drawable; a malformed URL or any
	 * I/O failure returns null instead.
	 */
	private Drawable ImageOperations(Context ctx, String url, String saveFilename) 
	{
		try {

				InputStream is = (InputStream) this.fetch(url);
				Drawable d =  Drawable.createFromStream(is, "src");
				is.close();
				return d;

		} catch (MalformedURLException e) {
		    return null;

		} catch (IOException e) {
		    return null;
		}
	} 

    
	/**
	 * Thin wrapper over URL.getContent. It performs network I/O, so it must run off the UI thread,
	 * as the ImageTask fetch overrides do.
	 */
	public Object fetch(String address) throws MalformedURLException,IOException 
	{
		URL url = new URL(address);
		Object content = url.getContent();
		return content;
    }
    

	/**
	 * Tracks the games spinner: every selection, including those that setAdapter and setSelection
	 * cause, sets mCurrentPhotoIndex. The game is redrawn only when gamesButton opened the
	 * dropdown, so the spinner's own programmatic selections do not restart showPhoto.
	 */
	public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
	    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	    {
			//get selected game
		    mCurrentPhotoIndex = spinner.getSelectedItemPosition();
					
	        if (mCurrentPhotoIndex >= 0)
	        {
	        	if (selectitem == true)
        		{
	        		//show the selected game's info
		        	showPhoto(mCurrentPhotoIndex, getApplicationContext());
		        	
		        	//set item is selected as false after showing selected's game info
		        	selectitem = false;
        		}
	        }
	    }
	     
	    public void onNothingSelected(AdapterView<?> parent) 
	    {

	    }

	}

	
	@Override
    protected void onSaveInstanceState(Bundle outState) 
    {
		// Save the index of the currently shown game
		outState.putInt("photo_index", mCurrentPhotoIndex);
		super.onSaveInstanceState(outState);   
    }

    
    /**
     * This runs after onStart, when onCreate has already loaded the cached lists, so showPhoto can
     * draw the restored index.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
    	// After the mCurrentPhotoIndex has been restored it should show the correct photo
    	mCurrentPhotoIndex = savedInstanceState.getInt("photo_index");
    	showPhoto(mCurrentPhotoIndex,getApplicationContext());
    	super.onRestoreInstanceState(savedInstanceState);    
    }

    
    /**
     * Draws game photoIndex: artwork, progress, name, trophy counts, position label and platform
     * icon. When online it then restarts SaveGameImageTask from this index, and it keeps the games
     * spinner in step. An index past any list's end throws partway, and the catch logs it, leaving
     * the views partly updated.
     */
    private void showPhoto( int photoIndex, Context ctx) 
	{
		//check if games to show
		if ((photoIndex < 0) || (GamesName.size() ==0))
			return;
    	
    	try
    	{
			//Check if image already exists
	        String myFileString = Environment.getExternalStorageDirectory().toString() + "/Android/data/com.quamevio.graphics/playstation/games/artworks/" + GamesID.get(photoIndex) + ".png";
	        File myFile = new File(myFileString);
	        
	        // A stored artwork file is preferred over fetching the image URL, which is done off the
	        // UI thread. A fetch still running for an earlier game is cancelled, so it does not
	        // replace this game's image.
	        if (_ImageTask != null)
	        	_ImageTask.cancel(true);
	        if(myFile.exists())
	        {
	        	Bitmap bMap = BitmapFactory.decodeFile(myFileString);
	        	IV_GameImage.setImageBitmap(bMap);
	        }
	        else
	        {
	        	final String url = GamesImage.get(photoIndex);
	        	_ImageTask = new Utils.ImageTask(IV_GameImage, R.drawable.ps3store) {
	        		protected Drawable fetch() {
	        			return ImageOperations(ctx, url, "image_" + photoIndex + ".jpg");
	        		}
	        	};
	        	_ImageTask.execute();
	        }
	    
	        statusText.setText(GamesProgress.get(photoIndex) + "%");
	    	TV_GameNames.setText(GamesName.get(photoIndex));
	    		    	
	    	TV_Bronze.setText(GamesBronze.get(photoIndex));
	    	TV_Silver.setText(GamesSilver.get(photoIndex));
	    	TV_Gold.setText(GamesGold.get(photoIndex));
	    	TV_Platinium.setText(GamesPlatinum.get(photoIndex));
	    	TV_AllTrophies.setText(GamesTrophies.get(photoIndex));
	    	
	    	// The position label is one-based: index 4 of 12 games shows 5/12.
	    	gamesButton.setText(String.format("%d/%d", (photoIndex+1), numberGames));
	    	
	    		
		    // GamesPlatform gets its own size check; any value other than psp2 gets the default
		    // icon.
		    if (GamesPlatform.size() > photoIndex)
		    {
			    if (GamesPlatform.get(photoIndex).equals("psp2"))
			    	IV_Platform.setImageResource(R.drawable.psn_img2);
			    else
			    	IV_Platform.setImageResource(R.drawable.psn_img);
		    }
		    
		    	
		    // Downloads restart from the shown game, so it and the games after it come first. The
		    // earlier task is cancelled, and its loop stops after its current file.
		    if (isOnline())
		    {
			    TaskStart = photoIndex;
	
			    if (_SaveImgTask != null)
			    {
			    	_SaveImgTask.cancel(true);
			    }

				_SaveImgTask = new SaveGameImageTask();
				_SaveImgTask.execute(this);
		    }
		    
		    // Keeps the spinner on the shown game; the callback this fires changes only
		    // mCurrentPhotoIndex, because selectitem is false here.
		    spinner.setSelection(photoIndex);
	    }
    	catch  (IndexOutOfBoundsException e) 
		{
    		e.printStackTrace();
    	}
	}

    
    /**
     * Downloads gameURL into artworks/<gameID>.png through a 1000-byte buffer, on the
     * SaveGameImageTask thread. Any failure, a malformed URL included, is logged rather than
     * thrown to the caller.
     */
    public void saveImage( String gameID, String gameURL, String gameName) 
    {
		new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.quamevio.graphics/playstation/games/artworks").mkdirs();

	    //download the game artwork unless it is already stored
    	File myFile = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.quamevio.graphics/playstation/games/artworks/" + gameID + ".png");

    	// A file that already exists is kept as it is and never downloaded again, so a failed
    	// download removes its partial file.
    	if (!myFile.exists()) 
    	{
    		Log.d("GAMEDATA","saving image: " + gameName);
			try
			{
				URL url = new URL(gameURL);
	
	            try (InputStream input = url.openStream(); FileOutputStream output = new FileOutputStream(myFile)) {
	            
	            byte[] buffer = new byte[1000];
	            int bytesRead = 0;
	            // read returns -1 at the end of the stream, which ends the loop; every other count
	            // is written out as received.
	            while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
	                output.write(buffer, 0, bytesRead);
	            }
	            }
		    }
			catch (Exception e)
			{
				   e.printStackTrace();
				   myFile.delete();
			}
    	}
    }
    
    
	/**
	 * Walks the games from TaskStart to the end of GamesID and stores each missing artwork, so
	 * later showPhoto calls find the files instead of fetching URLs.
	 */
	protected class SaveGameImageTask extends AsyncTask<Context, Integer, String>
    {
        @Override
        protected String doInBackground(Context... params) 
        {
    		for (int i = TaskStart; i < GamesID.size(); i++)
    		{
				try 
				{
					//store the artwork unless it already exists
			        saveImage(GamesID.get(i), GamesImage.get(i), GamesName.get(i));
   			        
					// cancel(true) is checked after each file; setting i to the size makes this
					// the last pass.
					if (isCancelled() == true)
					{
						i = GamesID.size();
					}

				} 
				catch (IndexOutOfBoundsException e) 
				{
					e.printStackTrace();
				}
				
    		}
			return "COMPLETE!";
        }

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) 
        {
            super.onProgressUpdate(values);
        }
        
		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}

        @Override
        protected void onPostExecute(String result) 
        {
            super.onPostExecute(result);
        }

    }
    
    
    /**
     * Serialises gameList to games_<user>.txt as a JSON array with one object per game, using the
     * keys loadPlayerGames reads back. The file is overwritten each time, and nothing is written
     * when gameList is null or empty.
     */
    public void savePlayerGames(String mUsername, List<PsnGame> gamesList)
    {
    	if (gameList == null)
			return;
		else if (gameList.size() == 0)
			return;

		JSONArray jsonArray = new JSONArray();
		
		for (int i =0; i < gameList.size(); i++)
		{
			PsnGame psnGame = gameList.get(i);    	
	    	JSONObject jsonObject = new JSONObject();
	    	
			try 
			{
				jsonObject.put("GAME_ID", psnGame.getGameId());
				jsonObject.put("GAME_TITLELINKID", psnGame.getTitleLinkId());
				jsonObject.put("GAME_NAME", psnGame.getName());
				jsonObject.put("GAME_IMAGE",psnGame.getImage());
				jsonObject.put("GAME_PROGRESS",psnGame.getProgress());
				// The total is the sum of the four counts; for example, 1 + 3 + 10 + 25 gives 39.
				jsonObject.put("GAME_TROPHIES",psnGame.getPlatinum() + psnGame.getGold() + psnGame.getSilver() + psnGame.getBronze());
				jsonObject.put("GAME_PLATINUM",psnGame.getPlatinum());
				jsonObject.put("GAME_GOLD",psnGame.getGold());
				jsonObject.put("GAME_SILVER",psnGame.getSilver());
				jsonObject.put("GAME_BRONZE",psnGame.getBronze());
				jsonObject.put("GAME_PLATFORM", psnGame.getPlatform());
				
			} 
			catch (JSONException e) 
			{
				// A failed put leaves the object partly filled, and it is still appended to the
				// array.
				e.printStackTrace();
			}
			
			jsonArray.put(jsonObject);
		}
		

		try 
		{
		    String storagePath = Environment.getExternalStorageDirectory().toString();
		    
		    File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data/com.quamevio.graphics/playstation/profiles");
		    folder.mkdirs();

	    	File myFile = new File(storagePath + "/Android/data/com.quamevio.graphics/playstation/profiles/games_"+ mUsername + ".txt");
			
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(jsonArray.toString());
			myOutWriter.close();
			fOut.close();
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}	    		    	
    }

    
    /**
     * Reads games_<user>.txt back into the parallel lists in file order, numbering GamesOrder from
     * 0, then attaches the spinner adapter and draws the current game. A missing file leaves the
     * lists empty. A malformed file or missing key ends the read at that entry, keeping the games
     * already added.
     */
    public void loadPlayerGames(String mUsername)
    {
	    String aDataRow = "";
		String aBuffer = "";
		
		try 
		{
		    String storagePath = Environment.getExternalStorageDirectory().toString();
	    	File myFile = new File(storagePath + "/Android/data/com.quamevio.graphics/playstation/profiles/games_" + mUsername + ".txt");
			if (myFile.exists())
    		{
				
	    		FileInputStream fIn = new FileInputStream(myFile);
	    		BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));

				
				while ((aDataRow = myReader.readLine()) != null) 
				{
					// Lines are rejoined with newlines, so the JSON parser sees the file's text
					// with only a trailing newline added.
					aBuffer += aDataRow + "\n";
				}
					
				myReader.close();
				fIn.close();

				JSONArray jsonArray =  new JSONArray(aBuffer);
				 
				numberGames = jsonArray.length();
						 
				for (int i=0; i < numberGames; i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
				   
					// Order numbers restart at 0 on every load; LatestPlayedComparator sorts by
					// them.
					GamesOrder.add(i + "");
					GamesID.add(jsonObject.getString("GAME_ID"));
					GamesTitleLinkId.add(jsonObject.getString("GAME_TITLELINKID"));
					GamesName.add(jsonObject.getString("GAME_NAME"));
					GamesImage.add(jsonObject.getString("GAME_IMAGE"));
					GamesProgress.add(jsonObject.getString("GAME_PROGRESS"));
					GamesTrophies.add(jsonObject.getString("GAME_TROPHIES"));
					GamesPlatinum.add(jsonObject.getString("GAME_PLATINUM"));
					GamesGold.add(jsonObject.getString("GAME_GOLD"));
					GamesSilver.add(jsonObject.getString("GAME_SILVER"));
					GamesBronze.add(jsonObject.getString("GAME_BRONZE"));
					GamesPlatform.add(jsonObject.getString("GAME_PLATFORM"));
				}
    		}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// ArrayAdapter keeps a reference to GamesName itself, so later set and add calls on that
		// list reach the spinner once it redraws.
		spinner.setAdapter(new MyAdapter(GamesActivity.this, R.layout.games_row, GamesName));
		//show current photo
    	showPhoto(mCurrentPhotoIndex,getApplicationContext());

    }
    
    
    /**
     * Copies each index of the parallel lists into a Game and sorts the array with the comparator
     * for SortType. Values 0 to 4 match the positions of SortTypes, and any other value leaves the
     * order unchanged. The sorted rows are written back into the same lists, then the spinner is
     * rebuilt and the first game is shown.
     */
    public void sortGames(int SortType)
    {
		//sort player games by type
    	Game[] Gamelist = new Game[GamesName.size()];
    	for (int i =0; i < GamesName.size(); i++)
    	{
    		Gamelist[i] = new Game();
    		Gamelist[i].setOrder(GamesOrder.get(i));
    		Gamelist[i].setID(GamesID.get(i));
    		Gamelist[i].setTitleLinkID(GamesTitleLinkId.get(i));
    		Gamelist[i].setTitle(GamesName.get(i));
    		Gamelist[i].setImage(GamesImage.get(i));
    		Gamelist[i].setProgress(GamesProgress.get(i));
    		Gamelist[i].setTrophies(GamesTrophies.get(i));
    		Gamelist[i].setPlatinum(GamesPlatinum.get(i));
    		Gamelist[i].setGold(GamesGold.get(i));
    		Gamelist[i].setSilver(GamesSilver.get(i));
    		Gamelist[i].setBronze(GamesBronze.get(i));
    		Gamelist[i].setPlatform(GamesPlatform.get(i));
    	}
  
		// Arrays.sort on objects is stable, so games that compare equal, such as two on the same
		// platform, keep their previous relative order.
		switch (SortType)
    	{
			case 0: Arrays.sort(Gamelist, new LatestPlayedComparator());
			break;
			
			case 1: Arrays.sort(Gamelist, new TitleComparator());
			break;
			
			case 2: Arrays.sort(Gamelist, new PlatformComparator());
			break;

			case 3: Arrays.sort(Gamelist, new ProgressUpComparator());
			break;
			
			case 4: Arrays.sort(Gamelist, new ProgressDownComparator());
			break;
    	}
    	
    	// Writing back row by row with set keeps every list's length and keeps the same list
    	// objects the adapters hold.
    	for (int i =0; i < GamesName.size(); i++)
    	{
    		GamesOrder.set(i, Gamelist[i].getOrder());
    		GamesID.set(i, Gamelist[i].getID());
    		GamesTitleLinkId.set(i, Gamelist[i].getTitleLinkID());
    		GamesName.set(i, Gamelist[i].getTitle());
    		GamesImage.set(i, Gamelist[i].getImage());
    		GamesProgress.set(i, Gamelist[i].getProgress());
    		GamesTrophies.set(i, Gamelist[i].getTrophies());
    		GamesPlatinum.set(i, Gamelist[i].getPlatinum());
    		GamesGold.set(i, Gamelist[i].getGold());
    		GamesSilver.set(i, Gamelist[i].getSilver());
    		GamesBronze.set(i, Gamelist[i].getBronze());
      		GamesPlatform.set(i, Gamelist[i].getPlatform());
    	}
    	
    	spinner.setAdapter(new MyAdapter(GamesActivity.this, R.layout.games_row, GamesName));
    	
    	// After any sort, the first game of the new order is shown.
    	mCurrentPhotoIndex = 0;
    	//show current photo
    	showPhoto(mCurrentPhotoIndex,getApplicationContext());
    	
    	for (int i =0; i < GamesName.size(); i++)
    	{
    		Gamelist[i] = null;
    	}
    }
    
    
	/**
	 * Fetches the public game list for username on a background thread and merges it into the
	 * parallel lists by index: entries already present from the cache are overwritten, and further
	 * ones are appended.
	 */
	protected class InitTask extends AsyncTask<Context, Integer, String>
	{
        PsnGame psnGame = null;
        boolean bSaveProfile = false;
        
        @Override
        protected String doInBackground(Context... params) 
        {
        	// Reset so the redraw in onPostExecute starts at the first game.
        	mCurrentPhotoIndex = 0;

    		try 
    		{
    			// Every failure is logged and leaves gameList null, which onPostExecute reports
    			// with a toast.
    			gameList = psn.getPublicGameList(username);
    		} 
    		catch (IOException e) 
    		{
    			e.printStackTrace();
    		} 
    		catch (ClientException e) 
    		{
    			e.printStackTrace();
    		}
		
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    		}
    		
    		if (gameList != null)
    		{
        		numberGames = gameList.size();

				for (int i =0; i < numberGames; i++)
        		{
        			psnGame = gameList.get(i);

        			// GamesID, GamesTitleLinkId and GamesOrder are all checked by GamesID's size;
        			// each later list is checked against its own size.
        			if (GamesID.size() >i)
        			{
            			GamesID.set(i, psnGame.getGameId());
            			GamesTitleLinkId.set(i, psnGame.getTitleLinkId());
            			GamesOrder.set(i, i+ "");
        			}
        			else
        			{
            			GamesID.add(psnGame.getGameId());
            			GamesTitleLinkId.add(psnGame.getTitleLinkId());
            			GamesOrder.add(i + "");
        			}

        			if (i < GamesName.size())
            			GamesName.set(i, psnGame.getName());
        			else
        				GamesName.add(psnGame.getName());
        			
        			if (i < GamesImage.size())
            			GamesImage.set(i, psnGame.getImage());
        			else
        				GamesImage.add(psnGame.getImage());
        			
        			if (i < GamesProgress.size())
            			GamesProgress.set(i, psnGame.getProgress() + "");
        			else
        				GamesProgress.add(psnGame.getProgress() + "");
        			
        			if (i < GamesPlatinum.size())
            			GamesPlatinum.set(i, psnGame.getPlatinum() + "");
        			else
        				GamesPlatinum.add(psnGame.getPlatinum() + "");

        			// The stored total is the sum of the four counts, matching what
        			// savePlayerGames writes.
        			if (i < GamesTrophies.size())
            			GamesTrophies.set(i, (psnGame.getPlatinum() + psnGame.getGold() + psnGame.getSilver() + psnGame.getBronze()) + "");
        			else
        				GamesTrophies.add((psnGame.getPlatinum() + psnGame.getGold() + psnGame.getSilver() + psnGame.getBronze()) + "");
        			
        			if (i < GamesGold.size())
            			GamesGold.set(i, psnGame.getGold() + "");
        			else
        				GamesGold.add(psnGame.getGold() + "");
        			
        			if (i < GamesSilver.size())
            			GamesSilver.set(i, psnGame.getSilver() + "");
        			else
        				GamesSilver.add(psnGame.getSilver() + "");
        			
        			if (i < GamesBronze.size())
            			GamesBronze.set(i, psnGame.getBronze() + "");
        			else
        				GamesBronze.add(psnGame.getBronze() + "");
        			
        			// name() gives the platform enum constant's name; showPhoto and MyAdapter
        			// compare it with psp2 to pick the icon.
        			if (i < GamesPlatform.size())
            			GamesPlatform.set(i, psnGame.getPlatform().name()); 
        			else
        				GamesPlatform.add(psnGame.getPlatform().name());
        			
        		}
				
				return "COMPLETE!";
			}
			
    		return "COMPLETE!";

        }


        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) 
        {
            super.onProgressUpdate(values);
        }
        
		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}

        /**
         * Runs on the UI thread after the fetch and hides the loading indicator. It rebinds the
         * spinner and redraws, then either shows a toast or, when online, records the profile and
         * rewrites the cache.
         */
        @Override
        protected void onPostExecute(String result) 
        {
            super.onPostExecute(result);
            
            pbLoading.setVisibility(View.INVISIBLE);

			runOnUiThread(new Runnable() {
				public void run() {
		            spinner.setAdapter(new MyAdapter(GamesActivity.this, R.layout.games_row, GamesName));
			    	//show current photo
			    	showPhoto(mCurrentPhotoIndex,getApplicationContext());

				}
			});

			
			//check if the games list could be retrieved
	    	if (gameList == null) 
	    	{
	    		if (mToast != null)
	    			mToast.cancel();
	    		
	    		mToast = Toast.makeText(getApplicationContext(), "Not able to update this PSN Profile. Please check your internet connection and retry.", Toast.LENGTH_SHORT);
	    		mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
	    		mToast.show();
	    	}
	    	else if (numberGames != 0)
	    	{
	    		if (isOnline()== true) 
	    		{
	        		addProfile(username);
	        		savePlayerGames(username, gameList); 
	        	}
	    	}
	    	else
	    	{
	    		if (mToast != null)
	    			mToast.cancel();
	    		
	    		mToast = Toast.makeText(getApplicationContext(), "Not able to update this PSN Profile. Please check your internet connection and retry.", Toast.LENGTH_SHORT);
	    		mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
	    		mToast.show();
	    	}	
        }
    }

    
	/**
	 * Compares titles ignoring case, so names differing only in capital letters sort together.
	 */
	class TitleComparator implements Comparator 
	{
		public int compare(Object game1, Object game2) 
		{
			return ((Game) game1).getTitle().compareToIgnoreCase(((Game) game2).getTitle());
		}
	}
    
    
	/**
	 * Progress strings are parsed at each comparison and must hold integers: 20 against 75 gives
	 * -55, so 20 comes first.
	 */
	class ProgressUpComparator implements Comparator 
	{
		public int compare(Object game1, Object game2) 
		{
			return Integer.parseInt(((Game) game1).getProgress()) - Integer.parseInt(((Game) game2).getProgress());
		}
	}
	
	
	/**
	 * Operands are swapped from ProgressUpComparator: 75 against 20 gives 20 - 75 = -55, so 75
	 * comes first.
	 */
	class ProgressDownComparator implements Comparator 
	{
		public int compare(Object game1, Object game2) 
		{
			return Integer.parseInt(((Game) game2).getProgress()) - Integer.parseInt(((Game) game1).getProgress());
		}
	}
	
	
	/**
	 * The smaller Order comes first, so the game at index 0 of the list as loaded or fetched
	 * returns to the front.
	 */
	class LatestPlayedComparator implements Comparator 
	{
		public int compare(Object game1, Object game2) 
		{
			return Integer.parseInt(((Game) game1).getOrder()) - Integer.parseInt(((Game) game2).getOrder());
		}
	}
	
	
	/**
	 * Arguments are reversed, so platform names sort in descending case-insensitive order, b
	 * before a.
	 */
	class PlatformComparator implements Comparator 
	{
		public int compare(Object game1, Object game2) 
		{
			return ((Game) game2).getPlatform().compareToIgnoreCase(((Game) game1).getPlatform());
		}
	}
        
    
	/**
	 * Holds one row of the parallel lists while sortGames sorts them; every field is the string
	 * copied from the list of the same meaning.
	 */
	public class Game 
	{
		private String Order;
		private String ID;
		private String TitleLinkID;
		private String Title;
		private String Image;
		private String Progress;
		private String Trophies;
		private String Platinum;
		private String Gold;
		private String Silver;
		private String Bronze;
		private String Platform;

		public String getOrder() {
			return Order;
		}

		public String getID() {
			return ID;
		}

		public String getTitle() {
			return Title;
		}

		public String getImage() {
			return Image;
		}

		public String getProgress() {
			return Progress;
		}

		public String getTrophies() {
			return Trophies;
		}

		public String getPlatinum() {
			return Platinum;
		}

		public String getGold() {
			return Gold;
		}

		public String getSilver() {
			return Silver;
		}

		public String getBronze() {
			return Bronze;
		}

		public String getPlatform() {
			return Platform;
		}

		public String getTitleLinkID() {
			return TitleLinkID;
		}

		public void setOrder(String Order) {
			this.Order = Order;
		}

		public void setID(String ID) {
			this.ID = ID;
		}

		public void setTitle(String Title) {
			this.Title = Title;
		}

		public void setImage(String Image) {
			this.Image = Image;
		}

		public void setProgress(String Progress) {
			this.Progress = Progress;
		}

		public void setTrophies(String Trophies) {
			this.Trophies = Trophies;
		}

		public void setPlatinum(String Platinum) {
			this.Platinum = Platinum;
		}

		public void setGold(String Gold) {
			this.Gold = Gold;
		}

		public void setSilver(String Silver) {
			this.Silver = Silver;
		}

		public void setBronze(String Bronze) {
			this.Bronze = Bronze;
		}

		public void setPlatform(String Platform) {
			this.Platform = Platform;
		}

		public void setTitleLinkID(String titleLinkID) {
			TitleLinkID = titleLinkID;
		}

	}
	

    /**
     * True only when there is an active network that is connected or still connecting; a null
     * active network gives false.
     */
    public boolean isOnline() 
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();

    	if (netInfo != null && netInfo.isConnectedOrConnecting()) 
    	{
    		return true;
    	}
    	return false;
    }

    
    /**
     * Writes profile_<user>.txt in the app data folder as nine lines, each N/A; any write failure
     * is ignored.
     */
    public void saveProfile(String mUsername) 
    {
		//create player profile file with placeholder data

		String Plus = "N/A", Level = "N/A", AllTrophies = "N/A", Progress = "N/A", Platinum = "N/A", Gold = "N/A", Silver = "N/A", Bronze = "N/A", AboutMe = "N/A"; // Local Variables 
    	 
		//create profile file and write profile data to it
		if (Plus != null)
		{
			try
		    {
		    	 String storagePath = Environment.getExternalStorageDirectory().toString();

		    	 File myFile = new File(storagePath + "/Android/data/com.quamevio.graphics/profile_" +  mUsername + ".txt");
		    			
		    	 // This line order, not the declaration order, defines the file's layout: Progress
		    	 // is third and AllTrophies fourth.
		    	 String profiles_data = Plus + "\n" + Level + "\n" + Progress + "\n" + AllTrophies + "\n" + Platinum + "\n" + Gold + "\n" + Silver + "\n" + Bronze + "\n" + AboutMe;
	
		    	 FileOutputStream fOut = new FileOutputStream(myFile);
		    	 OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
		    	 myOutWriter.append(profiles_data);
		    	 myOutWriter.close();
		    	 fOut.close();
		    }
		    catch (Exception e)
		    {
		    }
	    }
	}
   
	
	/**
	 * Keeps profilesfile.txt as one username per line. If mUsername is absent, the file is
	 * rewritten with it appended; if present, it is left untouched. A placeholder profile file is
	 * then created when none exists, and all exceptions are swallowed.
	 */
	public void addProfile(String mUsername)
    {
		try
		{
			String profiles_list = "", aDataRow = "";
			boolean bProfileAlreadySaved = false;
			
			String storagePath = Environment.getExternalStorageDirectory().toString();
	    
		    //create app data directory if it doesn't already exist
		    File folder = new File(storagePath + "/Android/data/com.quamevio.graphics");
		    folder.mkdirs();
		    
    		//read list of saved profiles and check if this one is already in it
		    File myFile = new File(storagePath + "/Android/data/com.quamevio.graphics/profilesfile.txt");
    		if (myFile.exists())
    		{
        		FileInputStream fIn = new FileInputStream(myFile);
	    		BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
		    	
	    		// Reading stops at the first matching line, so profiles_list then holds only the
	    		// lines before it. That partial list is never written, because a match also skips
	    		// the rewrite below.
	    		while (((aDataRow = myReader.readLine()) != null) && (bProfileAlreadySaved == false))
	    		{
	        		if (aDataRow.equals(mUsername))
					{
						//mark profile as already saved
						bProfileAlreadySaved = true;
					}
					else
					{
						profiles_list =  profiles_list + aDataRow + "\n";
					}
	    		}
	         
	    		myReader.close();
		    }
		   
		    // The file is rewritten in full from profiles_list: lines a and b plus new user c give
		    // a, b, c.
		    if ((bProfileAlreadySaved == false) || (myFile.exists() == false))
		    {
				//append profile to the list and write it to the profiles file
				profiles_list = profiles_list + mUsername + "\n";
		    	FileOutputStream fOut = new FileOutputStream(myFile);
		    	OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
		    	myOutWriter.append(profiles_list);
		    	myOutWriter.close();
		    	fOut.close();
		    }
		    
		    //write placeholder profile data only for a player that has no profile file yet
		    if (new File(folder, "profile_" + mUsername + ".txt").exists() == false)
    		saveProfile(mUsername);
	    }
	    catch (Exception e)
	    {
	    }

    }

    
    /**
     * Spinner adapter over GamesName that inflates a fresh games_row for every position, both in
     * the closed spinner and in the dropdown. Each row gets the game's name and, for psp2, the
     * second platform icon.
     */
    public class MyAdapter extends ArrayAdapter<String> 
    {
    	public MyAdapter(Context context, int textViewResourceId, ArrayList<String> gamesName) 
    	{
    		super(context, textViewResourceId, gamesName);
    	}

    	public View getDropDownView(int position, View convertView, ViewGroup parent) 
    	{
    		
    		return getCustomView(position, convertView, parent);
    	}

    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		return getCustomView(position, convertView, parent);
    	}

    	public View getCustomView(int position, View convertView, ViewGroup parent) 
    	{
    		LayoutInflater inflater = getLayoutInflater();
    		View row = inflater.inflate(R.layout.games_row, parent, false);
    		TextView label = (TextView) row.findViewById(R.id.game_name);
    		ImageView icon = (ImageView) row.findViewById(R.id.icon);

    		label.setText(GamesName.get(position));
    		// Other platforms, and rows without a platform entry, keep the icon the layout
    		// defines.
    		if (GamesPlatform.size() > position)
    		{
    			if (GamesPlatform.get(position).equals("psp2") == true)
        			icon.setImageResource(R.drawable.psn_img2);
    		}

    		return row;
    	}
    }
    
    
	/**
	 * Same pattern for SortTypes, pairing each position with a fixed icon; the switch must follow
	 * the order in which onCreate adds the labels.
	 */
	public class SortAdapter extends ArrayAdapter<String> 
    {
    	public SortAdapter(Context context, int textViewResourceId, ArrayList<String> sortTypes) 
    	{
    		super(context, textViewResourceId, sortTypes);
    	}

    	public View getDropDownView(int position, View convertView, ViewGroup parent) 
    	{
    		
    		return getCustomView(position, convertView, parent);
    	}

    	public View getView(int position, View convertView, ViewGroup parent) 
    	{
    		return getCustomView(position, convertView, parent);
    	}

    	public View getCustomView(int position, View convertView, ViewGroup parent) 
    	{
    		LayoutInflater inflater = getLayoutInflater();
    		View row = inflater.inflate(R.layout.games_sortmenu, parent, false);
    		TextView label = (TextView) row.findViewById(R.id.sort_type);
    		ImageView icon = (ImageView) row.findViewById(R.id.icon);

			label.setText(SortTypes.get(position));
			
			switch (position)
			{
			case 0:
				icon.setImageResource(R.drawable.sort_calendar);
			break;
			
			case 1:
				icon.setImageResource(R.drawable.sort_alphabetical);
			break;
			
			case 2:
				icon.setImageResource(R.drawable.sort_platform);				
			break;

			case 3:
				icon.setImageResource(R.drawable.sort_descending_icon);				
			break;
			
			case 4:
				icon.setImageResource(R.drawable.sort_ascending_icon);				
			break;
			}
    		
    		return row;
    	}
    }

    
	/**
	 * Sorts only when bt_sort opened the dropdown, since setAdapter also reports an initial
	 * selection; the flag is cleared after one sort.
	 */
	public class SortOnItemSelectedListener implements AdapterView.OnItemSelectedListener 
	{
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
		{
			if (m_menuPressed == true)
			{
				sortGames(sort_spinner.getSelectedItemPosition());
				m_menuPressed = false;
			}
		}
			
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
