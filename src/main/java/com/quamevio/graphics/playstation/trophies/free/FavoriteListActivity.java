/*
 * Lists the favorite profiles saved on external storage, one ID per line in profilesfile.txt.
 * onStart builds a fresh list and adapter, and loadProfiles then reads each ID. For each ID it
 * loads an avatar PNG and a nine-line profile file into a ProfileData row. The activity and its
 * adapter share one itemList, so rows added or removed on either side show after
 * notifyDataSetChanged. A tap opens GamesActivity for that ID. A long press asks for confirmation,
 * removes the ID from the file, and then drops its rows from the list.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamevio.graphics.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class FavoriteListActivity extends Activity implements AdapterView.OnItemClickListener
{
	private LinearLayout LLTrophies;
	String Profile;
	String PageSourceCode;
	ListViewCustomAdapter adapter;
	ArrayAdapter<String> adapter2;
	int k = 0;
	int Index = 0;
	int TmpIndex = 0;
	int iStart = 0;
	int iEnd = 0;
	int player_level = 0;
	int iPlayerLevelIndex = 0;
	String username = "";
	/**
	 * Kept so a toast already on screen can be cancelled before a new one is shown or when Back
	 * leaves the screen.
	 */
	Toast mToast;
	boolean bLoadImages = false;
	ArrayList<String> entries = new ArrayList<String>();
	Drawable image;
	ListView lview3;
	final Handler mHandler = new Handler();
	/**
	 * Set to true on Back and returned from onKeyDown from then on.
	 */
	boolean ForceQuitTask = false;
	/**
	 * Replaced in each onStart and passed to the adapter by reference, so rows appended here are
	 * the rows the adapter shows.
	 */
	private ArrayList<Object> itemList;
	/**
	 * Overwritten by each AddObjectToList or UpdateObjectToList call, so it only holds the last
	 * row touched.
	 */
	private ProfileData bean;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.favoritelistmenu);
		
		LLTrophies = (LinearLayout) findViewById(R.id.bg_trophies);
		lview3 = (ListView) findViewById(R.id.listView1);
		
		Utils.setBackground(this, LLTrophies);
	}
	
	@Override
	protected void onStart() 
	{	
		super.onStart();
		
		// Rebuilt on every start, so returning to this screen reloads rows from the files instead
		// of adding them again to the old list.
		itemList = new ArrayList<Object>();
		adapter = new ListViewCustomAdapter(this, itemList);
		lview3.setAdapter(adapter);
		lview3.setOnItemClickListener(this);
		lview3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
		    @Override
		    public boolean onItemLongClick(AdapterView<?> arg0, View v, int position, long arg3) 
		    {
		    	// The position indexes the adapter's list, which is the same list as itemList.
		    	final ProfileData bean = (ProfileData) adapter.getItem(position);
	
		    	AlertDialog.Builder builder = new AlertDialog.Builder(FavoriteListActivity.this);
	    		builder.setMessage("Are you sure you want to delete\n\n[" + bean.getPSNID() + "]\n\nprofile from your Favorite List?")
	    		       .setCancelable(false)
	    		       .setTitle("Confirm Delete")
	    		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	    		       {
	    		           public void onClick(DialogInterface dialog, final int id) 
		    		       {
		    		           	// The file is rewritten first and the in-memory rows removed
		    		           	// second, only when the file could be rewritten. Every line equal
		    		           	// to this ID is dropped, so its duplicate rows all go at once.
		    		           	if (removeProfile(bean.getPSNID()))
		    		           	{
		    		           		// Walks backward so removing index i does not shift rows not
		    		           		// yet visited; for rows [A, B, A] and deleting A, i=2 goes,
		    		           		// i=1 stays, i=0 goes, leaving [B].
		    		           		for (int i = adapter.itemList.size() - 1; i >= 0; i--)
		    		           			if (((ProfileData) adapter.itemList.get(i)).getPSNID().equals(bean.getPSNID()))
		    		           				adapter.itemList.remove(i);
		    		           	}
								// Runs whether or not the file was rewritten; when it was not, the
								// rows are unchanged.
								adapter.notifyDataSetChanged();
								lview3.invalidateViews();	
								dialog.dismiss();
		    		       }
	    		       })
	    		       .setNegativeButton("No", new DialogInterface.OnClickListener() 
	    		       {
	    		           public void onClick(final DialogInterface dialog, final int id) 
	    		       	   {
	    		        	   dialog.dismiss();
	    		           }
	    		       });
	    		AlertDialog alert = builder.create();
	    		alert.show();		        	
	    		// Returning true consumes the long press, so onItemClick does not also fire for
	    		// it.
	    		return true;	
		    }
		});
	
		// Called after the adapter is attached, because loadProfiles notifies it and reads its
		// count.
		loadProfiles();
	}

	/**
	 * Opens GamesActivity with only the ID known; level and progress go as "N/A", the avatar URL
	 * as empty, plus as false, and the saved-profile flag as the string "true".
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
	{
	    final ProfileData bean = (ProfileData) adapter.getItem(position);

	    // A failure to start the activity is printed and swallowed, so the list stays on screen.
	    try
	    {
			Intent intent = new Intent(getBaseContext(), GamesActivity.class);
			intent.putExtra("EXTRA_PLAYER_ID", bean.getPSNID());
			intent.putExtra("EXTRA_PLAYER_SAVED_PROFILE", "true");	
			intent.putExtra("EXTRA_PLAYER_AVATAR_URL", "");
			intent.putExtra("EXTRA_PLAYER_LEVEL", "N/A");
			intent.putExtra("EXTRA_PLAYER_OVERALL_PROGRESS", "N/A");
			intent.putExtra("EXTRA_PLAYER_PLUS", false);
			startActivity(intent);
	    }
	    catch (Exception e)
	    {
	    	try
	    	{
	    		e.printStackTrace();
	    	}
	    	catch (Exception e1) 	{}
	    }
	}
	
	/**
	 * Appends one row to itemList without notifying the adapter, so the caller must call
	 * notifyDataSetChanged; loadProfiles maps the file slots onto these parameters.
	 */
	public void AddObjectToList(Bitmap mAvatar, String mPSNID, String mPlus, String mAboutMe, String mLevel,
			                    String mProgress, String mTrophies, String mPlatinum, String mGold, String mSilver, String mBronze)
	{
		bean = new ProfileData();
		bean.setPSNID(mPSNID);
		bean.setPlus(mPlus);
		bean.setAboutMe(mAboutMe);
		bean.setAvatar(mAvatar);
		bean.setLevel(mLevel);
		bean.setProgress(mProgress);
		bean.setTrophies(mTrophies);
		bean.setPlatinum(mPlatinum);
		bean.setGold(mGold);
		bean.setSilver(mSilver);
		bean.setBronze(mBronze);		
		itemList.add(bean);

	}

	/**
	 * Replaces the avatar of the row at pos only for a non-null image, so a failed load keeps the
	 * old one; pos must be a valid index, and the adapter is not notified.
	 */
	public void UpdateObjectToList(int pos, Bitmap image)
	{
		if (image != null) 
		{
			bean = (ProfileData)itemList.get(pos);
			bean.setAvatar(image);
		} 
	
	}
	
	/**
	 * Back sets the flag, cancels any toast and finishes, and returns true to consume the key;
	 * other keys return the flag as it stands, false until Back has been pressed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			ForceQuitTask = true;
			if (mToast != null) { mToast.cancel(); }
			this.finish();
		}
		return ForceQuitTask;
	}
	
	/**
	 * Nothing extra is saved, because onStart rebuilds the list from the files.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Writes each string in entries followed by a newline, replacing profilesfile.txt; an empty
	 * entries list leaves an empty file, and an IOException is only printed.
	 */
	public void saveProfiles() 
	{		
		String profiles_list = "";
		for (int j=0; j<entries.size(); j++)
		{
			profiles_list = profiles_list + entries.get(j) + "\n";
		}				
		
	    String storagePath = Environment.getExternalStorageDirectory().toString();
	    File folder = new File(storagePath + "/Android/data/com.quamevio.graphics");
	    // Makes the app folder if it is missing; the result is ignored, so a failure shows up as
	    // an IOException when the file is opened.
	    folder.mkdirs(); 

		File myFile = new File(storagePath + "/Android/data/com.quamevio.graphics/profilesfile.txt");
		try 
		{
			myFile.createNewFile();					
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(profiles_list);
			myOutWriter.close();
			fOut.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Each line of profilesfile.txt is taken as one ID. The avatar comes from
	 * playstation/avatars/<ID>.png, or else <ID>.png in the app folder, or else is left null so
	 * getView draws the default. A missing file or any exception ends reading silently and keeps
	 * the rows already added.
	 */
	public void loadProfiles() 
	{		
		String aDataRow = "";
		String[] ss = new String [] {"", "", "", "", "", "", "", "", ""};
		
		try
		{
			String storagePath = Environment.getExternalStorageDirectory().toString();
			File myFile = new File(storagePath + "/Android/data/com.quamevio.graphics/profilesfile.txt");
			FileInputStream fIn = new FileInputStream(myFile);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
			while ((aDataRow = myReader.readLine()) != null) 
			{
				Bitmap bitmap = null;
				String filePathNew = storagePath + "/Android/data/com.quamevio.graphics/playstation/avatars/" + aDataRow + ".png";
				String filePathOld = storagePath + "/Android/data/com.quamevio.graphics/" + aDataRow + ".png";
				File myFileNew = new File(filePathNew);
				File myFileOld = new File(filePathOld);			
				if (myFileNew.exists()) { bitmap = BitmapFactory.decodeFile(filePathNew); }						
				else if (myFileOld.exists()) { bitmap = BitmapFactory.decodeFile(filePathOld); }
				String[] UserData = loadOfflineProfile(aDataRow);
				// Maps file slots to fields: 0 plus flag, 1 level, 2 progress, 3 trophies, 4 to 7
				// platinum, gold, silver and bronze, and 8 about-me. For example, a file whose
				// first lines are "false" and "12" gives a row with no plus badge and level 12.
				AddObjectToList(bitmap, aDataRow, UserData[0], UserData[8], UserData[1], UserData[2], UserData[3], UserData[4], UserData[5], UserData[6], UserData[7]);
				// Notifies after each row, so rows appear as they are read.
				adapter.notifyDataSetChanged();
			}
			myReader.close();
        }
        catch(Exception e){}		
		
		// Tell the user when the list is empty
		if (adapter.getCount() == 0)
		{
			// Cancels any earlier toast so the messages do not queue.
			if (mToast != null) { mToast.cancel(); }
			mToast = Toast.makeText(getApplicationContext(), "You don't have any saved profiles in your Favorite PSNIDs List.\n" +
										 "Go back to Main Menu and add new a PSNID.", Toast.LENGTH_SHORT);
			// Stretches the toast across the screen and places it 100 pixels from the gravity
			// edge.
			mToast.setGravity(Gravity.FILL_HORIZONTAL, 0, 100); 
			mToast.show();	
		}
	}
	
	/**
	 * Line i of profile_<name>.txt goes into slot i. Fewer than 9 lines leave the rest blank, and
	 * lines past the ninth are not read. A missing file gives nine blanks.
	 */
	public String[] loadOfflineProfile(String mUsername) 
	{	
		// Counts the filled slots; it also stops the loop at nine.
		int k=0;
		String aDataRow = "";
		String[] OfflineProfile = new String [] {"", "", "", "", "", "", "", "", ""};
		try
		{
			String storagePath = Environment.getExternalStorageDirectory().toString();
			File myFile = new File(storagePath + "/Android/data/com.quamevio.graphics/" + "profile_" + mUsername + ".txt");
			if(myFile.exists())
			{
			FileInputStream fIn = new FileInputStream(myFile);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
			// The bound is checked before readLine, so no tenth line is read.
			while (k < OfflineProfile.length && (aDataRow = myReader.readLine()) != null) 
			{
				OfflineProfile[k] = aDataRow;
				k++;
			}	
			fIn.close();
			}
        }
        catch(Exception e){}
		return OfflineProfile;		
	}
	
	/**
	 * Keeps every line that is not an exact, case-sensitive match and writes the rest back. If the
	 * file cannot be read, nothing is written. Returns whether the file was rewritten.
	 */
	public boolean removeProfile(String mUsername) 
	{		
		String aDataRow = "";

		try
		{
			String profiles_list = "";
			String storagePath = Environment.getExternalStorageDirectory().toString();
			File myFile = new File(storagePath + "/Android/data/com.quamevio.graphics/profilesfile.txt");
			FileInputStream fIn = new FileInputStream(myFile);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
			while ((aDataRow = myReader.readLine()) != null) 
			{
				if (!aDataRow.equals(mUsername))
				{
					profiles_list = profiles_list + aDataRow + "\n";						
				}
			}
			myReader.close();

			// The file is reopened for writing only after the whole read has closed; this
			// truncates it. For example, "A\nB\nA\n" with A removed becomes "B\n", and if no lines
			// are kept the file is left empty.
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			myOutWriter.append(profiles_list);
			myOutWriter.close();
			fOut.close();
			return true;
        }
        catch(Exception e){}
		return false;
	}
	
	/**
	 * Wraps the list it is given without copying it, so the activity's itemList and
	 * adapter.itemList are the same object.
	 */
	public class ListViewCustomAdapter extends BaseAdapter 
	{
		public Activity context;
		public LayoutInflater inflater;
		ArrayList<Object> itemList;
		
	    public ListViewCustomAdapter(Activity context, ArrayList<Object> itemList) 
	    {
	        super();
	        this.context = context;
	        this.itemList = itemList;
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

		@Override
		public int getCount() 
		{
			return itemList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// Every row reports id 0; the handlers here use the position instead.
			return 0;
		}
		
	    /**
	     * Caches a row's child views in its tag, so findViewById runs only when a row view is
	     * first inflated.
	     */
	    public class ViewHolder 
		{
			ImageView imgAvatar;
			ImageView imgPlus;
			TextView txtPSNID;
			TextView txtAboutMe;
			TextView txtLevel;
			TextView txtProgress;
			TextView txtTrophies;
			TextView txtPlatinum;
			TextView txtGold;
			TextView txtSilver;
			TextView txtBronze;
			ProgressBar pbProgress;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
				
			// A null convertView means no recycled row is available, so a new one is inflated;
			// otherwise the cached holder is reused.
			if (convertView == null) 
			{			
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.favoriteprofiles_row, null);
			
				holder.imgAvatar = (ImageView) convertView.findViewById(R.id.iv_Avatar);
				holder.imgPlus = (ImageView) convertView.findViewById(R.id.iv_plus);
				holder.txtPSNID = (TextView) convertView.findViewById(R.id.tv_PSNID);
				holder.txtAboutMe = (TextView) convertView.findViewById(R.id.tv_AboutMe);
				holder.txtLevel = (TextView) convertView.findViewById(R.id.tv_level);
				holder.txtProgress = (TextView) convertView.findViewById(R.id.tv_progress);
				holder.txtTrophies = (TextView) convertView.findViewById(R.id.tv_trophies);
				holder.txtPlatinum = (TextView) convertView.findViewById(R.id.tv_platinum);
				holder.txtGold = (TextView) convertView.findViewById(R.id.tv_gold);
				holder.txtSilver = (TextView) convertView.findViewById(R.id.tv_silver);
				holder.txtBronze = (TextView) convertView.findViewById(R.id.tv_bronze);
				holder.pbProgress = (ProgressBar)convertView.findViewById(R.id.pb_progress);
					
				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
				
			final ProfileData bean = (ProfileData)itemList.get(position);
				
			// Both branches set the image, so a recycled row never keeps the previous profile's
			// avatar.
			if (bean.getAvatar() != null) 
			{
				holder.imgAvatar.setImageBitmap(bean.getAvatar());
			}
			else 
			{
				holder.imgAvatar.setImageResource(R.drawable.defaultavatar); 
			}
			
			// Only the exact string "false" hides the badge; a blank slot from a missing profile
			// file shows it.
			if (bean.getPlus().equals("false")) { holder.imgPlus.setVisibility(View.INVISIBLE); }
			else { holder.imgPlus.setVisibility(View.VISIBLE); }
			holder.txtPSNID.setText(bean.getPSNID());
			holder.txtAboutMe.setText(bean.getAboutMe());
			holder.txtLevel.setText(bean.getLevel());
			holder.txtProgress.setText(bean.getProgress());
			holder.txtTrophies.setText(bean.getTrophies());
			holder.txtPlatinum.setText(bean.getPlatinum());
			holder.txtGold.setText(bean.getGold());
			holder.txtSilver.setText(bean.getSilver());
			holder.txtBronze.setText(bean.getBronze());
			
			try
			{
				// A non-numeric progress value such as "N/A" is caught and empties the bar, so a
				// recycled row does not keep the previous profile's value.
				holder.pbProgress.setProgress(Integer.parseInt(bean.getProgress()));
			}
			catch (Exception e) { holder.pbProgress.setProgress(0); }

			return convertView;
		}
	}
}
