/*
 * Feeds a ViewPager with one inflated item_step page per ScreenActivity in screens, and sends each
 * page's button tap and the end of the sequence to a single OnStepItemClickListener. The host has
 * to supply the screens and the listener before the pager asks for pages, because instantiateItem
 * and setNextItem call into both without null checks. Each page shows its place in the sequence on
 * its progress bar, plus a Picasso-loaded background for image backgrounds. Pages are plain Views
 * that serve as their own keys, which is why isViewFromObject compares by identity.
 */
package gardabex.build.withfriends.seconds.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import gardabex.build.withfriends.R;
import gardabex.build.withfriends.data.api.model.ScreenActivity;

/**
 * One page per step screen. A page's step button asks the listener to advance, and setNextItem
 * then scrolls on or, after the last page, leaves the steps.
 */
public class StepsPagerAdapter extends PagerAdapter {

    /**
     * Callbacks the hosting screen implements. The adapter itself does not move the pager or start
     * activities.
     */
    public interface OnStepItemClickListener {
        /**
         * Gets the tapped page's position along with that page's own button and progress bar, so
         * the host can work with the views of the page that was tapped.
         */
        void onNextClick(int nextItem, CircularProgressButton button, ProgressBar progressBar);

        /**
         * Receives the current position exactly as setNextItem passes it, not position + 1.
         */
        void onScrollToNext(int nextItem);

        void onOpenAppropriateActivity();
    }

    /**
     * Empty until setScreens is called, so getCount is 0 and the pager shows no pages.
     */
    private List<ScreenActivity> screens = new ArrayList<>();
    private OnStepItemClickListener onStepItemClickListener;

    public void setScreens(List<ScreenActivity> screens) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list reach
        // the adapter.
        this.screens = screens;
    }

    public void setOnStepItemClickListener(OnStepItemClickListener listener) {
        this.onStepItemClickListener = listener;
    }

    /**
     * Decides whether more pages follow. With 3 screens, positions 0 and 1 give onScrollToNext,
     * and position 2 gives onOpenAppropriateActivity because 2 + 1 is not below 3. The listener
     * must be set first.
     */
    public void setNextItem(int position) {
        if (position + 1 < screens.size())
            onStepItemClickListener.onScrollToNext(position);
        else
            onStepItemClickListener.onOpenAppropriateActivity();
    }

    @Override
    public int getCount() {
        return screens.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // attachToRoot is false because container.addView below attaches the page.
        View page = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_step, container, false);
        ScreenActivity screen = screens.get(position);

        ImageView background = page.findViewById(R.id.step_background);
        // The constant comes first, so a null background type is simply no match. A null URL skips
        // loading and leaves whatever the layout gives the ImageView.
        if ("image".equals(screen.getBackgroundType()) && screen.getBackground() != null)
            Picasso.get().load(screen.getBackground()).into(background);

        ProgressBar progressBar = page.findViewById(R.id.step_progress);
        // Progress counts pages from 1: page 0 of 3 shows 1 of 3, and the last page shows a full
        // bar.
        progressBar.setMax(screens.size());
        progressBar.setProgress(position + 1);

        CircularProgressButton button = page.findViewById(R.id.step_button);
        // The lambda captures this page's position and views, so each button reports its own page
        // even after other pages are created.
        button.setOnClickListener((v) ->
                onStepItemClickListener.onNextClick(position, button, progressBar));

        // PagerAdapter expects instantiateItem to add the view to the container. Returning the
        // page makes it the key that destroyItem and isViewFromObject later receive.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works here because each page is its own key.
        return view == object;
    }
}
