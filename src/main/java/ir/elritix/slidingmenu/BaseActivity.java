package ir.elritix.slidingmenu;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Activity with the side menu behind its content; shows the title it is given.
 */
public class BaseActivity extends SlidingFragmentActivity {

    private final int titleRes;

    public BaseActivity(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(titleRes);
    }
}
