/*
 * A named entry of a screen whose content is a list of key/value pairs rather than fixed fields.
 * ContentItems reads its "title" and "link" keys.
 */
package gardabex.build.withfriends.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewItem {

    @SerializedName("name")
    private String name;

    @SerializedName("view_item_data")
    private List<ViewItemData> viewItemData;

    public String getName() {
        return name;
    }

    public List<ViewItemData> getViewItemData() {
        return viewItemData;
    }
}
