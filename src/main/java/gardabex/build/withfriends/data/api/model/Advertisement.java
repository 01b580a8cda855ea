/*
 * Gson fills one advertisement entry of a screen's config into this read-only object, by
 * reflection through the SerializedName keys, and the values are read back only through getters.
 */
package gardabex.build.withfriends.data.api.model;

import com.google.gson.annotations.SerializedName;

public class Advertisement {

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("provider")
    private String provider;

    @SerializedName("ad_id")
    private String adId;

    /**
     * A missing enabled key leaves this false, the primitive default.
     */
    @SerializedName("enabled")
    private boolean enabled;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProvider() {
        return provider;
    }

    public String getAdId() {
        return adId;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
