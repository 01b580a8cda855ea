/*
 * Declares the two config endpoints for Retrofit, a GET of config and a GET of config/{app_id},
 * each read as one AppConfig and emitted through an RxJava Observable.
 */
package gardabex.build.withfriends.data.api.methods;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

import gardabex.build.withfriends.data.api.model.AppConfig;

public interface AppConfigApi {

    /** The config of the server's default app. */
    @GET("config")
    Observable<AppConfig> getApplicationConfiguration();

    /**
     * Retrofit encodes appId into the path segment. Splash passes its package name here.
     */
    @GET("config/{app_id}")
    Observable<AppConfig> getApplicationConfiguration(@Path("app_id") String appId);
}
