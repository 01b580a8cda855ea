/*
 * Shows a verification screen driven by the "screen_verification" entry of the app config: an
 * optional background image, a button that opens a configured link, AdMob banners, and an install
 * button gated by a text field. setUpView runs posted on the main handler, picks the named view
 * items and wires both buttons. If the config has no such screen, neither button gets a listener
 * and taps do nothing. The install button opens its link only when the field holds one fixed
 * literal; otherwise a toast asks the user to get a code first.
 */
package gardabex.build.withfriends.third.verification;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import gardabex.build.withfriends.utils.CommonUtils;

public class Verification extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ScreenActivity verificationScreen;
    private ViewItem verificationCodeItem;
    private ViewItem installItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, which is why this
        // comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_verification);
        handler.post(this::setUpView);
    }

    private void setUpView() {
        for (ScreenActivity screen : App.getAppConfig().getScreens()) {
            if (screen.getName().equals("screen_verification")) {
                verificationScreen = screen;
                break;
            }
        }
        if (verificationScreen != null) {
            if (verificationScreen.getBackgroundType().equals("image") && verificationScreen.getBackground() != null) {
                final ImageView verificationBackground = findViewById(R.id.verification_background);
                Picasso.get().load(verificationScreen.getBackground()).into(verificationBackground);
            }
            // The loop has no break, so when two items share a name the later one is kept.
            for (ViewItem viewItem : verificationScreen.getViewItems()) {
                if (viewItem.getName().equals("button_get_verification_code")) {
                    verificationCodeItem = viewItem;
                } else if (viewItem.getName().equals("button_install")) {
                    installItem = viewItem;
                }
            }

            final Button getVerificationCodeButton = findViewById(R.id.get_verification_code_button);
            getVerificationCodeButton.setOnClickListener(v -> {
                if (verificationCodeItem != null) {
                    // Opens the value of the first "link" entry that has a non-null value; an item
                    // without such an entry makes the tap do nothing.
                    for (ViewItemData viewItemData : verificationCodeItem.getViewItemData()) {
                        if (viewItemData.getKey().equals("link") && viewItemData.getValue() != null) {
                            CommonUtils.openLink(this, viewItemData.getValue());
                            break;
                        }
                    }
                }

            });

            // Each matching advertisement adds its own AdView to the container, so two matches
            // show two banners; entries differing in name, type or provider are skipped.
            for (Advertisement advertisement : verificationScreen.getAdvertisements()) {
                if (advertisement.getName().equals("verification_banner")
                        && advertisement.getType().equals("banner")
                        && advertisement.getProvider().equals("admob")) {
                    final AdView adView = new AdView(this);
                    final LinearLayout adContainer = findViewById(R.id.banner_container);
                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(advertisement.getAdId());
                    adContainer.addView(adView);
                    adView.loadAd(new AdRequest.Builder().build());
                }
            }

            final Button installButton = findViewById(R.id.verification_install_button);
            final EditText editText = findViewById(R.id.editText);
            installButton.setOnClickListener(v -> {
                // An empty field fails the first test and reaches the toast, as does any text
                // other than the literal; matching text with no install item found does nothing.
                if (!editText.getText().toString().isEmpty() && editText.getText().toString().equals("SJHA2SVAGY")) {
                    if (installItem != null) {
                        for (ViewItemData viewItemData : installItem.getViewItemData()) {
                            if (viewItemData.getKey().equals("link") && viewItemData.getValue() != null) {
                                CommonUtils.openLink(this, viewItemData.getValue());
                                break;
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, "Please get a verification code first", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
