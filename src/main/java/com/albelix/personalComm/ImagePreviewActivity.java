/*
 * Shows one image full screen. It reads the URL under IMAGE_URL_KEY, loads it into the ImageView
 * with Glide tied to this activity's lifecycle, and closes on the close button.
 */
package com.albelix.personalComm;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.albelix.myfitapplib.R;
import com.albelix.utils.BaseActivity;

/**
 * Shows one image of a message full screen. Extra: the image URL.
 */
public class ImagePreviewActivity extends BaseActivity {

    public static final String IMAGE_URL_KEY = "mf_message_IMAGE_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        String imageUrl = getIntent().getStringExtra(IMAGE_URL_KEY);
        ImageView imageView = findViewById(R.id.image_preview);
        // Without the extra the view stays empty, but the close button still works.
        if (imageUrl != null) {
            Glide.with(this).load(Uri.parse(imageUrl)).into(imageView);
        }
        findViewById(R.id.image_preview_close).setOnClickListener(v -> finish());
    }
}
