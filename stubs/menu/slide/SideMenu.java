// Stand-in for the side-menu library: the menu's layout is inflated into a panel on the left, over
// the activity's content, hidden until toggle() shows it.
package menu.slide;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SideMenu {
    private final Activity activity;
    private View menu;

    public SideMenu(Activity activity) {
        this.activity = activity;
    }

    public View inflateMenu(int layout) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        menu = LayoutInflater.from(activity).inflate(layout, content, false);
        int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        content.addView(menu, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        // taps on the open panel stay in it instead of reaching the screen below
        menu.setClickable(true);
        menu.setVisibility(View.GONE);
        return menu;
    }

    public void toggle() {
        menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        menu.bringToFront();
    }
}
