package com.quamevio.graphics.playstation.trophies.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class SplashScreen extends Activity {

    // Display time, in milliseconds
    protected volatile boolean _active = true;
    protected int _splashTime = 3000;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);

    // Thread for displaying the SplashScreen
    Thread splashTread = new Thread() {
        @Override
        public void run() {
            try {
                int waited = 0;
                // Polls every 100 ms, so the default 3000 ms means at most 30 checks; a touch
                // clearing _active ends the wait at the next check.
                while(_active && (waited < _splashTime)) {
                    sleep(100);
                    if(_active) {
                        waited += 100;
                    }
                }
            } catch(InterruptedException e) {
                // do nothing
            } finally {
                // Runs after a normal end, a touch or an interrupt. The main menu opens unless
                // the splash was already closed, as Back does.
                if (!isFinishing()) {
                finish();
                try {
					Intent openMainMenu = new Intent(
							SplashScreen.this, 
							MainMenuActivity.class);
					startActivity(openMainMenu);
                } catch (Exception e) {}
                }
            }
        }
      };
      
     splashTread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if(evt.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the first press matters; later touches are consumed with no further effect.
            _active = false;
        }
        return true;
    }
}
