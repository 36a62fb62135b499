/*
 * Entry screen of the app. onCreate inflates the mainmenu layout, binds its text field, three
 * buttons and background layout, paints the shared background, then gives each button a listener
 * that starts another screen. The OK button sends the field's text to ProfileActivity as
 * EXTRA_PLAYER_ID, unchecked and possibly empty. The other two buttons start FavoriteListActivity
 * and InfoActivity with no extras.
 */
package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quamevio.graphics.utils.Utils;

/**
 * Main menu: a typed PSN ID opens its profile, the other buttons open the favorite list and the
 * info screen.
 */
public class MainMenuActivity extends Activity
{
	/**
	 * Read only when OK is clicked, so the ID sent is whatever the field holds at that moment.
	 */
	private EditText TextField;
	private Button OKButton;
	private Button FavoritesButton;
	private Button InfoButton;
	private LinearLayout LLMainMenu;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, which find nothing until the layout is
		// set.
		setContentView(R.layout.mainmenu);

		TextField = (EditText) findViewById(R.id.entry);
		OKButton = (Button) findViewById(R.id.ButtonOK);
		FavoritesButton = (Button) findViewById(R.id.Button01);
		InfoButton = (Button) findViewById(R.id.ButtonInfo);
		LLMainMenu = (LinearLayout) findViewById(R.id.bg_mainmenu);

		Utils.setBackground(this, LLMainMenu);

		OKButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(getBaseContext(), ProfileActivity.class);
				// LaunchTest checks this exact key and the typed value.
				intent.putExtra("EXTRA_PLAYER_ID", TextField.getText().toString());
				startActivity(intent);
			}
		});

		FavoritesButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(getBaseContext(), FavoriteListActivity.class));
			}
		});

		InfoButton.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				startActivity(new Intent(getBaseContext(), InfoActivity.class));
			}
		});
	}
}
