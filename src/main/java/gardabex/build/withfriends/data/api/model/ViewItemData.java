/*
 * One key/value string pair of a view item. Both stay null when their key is missing from the
 * JSON.
 */
package gardabex.build.withfriends.data.api.model;

import com.google.gson.annotations.SerializedName;

public class ViewItemData {

    @SerializedName("key")
    private String key;

    @SerializedName("value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
