/*
 * Shows the login screen, set up from the app-wide configuration entry named login_screen: its
 * background image, links behind the terms and privacy texts, and AdMob banners. The social
 * buttons only show a toast. The login button moves on to Steps and finishes this activity, but
 * only once the checkbox is ticked. Setup is posted to the main-thread handler after the layout is
 * set, and any pending posts are dropped in onDestroy.
 */
package gardabex.build.withfriends.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import gardabex.build.withfriends.App;
import gardabex.build.withfriends.R;
import gardabex.build.withfriends.data.api.model.Advertisement;
import gardabex.build.withfriends.data.api.model.ScreenActivity;
import gardabex.build.withfriends.data.api.model.ViewItem;
import gardabex.build.withfriends.data.api.model.ViewItemData;
import gardabex.build.withfriends.seconds.Steps;
import gardabex.build.withfriends.utils.CommonUtils;

public class Login extends AppCompatActivity {

    /**
     * Bound to the main looper, so setUpView runs on the UI thread after onCreate has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ScreenActivity loginScreen;

    /**
     * Filled by setUpView from the login screen's view items and read later by the text click
     * listeners. Stays null when no item has that name.
     */
    private ViewItem privacyItem;
    private ViewItem termsItem;

    public static Intent newIntent(Context context) {
        return new Intent(context, Login.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        handler.post(this::setUpView);
    }

    private void setUpView() {
        // Takes the first screen named login_screen. If none matches, loginScreen stays null and
        // no listeners, background or ads are set up.
        for (ScreenActivity item : App.getAppConfig().getScreens()) {
            if (item.getName().equals("login_screen")) {
                loginScreen = item;
                break;
            }
        }

        if (loginScreen != null) {
            // Every item is scanned, so a later item with the same name replaces an earlier one.
            for (ViewItem item : loginScreen.getViewItems()) {
                if (item.getName().equals("policy_text_view"))
                    privacyItem = item;
                else if (item.getName().equals("terms_text_view"))
                    termsItem = item;
            }

            ImageView loginBackground = findViewById(R.id.login_background);
            // The remote image is loaded only when the type is "image" and a source is set;
            // otherwise the layout's own background stays.
            if (loginScreen.getBackgroundType().equals("image") && loginScreen.getBackground() != null)
                Picasso.get().load(loginScreen.getBackground()).into(loginBackground);

            LinearLayout facebookButton = findViewById(R.id.facebook_button);
            LinearLayout googleButton = findViewById(R.id.google_button);

            facebookButton.setOnClickListener((v) ->
                    Toast.makeText(this,
                            "Login with Facebook not available at the moment, try to login as Guest",
                            Toast.LENGTH_SHORT).show());

            googleButton.setOnClickListener((v) ->
                    Toast.makeText(this,
                            "Login with Google not available at the moment, try to login as Guest",
                            Toast.LENGTH_SHORT).show());

            Button loginButton = findViewById(R.id.login_button_1);
            CheckBox checkBox = findViewById(R.id.checkbox_one);

            // Without the ticked checkbox the click only shows a toast. finish() removes Login
            // from the back stack, so Back from Steps does not return here.
            loginButton.setOnClickListener((v) -> {
                if (!checkBox.isChecked()) {
                    Toast.makeText(this, "Please accept the terms and privacy policy",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                startActivity(new Intent(this, Steps.class));
                finish();
            });

            // Opens the first "link" entry with a non-null value. Nothing happens when termsItem
            // is missing, has no data or has no such entry.
            TextView termsCondition = findViewById(R.id.terms_text_view);
            termsCondition.setOnClickListener((v) -> {
                if (termsItem != null && !termsItem.getViewItemData().isEmpty()) {
                    for (ViewItemData data : termsItem.getViewItemData()) {
                        if (data.getKey().equals("link") && data.getValue() != null) {
                            CommonUtils.openLink(this, data.getValue());
                            break;
                        }
                    }
                }
            });

            // Same lookup as the terms text, but using the configuration item named
            // policy_text_view.
            TextView privacyPolicy = findViewById(R.id.privacy_text_view);
            privacyPolicy.setOnClickListener((v) -> {
                if (privacyItem != null && !privacyItem.getViewItemData().isEmpty()) {
                    for (ViewItemData data : privacyItem.getViewItemData()) {
                        if (data.getKey().equals("link") && data.getValue() != null) {
                            CommonUtils.openLink(this, data.getValue());
                            break;
                        }
                    }
                }
            });

            // A banner is added for each entry matching name, type and provider, so two matching
            // entries put two banners in the container.
            for (Advertisement ads : loginScreen.getAdvertisements()) {
                if (ads.getName().equals("login_banner") &&
                        ads.getType().equals("banner") &&
                        ads.getProvider().equals("admob")) {
                    LinearLayout adContainer = findViewById(R.id.banner_container);

                    AdView adBanner = new AdView(this);
                    adBanner.setAdSize(AdSize.SMART_BANNER);
                    adBanner.setAdUnitId(ads.getAdId());

                    adContainer.addView(adBanner);
                    adBanner.loadAd(new AdRequest.Builder().build());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the setUpView post if it has not run yet, so it cannot touch views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
