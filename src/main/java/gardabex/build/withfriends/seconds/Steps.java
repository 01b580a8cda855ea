/*
 * Hosts a step-by-step pager whose pages are the configuration screens named with the screen_step_
 * prefix, plus the steps_screen background, an AdMob banner and interstitial, and a report dialog.
 * Setup runs as a main-thread post from onCreate. The pager ignores touches and moves only through
 * the adapter's callbacks. onNextClick shows a loaded interstitial, animates the button for five
 * seconds, then passes the next item to the adapter; onScrollToNext moves the pager;
 * onOpenAppropriateActivity starts the activity picked by the configuration's active-app number.
 */
package gardabex.build.withfriends.seconds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import gardabex.build.withfriends.App;
import gardabex.build.withfriends.R;
import gardabex.build.withfriends.data.api.model.Advertisement;
import gardabex.build.withfriends.data.api.model.ScreenActivity;
import gardabex.build.withfriends.seconds.adapter.StepsPagerAdapter;
import gardabex.build.withfriends.third.ContentItems;
import gardabex.build.withfriends.third.landscape.LandActivity;
import gardabex.build.withfriends.third.verification.Verification;

public class Steps extends AppCompatActivity implements StepsPagerAdapter.OnStepItemClickListener {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ScreenActivity stepsScreen;
    private InterstitialAd interstitialAd;
    /**
     * Requests a fresh interstitial after each one closes, so a later step click can show an ad
     * again. It reads interstitialAd, which is assigned before this listener is attached.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    };

    private ViewPager viewPager;
    private StepsPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_steps);
        handler.post(this::setUpView);
    }

    private void setUpView() {
        // Takes the first screen named steps_screen. If none matches, no background or ads are set
        // up, but the pager and report button below still are.
        for (ScreenActivity item : App.getAppConfig().getScreens()) {
            if (item.getName().equals("steps_screen")) {
                stepsScreen = item;
                break;
            }
        }

        if (stepsScreen != null) {
            ImageView background = findViewById(R.id.steps_background);
            if (stepsScreen.getBackgroundType().equals("image") && stepsScreen.getBackground() != null)
                Picasso.get().load(stepsScreen.getBackground()).into(background);

            // Unlike the pages below, the ads come only from steps_screen, and each needs its
            // enabled flag set.
            for (Advertisement ads : stepsScreen.getAdvertisements()) {

                if (ads.getName().equals("steps_banner") &&
                        ads.getType().equals("banner") &&
                        ads.getProvider().equals("admob") &&
                        ads.getEnabled()) {
                    AdView adView = new AdView(this);
                    LinearLayout adContainer = findViewById(R.id.banner_container);

                    adView.setAdSize(AdSize.SMART_BANNER);
                    adView.setAdUnitId(ads.getAdId());

                    adContainer.addView(adView);
                    adView.loadAd(new AdRequest.Builder().build());
                } else if (ads.getName().equals("steps_interstitial") &&
                        ads.getType().equals("interstitial") &&
                        ads.getProvider().equals("admob") &&
                        ads.getEnabled()) {
                    // A second matching interstitial entry replaces the first. With no entry the
                    // field stays null, which onNextClick checks.
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(ads.getAdId());
                    interstitialAd.setAdListener(adListener);
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }

        }

        // Pages keep configuration order, and any screen whose name starts with the prefix becomes
        // a page.
        List<ScreenActivity> screens = new ArrayList<>();
        for (ScreenActivity item : App.getAppConfig().getScreens()) {
            if (item.getName().startsWith("screen_step_"))
                screens.add(item);
        }

        ImageView report = findViewById(R.id.report);
        report.setOnClickListener((v) -> {
            ReportDialog reportDialog = ReportDialog.getInstance();

            // The listener dismisses the dialog itself, since ReportDialog does not close on a
            // successful report.
            reportDialog.setOnReportClickListener(() -> {
                Toast.makeText(Steps.this,
                        "Thanks, your messages is delivered",
                        Toast.LENGTH_SHORT).show();
                reportDialog.dismiss();
            });

            reportDialog.show(getSupportFragmentManager(), "ReportDialog");
        });
        // A restored dialog (after a rotation) has lost its listener: give it the same one
        final ReportDialog restored = (ReportDialog) getSupportFragmentManager().findFragmentByTag("ReportDialog");
        if (restored != null) {
            restored.setOnReportClickListener(() -> {
                Toast.makeText(Steps.this, "Thanks, your messages is delivered", Toast.LENGTH_SHORT).show();
                restored.dismiss();
            });
        }

        // setUpView already runs on the main thread, so runOnUiThread executes this block right
        // away rather than queueing it.
        runOnUiThread(() -> {
            adapter = new StepsPagerAdapter();
            viewPager = findViewById(R.id.steps_view_pager);
            // Swallow touches so pages only change through the step buttons
            viewPager.setOnTouchListener((v, event) -> true);
            viewPager.setClickable(false);

            // The screens are set after the adapter is attached, so notifyDataSetChanged is needed
            // for the pager to show them.
            viewPager.setAdapter(adapter);
            adapter.setScreens(screens);
            adapter.setOnStepItemClickListener(this);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onNextClick(int nextItem, CircularProgressButton button, ProgressBar progressBar) {
        // Shows the interstitial only when one was configured and has finished loading; otherwise
        // the step proceeds without an ad.
        if (interstitialAd != null && interstitialAd.isLoaded())
            interstitialAd.show();

        button.startAnimation();
        button.setClickable(false);
        // Example: a click reporting step 2 disables the button; 5000 ms later it is re-enabled
        // and setNextItem(2) is called. The post is dropped if the activity is destroyed first.
        handler.postDelayed(() -> {
            if (adapter != null) {
                button.revertAnimation();
                button.setClickable(true);
                adapter.setNextItem(nextItem);
            }
        }, 5000);
    }

    @Override
    public void onScrollToNext(int nextItem) {
        // Example: nextItem 0 moves the pager to page 1.
        viewPager.setCurrentItem(nextItem + 1);
    }

    @Override
    public void onOpenAppropriateActivity() {
        // Values other than 1, 2 or 3 start nothing, and this activity is not finished in any
        // case.
        if (App.getAppConfig().getActiveApp() == 1) {
            startActivity(new Intent(Steps.this, ContentItems.class));
        } else if (App.getAppConfig().getActiveApp() == 2) {
            startActivity(new Intent(Steps.this, Verification.class));
        } else if (App.getAppConfig().getActiveApp() == 3) {
            startActivity(new Intent(Steps.this, LandActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending five-second step callbacks and any unrun setUpView post before the
        // activity goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
