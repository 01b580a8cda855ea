/*
 * Shows a full-screen landscape splash whose progress bar fills from a one-second timer, then
 * opens LandDialog and, once its button is tapped, starts Verification and finishes. setUpView
 * runs posted on the main handler, finds the "screen_landscape" config entry for an optional
 * background image, and starts the timer. openNext is reached from the timer, from onCreate when a
 * dialog survived recreation, or from onPostResume when it was deferred. These paths share
 * compositeDisposable, so disposing it in openNext or onDestroy stops the timer.
 */
package gardabex.build.withfriends.third.landscape;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import gardabex.build.withfriends.App;
import gardabex.build.withfriends.R;
import gardabex.build.withfriends.data.api.model.ScreenActivity;
import gardabex.build.withfriends.third.verification.Verification;
import gardabex.build.withfriends.utils.SchedulerProvider;

public class LandActivity extends AppCompatActivity {

    /**
     * Main-thread handler that runs the deferred setUpView and the 100 ms delayed launch;
     * onDestroy clears both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the timer subscription; once disposed, any later add is disposed at once, so a timer
     * started after openNext has run never keeps ticking.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final SchedulerProvider schedulerProvider = new SchedulerProvider();

    private ScreenActivity screenLandscape;
    /**
     * Set when openNext ran after state was saved, so onPostResume retries it once.
     */
    private boolean nextPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_land_scape);
        // A restored dialog has lost its listener: show a wired one (openNext stops the new timer)
        final LandDialog restored = (LandDialog) getSupportFragmentManager().findFragmentByTag("TAG_299182");
        if (restored != null) {
            restored.dismiss();
            openNext();
        }
        // Posting defers the view lookups and the timer until onCreate has returned; on the
        // restored-dialog path the container is already disposed by then.
        handler.post(this::setUpView);
    }

    private void setUpView() {
        final ImageView mainBackground = findViewById(R.id.land_scape_main_image);
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        progressBar.getProgressDrawable().setColorFilter(
                Color.WHITE, PorterDuff.Mode.SRC_IN);

        // Takes the first screen named "screen_landscape"; if none matches, screenLandscape stays
        // null and the layout's own background is kept.
        for (ScreenActivity screen : App.getAppConfig().getScreens()) {
            if (screen.getName().equals("screen_landscape")) {
                screenLandscape = screen;
                break;
            }
        }
        if (screenLandscape != null && screenLandscape.getBackgroundType().equals("image") && screenLandscape.getBackground() != null) {
            Picasso.get().load(screenLandscape.getBackground()).into(mainBackground);
        }

        // Fill the progress bar over 20 seconds, then show the dialog
        final Disposable timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .repeat()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(count -> {
                    if (count == 20) {
                        progressBar.setProgress(100);
                        openNext();
                    } else {
                        // count is a Long starting at 0, so the bar moves 5 percent per tick, e.g.
                        // count 7 gives 7 * 100 / 20 = 35.
                        progressBar.setProgress((int) (count * 100 / 20));
                    }
                });

        compositeDisposable.add(timerDisposable);
    }

    private void openNext() {
        compositeDisposable.dispose();
        // No dialog can be shown once the state is saved: onPostResume shows it
        if (getSupportFragmentManager().isStateSaved()) {
            nextPending = true;
            return;
        }
        final LandDialog dialog = LandDialog.getInstance();
        dialog.setOnLandScapeDialog(() -> {
            dialog.dismiss();
            // The short delay lets the dismissal go through before this activity finishes;
            // onDestroy drops the pending callback if the activity dies first.
            handler.postDelayed(() -> {
                startActivity(new Intent(this, Verification.class));
                finish();
            }, 100);
        });
        dialog.show(getSupportFragmentManager(), "TAG_299182");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (nextPending) {
            nextPending = false;
            openNext();
        }
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.dispose();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
