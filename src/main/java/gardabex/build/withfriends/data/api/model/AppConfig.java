/*
 * Gson target for the whole config body: the number of the active app and the list of screens,
 * read only through getters.
 */
package gardabex.build.withfriends.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfig {

    /**
     * Stays 0 when the key is absent. In ScreensTest the values 1, 2 and 3 end the steps in
     * ContentItems, Verification and LandActivity.
     */
    @SerializedName("active_app")
    private int activeApp;

    @SerializedName("screens")
    private List<ScreenActivity> screens;

    public int getActiveApp() {
        return activeApp;
    }

    public List<ScreenActivity> getScreens() {
        return screens;
    }
}
