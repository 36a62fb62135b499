/*
 * Shows one player's profile. onCreate binds the views, loads the saved-player list from external
 * storage into the compare spinner and, when the player is on that list, first fills the screen
 * from a stored profile file and a cached avatar. InitTask then fetches the profile and the
 * latest-trophies page in the background. Its onPostExecute writes the results into the views and
 * fills up to ten trophy slots. Images go through ImageOperationTask, which decodes a cached PNG
 * (never for avatars) or downloads the image and stores a copy. The string fields Plus, Level,
 * Progress and the trophy counts are shared by the offline loader, the background task, the save
 * methods and the intents the buttons start.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.krobothsoftware.snc.sen.psn.PlaystationNetwork;
import com.krobothsoftware.snc.sen.psn.us.PlaystationNetworkUs;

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
import java.util.Collections;

public class ProfileActivity extends Activity
{
	private ProgressBar mProgress;
	/**
	 * Made invisible when InitTask's onPostExecute finishes, and shown again by the refresh button
	 * while a new task runs.
	 */
	private ProgressBar pbLoading;
	/**
	 * Raw latest-trophies page text, set on the worker thread. Null is treated as no page. For
	 * saved players it may be replaced by the stored copy. It is set to "" when a connected device
	 * gets no profile.
	 */
	String PageSourceCode;
	private ImageView iv_plus;
	private ImageView iv_avatar;
	private ImageView iv_addfriend;
	private ImageView iv_refresh;
    /**
     * Ten trophy slots. Slot i shows entry i of titles, gameIds, imagePaths, descriptions and
     * types.
     */
    private ImageView[] iv_trophies;           
	private Button bt_share;
	private TextView textview;
	private Spinner spinner;
	private Button bt_compare;
	private Button bt_games;
	private Button bt_back;
	Drawable image;

	private Toast mToast;
	boolean friendButtonTouched;
	private LinearLayout LLProfileMenu;
	
	ArrayAdapter<String> adapter;

	int k=0;
	String username="";
	String AvatarURL="";
	/**
	 * Profile values are kept as text. Plus holds "true", "false" or null, and the buttons treat
	 * null as having no profile data.
	 */
	private String Plus,Level,Progress,AllTrophies,Platinum,Gold,Silver,Bronze,AboutMe;
	
	final String KEY_TROPHY = "Trophy";
    final String KEY_TITLE = "Title";
    final String KEY_GAME_ID = "GameId";
    final String KEY_IMAGE = "Image";
    final String KEY_DESCRIPTION = "Description";
    final String KEY_TYPE = "TrophyType";
    
	/**
	 * Must not exceed the length of iv_trophies (ten), because both the click-listener loop and
	 * onPostExecute index that array up to this bound.
	 */
	private int MAX_LATEST_TROPHIES = 10;
    

	protected InitTask _initTask;
	
	/**
	 * Stays false until the compare button is pressed, so selections the spinner reports before
	 * that do not start CompareActivity.
	 */
	boolean handleitemselection=false;
	/**
	 * True when the player is in the saved list. It decides whether to load offline data, whether
	 * to store fetched data, and where the back button goes.
	 */
	boolean ExistantProfile=false;
	boolean LoadedProfile=false;
	
	/**
	 * Backs the spinner adapter. After onCreate, index 0 holds the prompt entry.
	 */
	ArrayList<String> profileNames = new ArrayList<String>();
	/**
	 * titles, names, gameIds, imagePaths, descriptions and types are parallel lists: index i of
	 * each describes the trophy in slot i. All except names are cleared and refilled together in
	 * onPostExecute.
	 */
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> gameIds = new ArrayList<String>();
	ArrayList<String> imagePaths = new ArrayList<String>();
	ArrayList<String> descriptions = new ArrayList<String>();
	ArrayList<String> types = new ArrayList<String>();
	
    
    
    
    /**************
	* PSN
	***************/
    private com.krobothsoftware.psn.model.ProfileData profileData = null;
    private com.krobothsoftware.psn.PlaystationNetwork psn = null;
    
    /**************
	* PSN SDK
	***************/
    private PlaystationNetwork psnSen;
    private PlaystationNetworkUs psnUS;
    
    
    
	/**
	 * Order matters here. The adapter must exist before the saved list is read, and
	 * checkSavedProfile must run before InitTask starts, because the task reads ExistantProfile on
	 * its worker thread to decide whether to store or reuse the trophies page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.profilemenu);


		Intent sender = getIntent();				/*use the inent that started the activity;*/
		// The starting intent must carry extras. getExtras returns null without them, and this
		// line then throws.
		username = sender.getExtras().getString("EXTRA_PLAYER_ID");
		pbLoading = (ProgressBar)findViewById(R.id.pb_loadingprofile);
		mProgress	= (ProgressBar) findViewById(R.id.progressBar1);
		spinner 	= (Spinner)findViewById(R.id.spinner2);
		textview 	= (TextView)findViewById(R.id.tv_name);
		iv_plus		= (ImageView)findViewById(R.id.iv_plus);
		iv_avatar	= (ImageView)findViewById(R.id.iv_avatar);
		iv_addfriend = (ImageView)findViewById(R.id.iv_friendadd);
		iv_refresh	= (ImageView)findViewById(R.id.iv_refresh);

		// Exactly ten slots, matching MAX_LATEST_TROPHIES.
		iv_trophies = new ImageView[]{
	            (ImageView)findViewById(R.id.iv_trophy1), (ImageView)findViewById(R.id.iv_trophy2),(ImageView)findViewById(R.id.iv_trophy3),(ImageView)findViewById(R.id.iv_trophy4),(ImageView)findViewById(R.id.iv_trophy5),(ImageView)findViewById(R.id.iv_trophy6)
	            ,(ImageView)findViewById(R.id.iv_trophy7),(ImageView)findViewById(R.id.iv_trophy8),(ImageView)findViewById(R.id.iv_trophy9),(ImageView)findViewById(R.id.iv_trophy10)};
		
		bt_back		= (Button)findViewById(R.id.bt_back);
		bt_share	= (Button)findViewById(R.id.bt_share);
		bt_compare	= (Button)findViewById(R.id.bt_compare);
		bt_games	= (Button)findViewById(R.id.bt_games);
		
		

		textview.setText(username);


		LLProfileMenu = (LinearLayout)findViewById(R.id.bg_profile);
		Utils.setBackground(ProfileActivity.this,LLProfileMenu);
		
		psn = new com.krobothsoftware.psn.PlaystationNetwork();
		psnSen = new PlaystationNetwork();
		
		// The plus icon appears only once Plus reads "true". The refresh icon appears when
		// InitTask finishes.
		iv_plus.setVisibility(View.INVISIBLE);
		iv_refresh.setVisibility(View.INVISIBLE);
		spinner.setOnItemSelectedListener(new CustomOnProfileSelectedListener());
		// The adapter must exist before loadProfilesList runs, because that method adds each name
		// through it. ArrayAdapter keeps the passed list, so added names also land in profileNames.
		adapter     = new MyAdapter(this,R.layout.games_row,profileNames);
		
		loadProfilesList();
		
		// Sorting profileNames reorders the adapter's own items, since the adapter is backed by this
		// same list. Names added through the adapter later are not sorted.
		Collections.sort(profileNames);
		// The first entry is a prompt, not a player, so that picking any player changes the selection
		profileNames.add(0, "Compare with...");
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// checkSavedProfile returns false when the list file cannot be read, so with no saved file
		// every player counts as unsaved.
		ExistantProfile	=	checkSavedProfile(username);
		if (ExistantProfile)
		iv_addfriend.setVisibility(View.GONE);
		friendButtonTouched=false;
		
		// Show the stored copy of a saved profile until the online one is loaded
		if (ExistantProfile)
		{
			loadOfflineProfile(username);
		
			// Plus is null when no stored profile file exists, and then no stored values are
			// shown.
			if (Plus!=null)
			{
				// Only the plus icon depends on this test. The text fields below are filled for
				// any non-null Plus.
				if (Plus.equals("true"))
					iv_plus.setVisibility(View.VISIBLE);
				
					textview = (TextView)findViewById(R.id.tv_aboutme);
					if (AboutMe==null) AboutMe="";
					textview.setText(AboutMe);
					
					textview = (TextView)findViewById(R.id.tv_level);
					textview.setText(Level);
					textview = (TextView)findViewById(R.id.tv_progress);
					textview.setText(Progress+"%");
					
					textview = (TextView)findViewById(R.id.tv_trophies);
					textview.setText(AllTrophies);
					textview = (TextView)findViewById(R.id.tv_platinum);
					textview.setText(Platinum);
					textview = (TextView)findViewById(R.id.tv_gold);
					textview.setText(Gold);
					textview = (TextView)findViewById(R.id.tv_silver);
					textview.setText(Silver);
					textview = (TextView)findViewById(R.id.tv_bronze);
					textview.setText(Bronze);
					
					try{
						// A non-numeric stored value throws here, the stack trace is printed, and
						// the bar keeps its old value.
						mProgress.setProgress(Integer.parseInt(Progress));
						}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
			}
		
			// Returns the cached avatar PNG when one exists. Otherwise it fetches AvatarURL
			// directly and gives null on a malformed URL or an I/O error, which leads to the
			// background loader below.
			image=ImageOperations(getApplicationContext(), AvatarURL,username,"avatars");
			if (image!=null)
			{
				iv_avatar.setBackgroundDrawable(image);
			}
			else
			{
				// The background loader makes no request for a URL of four characters or fewer.
				if (AvatarURL!=null)
					setImageFromUrl(iv_avatar,AvatarURL,username,"avatars",true);
			}
		}
		
		// Runs whether or not stored data was shown. Its onPostExecute overwrites the views with
		// fetched data.
		_initTask = new InitTask();
		_initTask.execute(this);		
		
		//***Games***//
		bt_games.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the pending
	        	// result is not applied to this screen.
	        	if (_initTask != null)
					_initTask.cancel(true);
	        	try
	        	{
					Intent intent = new Intent(getBaseContext(), GamesActivity.class);
					intent.putExtra("EXTRA_PLAYER_ID", username);
					// Passed as the text "true" or "false".
					intent.putExtra("EXTRA_PLAYER_SAVED_PROFILE", ""+ExistantProfile);
					intent.putExtra("EXTRA_PLAYER_AVATAR_URL",AvatarURL);
					// These fields may still be null if the task has not finished yet.
					intent.putExtra("EXTRA_PLAYER_LEVEL", Level);
					intent.putExtra("EXTRA_PLAYER_OVERALL_PROGRESS", Progress);
					intent.putExtra("EXTRA_PLAYER_PLUS", Plus);
					startActivity(intent);
	        	}
	        	catch (Exception e)
	        	{
	        	 e.printStackTrace();
	        	}
	
	        }
	    });
		
		
		//***Sharing***//
		bt_share.setOnClickListener(new View.OnClickListener() {

	        // Captures the whole window as a bitmap and writes it to one fixed file, overwriting
	        // the previous screenshot on each share.
	        @Override
	        public void onClick(final View v) throws NullPointerException{
	    		// The share intent sends the URI of the file written at mPath.
	    		String mPath = Environment.getExternalStorageDirectory().toString()+ "/Android/data/com.quamevio.graphics/screenshots/temp_screenshot.png";
	    		File directory = new File(Environment.getExternalStorageDirectory().toString()+ "/Android/data/com.quamevio.graphics/screenshots");
	    		directory.mkdirs();
	        	View v1 = v.getRootView();
	        	v1.setDrawingCacheEnabled(true);
	        	Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
	        	v1.setDrawingCacheEnabled(false);
	        	File imageFile = new File(mPath);
	        	try 
	    	    {
				    	OutputStream fout = new FileOutputStream(imageFile);
				        // PNG is lossless, and Bitmap.compress ignores the quality value for it.
				        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
				        fout.flush();
				        fout.close();
	    	    } catch (FileNotFoundException e) {
				        e.printStackTrace();
				        // On a write failure the share chooser is not opened.
				        return;
				} catch (IOException e) {
				        e.printStackTrace();
				        return;
				}
	        	final Intent share = new Intent(android.content.Intent.ACTION_SEND);
	 	        Uri screenshotUri = Uri.fromFile(imageFile);

	 	        share.setType("image/png");
	 	        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
	 	        share.putExtra(android.content.Intent.EXTRA_TEXT, "["+username+"] profile on PlayStation Network.\nShared via PlayStation Trophies Android app.\nhttps://play.google.com/store/apps/details?id=com.quamevio.graphics.playstation.trophies.free");
	
	 	        startActivity(Intent.createChooser(share, "Share Image"));
	         }
		});
		
		//***Refresh***//
				iv_refresh.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v){
						
						// An AsyncTask instance can run only once, so a refresh cancels the
						// current task and starts a new one.
						if (_initTask != null)
							_initTask.cancel(true);
						_initTask = new InitTask();
						_initTask.execute(ProfileActivity.this);
						pbLoading.setVisibility(View.VISIBLE);
						iv_refresh.setVisibility(View.INVISIBLE);
					 }
				});
		
				//***Add an offline profile***//
				iv_addfriend.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v){
						// Plus is non-null only once profile data is known, so a profile with no
						// data cannot be added.
						if (Plus!=null)
						{
							friendButtonTouched=true;
							// The list and profile files live on external storage, which must be
							// mounted.
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								// addProfile returns false when the profile file is not written,
								// even if the list file was.
								if (!addProfile(username))
								{
									if (mToast != null) mToast.cancel();
						            mToast= Toast.makeText(getApplicationContext(), "Unable to add this profile to Favorite List", Toast.LENGTH_SHORT);
						            mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
						            mToast.show();
						            return;
								}
								iv_addfriend.setVisibility(View.GONE);
								if (mToast != null) mToast.cancel();
					            mToast= Toast.makeText(getApplicationContext(), username+" profile has been added.", Toast.LENGTH_SHORT);
					            mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
					            mToast.show();
					            // From now on, each fetch also stores the latest-trophies page and
					            // the profile file for this player.
					            ExistantProfile = true;
							}
							else
							{
								if (mToast != null) mToast.cancel();
					            mToast= Toast.makeText(getApplicationContext(), " You need to have an SDcard mounted in your device to be able to save profiles.", Toast.LENGTH_SHORT);
					            mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
					            mToast.show();
							}
						}
						else
						{
							if (mToast != null) mToast.cancel();
				            mToast= Toast.makeText(getApplicationContext(), "Unable to add this profile to Favorite List", Toast.LENGTH_SHORT);
				            mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
				            mToast.show();
						}
					 }
				});
		
		//***Compare***//
				bt_compare.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v){

						// Comparing needs either fetched data or a saved profile.
						if (Plus!=null||ExistantProfile)
						{
						// The flag is set before the spinner opens, so the selection the user
						// makes next starts CompareActivity.
						handleitemselection=true;
						spinner.performClick();
						}
					 }
				});
		
		//***Back***//
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v){
				// A saved player goes to FavoriteListActivity and this activity stays open. Any
				// other player simply closes this screen. Exceptions from starting the activity
				// are ignored.
				if (ExistantProfile)
				{
				try
				{
					Intent intent = new Intent(getBaseContext(), FavoriteListActivity.class);
					startActivity(intent);	
				}
				catch (Exception e)
				{}
				}
				else
				{
				finish();
				}
			 }
		});
		
		for(int i=0; i< MAX_LATEST_TROPHIES; i++)
		{
		    // Each listener keeps its own final copy of the slot index for the anonymous class.
		    final int pos2=i;
		    iv_trophies[pos2].setOnClickListener(new View.OnClickListener() {
		    	
				@Override
				public void onClick(View v) {
					// A slot with no parsed trophy behind it ignores clicks.
					if (descriptions.size()>pos2)
			    	{
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.trophies_toast,
					                               (ViewGroup) findViewById(R.id.linearlayout1));
					TextView tv_title = (TextView) layout.findViewById(R.id.txtViewTitle);
					TextView tv_description = (TextView) layout.findViewById(R.id.txtViewDescription);
					ImageView iv_artwork	= (ImageView) layout.findViewById(R.id.imgViewLogo);
					ImageView iv_trophyType	= (ImageView) layout.findViewById(R.id.img_trophytype);
					
					tv_title.setText(titles.get(pos2));
					tv_description.setText(descriptions.get(pos2));
					// Reuses the slot's background, which ImageOperationTask sets, so the artwork
					// is blank until that image has loaded.
					iv_artwork.setImageDrawable(iv_trophies[pos2].getBackground());
					// Type texts are matched exactly. "SILVER", "GOLD" and "PLATINUM" pick their
					// icons, and anything else, including "BRONZE", shows the bronze icon.
					if(types.get(pos2).equals("SILVER"))
						iv_trophyType.setImageResource(R.drawable.silverbig);
					else if(types.get(pos2).equals("GOLD"))
						iv_trophyType.setImageResource(R.drawable.goldbig);
					else if(types.get(pos2).equals("PLATINUM"))
						iv_trophyType.setImageResource(R.drawable.platinumbig);
					else
						iv_trophyType.setImageResource(R.drawable.bronzebig);
	
					Toast toast = new Toast(ProfileActivity.this);
					toast.setGravity(Gravity.BOTTOM, 0, 200);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
					}
				}
		    });
		}
		
	
	}
	
	/**************
	* Save trophy artwork
	***************/
	public void saveTrophyArtwork(String itemUrl,String saveFilename)
	{
		// Stores the image at itemUrl as artworks/<saveFilename>.png on external storage, which is
		// the cache path the image loaders check first. It opens its own connection, separate from
		// the caller's fetch.
		String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
		File directory = new File(ROOT_DIR+ "/Android/data/com.quamevio.graphics/playstation/trophies/artworks");
		directory.mkdirs();
	    File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/playstation/trophies/artworks/"+saveFilename+".png");
    	// An existing file is never downloaded again. An empty URL creates no file, and neither
    	// does a failed download.
    	if(!myFile.exists()) 
    	{
    		boolean urlIsEmpty = itemUrl.equals("");
		    try 
		    {
		    	if (!urlIsEmpty)
		    	{
		    	URL url = new URL(itemUrl);
		        // Try-with-resources closes both streams, also on failure, before the catch
		        // deletes the file.
		        try (InputStream input = url.openStream(); OutputStream output = new FileOutputStream(myFile)) {
		        int read;
		        byte[] data = new byte[1000];

		        // read returns -1 at end of stream, which ends the loop. A zero-length read writes
		        // nothing.
		        while ((read = input.read(data, 0, data.length)) >= 0) {

		            output.write(data, 0, read);
		        }
		        }
		    	}
		    } 
		    catch (Exception e)
		    {
		    	// A partial file would be kept for good, so it is removed.
		    	myFile.delete();
		    }
    	}
	}

    /**
     * Callers cast the returned content to InputStream, so the URL's content must come back as a
     * stream.
     */
    public Object fetch(String address) throws MalformedURLException,IOException {
    	URL url = new URL(address);
    	Object content = url.getContent();
    	return content;
    }
	

	/**
	 * No state is saved, so a recreated activity reloads everything through onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}	

	
	
	/*****************************************************
	 * Profiles List file
	 *****************************************************/
    public void loadProfilesList()
    {

    	// Adds each line of profilesfile.txt, one saved player per line, to the adapter in file
    	// order. A missing or unreadable file leaves the list empty, and the exception is
    	// swallowed.
    	try 
        {    
            String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
		    File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/profilesfile.txt");
		    FileInputStream fIn = new FileInputStream(myFile);
		    BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));   
		    String aDataRow = "";        
		    while ((aDataRow = myReader.readLine()) != null) 
		    {
		    	adapter.add(aDataRow);
		    }
		    myReader.close();  
        }
        catch (Exception e) 
        {
        }   
    }
    
    /** Returns whether both the list and the profile file were written. */
    public boolean addProfile(final String mUsername)
    {
    	try 
        {    
    		
    		// Holds the list's lines for rewriting. Example: a file "a\nb\n" with mUsername "c"
    		// becomes "a\nb\nc\n".
    		String profiles_list = "";
    		boolean bProfileAlreadySaved = false;
    		String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
    		File directory = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics");
    		directory.mkdirs();
            File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/profilesfile.txt");
            if (myFile.exists())
            {
            	    FileInputStream fIn = new FileInputStream(myFile);
                	BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));   
        		    String aDataRow = "";        
        		    // Reading stops at the first match, so profiles_list is then incomplete. It is
        		    // written only when no match was found.
        		    while ((aDataRow = myReader.readLine()) != null && !bProfileAlreadySaved) 
        		    {
        		    	if (aDataRow.equals(mUsername))
        		    	{
        		    		bProfileAlreadySaved = true;
        		    	}
        		    	else 
        		    	{
        		    			profiles_list += aDataRow + "\n";
            		    }
        		    }
        		    myReader.close();  
            }
			
			// When the name is already listed, the list file is left untouched. Otherwise the
			// whole file is rewritten with the name appended last.
			if (bProfileAlreadySaved && myFile.exists())
			{
				//Nothing to do, profile already exists.
			}
			else
			{
				profiles_list += mUsername+"\n";
				FileOutputStream fOut = new FileOutputStream(myFile);
		        OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
		        myOutWriter.append(profiles_list);
		        myOutWriter.close();
		        fOut.close(); 
			}
			
			// In both cases the result comes only from writing the profile file, so a null Plus
			// gives false even after the list file was updated.
			return saveProfileTrophies(mUsername);

		    
        }
        catch (Exception e) 
        {
        }
        // Reached when any file operation above throws.
        return false;
    }
    
    /** Returns whether the profile file was written. */
    public boolean saveProfileTrophies(final String mUsername)
    {
		// The literal text "null" is also cleared, so it is not stored as the about-me text.
		if (AboutMe==null || AboutMe.equals("null")) AboutMe="";
				// Without profile data nothing is written and the method returns false.
				if (Plus!=null)
				{
				try 
				{
					String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
	                File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/profile_"+mUsername+".txt");
					// Plus-Level-Progress-AllTrophies-Platinum-Gold-Silver-Bronze-AboutMe
					String profiles_data = Plus+"\n"+Level+"\n"+Progress+"\n"+AllTrophies+"\n"+Platinum+"\n"+Gold+"\n"+Silver+"\n"+Bronze+"\n"+AboutMe;
					// The nine values go in the order loadOfflineProfile reads them back. AboutMe
					// comes last, so only its first line survives a reload, and any further lines
					// are ignored there.
					FileOutputStream fOut = new FileOutputStream(myFile);
					OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
					myOutWriter.append(profiles_data);
					myOutWriter.close();
					fOut.close();   
					return true;
				} 
				catch (Exception e)
				{
				}
				}
    	return false;
    }

    public void saveLatestTrophies(final String mUsername, final String pageContent)
    {
    	// A null page, or one of two characters or fewer, is not stored, so an earlier stored copy
    	// is kept.
    	if (pageContent!=null && pageContent.length()>2)
    	try 
    	{
    			String ROOT_DIR = Environment.getExternalStorageDirectory().toString();  
    			File directory = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/playstation/trophies/latest");
    			directory.mkdirs();
    	        File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/playstation/trophies/latest/"+mUsername+".txt");
    			FileOutputStream fOut = new FileOutputStream(myFile);
    			OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
    			myOutWriter.append(pageContent);
    			myOutWriter.close();
    			fOut.close();    
    	} 
    	catch (Exception e) 
    	{
    		e.printStackTrace();
    	}

	
	
	
	}
    public String loadLatestTrophies(final String mUsername)
    {
    	// Stays "" when the file is missing or unreadable. Lines are joined without line breaks,
    	// which the later split on the trophy tag does not depend on.
    	String fileContent = "";
    	
           String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
           File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/playstation/trophies/latest/"+mUsername+".txt");
           if (myFile.exists())
		    try 
		    { 
        	    FileInputStream fIn = new FileInputStream(myFile);
                BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));   
    		    String aDataRow = "";        
    		    while ((aDataRow = myReader.readLine()) != null) 
    		    {
    		    		fileContent += aDataRow;
    		    }
    		    fIn.close();
		    }
		    catch (Exception e) 
		    {
		    	e.printStackTrace();
			}
		    
		    return fileContent;
    }
    
    public void loadOfflineProfile(final String mUsername)
    {
	    	try 
	        {   
				// A local counter, separate from the field of the same name, numbers the file's
				// lines from 0.
				int k=0;
	            String ROOT_DIR = Environment.getExternalStorageDirectory().toString();  
	            File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/profile_"+mUsername+".txt");
	            if (myFile.exists())
	            {
	            	
	            	//Plus-Level-Progress-AllTrophies-Platinum-Gold-Silver-Bronze-AboutMe
		            FileInputStream fIn = new FileInputStream(myFile);
	                	BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));   
	        		    String aDataRow = "";        
	        		    while ((aDataRow = myReader.readLine()) != null) 
	        		    {
	        		    	switch (k)
	        		    	{
	        		    	case 0:Plus=aDataRow;break;
	        		    	case 1:Level=aDataRow;break;
	        		    	case 2:Progress=aDataRow;break;
	        		    	case 3:AllTrophies=aDataRow;break;
	        		    	case 4:Platinum=aDataRow;break;
	        		    	case 5:Gold=aDataRow;break;
	        		    	case 6:Silver=aDataRow;break;
	        		    	case 7:Bronze=aDataRow;break;
	        		    	case 8:AboutMe=aDataRow;break;
	        		    	default:break;
	        		    	}
	        		    	k++;
	        		    		
	        		    }
	        		    fIn.close();
	            }
	            else
	            {
	            	// A null Plus tells onCreate and the button handlers that no stored profile
	            	// exists.
	            	Plus=null;
	            }
	            
	            if (AboutMe==null) AboutMe="";
	        }
	        catch (Exception e) 
	        {
	        }
	    
	    

    }
    /* ************************************************
     * Loading Image from URL - Start
     * ************************************************/
    private Drawable ImageOperations(Context ctx, String url, String saveFilename, String folder)
    {
        // The cache path is playstation/<folder>/<saveFilename>.png. For example, folder "avatars"
        // with name "abc" gives playstation/avatars/abc.png. When no file is there, the image is
        // fetched with spaces turned into %20, and saveTrophyArtwork or saveAvatar then downloads
        // the same URL again into that path.
        try 
        {    
            String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
    	    String filePath = ROOT_DIR + "/Android/data/com.quamevio.graphics/playstation/"+folder+"/"+saveFilename+".png";
    	    File myFile = new File(filePath);
    	    if (myFile.exists())
    	    {
    	    Bitmap bMap = BitmapFactory.decodeFile(filePath);
    	    return new BitmapDrawable(bMap);
    	    }
    	    else
    	    {
    		       	InputStream is = (InputStream) this.fetch(url.replaceAll(" ", "%20"));
    		        Drawable d = Drawable.createFromStream(is, "src");
    		        is.close();
    		        if (folder.contains("trophies/artworks"))
    		        saveTrophyArtwork(url,saveFilename);
    		        
    		        if (folder.contains("avatars"))
    		        saveAvatar(username,url);
    		        return d;
    		        
    	    }
        } 
        catch (MalformedURLException e) 
        {
            // Null lets onCreate fall back to the background loader.
            return null;
        } 
        catch (IOException e) 
        {
            return null;
        }        
    }
    
	public void setImageFromUrl(ImageView imageView,String url,String gamerTag, String type, boolean fromStorage)
	{
        // execute passes only the view, so the URL, file name and type ride along as view tags
        // keyed by string resource ids.
        imageView.setTag(R.string.TAG_URL,url);
        imageView.setTag(R.string.TAG_SAVEFILENAME,gamerTag);
        imageView.setTag(R.string.TAG_TYPE,type);
        imageView.setTag(R.string.TAG_FROM_STORAGE,fromStorage);
	    new ImageOperationTask().execute(imageView);
	}
    // ---calls an AsyncTask object to fetch an image from a URL---
    private class ImageOperationTask extends AsyncTask<ImageView, Void, Drawable> 
    {
    	/**
    	 * Each task handles one view. These fields are set in doInBackground and read in
    	 * onPostExecute.
    	 */
    	ImageView imageView = null;
    	String url = "";
    	String saveFileName = "";
    	String type = "";
    	boolean fromStorage = false;
    	 
    	@Override
    	protected void onPreExecute() {
    	super.onPreExecute();
    	}
    	 
    	@Override
    	protected Drawable doInBackground(ImageView... imageViews) {
    	imageView = imageViews[0];
    	url = (String)imageView.getTag(R.string.TAG_URL);
    	saveFileName = (String)imageView.getTag(R.string.TAG_SAVEFILENAME);
    	type = (String)imageView.getTag(R.string.TAG_TYPE);
    	fromStorage = (Boolean)imageView.getTag(R.string.TAG_FROM_STORAGE);
    	Drawable d = null;
        try 
        {    
            String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
    	    String filePath = ROOT_DIR + "/Android/data/com.quamevio.graphics/playstation/"+type+"/"+saveFileName+".png";
    	    File myFile = new File(filePath);
    	    // Avatars always skip the cache and are downloaded again. Other types use the stored
    	    // PNG when it exists.
    	    if (myFile.exists() && !type.contains("avatars"))
    	    {
    		    Bitmap bMap = BitmapFactory.decodeFile(filePath);
    		    d = new BitmapDrawable(bMap);
    	    }
    	    else
    	    {
    	    	// A null URL, or one of four characters or fewer, makes no request, and the result
    	    	// stays null.
    	    	if (url != null && url.length() > 4)
    	    	{
    	    		InputStream is = (InputStream) fetch(url.replaceAll(" ", "%20"));
    		        d = Drawable.createFromStream(is, "src");
    		        is.close();
    		        if (type.contains("trophies/artworks"))
    		        saveTrophyArtwork(url,saveFileName);
    		        // The avatar is stored under the activity's username, not saveFileName.
    		        if (type.contains("avatars"))
    		        saveAvatar(username,url);
    		        return d;
    	    	}
    	    }
        } 
        catch (MalformedURLException e) 
        {
        	e.printStackTrace();
            d = null;
        } 
        catch (IOException e) 
        {
        	e.printStackTrace();
            d = null;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	d = null;
        }
		return d;
    	}
    	 
    	@Override
    	protected void onCancelled() {
    	super.onCancelled();
    	}
    	 
    	@Override
    	protected void onPostExecute(Drawable drawable) {
        	// On null the view keeps whatever background it already had, such as the stored avatar
        	// set in onCreate.
        	if (drawable!=null)
        	imageView.setBackgroundDrawable(drawable);
    	}
    	} 
 
    /* ************************************************
     * Loading Image from URL - End
     * ************************************************/
    
    public void removeProfile(final String mUsername)
    {
	    	// Rewrites the list without any line equal to mUsername. The player's profile file is
	    	// not touched. If reading fails, nothing is written.
	    	try 
	        {    
	    		String profiles_list = "";
	            String ROOT_DIR = Environment.getExternalStorageDirectory().toString();  
			    File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/profilesfile.txt");
			    FileInputStream fIn = new FileInputStream(myFile);
			    BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));   
			    String aDataRow = "";        
			    while ((aDataRow = myReader.readLine()) != null) 
			    {
			    	if (!aDataRow.equals(mUsername))
			    	{
			    		profiles_list += aDataRow + "\n";
    		    	}
			    }
			    myReader.close(); 
			    
			    FileOutputStream fOut = new FileOutputStream(myFile);
		        OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
		        myOutWriter.append(profiles_list);
		        myOutWriter.close();
		        fOut.close(); 
		        
	        }
	        catch (Exception e) 
	        {
	        }
    }
    
    public boolean checkSavedProfile(final String mUsername)
    {
    		// Only an exact, case-sensitive whole-line match counts. A missing file gives false.
    		boolean bAlreadyListed = false; 
	    	try 
	        {   
	            String ROOT_DIR = Environment.getExternalStorageDirectory().toString();  
			    File myFile = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/profilesfile.txt");
			    FileInputStream fIn = new FileInputStream(myFile);
			    BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));   
			    String aDataRow = "";        
			    while ((aDataRow = myReader.readLine()) != null) 
			    {
			    	if (aDataRow.equals(mUsername))
			    	{
			    		bAlreadyListed  = true;
			    	}

			    }
			    myReader.close(); 
			    return bAlreadyListed;
	        }
	        catch (Exception e) 
	        {
	        }
	    	return bAlreadyListed;
    
    	
    }
    
    

  
    
    /*****************************************************
	 * Save Avatar - Start
	 *****************************************************/
	public void saveAvatar(final String mUsername,final String mAvatar)
	{
		// Writes to avatars/<mUsername>.png, the same path ImageOperations and ImageOperationTask
		// read. A malformed URL or a failed download is swallowed silently.
		try 
	      {    
			URL url = new URL(mAvatar);
	        String ROOT_DIR = Environment.getExternalStorageDirectory().toString();
	        File directory = new File(ROOT_DIR + "/Android/data/com.quamevio.graphics/playstation/avatars");
	        directory.mkdirs();
	        try (InputStream input = url.openStream();
	        	OutputStream output = new FileOutputStream(ROOT_DIR + "/Android/data/com.quamevio.graphics/playstation/avatars/"+mUsername+".png"))
	        {
	        	byte[] data = new byte[1000];
	        	int read;
		        while ((read = input.read(data, 0, data.length)) >= 0) {
		       	 output.write(data, 0, read);
		        }
	        }
	        catch (Exception e) 
	        {}
	      }
	      catch (Exception e) 
	      {}

	
	}
	
	/*****************************************************
	 * Save Avatar - End
	 *****************************************************/
    
	 /**************
	   * Back Button Click
	   ***************/
	    @Override
	    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	    // Back is marked as handled; other keys keep their default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    	finish();
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	    }
	    
	    
	    public boolean isOnline() {
	        ConnectivityManager cm =
	            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        // getActiveNetworkInfo returns null when no network is active.
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting())
	           {
	            return true;
	        }
	        return false;
	    }
	    
	    /**
	     * Fetches on a worker thread and writes the shared profile fields there. onPostExecute
	     * then reads those fields on the UI thread.
	     */
	    protected class InitTask extends AsyncTask<Context, Integer, String>
		    {

				@Override
				protected String doInBackground(Context... params) 
				{	
					   try 
					      {
					        	// On failure the exception is logged, and profileData keeps its
					        	// previous value (null on the first run).
					        	profileData = psn.getProfile(username);
					      } 
					   catch (Exception e) {
					      Log.d("GAMEDATA", e.toString());
					   	}
					   
					   // The latest trophies page is stored for a saved player, and that stored copy
					   // is read back when the page cannot be had.
					   PageSourceCode = Utils.getWebpageSourceCode("http://www.psnapi.com.ar/ps3/api/psn.asmx/getLatestTrophies?sPSNID="+username);
					   // ExistantProfile is read here on the worker thread.
					   if (ExistantProfile)
					   {
						   if (PageSourceCode != null)
							   saveLatestTrophies(username, PageSourceCode);
						   else
							   PageSourceCode = loadLatestTrophies(username);
					   }
					   
					   if (profileData != null)
					   {
						   	   // Written as the text "true" or "false", the form the profile file
						   	   // stores.
						   	   Plus = profileData.isPlus()?"true":"false";

				  				AvatarURL=profileData.getAvatar();
				  				AboutMe=profileData.getAboutMe();
				  				Level=String.valueOf(profileData.getLevel());
				  				Progress=String.valueOf(profileData.getProgress());
				  				AllTrophies=String.valueOf(profileData.getTrophies());
				  				Platinum=String.valueOf(profileData.getPlatinum());
				  				Gold=String.valueOf(profileData.getGold());
				  				Silver=String.valueOf(profileData.getSilver());
				  				Bronze=String.valueOf(profileData.getBronze());
					   }

					
				return "COMPLETE!";
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					super.onProgressUpdate(values);
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
				}

				@Override
				protected void onPostExecute(String result) 
				{
					// onPostExecute already runs on the UI thread, and runOnUiThread runs the
					// Runnable at once when called from that thread.
					runOnUiThread(new Runnable() {
		                  @Override
		                  public void run() {
		                
				    // The error toast appears only when a network is up. Clearing PageSourceCode
				    // then leaves no trophy slots to fill.
				    if (isOnline())
					   { 
				        if (profileData==null) 
						{
						//Toast profile not existing.
						PageSourceCode = "";
						mToast= Toast.makeText(ProfileActivity.this, "Cannot Load Profile: "+username+"\n\nThis PSNID might be inexistant or you probably entered a wrong ID.\nPlease make sure no spaces or special characters are used and retry.", Toast.LENGTH_LONG);
				        mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100);
				        mToast.show();
				        }
					   }
				    if (profileData!=null)
				    {
			        	// Fresh data for a saved player overwrites its stored profile file.
			        	if (ExistantProfile)
			            saveProfileTrophies(username);
			        	
		           	  // Avatars skip the cache in the loader, so this always downloads the current
		           	  // image.
		           	  setImageFromUrl(iv_avatar,AvatarURL,username,"avatars",true);

			                try
			                {
			                // A NullPointerException stops the remaining view updates, but
			                // LoadedProfile and the trophy slots below still run.
			                if (Plus.equals("true")) iv_plus.setVisibility(View.VISIBLE);

						textview = (TextView)findViewById(R.id.tv_aboutme);
						if (AboutMe==null) AboutMe="";
						textview.setText(AboutMe);

						textview = (TextView)findViewById(R.id.tv_level);
						textview.setText(Level);
						textview = (TextView)findViewById(R.id.tv_progress);
						textview.setText(Progress+"%");

						mProgress.setProgress(Integer.parseInt(Progress));

						textview = (TextView)findViewById(R.id.tv_trophies);
						textview.setText(AllTrophies);
						textview = (TextView)findViewById(R.id.tv_platinum);
						textview.setText(Platinum);
						textview = (TextView)findViewById(R.id.tv_gold);
						textview.setText(Gold);
						textview = (TextView)findViewById(R.id.tv_silver);
						textview.setText(Silver);
						textview = (TextView)findViewById(R.id.tv_bronze);
						textview.setText(Bronze);
				                }
				                catch (NullPointerException ne)
				                {
				                	ne.printStackTrace();
				                }
			            LoadedProfile=true;
			         }
				    else
				    {
				    	// Without fetched data, a saved player's fields are reread from its file.
				    	// The views themselves are not updated here.
				    	if (ExistantProfile)
				        loadOfflineProfile(username);
				    }
				    // Each <Trophy> element of the page, up to MAX_LATEST_TROPHIES, fills one slot.
				    titles.clear(); gameIds.clear(); imagePaths.clear(); descriptions.clear(); types.clear();
				    // Example: the page "x<Trophy>A<Trophy>B" splits into ["x", "A", "B"]. Index 0
				    // is the text before the first element and is skipped, so latest[i] fills slot
				    // i-1. A page without the tag yields no slots.
				    String[] latest = (PageSourceCode == null) ? new String[0] : PageSourceCode.split("<"+KEY_TROPHY+">");
				    // The upper bound keeps i-1 inside iv_trophies.
				    for (int i=1; i<latest.length && i<=MAX_LATEST_TROPHIES; i++)
				    {
				    	titles.add(CompareActivity.getValue(latest[i], KEY_TITLE));
				    	gameIds.add(CompareActivity.getValue(latest[i], KEY_GAME_ID));
				    	imagePaths.add(CompareActivity.getValue(latest[i], KEY_IMAGE));
				    	descriptions.add(CompareActivity.getValue(latest[i], KEY_DESCRIPTION));
				    	types.add(CompareActivity.getValue(latest[i], KEY_TYPE));
				    	// The artwork cache name joins game id and title. For example, id "G1" and
				    	// title "T" give artworks/G1_T.png.
				    	setImageFromUrl(iv_trophies[i-1], imagePaths.get(i-1), gameIds.get(i-1)+"_"+titles.get(i-1), "trophies/artworks", true);
				    }
				    pbLoading.setVisibility(View.INVISIBLE);
				    iv_refresh.setVisibility(View.VISIBLE);
		                }
		            });
				}

		    	
		    }

	    
	    public class CustomOnProfileSelectedListener implements AdapterView.OnItemSelectedListener 
	    {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) 
	        {
	        	// Position 0 is the prompt. Once the compare button has been pressed, the flag
	        	// stays true.
	        	if (handleitemselection && pos > 0)
	        	{
	            try
	            {
	            	Intent intent = new Intent(getBaseContext(), CompareActivity.class);
	            	intent.putExtra("EXTRA_PLAYER_ID", username);
	            	// The selected position is read from the spinner and resolved through the same
	            	// adapter that holds profileNames.
	            	intent.putExtra("EXTRA_COMPARED_ID", adapter.getItem(spinner.getSelectedItemPosition()));
					intent.putExtra("EXTRA_PLAYER_AVATAR_URL",AvatarURL);
					intent.putExtra("EXTRA_PLAYER_LEVEL", Level);
					intent.putExtra("EXTRA_PLAYER_OVERALL_PROGRESS", Progress);
					intent.putExtra("EXTRA_PLAYER_PLUS", Plus);
					intent.putExtra("EXTRA_PLAYER_TROPHIES", AllTrophies);
					intent.putExtra("EXTRA_PLAYER_PLATINUM", Platinum);
					intent.putExtra("EXTRA_PLAYER_GOLD", Gold);
					intent.putExtra("EXTRA_PLAYER_SILVER", Silver);
					intent.putExtra("EXTRA_PLAYER_BRONZE", Bronze);
	   				startActivity(intent);
	   				// Spinner reports only changed selections, so moving back to the prompt lets
	   				// the same player be picked again. The selection of position 0 that follows is
	   				// ignored by the test above.
	   				spinner.setSelection(0);
	            }
	            catch (Exception e)
	            {}
	        	}
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) 
	        {
	        }
	    }
	    
	    /**
	     * Both the closed spinner and its drop-down use the profiles_row layout. A new row is
	     * inflated on every call, and convertView is never reused.
	     */
	    public class MyAdapter extends ArrayAdapter<String> {

	        public MyAdapter(Context context, int textViewResourceId,ArrayList<String> profileNames) {

	            super(context, textViewResourceId, profileNames);
	        }

	        @Override
	        public View getDropDownView(int position, View convertView,ViewGroup parent) 
	        {
	            return getCustomView(position, convertView, parent);
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {

	            return getCustomView(position, convertView, parent);
	        }

	        public View getCustomView(int position, View convertView, ViewGroup parent) 
	        {
	         
	                View row = getLayoutInflater().inflate(R.layout.profiles_row, parent, false);
	                TextView label=(TextView)row.findViewById(R.id.game_name);
	                // Reads from the activity's profileNames, the same list this adapter holds, so
	                // positions match.
	                label.setText(profileNames.get(position));
	                return row;
	        }

	    }

}
