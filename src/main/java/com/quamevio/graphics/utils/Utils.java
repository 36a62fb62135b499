package com.quamevio.graphics.utils;

import android.content.Context;
import android.widget.LinearLayout;

import com.quamevio.graphics.playstation.trophies.free.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Helpers shared by every screen.
 */
public class Utils
{
	/**
	 * Gives a screen's layout the app's background image.
	 */
	public static void setBackground(Context context, LinearLayout layout)
	{
		layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background01));
	}

	/**
	 * Returns the text of the page at url, or null when it cannot be had.
	 */
	public static String getWebpageSourceCode(String url)
	{
		try
		{
			BufferedReader myReader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
			StringBuilder page = new StringBuilder();
			String aDataRow;
			while ((aDataRow = myReader.readLine()) != null)
			{
				page.append(aDataRow).append("\n");
			}
			myReader.close();
			return page.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
