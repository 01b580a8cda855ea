/*
 * Runs each screen under Robolectric against the sample config file, which setUp parses straight
 * into App's static config, so most screens start without a network fetch. Tests open an activity,
 * tap views and flush the main looper. They then check toasts, dialogs found by fragment tag, and
 * the next intent the activity started, read as a class name or as a link. Only the two Splash
 * tests start ConfigServer, on port 8080, the port in ApiHelper's BASE_URL. The landscape test
 * swaps RxJava's schedulers through RxJavaPlugins, and tearDown resets them so the next test gets
 * the defaults.
 */
package gardabex.build.withfriends;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import configserver.ConfigServer;
import gardabex.build.withfriends.data.api.model.AppConfig;
import gardabex.build.withfriends.login.Login;
import gardabex.build.withfriends.seconds.Steps;
import gardabex.build.withfriends.splash.Splash;
import gardabex.build.withfriends.third.ContentItems;
import gardabex.build.withfriends.third.landscape.LandActivity;
import gardabex.build.withfriends.third.verification.Verification;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Resolved against the working directory the tests run in. The folder holds one JSON file per
     * app id.
     */
    private static final String SAMPLE = "stubs/server/config";

    @Before
    public void setUp() throws Exception {
        // Registers Picasso's provider so that Picasso.get(), which the screens call for
        // backgrounds, has a context. The authority is the package name plus the provider's
        // suffix.
        Robolectric.setupContentProvider(PicassoProvider.class, "gardabex.build.withfriends.com.squareup.picasso");
        // Active app 2 is what the sample file already holds, so most tests see the file
        // unchanged.
        useConfig(2);
    }

    @After
    public void tearDown() {
        // Undoes the scheduler hooks of the landscape test. Without the reset, later tests would
        // keep its TestScheduler and their timers would not fire.
        RxJavaPlugins.reset();
    }

    /** The config server stand-in's sample config, with the given active app. */
    private static void useConfig(int activeApp) throws Exception {
        // Files.readString needs Java 11 or later.
        String json = Files.readString(Paths.get(SAMPLE, "gardabex.build.withfriends.json"));
        // A text swap is used because AppConfig has no setters: useConfig(3) turns "active_app": 2
        // into "active_app": 3. The file has to spell the key with exactly one space after the
        // colon; otherwise the swap misses and the file's own value stays.
        App.setAppConfig(new Gson().fromJson(json.replace("\"active_app\": 2", "\"active_app\": " + activeApp),
                AppConfig.class));
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> activity) {
        // setup drives create, start, resume and visible. The idle then runs the tasks those steps
        // posted, such as ContentItems' setUpView.
        ActivityController<T> opened = Robolectric.buildActivity(activity).setup();
        shadowOf(getMainLooper()).idle();
        return opened;
    }

    private static void tap(View view) {
        // performClick runs the listener at once. The idle runs what the listener posted for now,
        // while delayed posts wait for idleFor.
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The class name of the next activity started, or the link of the next one viewed. */
    private static String started(Activity activity) {
        // Robolectric removes the intent from its queue, so each start is seen once, and a later
        // call with no new start gives null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents name a component. The ACTION_VIEW intents of CommonUtils.openLink have
        // none, so their URI string is returned instead.
        return intent == null ? null
                : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, then returns without failing. The
        // assertions that follow then report the timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The fetch completes on an IO thread, but its result is delivered through the main
            // looper, which runs only when idled here.
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void splashStoresTheFetchedConfigAndOpensLogin() throws Exception {
        // Clears what setUp stored, so the wait below ends only once the fetched config arrives.
        App.setAppConfig(null);
        // ConfigServer serves the sample folder on the port from BASE_URL. The finally block stops
        // it so the next test can bind the port.
        HttpServer server = ConfigServer.start(8080, Paths.get(SAMPLE));
        try {
            Splash splash = open(Splash.class).get();
            waitFor(() -> App.getAppConfig() != null);
            // The sample file holds active app 2.
            assertEquals(2, App.getAppConfig().getActiveApp());
            assertEquals(Login.class.getName(), started(splash));
            // Splash finished itself after starting Login.
            assertTrue(splash.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void splashStaysWhenTheFetchFails() throws Exception {
        // An empty folder has no file for this package, so the fetch fails with an HTTP error and
        // Splash's error handler runs. DataManagerTest shows a 404 for an unknown id.
        HttpServer server = ConfigServer.start(8080, Files.createTempDirectory("empty"));
        try {
            Splash splash = open(Splash.class).get();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("The config could not be loaded", ShadowToast.getTextOfLatestToast());
            // A failed fetch starts nothing.
            assertNull(started(splash));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void guestLoginNeedsTheTermsAccepted() {
        Login login = open(Login.class).get();
        // Guest login with the terms box unchecked only shows a toast.
        tap(login.findViewById(R.id.login_button_1));
        assertEquals("Please accept the terms and privacy policy", ShadowToast.getTextOfLatestToast());
        assertNull(started(login));

        // Checking checkbox_one accepts the terms. The same button then opens Steps and finishes
        // Login.
        tap(login.findViewById(R.id.checkbox_one));
        tap(login.findViewById(R.id.login_button_1));
        assertEquals(Steps.class.getName(), started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginButtonsLinksAndBanner() {
        Login login = open(Login.class).get();
        // Both social logins answer with a toast.
        tap(login.findViewById(R.id.facebook_button));
        assertEquals("Login with Facebook not available at the moment, try to login as Guest",
                ShadowToast.getTextOfLatestToast());
        tap(login.findViewById(R.id.google_button));
        assertEquals("Login with Google not available at the moment, try to login as Guest",
                ShadowToast.getTextOfLatestToast());

        // The terms and privacy texts open links, which arrive as intents without a component.
        tap(login.findViewById(R.id.terms_text_view));
        assertEquals("https://example.com/terms", started(login));
        tap(login.findViewById(R.id.privacy_text_view));
        assertEquals("https://example.com/privacy", started(login));
        // Login adds exactly one view to banner_container.
        assertEquals(1, ((ViewGroup) login.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void stepButtonsPageThroughThenOpenTheActiveApp() throws Exception {
        // Indexed by activeApp - 1: active app 1 ends the steps in ContentItems, 2 in Verification
        // and 3 in LandActivity.
        Class<?>[] next = {ContentItems.class, Verification.class, LandActivity.class};
        for (int activeApp = 1; activeApp <= 3; activeApp++) {
            useConfig(activeApp);
            Steps steps = open(Steps.class).get();
            ViewPager pager = steps.findViewById(R.id.steps_view_pager);
            // The sample config gives three step pages.
            for (int page = 0; page < 3; page++) {
                assertEquals(page, pager.getCurrentItem());
                // The shown page is the one laid out at the pager's current offset
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // ViewPager keeps neighbouring pages as children, so several step_button views
                    // exist at once. Page i is laid out i pager widths from the left, which picks
                    // out the shown one; for example, page 1 of a 1080-wide pager sits at 1080.
                    if (pager.getChildAt(i).getLeft() == page * pager.getWidth())
                        pager.getChildAt(i).findViewById(R.id.step_button).performClick();
                }
                // A click starts nothing at once, not even on the last page. The advance comes
                // through a delayed post, which idling five seconds of looper time runs.
                assertNull(started(steps));
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            }
            // The pager stays on its last page, 2, when the next activity starts.
            assertEquals(2, pager.getCurrentItem());
            // After the last page, the listener's onOpenAppropriateActivity starts the activity
            // for the active app.
            assertEquals(next[activeApp - 1].getName(), started(steps));
        }
    }

    @Test
    public void reportNeedsEmailAndMessage() {
        // The controller is kept for the recreate further down.
        ActivityController<Steps> controller = open(Steps.class);
        Steps steps = controller.get();
        // The report view opens a DialogFragment under the tag "ReportDialog".
        tap(steps.findViewById(R.id.report));
        DialogFragment dialog = (DialogFragment) steps.getSupportFragmentManager().findFragmentByTag("ReportDialog");
        View report = dialog.getView();

        // Checks run in order, email first and then message.
        tap(report.findViewById(R.id.report_button));
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.email)).setText("friend@example.com");
        ((EditText) report.findViewById(R.id.message)).setText("   ");
        tap(report.findViewById(R.id.report_button));
        // A message of spaces alone counts as empty.
        assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.message)).setText("It froze");
        tap(report.findViewById(R.id.report_button));
        // With both fields filled, the dialog thanks the user and dismisses itself, so its tag is
        // gone.
        assertEquals("Thanks, your messages is delivered", ShadowToast.getTextOfLatestToast());
        assertNull(steps.getSupportFragmentManager().findFragmentByTag("ReportDialog"));

        // A dialog that a rotation restores reports too
        tap(steps.findViewById(R.id.report));
        // recreate runs a configuration change: the activity is rebuilt, and its fragment manager
        // restores the open dialog, whose button still has to work with the new activity.
        steps = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        // The restored dialog is a new fragment instance, so its view is looked up again.
        report = ((DialogFragment) steps.getSupportFragmentManager().findFragmentByTag("ReportDialog")).getView();
        ((EditText) report.findViewById(R.id.email)).setText("friend@example.com");
        ((EditText) report.findViewById(R.id.message)).setText("It froze");
        tap(report.findViewById(R.id.report_button));
        assertNull(steps.getSupportFragmentManager().findFragmentByTag("ReportDialog"));
    }

    @Test
    public void landscapeShowsTheDialogWhenTheTimerEndsAndGoOpensVerification() {
        // RxJava's time operators default to the computation scheduler, so routing it to a
        // TestScheduler makes time move only through advanceTimeBy. IO work runs inline on the
        // trampoline.
        TestScheduler timer = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timer);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ActivityController<LandActivity> controller = open(LandActivity.class);
        LandActivity land = controller.get();

        // The timer's first tick (count 0) comes after one second, so count 20 comes at 21 s
        timer.advanceTimeBy(20, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        // At 20 seconds the dialog with tag TAG_299182 is not shown yet.
        assertNull(land.getSupportFragmentManager().findFragmentByTag("TAG_299182"));
        timer.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        // The 21st second delivers count 20, and the dialog appears.
        assertNotNull(land.getSupportFragmentManager().findFragmentByTag("TAG_299182"));

        // A dialog that a rotation restores still opens Verification
        land = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) land.getSupportFragmentManager().findFragmentByTag("TAG_299182");
        tap(dialog.getView().findViewById(R.id.go_button));
        // idleFor also runs posts delayed by up to 100 ms before the started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Verification.class.getName(), started(land));

        // Sent to the background when the timer ends, it shows the dialog on its return
        controller = open(LandActivity.class).pause().stop();
        timer.advanceTimeBy(21, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        land = controller.start().resume().get();
        shadowOf(getMainLooper()).idle();
        // The dialog is present once the activity is back in the foreground.
        assertNotNull(land.getSupportFragmentManager().findFragmentByTag("TAG_299182"));
    }

    @Test
    public void verificationOpensTheCodeLinkAndInstallsOnlyWithTheCode() {
        Verification verification = open(Verification.class).get();
        tap(verification.findViewById(R.id.get_verification_code_button));
        // The code button opens a link rather than an activity.
        assertEquals("https://example.com/code", started(verification));

        ((EditText) verification.findViewById(R.id.editText)).setText("WRONG");
        // A wrong code is rejected with a toast and starts nothing.
        tap(verification.findViewById(R.id.verification_install_button));
        assertEquals("Please get a verification code first", ShadowToast.getTextOfLatestToast());
        assertNull(started(verification));

        ((EditText) verification.findViewById(R.id.editText)).setText("SJHA2SVAGY");
        tap(verification.findViewById(R.id.verification_install_button));
        assertEquals("https://example.com/install", started(verification));
    }

    @Test
    public void contentItemsListsTitlesAndOpensLinks() {
        ContentItems content = open(ContentItems.class).get();
        ViewGroup list = content.findViewById(R.id.content_items_list);
        // The sample's content screen has two view items, giving one row each in config order.
        assertEquals(2, list.getChildCount());
        assertEquals("First item", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Second item", ((android.widget.TextView) list.getChildAt(1)).getText().toString());
        // Rows are TextViews, and tapping the second one opens the second item's link.
        tap(list.getChildAt(1));
        assertEquals("https://example.com/second", started(content));
    }
}
