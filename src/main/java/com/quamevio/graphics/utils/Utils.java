package com.quamevio.graphics.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;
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

	/**
	 * Fetches an image off the UI thread: fetch() runs in the background, then the view shows the
	 * result, or the fallback resource when the result is null and fallback is not 0.
	 */
	public static abstract class ImageTask extends AsyncTask<Void, Void, Drawable>
	{
		private final ImageView view;
		private final int fallback;

		public ImageTask(ImageView view, int fallback)
		{
			this.view = view;
			this.fallback = fallback;
		}

		protected abstract Drawable fetch();

		@Override
		protected Drawable doInBackground(Void... params)
		{
			return fetch();
		}

		@Override
		protected void onPostExecute(Drawable image)
		{
			if (image != null)
				view.setImageDrawable(image);
			else if (fallback != 0)
				view.setImageResource(fallback);
		}
	}
}
