package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.galaxy.R;

import java.io.InputStream;
import java.net.URL;

/**
 * A recommended theme: its image loaded from a URL, its title and an action button
 * (R.id.button_action) that the host wires with setOnActionClickListener.
 */
public class SingleThemeView extends LinearLayout {
    private static final String TAG = "SingleThemeView";

    private ImageView mImage;
    private TextView mTitle;
    private OnActionClickListener mOnActionClickListener;
    /** The URL last asked for; a row reused for another theme drops the older image. */
    private String mImageUrl;

    public SingleThemeView(Context context) {
        this(context, null);
    }

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_single_theme, this, true);
        mImage = findViewById(R.id.theme_image);
        mTitle = findViewById(R.id.theme_title);
        findViewById(R.id.button_action).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Shows the placeholder colour (the image view's background) until the image arrives; the
     * download runs off the main thread.
     */
    public void setImage(final String url) {
        mImageUrl = url;
        mImage.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // Not View.post: from another thread it is only safe once the view is attached.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(url, mImageUrl)) {
                            mImage.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "theme-image").start();
    }

    private static Bitmap download(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // The placeholder stays.
            Log.w(TAG, "image " + url + " not loaded", e);
            return null;
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    public interface OnActionClickListener {
        void onClick(View v);
    }
}
