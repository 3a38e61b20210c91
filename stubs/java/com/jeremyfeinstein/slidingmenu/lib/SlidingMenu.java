// Stand-in for the SlidingMenu library's SlidingMenu view (no registry serves it): a FrameLayout holding
// the menu behind and the content in front; showing the menu hides the content, hiding it makes the menu GONE.
// No drag gestures, so the touch mode changes nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private final FrameLayout behind, above;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        apply();
    }

    public void setContent(View view) { put(above, view); }

    public void setMenu(View view) { put(behind, view); }

    public void setTouchModeAbove(int mode) { }

    public boolean isMenuShowing() { return menuShowing; }

    public void showMenu() { menuShowing = true; apply(); }

    public void showContent() { menuShowing = false; apply(); }

    public void toggle() { if (menuShowing) showContent(); else showMenu(); }

    private void apply() {
        behind.setVisibility(menuShowing ? VISIBLE : GONE);
        above.setVisibility(menuShowing ? GONE : VISIBLE);
    }

    private static void put(FrameLayout holder, View view) {
        holder.removeAllViews();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        holder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
