/*
 * Builds a fullscreen list from the config stored in App. It finds the screen named
 * "screen_content_items", shows its image background, and adds one text row per view item. Each
 * row is titled by the item's "title" value and, when the item has a "link", opens that link on
 * tap. Setup is posted to the main looper rather than run inside onCreate, and onDestroy drops it
 * if it has not run yet. If the config has no such screen, the page stays empty.
 */
package gardabex.build.withfriends.third;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import gardabex.build.withfriends.App;
import gardabex.build.withfriends.R;
import gardabex.build.withfriends.data.api.model.ScreenActivity;
import gardabex.build.withfriends.data.api.model.ViewItem;
import gardabex.build.withfriends.data.api.model.ViewItemData;
import gardabex.build.withfriends.utils.CommonUtils;

/**
 * Lists the view items of "screen_content_items" by their titles. A tap opens the item's link.
 */
public class ContentItems extends AppCompatActivity {

    /**
     * Bound to the main looper, so the posted setup runs on the UI thread, where views may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ScreenActivity contentScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView adds the window's content; calling it
        // afterwards throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_content_items);
        // Runs setUpView after the current main-looper message, the activity's creation, has
        // finished. The tests idle the main looper for it.
        handler.post(this::setUpView);
    }

    private void setUpView() {
        // App.getAppConfig() must be non-null here, as Splash leaves it. The first screen with the
        // matching name wins.
        for (ScreenActivity screen : App.getAppConfig().getScreens()) {
            if (screen.getName().equals("screen_content_items")) {
                contentScreen = screen;
                break;
            }
        }
        // With no such screen, the list stays empty and no background loads.
        if (contentScreen != null) {
            if (contentScreen.getBackgroundType().equals("image") && contentScreen.getBackground() != null) {
                final ImageView background = findViewById(R.id.content_items_background);
                Picasso.get().load(contentScreen.getBackground()).into(background);
            }
            // Rows are appended in the order of the config's view items. ScreensTest expects
            // "First item" and then "Second item".
            final LinearLayout list = findViewById(R.id.content_items_list);
            for (ViewItem viewItem : contentScreen.getViewItems()) {
                // Android's one-line list item layout has a TextView as its root, hence the cast.
                // Passing list as the parent with attach false gives the row the list's layout
                // params.
                final TextView row = (TextView) getLayoutInflater()
                        .inflate(android.R.layout.simple_list_item_1, list, false);
                // Each pair is checked in turn: a later "title" overwrites an earlier one, a later
                // "link" replaces the click handler, and other keys are ignored. An item with no
                // link becomes a row that does nothing when tapped.
                for (ViewItemData viewItemData : viewItem.getViewItemData()) {
                    if (viewItemData.getKey().equals("title")) {
                        row.setText(viewItemData.getValue());
                    } else if (viewItemData.getKey().equals("link") && viewItemData.getValue() != null) {
                        final String link = viewItemData.getValue();
                        // Each row captures its own link, so tapping the second row opens the
                        // second item's link.
                        row.setOnClickListener(v -> CommonUtils.openLink(this, link));
                    }
                }
                list.addView(row);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes setUpView if the activity is destroyed before it runs, so it does not touch the
        // views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
