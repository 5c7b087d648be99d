/*
 * Stand-in for the Bugtags SDK's ImageLoader (com.bugtags.library, not served): the service's captcha images are not fetched; the view keeps the url as its tag.
 */
package com.bugtags.library.network;

import android.widget.ImageView;

public class ImageLoader {
    public static void load(ImageView view, String url) {
        view.setTag(url);
    }
}
