package net.frakbot.imageviewex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for ImageViewEx's ImageViewNext: fetches its image from a URL over OkHttp, showing
 * the class's loading picture meanwhile and its error picture if the fetch fails.
 */
public class ImageViewNext extends ImageViewEx {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static int classLoadingResId;
    private static int classErrorResId;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String url;

    public ImageViewNext(Context context) {
        super(context);
    }

    public ImageViewNext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setClassLoadingDrawable(int resId) {
        classLoadingResId = resId;
    }

    public static void setClassErrorDrawable(int resId) {
        classErrorResId = resId;
    }

    /**
     * Each setUrl call fetches the image again on a new thread, with no cache, unlike the
     * library's ImageViewNext, which caches the images it downloads.
     */
    public void setUrl(final String url) {
        this.url = url;
        if (classLoadingResId != 0) {
            setImageResource(classLoadingResId);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful()) {
                        bytes = response.body().bytes();
                    }
                } catch (IOException | IllegalArgumentException e) {
                    bytes = null;
                }
                final byte[] result = bytes;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(ImageViewNext.this.url)) {
                            return;
                        }
                        if (result != null) {
                            setSource(result);
                        } else if (classErrorResId != 0) {
                            setImageResource(classErrorResId);
                        }
                    }
                });
            }
        }).start();
    }

    /** Drops the answer of a fetch that is under way. */
    @Override
    public void stopLoading() {
        url = null;
    }
}
