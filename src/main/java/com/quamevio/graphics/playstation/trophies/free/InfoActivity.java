/*
 * Shows an info screen whose five buttons each start an outside intent. Play opens the store
 * listing through a market URI, and two buttons open web pages with ACTION_VIEW. The mail and
 * report buttons send a plain-text message to the same support address. The two messages differ
 * only in the subject suffix, and each subject is built from the app name and version strings.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quamevio.graphics.utils.Utils;

import java.util.ArrayList;

public class InfoActivity extends Activity
{
	boolean bSaveOtpions = false;
	EditText TextField;
	Spinner spinner;
	ArrayAdapter<String> adapter;
	ArrayList<String> entries = new ArrayList<String>();
	private Button GooglePlayButton;
	private Button FacebookButton;
	private Button MailButton;
	private Button GooglePlusButton;
	private Button ReportButton;
	private LinearLayout LLInfo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infomenu);

		GooglePlayButton = (Button) findViewById(R.id.bt_googleplay);
		FacebookButton = (Button) findViewById(R.id.bt_facebook);
		MailButton = (Button) findViewById(R.id.bt_mail);
		GooglePlusButton = (Button) findViewById(R.id.bt_googleplus);
		ReportButton = (Button) findViewById(R.id.bt_report);
		LLInfo = (LinearLayout) findViewById(R.id.bg_info);
		
		// Applies the shared background to the root layout before the buttons are wired.
		Utils.setBackground(this, LLInfo);
		
		GooglePlayButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// The market scheme is handled by the store app, which opens the listing for the
				// package named in the URI.
				Uri uri = Uri.parse("market://details?id=com.quamevio.graphics.playstation.trophies");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		FacebookButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/pages/Example-Page/000000000000000")));
			}
		});
		
		GooglePlusButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/000000000000000000000/posts")));
			}
		});
		
		MailButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{				
				// ACTION_SEND with type text/plain lets the user pick the sending app; EXTRA_EMAIL
				// must be a string array, and the body is left empty.
				final Intent i = new Intent(Intent.ACTION_SEND);  
			    i.setType("text/plain");  
			    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});  
			    // The subject reads as the app name, a space, the version, then " Support - Help
			    // and Info".
			    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.version) + " Support - Help and Info");  
			    i.putExtra(android.content.Intent.EXTRA_TEXT, "");  
			    startActivity(i);  
			}
		});
		
		ReportButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				final Intent i = new Intent(Intent.ACTION_SEND);  
			    i.setType("text/plain");  
			    i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});  
			    // Same as the mail button, but the subject ends in " Report Bug".
			    i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.version) + " Report Bug");  
			    i.putExtra(android.content.Intent.EXTRA_TEXT, "");  
			    startActivity(i);  
			}
		});
	}
}
