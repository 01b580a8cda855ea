/*
 * Starts an implicit ACTION_VIEW intent for a link, letting the system pick a handler such as a
 * browser.
 */
package gardabex.build.withfriends.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CommonUtils {

    /** Opens the link in the browser. */
    public static void openLink(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
