/*
 * Saves an OkHttp response body to a file and reports the request's lifecycle to subclass
 * callbacks on the Android main thread. Each send method may be called from any thread and posts
 * the matching callback through one main-looper Handler, so the callbacks these methods trigger
 * run on the UI thread. sendSuccessMessage does the blocking copy on the calling thread. It takes
 * the file name from the constructor, then from the Content-Disposition header, then from the last
 * URL path segment. Subclasses supply onSuccess and onFailure and may override the empty lifecycle
 * hooks.
 */
package com.garravex.app.core.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * 文件请求结果处理类
 */
public abstract class FileResponseHandler implements ResponseHandlerInterface {

    /**
     * Directory that receives the download; it is created on success if absent. With the File
     * constructor it is that file's absolute path, treated as a directory.
     */
    String savePath;
    /**
     * Fixed output name; null when built from a File, in which case each response picks the name.
     */
    String saveFileName;

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whatever thread
     * calls the send methods.
     */
    private Handler _handler;

    /**
     * The given file becomes the target directory, not the output file.
     */
    public FileResponseHandler(File file) {
        this.savePath = file.getAbsolutePath();
        this._handler = new Handler(Looper.getMainLooper());
    }

    public FileResponseHandler(String path, String file) {
        this.savePath = path;
        this.saveFileName = file;
        this._handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Receives the full path of the written file, built as savePath + "/" + name.
     */
    public abstract void onSuccess(int statusCode, Headers headers, String fileName);

    public abstract void onFailure(int statusCode, Headers headers, String responseBody, Throwable error);


    @Override
    public void sendStartMessage() {
        _handler.post(new Runnable() {
            public void run() {
                onStart();
            }
        });
    }


    @Override
    public void sendFinishMessage() {
        _handler.post(new Runnable() {
            public void run() {
                onFinish();
            }
        });
    }

    @Override
    public void sendCancelMessage() {
        _handler.post(new Runnable() {
            public void run() {
                onCancel();
            }
        });
    }

    @Override
    public void sendSuccessMessage(final int statusCode, final Headers headers, Response response) {

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Copies in 8 KB chunks; ch is the count actually read, so only that many bytes are
            // written on each pass.
            byte[] kb = new byte[8192];
            int ch;

            is = response.body().byteStream();

            final File file = new File(this.savePath);
            // The mkdirs result is ignored; if the directory still is missing, opening the output
            // stream throws and the catch reports onFailure.
            if (!file.exists())
                file.mkdirs();
            String contentDisposition = response.header("Content-Disposition");
            // An explicit name wins over the header; with no saveFileName and a header of
            // attachment; filename="a.pdf" the file becomes a.pdf.
            String fileName = saveFileName != null ? getFileName(saveFileName)
                    : nameFromResponse(contentDisposition, response);
            File tmpFile = new File(file, fileName);


            // FileOutputStream replaces any existing file of the same name.
            fos = new FileOutputStream(tmpFile);
            while ((ch = is.read(kb)) != -1) {
                fos.write(kb, 0, ch);
            }

            fos.flush();
            final String finalFileName = fileName;
            _handler.post(new Runnable() {
                public void run() {
                    onSuccess(statusCode, headers, savePath + "/" + finalFileName);
                }
            });

        } catch (final Exception e) {
            // 这里不做处理,返回的失败信息自己会处理
            _handler.post(new Runnable() {
                // Any exception here, including a null body, reaches onFailure with a null body
                // string and the status code that was passed in.
                public void run() {
                    onFailure(statusCode, headers, null, e);
                }
            });
        } finally {
            // Both streams are closed on every path; close errors are ignored because the outcome
            // has already been posted.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    // 获取实际文件名
    private String getFileName(String contentDisposition) {
        return contentDisposition;
    }

    // 未指定文件名时，从响应头或请求地址中取文件名
    private String nameFromResponse(String contentDisposition, Response response) {
        if (contentDisposition != null) {
            // Lower-casing only finds the key; the name is cut from the original text so its case
            // is kept. For FILENAME="Report.txt"; size=5, the substring from i + 9 is
            // "Report.txt"; size=5, split and trim give "Report.txt" with quotes, and removing
            // quotes gives Report.txt.
            int i = contentDisposition.toLowerCase(Locale.ROOT).indexOf("filename=");
            if (i >= 0) {
                String name = contentDisposition.substring(i + 9).split(";")[0].trim().replace("\"", "");
                if (!name.isEmpty())
                    return name;
            }
        }
        // Used when the header is missing or yields an empty name; /files/a.zip gives a.zip, while
        // a path ending in / gives an empty last segment.
        List<String> segments = response.request().url().pathSegments();
        return segments.get(segments.size() - 1);
    }

    /**
     * Passes the message and error straight to onFailure on the main thread; the code and response
     * arguments are not used.
     */
    @Override
    public void sendFailureMessage(final int statusCode, int code, final Headers headers, final String message, final Throwable error, Response body) {
        // 直接返回错误信息不再统一处理
        _handler.post(new Runnable() {
            public void run() {
                onFailure(statusCode, headers, message, error);
            }
        });
    }


    /**
     * 文件下载进度回调
     */
    protected void onProgress(boolean done, int sizeWrittenBytes, int currentLength) {
    }


    /**
     * 当前已经取消下载，可用于显示ui等操作。
     */
    protected void onCancel() {
    }

    /**
     * 当前请求已经开始，可用于显示ui等操作。
     */
    protected void onStart() {
    }

    /**
     * 当前请求已经结束，可用于隐藏ui等操作，不论成功失败
     */
    protected void onFinish() {
    }


}
