/*
 * Loads images from the image server into ImageViews with Glide, and shows a single image
 * full-screen in a zoomable dialog. Every URL method first prefixes BASE_URL to a relative path,
 * then builds a Glide request tied to the given Context. Blank input and exceptions thrown while
 * building a request fall back to a drawable resource, except in enlargeImage, which only prints
 * them. Listener callbacks return false, so Glide still completes its own error and result
 * handling after each one.
 */
package com.alletro.app.util.glide;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alletro.app.admin.utils.R;
import com.alletro.app.util.StringUtil;
import com.alletro.app.util.customviews.photoview.OnOutsidePhotoTapListener;
import com.alletro.app.util.customviews.photoview.PhotoView;

public class ImageUtil {

    private static final String TAG = "ImageUtil";
    /**
     * Public and non-final, so any code may change the prefix; each method reads it at call time,
     * both for the contains check and for prefixing.
     */
    public  static String BASE_URL = "https://images.example:8080/";

    /**
     * Routes a resource id through Glide instead of setting it on the view directly.
     */
    public static void loadFromDrawable(Context context, ImageView image, int placeholder) {
        Glide.with(context).load(placeholder).into(image);
    }

    /**
     * Uses the same resource both while loading and on failure.
     */
    public static void loadFromUrl(Context context, ImageView image, String url, int placeholder) {
        loadFromUrl(context, image, url, placeholder, placeholder);
    }

    public static void loadFromUrl(final Context context, final ImageView image, String url, final int placeholder, final int error) {
        try {
            if (StringUtil.isNotEmpty(url)) {
                // Relative paths are resolved against the image server
                if (!url.contains(BASE_URL)) {
                    // A path such as "img/a.png" becomes BASE_URL followed by "img/a.png"; a
                    // string that already contains BASE_URL anywhere is kept unchanged.
                    url = BASE_URL + url;
                }

                DrawableTypeRequest<String> request = Glide.with(context).load(url);
                request.dontAnimate();
                // Resource ids are positive, so zero or less means no placeholder and no error
                // drawable is set on the request.
                if (placeholder > 0) {
                    request.placeholder(placeholder);
                }
                if (error > 0) {
                    request.error(error);
                }
                request.into(image);
            } else {
                // This branch does not check placeholder; with placeholder 0 the drawable lookup
                // throws, and the catch below, which does check it, leaves the view unchanged.
                image.setImageDrawable(ContextCompat.getDrawable(context, placeholder));
            }
        } catch (Exception en) {
            // Any failure while building the request falls back to the placeholder, or leaves the
            // view as it was when none is given.
            if (placeholder > 0) {
                image.setImageDrawable(ContextCompat.getDrawable(context, placeholder));
            }
        }
    }

    /**
     * Hides progressBar once loading ends either way; the method never makes it visible, and on a
     * blank url or a caught exception it leaves it untouched.
     */
    public static void loadWithProgressBar(final Context context, final ImageView imageView,
                                           String url,
                                           final ProgressBar progressBar,
                                           final int error) {
        try {
            if (StringUtil.isNotEmpty(url)) {
                if (!url.contains(BASE_URL)) {
                    url = BASE_URL + url;
                }

                Glide.with(context).load(url)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e,
                                                       String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // Sets the error drawable at once, and returning false lets Glide
                                // also apply the error drawable configured on the request below.
                                imageView.setImageDrawable(ContextCompat.getDrawable(context, error));
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource,
                                                           String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                // The scale type changes only once a result arrives, so the view
                                // keeps its own scale type while loading.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .dontAnimate()
                        .error(error)
                        .into(imageView);
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(context, error));
            }
        } catch (Exception en) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, error));
        }
    }


    /**
     * Opens a dialog with a zoomable PhotoView and loads the url into it; a blank url does nothing
     * and no dialog is created.
     */
    public static void enlargeImage(final Context context, String url) {
        try {
            if (StringUtil.isNotEmpty(url)) {
                if (!url.contains(BASE_URL)) {
                    url = BASE_URL + url;
                }

                Log.e(TAG, "enlargeImage: " + url);

                final AppCompatDialog dialog = new AppCompatDialog(context);
                Window window = dialog.getWindow();
                // getWindow can return null, so the transparent background is set only when a
                // window exists.
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                dialog.setContentView(R.layout.layout_enlarge_image);
                dialog.show();

                // Looked up after setContentView so the layout's views exist; loader may be null
                // and is checked in each callback.
                final ProgressBar loader = dialog.findViewById(R.id.loader);
                PhotoView image = dialog.findViewById(R.id.imageView);
                if (image != null) {
                    image.setZoomable(true);
                    // Tapping outside the photo closes the dialog; the isShowing check avoids
                    // dismissing one that is already closed.
                    image.setOnOutsidePhotoTapListener(
                            new OnOutsidePhotoTapListener() {
                                @Override
                                public void onOutsidePhotoTap(ImageView view) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                }

                Glide.with(context).load(url)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e,
                                                       String model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                if (loader != null) {
                                    loader.setVisibility(View.GONE);
                                }

                                // On failure the user gets a toast and the dialog closes, so no
                                // empty viewer stays open.
                                Toast.makeText(context, "Image load failed.", Toast.LENGTH_LONG).show();

                                if (e != null) {
                                    e.printStackTrace();
                                }

                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache,
                                                           boolean isFirstResource) {
                                if (loader != null) {
                                    loader.setVisibility(View.GONE);
                                }
                                // Only hides the loader; returning false lets Glide deliver the
                                // image to the PhotoView as usual.
                                return false;
                            }
                        })
                        .dontAnimate()
                        .into(image);
            }
        } catch (Exception en) {
            // Exceptions are only printed; if one is thrown after dialog.show, the dialog stays
            // open without an image.
            en.printStackTrace();
        }
    }
}
