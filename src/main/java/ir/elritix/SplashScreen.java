package ir.elritix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import ir.elritix.slidingmenu.MainActivity;

/**
 * Splash screen to show at startup
 */
public class SplashScreen extends Activity {

    // Thread used to wait before launching the next activity
    private Thread mSplashThread;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        TextView splash = (TextView) findViewById(R.id.textsplash);
        Typeface type = Typeface.createFromAsset(getAssets(),
                "bbcnasim.ttf");
        splash.setTypeface(type);

        final SplashScreen screen = this;

        // The thread to wait for splash screen events
        mSplashThread =  new Thread() {


            // The loop body runs off the UI thread. A touch only shortens the pause; the next
            // activity is started either way.
            @Override
            public void run() {
                try {
                    // wait needs this thread's own monitor. onTouchEvent calls notifyAll on the
                    // same Thread object, so touching ends the 2000 ms wait early.
                    synchronized(this) {
                        // Wait given period of time or exit on touch
                        wait(2000);
                    }
                }
                catch(InterruptedException ex) {
                }

                // Reached on timeout, on an early notify, or on interrupt; all three carry on to
                // the next activity.
                finish();

                // Run next activity
                Intent intent = new Intent();
                intent.setClass(screen, MainActivity.class);
                startActivity(intent);
            }
        };

        mSplashThread.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        if(evt.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Must lock the same Thread object the splash thread waits on, otherwise notifyAll
            // throws IllegalMonitorStateException.
            synchronized(mSplashThread){
                mSplashThread.notifyAll();
            }
        }
        // Consumes every touch event, not just ACTION_DOWN.
        return true;
    }
}
