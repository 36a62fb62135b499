/*
 * Holds one favorites row: the ID, the display strings exactly as read from the profile file, a
 * plus flag kept as a string, and an avatar bitmap. Nothing is parsed or checked here; the list
 * adapter interprets the plus flag and progress when it draws the row.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.graphics.Bitmap;

public class ProfileData 
{
	String sPSNID;
	String sAboutMe;
	/**
	 * The adapter compares this with "false"; any other value shows the plus badge.
	 */
	String sPlus;
	String sLevel;
	/**
	 * The adapter parses this as an integer for the progress bar, and a non-numeric value such as
	 * "N/A" empties the bar.
	 */
	String sProgress;
	String sTrophies;
	String sPlatinum;
	String sGold;
	String sSilver;
	String sBronze;
	/**
	 * Null when no avatar file was found, and the adapter then draws the default avatar.
	 */
	Bitmap imgAvatar;
	
	public String getPSNID()
	{
		return sPSNID;
	}

	public void setPSNID(String sPSNID)
	{
		this.sPSNID = sPSNID;
	}
	
	public String getAboutMe()
	{
		return sAboutMe;
	}

	public void setAboutMe(String sAboutMe)
	{
		this.sAboutMe = sAboutMe;
	}
	
	public Bitmap getAvatar()
	{
		return imgAvatar;
	}

	public void setAvatar(Bitmap imgAvatar)
	{
		this.imgAvatar = imgAvatar;
	}
	
	public String getPlus()
	{
		return sPlus;
	}

	public void setPlus(String sPlus)
	{
		this.sPlus = sPlus;
	}
	
	public String getLevel()
	{
		return sLevel;
	}

	public void setLevel(String sLevel)
	{
		this.sLevel = sLevel;
	}
	
	public String getProgress()
	{
		return sProgress;
	}

	public void setProgress(String sProgress)
	{
		this.sProgress = sProgress;
	}
	
	public String getTrophies()
	{
		return sTrophies;
	}

	public void setTrophies(String sTrophies)
	{
		this.sTrophies = sTrophies;
	}
	
	public String getPlatinum()
	{
		return sPlatinum;
	}

	public void setPlatinum(String sPlatinum)
	{
		this.sPlatinum = sPlatinum;
	}
	
	public String getGold()
	{
		return sGold;
	}

	public void setGold(String sGold)
	{
		this.sGold = sGold;
	}
	
	public String getSilver()
	{
		return sSilver;
	}

	public void setSilver(String sSilver)
	{
		this.sSilver = sSilver;
	}
	
	public String getBronze()
	{
		return sBronze;
	}

	public void setBronze(String sBronze)
	{
		this.sBronze = sBronze;
	}
}
