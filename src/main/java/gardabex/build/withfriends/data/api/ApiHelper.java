/*
 * Builds one Retrofit client for BASE_URL, with ItemTypeAdapterFactory registered in its Gson
 * converter and an RxJava 2 call adapter that turns each call into an Observable. Both
 * AppConfigApi methods are answered by handing them to the proxy Retrofit generates. Nothing is
 * cached, so each subscription makes a fresh HTTP request.
 */
package gardabex.build.withfriends.data.api;

import com.google.gson.GsonBuilder;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import gardabex.build.withfriends.data.api.methods.AppConfigApi;
import gardabex.build.withfriends.data.api.model.AppConfig;
import gardabex.build.withfriends.data.api.utils.ItemTypeAdapterFactory;

/**
 * Calls the config server through Retrofit. Its "data" envelope is unwrapped by
 * ItemTypeAdapterFactory.
 */
public class ApiHelper implements AppConfigApi {

    /** The config server: the stand-in in stubs/server, run on this machine. */
    public static final String BASE_URL = "http://localhost:8080/";

    /**
     * Built once per ApiHelper instance as the field initializes. create returns an interface
     * proxy, so calls on api issue the requests declared by the annotations on AppConfigApi.
     */
    private final AppConfigApi api = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                    .registerTypeAdapterFactory(new ItemTypeAdapterFactory())
                    .create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(AppConfigApi.class);

    /**
     * Delegates to GET config. The request runs only when the returned Observable is subscribed.
     */
    @Override
    public Observable<AppConfig> getApplicationConfiguration() {
        return api.getApplicationConfiguration();
    }

    /**
     * Delegates to GET config/{app_id}, with appId placed into the path.
     */
    @Override
    public Observable<AppConfig> getApplicationConfiguration(String appId) {
        return api.getApplicationConfiguration(appId);
    }
}
