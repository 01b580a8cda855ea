package gardabex.build.withfriends;

import android.app.Application;

import gardabex.build.withfriends.data.api.model.AppConfig;

/**
 * Holds the config that the launcher fetched, for every screen to read.
 */
public class App extends Application {

    private static AppConfig appConfig;

    public static AppConfig getAppConfig() {
        return appConfig;
    }

    public static void setAppConfig(AppConfig config) {
        appConfig = config;
    }
}
