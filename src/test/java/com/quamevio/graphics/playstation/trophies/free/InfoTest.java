/*
 * Checks the info screen's buttons. Three open fixed web or store pages through intents that carry
 * the page address. Two start plain-text mail intents to the support address, each with its own
 * subject.
 */
package com.quamevio.graphics.playstation.trophies.free;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class InfoTest extends AppTest {

	@Test
	public void buttonsOpenPagesAndStartSupportMails() {
		InfoActivity info = open(InfoActivity.class);
		assertEquals("market://details?id=com.quamevio.graphics.playstation.trophies", click(info, R.id.bt_googleplay).getDataString());
		assertEquals("http://m.facebook.com/pages/Example-Page/000000000000000", click(info, R.id.bt_facebook).getDataString());
		assertEquals("https://plus.google.com/000000000000000000000/posts", click(info, R.id.bt_googleplus).getDataString());
		// The mail intent uses ACTION_SEND. For the report only the type and subject are checked.
		Intent mail = click(info, R.id.bt_mail);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("PlayStation Trophies 1.0 Support - Help and Info", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		Intent report = click(info, R.id.bt_report);
		assertEquals("text/plain", report.getType());
		assertEquals("PlayStation Trophies 1.0 Report Bug", report.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
