/*
 * Shows two PlayStation Network players side by side. Player one's figures come in as Intent
 * extras. Player two's are fetched as a tagged text page in a background task, which also
 * downloads both avatars; getValue and getTotalTrophies then pull the fields out of that page. If
 * the page comes back empty, player two is filled instead from a cached text file and avatar on
 * external storage. Buttons open player two's profile or close the screen, and the share icon
 * saves a screenshot of the window as a PNG and hands it to a send chooser.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamevio.graphics.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class CompareActivity extends Activity {

	private LinearLayout LLCompareMenu;

	private TextView TVp1_name;

	private TextView TVp2_name;

	private ImageView IV_Share;
	
	private TextView TVp1_level;

	private TextView TVp2_level;

	private TextView TVp1_trophies;

	private TextView TVp2_trophies;
	
	private TextView TVp1_platinum;

	private TextView TVp2_platinum;
	
	private TextView TVp1_gold;

	private TextView TVp2_gold;
	
	private TextView TVp1_silver;

	private TextView TVp2_silver;
	
	private TextView TVp1_bronze;

	private TextView TVp2_bronze;

	private ImageView image_p1avatar;

	private ImageView image_p1plus;

	private ImageView image_p2avatar;

	private View image_p2plus;
	
	private Button bt_p1_profile;
	
	private Button bt_p2_profile;

	int k = 0;
	
	private String Plus;

	String PageSourceCode;


	int Index = 0;

	int TmpIndex = 0;
	
	int player_level = 0;
	
	int iPlayerLevelIndex = 0;
	
	/**
	 * Holds player one's avatar from doInBackground until onPostExecute shows it, then is reused
	 * for player two's avatar.
	 */
	Drawable image;

	/**
	 * Starts as player one's avatar address from the extras and is read in doInBackground; on a
	 * successful fetch it is later reassigned to player two's AvatarSmall value.
	 */
	String AvatarURL = "";
	
	String username = "";
	
	String compared_username = "";
	
	private String P1_name;
	
	private String cPlus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comparemenu);
		TVp1_name = (TextView) findViewById(R.id.tv_p1_name);
		TVp2_name = (TextView) findViewById(R.id.tv_p2_name);

		TVp1_level = (TextView) findViewById(R.id.tv_p1_level);
		TVp2_level = (TextView) findViewById(R.id.tv_p2_level);

		TVp1_trophies = (TextView) findViewById(R.id.tv_p1_trophies);
		TVp2_trophies = (TextView) findViewById(R.id.tv_p2_trophies);
		
		TVp1_platinum = (TextView) findViewById(R.id.tv_p1_platinum);
		TVp2_platinum = (TextView) findViewById(R.id.tv_p2_platinum);
		
		TVp1_gold = (TextView) findViewById(R.id.tv_p1_gold);
		TVp2_gold = (TextView) findViewById(R.id.tv_p2_gold);
		
		TVp1_silver = (TextView) findViewById(R.id.tv_p1_silver);
		TVp2_silver = (TextView) findViewById(R.id.tv_p2_silver);

		TVp1_bronze = (TextView) findViewById(R.id.tv_p1_bronze);
		TVp2_bronze = (TextView) findViewById(R.id.tv_p2_bronze);

		image_p1avatar = (ImageView)findViewById(R.id.iv_p1_avatar);
		image_p1plus = (ImageView)findViewById(R.id.iv_p1_plus);
		
		image_p2avatar = (ImageView)findViewById(R.id.iv_p2_avatar);
		image_p2plus = (ImageView)findViewById(R.id.iv_p2_plus);

		IV_Share = (ImageView)findViewById(R.id.iv_share);
		
		bt_p1_profile = (Button)findViewById(R.id.ButtonProfileP1);
		bt_p2_profile = (Button)findViewById(R.id.ButtonProfileP2);
		
		LLCompareMenu = (LinearLayout)findViewById(R.id.bg_compare);
		
		Utils.setBackground(CompareActivity.this, LLCompareMenu);
		
		// Retrieve the Intent that started this Activity
		Intent sender = getIntent();

		// The launching Intent must carry extras, and EXTRA_PLAYER_PLUS must be among them,
		// because both are dereferenced without a null check. P1_name is kept for the share text.
		P1_name =sender.getExtras().getString("EXTRA_PLAYER_ID");
		
		TVp1_name.setText(sender.getExtras().getString("EXTRA_PLAYER_ID"));
		TVp1_level.setText(sender.getExtras().getString("EXTRA_PLAYER_LEVEL"));
		TVp1_trophies.setText(sender.getExtras().getString("EXTRA_PLAYER_TROPHIES"));
		TVp1_platinum.setText(sender.getExtras().getString("EXTRA_PLAYER_PLATINUM"));
		TVp1_gold.setText(sender.getExtras().getString("EXTRA_PLAYER_GOLD"));
		TVp1_silver.setText(sender.getExtras().getString("EXTRA_PLAYER_SILVER"));
		TVp1_bronze.setText(sender.getExtras().getString("EXTRA_PLAYER_BRONZE"));
		
		compared_username =sender.getExtras().getString("EXTRA_COMPARED_ID");

		TVp2_name.setText(compared_username);


		AvatarURL = sender.getExtras().getString("EXTRA_PLAYER_AVATAR_URL");

		Plus = sender.getExtras().getString("EXTRA_PLAYER_PLUS");
		
		// Only the exact string "true" shows the icon; any other value leaves the view as the
		// layout sets it.
		if(Plus.equals("true")){
			image_p1plus.setVisibility(View.VISIBLE);
		}
			
		// Getting Comparaison Data
		final String url = "http://www.psnapi.com.ar/ps3/api/psn.asmx/getPSNID?sPSNID="+compared_username;
		// The page and both avatars are fetched off the UI thread; the views are filled when they
		// have arrived.
		new AsyncTask<Void, Void, Drawable>() {
			@Override
			protected Drawable doInBackground(Void... params) {
				// Order matters: player one's avatar comes from the passed URL, then the page is
				// read, and player two's avatar address is taken from that page's AvatarSmall tag.
				image = ImageOperations(CompareActivity.this, AvatarURL, "avatar.png");
				PageSourceCode =  (Utils.getWebpageSourceCode(url));
				return ImageOperations(CompareActivity.this, getValue(PageSourceCode, "AvatarSmall"), "avatar.png");
			}

			@Override
			protected void onPostExecute(Drawable p2Avatar) {
		// Runs on the UI thread after the background work. Player one's avatar is set first, so it
		// shows even if the page could not be read.
		image_p1avatar.setImageDrawable(image);

		if(PageSourceCode == null){
			PageSourceCode = "";
		}
		
		Index = 0;

		TmpIndex = 0;

		k = 0;

			// cPlus is non-null only when a closing Plus tag is found after index 0, so all of
			// player two's online fields are filled only in that case.
			cPlus = getValue(PageSourceCode, "Plus");
			if(cPlus != null){
				if(cPlus.equals("true")){
						image_p2plus.setVisibility(View.VISIBLE);
				}
				

					AvatarURL = getValue(PageSourceCode, "AvatarSmall");
					
					// p2Avatar was already downloaded in doInBackground from the same AvatarSmall
					// value read just above.
					image = p2Avatar;
					image_p2avatar.setImageDrawable(image);
					
					TVp2_level.setText(getValue(PageSourceCode, "Level"));
					// The total is read with getTotalTrophies because the Total tag is searched
					// only after the Trophies tag.
					TVp2_trophies.setText(getTotalTrophies(PageSourceCode, "Total"));
					TVp2_platinum.setText(getValue(PageSourceCode, "Platinum"));
					TVp2_gold.setText(getValue(PageSourceCode, "Gold"));
					TVp2_silver.setText(getValue(PageSourceCode, "Silver"));
					TVp2_bronze.setText(getValue(PageSourceCode, "Bronze"));
				
			}
			// An empty page, including a null download turned into "" above, selects the offline
			// path. Player two's cached profile is loaded, and player one's avatar is replaced by
			// the stored PNG named after their id.
			if(PageSourceCode.equals("")){
				loadOfflineP2Profile(compared_username);
				
				String myPath = Environment.getExternalStorageDirectory().toString();
				myPath = myPath+"/Android/data/com.quamevio.graphics/playstation/avatars/"+sender.getExtras().getString("EXTRA_PLAYER_ID")+".png";		
				
				Bitmap bitmap = BitmapFactory.decodeFile(myPath);
				image_p1avatar.setImageBitmap(bitmap);
			}
			}
		}.execute();
		
		
		

		
		// Opens ProfileActivity for the compared player. Any exception from starting it is
		// swallowed, so the comparison screen just stays open.
		bt_p2_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					
				// Create new Intent object
				Intent intent = new Intent(getBaseContext(),
						ProfileActivity.class);

				// Pass the compared player's id to the profile screen
				intent.putExtra("EXTRA_PLAYER_ID", compared_username);

				// Start the activity
				startActivity(intent);
				} catch (Exception e) {
					
				}

			}

		});
		
		// Only finishes this activity, returning to whatever launched it.
		bt_p1_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();

			}

		});
		
		IV_Share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The screenshots folder is created before the file is opened for writing. Every
				// share overwrites the same temp_screenshot.png.
				String myPath = Environment.getExternalStorageDirectory().toString();

				File mFolder = new File(myPath +"/Android/data/com.quamevio.graphics/screenshots");
				mFolder.mkdirs();
				myPath = myPath +"/Android/data/com.quamevio.graphics/screenshots/temp_screenshot.png";
				
				View v1 = v.getRootView();
				// The bitmap is copied before the drawing cache is turned off, since turning it
				// off destroys the cached bitmap.
				v1.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
				v1.setDrawingCacheEnabled(false);
				
				File imageFile = new File(myPath);
				 
	            FileOutputStream fout;
				try {
					fout = new FileOutputStream(imageFile);
					// PNG is lossless, so the quality value 90 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fout);
					fout.flush();
		            fout.close();
		            
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If writing fails, the method returns here and no share chooser opens.
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
             
				Intent share = new Intent(Intent.ACTION_SEND);
				// The shared Uri points at the temp_screenshot.png written above.
				Uri screenshotUri = Uri.fromFile(imageFile);
				share.setType("image/png");
				share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				share.putExtra(Intent.EXTRA_TEXT, "Comparaison between [" + P1_name + "] and  [" + compared_username + "] on PlayStation Network\n" +"via PlayStation Trophies Android app.\n" +"https://play.google.com/store/apps/details?id=com.quamevio.graphics.playstation.trophies.free");
				startActivity(Intent.createChooser(share, "Share Image"));

			}

		});
	}

	/**
	 * Fetches the URL's content as a stream and decodes it into a Drawable. A malformed URL or an
	 * IO failure is swallowed and gives null, which leaves the ImageView empty.
	 */
	private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
		Drawable drawable = null;
		try {
			InputStream is = (InputStream) this.fetch(url);
			drawable = Drawable.createFromStream(is, "src");
			is.close();

		} catch (MalformedURLException e) {

		} catch (IOException e) {

		}
		return drawable;
	}

	/**
	 * URL.getContent returns whatever object the content handler produces; ImageOperations casts
	 * it to InputStream.
	 */
	public Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		Object content = url.getContent();
		return content;
	}


	/**
	 * Both state callbacks only delegate to the superclass, so nothing of this screen is saved. A
	 * recreated activity runs onCreate again and repeats the fetch.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}


	/**
	 * Finds the first opening tag and the first closing tag for Variable. The start index is the
	 * opening tag's position plus the name length plus 2, for the angle brackets. Example:
	 * Variable "Level" gives 7; for "<Level>12</Level>" the start is 0+7=7, the end is 12, and the
	 * result is "12". Returns null when the source is null or the closing tag is missing or at
	 * index 0.
	 */
	static String getValue(String WebPageSourceCode, String Variable) {
		String mValue = null;
		int VariableLength = Variable.length() + 2;
		if (WebPageSourceCode == null) {
			mValue = null;
		} else {
			int StartIndex = (WebPageSourceCode.indexOf("<" + Variable + ">"))
					+ (VariableLength);
			int EndIndex = WebPageSourceCode.indexOf("</" + Variable + ">");
			if (EndIndex > 0) {
				mValue = WebPageSourceCode.substring(StartIndex, EndIndex);
			}

		}
		return mValue;
	}

	
	/**
	 * Cuts the source just after the first Trophies tag, then extracts Variable from the rest in
	 * the same way as getValue. Example: "<Trophies><Total>150</Total>" leaves
	 * "<Total>150</Total>", so the start is 0+7=7, the end is 10, and the result is "150". Unlike
	 * getValue, the closing tag position is not checked before substring.
	 */
	private String getTotalTrophies(String WebPageSourceCode, String Variable) {
		String mValue;
		int VariableLength = Variable.length() + 2;
		if (WebPageSourceCode == null) {
			mValue = null;
		} else {
			// Skip past the opening <Trophies> tag (10 characters)
			int StartIndex = (WebPageSourceCode.indexOf("<Trophies>")) + (10);

			mValue = WebPageSourceCode.substring(StartIndex);

			StartIndex = (mValue.indexOf("<" + Variable + ">")) + (VariableLength);
			int EndIndex = mValue.indexOf("</" + Variable + ">");

			mValue = mValue.substring(StartIndex, EndIndex);

		}
		return mValue;
	}
	
	public void loadOfflineP2Profile(String mUsername) {

		try {
			String myPath = Environment.getExternalStorageDirectory().toString();
			myPath = myPath+"/Android/data/com.quamevio.graphics/profile_" + mUsername +".txt";

		      File myFile = new File(myPath);
		      if(myFile.exists()){
		    	  
		    	  // This local counter shadows the field k and holds the zero-based line index.
		    	  int k = 0;
			      FileInputStream fIn = new FileInputStream(myFile);
			      BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
			      String aDataRow = "";
			      
			      // Each line of the cached profile holds one field, by position
			      while ((aDataRow = myReader.readLine()) != null) {
			    	  switch(k){
			    	  	case 0:
			    	  		if(aDataRow.equals("true")){
			    	  			image_p2plus.setVisibility(View.VISIBLE);
			            	}
			    	  	break;
			    	  	case 1://Level
			    	  		TVp2_level.setText(aDataRow);
			    		break;
			    	  	case 3://Trophies
			    	  		TVp2_trophies.setText(aDataRow);
			    		break;
			    	  	case 4://Platinum
			    	  		TVp2_platinum.setText(aDataRow);
			    		break;
			    	  	case 5://Gold
			    	  		TVp2_gold.setText(aDataRow);
			    		break;
			    	  	case 6://Silver
			    	  		TVp2_silver.setText(aDataRow);
			    		break;
			    	  	case 7://Bronze
			    	  		TVp2_bronze.setText(aDataRow);
			    		break;
			    	  }
			    	  
			    	  k++;
			    	  
			      }
			      
			      // Closing fIn releases the file that myReader reads from; the reader itself is
			      // not closed separately.
			      fIn.close();
		 
		      	
	    	  
	    	  	String myPath2 = Environment.getExternalStorageDirectory().toString();
	    	  	myPath2 = myPath2+"/Android/data/com.quamevio.graphics/playstation/avatars/" + mUsername +".png";
		        Bitmap bitmap = BitmapFactory.decodeFile(myPath2);
		        image_p2avatar.setImageBitmap(bitmap);
		      }
		
		}catch (Exception e) {
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed here; other keys keep their default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
