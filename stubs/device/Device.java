// Device stand-in: there is no phone here, so Robolectric hosts the app (Picasso's provider, the
// launcher, the activities, the main looper). It reads commands from standard input (tap ID,
// type ID TEXT, back, wait SECONDS, quit) and prints the screen as text. See the README.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device {

    private final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
    private final List<String> events = new ArrayList<>();
    private int toasts;

    public static void main(String[] args) {
        JUnitCore.runClasses(Device.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        pass(2);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null && !line.equals("quit"); ) {
            String[] words = line.trim().split(" ", 3);
            String command = words[0], id = words.length > 1 ? words[1] : "";
            View view = command.matches("tap|type") ? find(id) : null;
            DialogFragment dialog = dialog();
            if (command.matches("tap|type") && view == null)
                events.add("no view: " + id);
            else if (command.equals("tap"))
                view.performClick();
            else if (command.equals("type"))
                ((TextView) view).setText(words.length > 2 ? words[2] : "");
            else if (command.equals("back") && dialog != null)
                dialog.getDialog().onBackPressed();
            else if (command.equals("back"))
                stack.peek().get().onBackPressed();
            else if (command.equals("wait"))
                pass(Double.parseDouble(id));
            else
                events.add("unknown command: " + line);
            pass(0.2);
            print();
        }
    }

    private boolean open(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty())
            stack.peek().pause();
        stack.push(Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        return true;
    }

    /** Lets real time and looper time pass, following the activities that start and finish. */
    private void pass(double seconds) throws Exception {
        for (long left = (long) (seconds * 1000); left >= 0; left -= 100) {
            Thread.sleep(Math.min(left, 100));
            // A phone's main looper runs its queued messages on its own as time passes; here
            // looper time only advances by these steps, so posted callbacks and delays run only
            // inside pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
            ActivityController<? extends Activity> top = stack.peek();
            boolean opened = false;
            for (Intent next; (next = shadowOf(top.get()).getNextStartedActivity()) != null; ) {
                // An intent with no component, such as a link, is only logged here, where a phone
                // would hand it to another app to open; an intent naming an activity is built and
                // pushed on the stack instead.
                if (next.getComponent() == null)
                    events.add("link: " + next.getDataString());
                else
                    opened = open(next);
            }
            // No system drives the lifecycle here, so each finishing activity is paused, stopped
            // and destroyed by hand and dropped from the stack; the uncovered one is resumed
            // below.
            stack.removeIf(controller -> controller.get().isFinishing() && controller.pause().stop().destroy() != null);
            // An activity uncovered by a finish comes back; a newly opened one is resumed already
            if (!opened && !stack.isEmpty() && stack.peek() != top)
                stack.peek().resume();
            if (stack.isEmpty())
                return;
        }
    }

    private DialogFragment dialog() {
        for (Fragment fragment : ((FragmentActivity) stack.peek().get()).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null)
                return (DialogFragment) fragment;
        }
        return null;
    }

    /** The shown views with an id: the dialog's while one shows, else the screen's. */
    private List<View> shown() {
        DialogFragment dialog = dialog();
        List<View> views = new ArrayList<>();
        collect(dialog != null ? dialog.getView() : stack.peek().get().findViewById(android.R.id.content), views);
        return views;
    }

    private void collect(View view, List<View> views) {
        // What a draw pass would do: lets a scroll (a ViewPager's page change) reach its end
        view.computeScroll();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || at[0] < 0 || at[0] >= view.getRootView().getWidth())
            return;
        if (view.getId() != View.NO_ID && view.getId() != android.R.id.content)
            views.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            collect(((ViewGroup) view).getChildAt(i), views);
    }

    private View find(String name) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (View view : shown()) {
            if (resources.getResourceEntryName(view.getId()).equals(name))
                return view;
        }
        return null;
    }

    private void print() {
        if (ShadowToast.shownToastCount() > toasts)
            events.add("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        if (stack.isEmpty()) {
            System.out.println("screen: none");
            events.forEach(System.out::println);
            return;
        }
        System.out.println("screen: " + stack.peek().get().getClass().getSimpleName());
        if (dialog() != null)
            System.out.println("dialog: " + dialog().getClass().getSimpleName());
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (View view : shown()) {
            String state = view instanceof CompoundButton ? "checked " + ((CompoundButton) view).isChecked()
                    : view instanceof TextView ? ((TextView) view).getText().toString()
                    : view instanceof ProgressBar ? "progress " + ((ProgressBar) view).getProgress()
                    : view instanceof ImageView ? (((ImageView) view).getDrawable() != null ? "image" : "no image")
                    : view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() + " views" : "shown";
            System.out.println(resources.getResourceEntryName(view.getId()) + ": " + state);
        }
        events.forEach(System.out::println);
        events.clear();
        System.out.println();
    }
}
