package com.quamevio.graphics.playstation.trophies.free;

import android.graphics.drawable.Drawable;

/**
 * One row of the trophies list. The type is kept as text (BRONZE, SILVER, GOLD or PLATINUM).
 */
public class TrophyData 
{
	String sTitle;
	String sDescription;
	String sType;
	Drawable imgImage;
	
	public String getTitle()
	{
		return sTitle;
	}

	public void setTitle(String sTitle)
	{
		this.sTitle = sTitle;
	}
	
	public String getDescription()
	{
		return sDescription;
	}

	public void setDescription(String sDescription)
	{
		this.sDescription = sDescription;
	}
	
	public String getType()
	{
		return sType;
	}

	public void setType(String sType)
	{
		this.sType = sType;
	}
	
	public Drawable getImage()
	{
		return imgImage;
	}

	public void setImage(Drawable imgImage)
	{
		this.imgImage = imgImage;
	}
}
