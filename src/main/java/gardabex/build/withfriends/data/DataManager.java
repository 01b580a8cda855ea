/*
 * Forwards both the no-argument and the per-app-id configuration requests to one ApiHelper that it
 * creates and owns, and returns that helper's Observable unchanged.
 */
package gardabex.build.withfriends.data;

import io.reactivex.Observable;

import gardabex.build.withfriends.data.api.ApiHelper;
import gardabex.build.withfriends.data.api.methods.AppConfigApi;
import gardabex.build.withfriends.data.api.model.AppConfig;

public class DataManager implements AppConfigApi {

    private final ApiHelper apiHelper = new ApiHelper();

    @Override
    public Observable<AppConfig> getApplicationConfiguration() {
        return apiHelper.getApplicationConfiguration();
    }

    @Override
    public Observable<AppConfig> getApplicationConfiguration(String appId) {
        return apiHelper.getApplicationConfiguration(appId);
    }

}
