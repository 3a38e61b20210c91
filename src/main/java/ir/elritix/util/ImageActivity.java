/*
 * Loads the image at the URL in the IMAGES extra into the activity's one ImageView through the
 * shared ImageLoader instance.
 */
package ir.elritix.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.elritix.R;

/**
 * Shows the image whose URL comes in the IMAGES extra.
 */
public class ImageActivity extends Activity {

    public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";

    /**
     * ic_empty shows while loading and ic_error on failure; images are cached in memory and on
     * disk, and EXIF orientation is honoured when decoding.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        ImageView image = (ImageView) findViewById(R.id.image);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(IMAGES), image, options);
    }
}
