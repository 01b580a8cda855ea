/*
 * One screen of the config as Gson reads it. Screens look it up by name (ContentItems matches
 * "screen_content_items"), and it holds its background kind and source plus its nested view items
 * and advertisements.
 */
package gardabex.build.withfriends.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScreenActivity {

    @SerializedName("name")
    private String name;

    /**
     * Screens load the background with Picasso only when this equals "image". A missing key leaves
     * null here, as it does for the lists below.
     */
    @SerializedName("background_type")
    private String backgroundType;

    @SerializedName("background")
    private String background;

    @SerializedName("view_items")
    private List<ViewItem> viewItems;

    @SerializedName("advertisements")
    private List<Advertisement> advertisements;

    public String getName() {
        return name;
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    public String getBackground() {
        return background;
    }

    public List<ViewItem> getViewItems() {
        return viewItems;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }
}
