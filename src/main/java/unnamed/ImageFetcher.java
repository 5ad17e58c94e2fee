/*
 * Lazily created singleton that hands image loading to Picasso. Each call builds a load request
 * for the URL, drops the fade-in when asked, and binds the request to the target view. The view
 * then gets the result once loading finishes.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads an image URL (http(s), file:///android_asset/...) into an ImageView off the UI thread.
 */
public class ImageFetcher {
    private static ImageFetcher instance;

    /**
     * Synchronized so two threads calling for the first time cannot each create an instance.
     */
    public static synchronized ImageFetcher getInstance() {
        if (instance == null) {
            instance = new ImageFetcher();
        }
        return instance;
    }

    /**
     * With fade false the image appears without the fade-in.
     */
    public void displayImage(Context context, String url, ImageView imageView, boolean fade) {
        RequestCreator request = Picasso.with(context).load(url);
        if (!fade) {
            request.noFade();
        }
        request.into(imageView);
    }
}
