/*
 * Checks DataManager against ConfigServer serving the sample folder on port 8080, started before
 * and stopped after each test, so real HTTP requests pass through Retrofit, Gson and the envelope
 * adapter. The first test fetches both the default and the named config, expects the same sample
 * from each, and then asks for an unknown id, whose 404 arrives as an error. The second test feeds
 * ItemTypeAdapterFactory raw JSON with and without a data field.
 */
package gardabex.build.withfriends.data;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import configserver.ConfigServer;
import gardabex.build.withfriends.data.api.model.AppConfig;
import gardabex.build.withfriends.data.api.utils.ItemTypeAdapterFactory;
import retrofit2.HttpException;

public class DataManagerTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 8080 has to match ApiHelper's BASE_URL.
        server = ConfigServer.start(8080, Paths.get("stubs/server/config"));
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once, freeing the port for the next test.
        server.stop(0);
    }

    @Test
    public void fetchesTheDefaultAndTheNamedConfigAndReportsErrors() {
        DataManager dataManager = new DataManager();
        // blockingFirst subscribes and waits for the first AppConfig, throwing if the call fails.
        for (AppConfig config : new AppConfig[]{
                dataManager.getApplicationConfiguration().blockingFirst(),
                dataManager.getApplicationConfiguration("gardabex.build.withfriends").blockingFirst()}) {
            assertEquals(2, config.getActiveApp());
            assertEquals("login_screen", config.getScreens().get(0).getName());
            assertEquals("login_banner", config.getScreens().get(0).getAdvertisements().get(0).getName());
        }

        // materialize turns the error into a notification, so blockingFirst returns it instead of
        // throwing.
        Throwable error = dataManager.getApplicationConfiguration("unknown").materialize()
                .blockingFirst().getError();
        // Retrofit reports a non-2xx response as an HttpException that carries its status code.
        assertEquals(404, ((HttpException) error).code());
    }

    @Test
    public void envelopePrefersDataAndLeavesOtherBodiesWhole() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new ItemTypeAdapterFactory()).create();
        // When data is present, its contents become the body and sibling keys such as error are
        // ignored, which gives active app 1.
        assertEquals(1, gson.fromJson("{\"data\": {\"active_app\": 1}, \"error\": {}}", AppConfig.class).getActiveApp());
        // A body without data is read as it stands, which gives active app 3.
        assertEquals(3, gson.fromJson("{\"active_app\": 3}", AppConfig.class).getActiveApp());
    }
}
