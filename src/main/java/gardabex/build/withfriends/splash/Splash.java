/*
 * Subscribes to the config request for this package on an IO thread and handles the result on the
 * main thread. On success it stores the config in App, then moves to Login; on failure it shows a
 * toast and keeps the screen open, with no retry. The subscription is kept so that onDestroy can
 * cancel it.
 */
package gardabex.build.withfriends.splash;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;

import gardabex.build.withfriends.App;
import gardabex.build.withfriends.R;
import gardabex.build.withfriends.data.DataManager;
import gardabex.build.withfriends.login.Login;
import gardabex.build.withfriends.utils.SchedulerProvider;

/**
 * The launcher: fetches this app's config, then opens Login. A failed fetch stays here.
 */
public class Splash extends AppCompatActivity {

    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SchedulerProvider schedulerProvider = new SchedulerProvider();
        // The package name serves as the app id, so the request is GET config/ followed by the
        // package name. The sample file in ScreensTest is named the same way.
        disposable = new DataManager().getApplicationConfiguration(getPackageName())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(config -> {
                    // Stored before Login starts, because later screens read the config from App
                    // rather than receiving it.
                    App.setAppConfig(config);
                    startActivity(Login.newIntent(this));
                    // Finishing removes the launcher from the back stack, so pressing back from
                    // Login does not return here.
                    finish();
                }, error -> Toast.makeText(this, "The config could not be loaded",
                        Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a response that arrives after destruction from starting Login or showing
        // a toast from a destroyed activity. The field is set in onCreate, so it is not null by
        // this point.
        disposable.dispose();
        super.onDestroy();
    }
}
