/*
 * Uploads a batch of local image files one at a time and reports the outcome through three
 * abstract onFinish hooks that a subclass implements. upload first builds a list of compressed
 * paths on a background thread, then getPictureFile, start and uploading form a chain: each file
 * may be copied to a temporary name whose extension matches its detected MIME type, is posted, and
 * in the response's onFinish the shared index advances to the next file. When the index passes the
 * end of the batch, uploadFinish merges results, calls the hooks and resets the per-batch state.
 * uploadFailureListStart reruns the same chain over a list of previously failed paths.
 */
package com.garravex.service.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.bean.UploadModel;
import com.garravex.utils.CompressPicture;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;

import eu.medsea.mimeutil.MimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public abstract class UploadPictureServiceImpl {
    private Context mContext;
    /**
     * 原始图片文件地址
     */
    private List<String> pathList;
    /**
     * 压缩图片地址
     */
    private List<String> mCompressPaths = new ArrayList<>();
    /**
     * Result list kept across uploadFinish calls; it is only created on the first call, and later
     * calls fill its Failure entries rather than replacing it.
     */
    private List<HashMap<String, String>> mSuccessPaths;
    /**
     * Per-batch entries, one map per attempted file in upload order, each with a "path" and a
     * "uri" that is either the returned URL in the same bracketed form or "Failure".
     */
    private List<HashMap<String, String>> successPaths = new ArrayList<>();
    /**
     * Maps a caller path to the URL the server returned; nothing here clears it, so it accumulates
     * across batches.
     */
    private HashMap<String, String> stringHashMap = new HashMap<>();
    /**
     * Caller paths whose upload failed in the current batch; copied out and cleared when the batch
     * ends.
     */
    private List<String> failurePaths = new ArrayList<>();
    /**
     * Paths being retried; failureLength holds their count so onFinish knows when the retry run is
     * over.
     */
    private List<String> failureRepeatPaths = new ArrayList<>();

    /*** 普通上传图片限制大小 */
    public static final int COMMON_UPLOAD_IMAGE_SIZE = 1024 * 1024;
    /**
     * Position in the current batch, shared by the first-time and retry chains; it is set back to
     * 0 only when a batch ends.
     */
    public int index = 0;
    /**
     * Size of the retry list; it is 0 outside a retry run, which keeps the retry branch in
     * onFinish from being taken.
     */
    private int failureLength = 0;
    /**
     * Model from the last upload the server marked successful; it is not reset between batches.
     */
    private UploadModel uploadModel;

    /**
     * @param context
     */
    public UploadPictureServiceImpl(Context context) {
        this.mContext = context;
    }


    /***
     * 上传
     *
     * @param pathList
     */
    public void upload(final List<String> pathList) {
        // A null or empty list ends at once with onFinish(null, null, 0); the map and model hooks
        // are not called in that case.
        this.pathList = pathList;
        if (pathList == null || pathList.size() == 0) {
            onFinish(null, null, 0);
            return;
        }
        // Compression runs off the main thread; onPostExecute runs on the main thread and starts
        // the first upload at the current index.
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                return compressPicture(pathList);
            }

            @Override
            protected void onPostExecute(List<String> stringList) {
                super.onPostExecute(stringList);
                mCompressPaths.addAll(stringList);
                getPictureFile();
            }
        }.execute();
    }

    /**
     * 上传失败的图片
     *
     * @param failureList 上传失败的图片list
     */
    public void uploadFailureListStart(List<String> failureList) {
        // Precondition: failureList must not be empty and the previous batch must have ended, so
        // that index is 0 and mCompressPaths is empty; otherwise get(index) throws or onFinish
        // keeps taking the first-time branch.
        failureRepeatPaths.clear();
        failureLength = failureList.size();
        failureRepeatPaths.addAll(failureList);
        uploadFailureList();
    }

    /***
     * 上传失败列表
     */
    private void uploadFailureList() {
        String path = failureRepeatPaths.get(index);
        start(new File(path), path);
    }

    /***
     * 拷贝文件
     *
     * @param file
     * @return
     */
    private File copyFile(File file) {
        // Returns null when the file is missing or no copy is needed, and otherwise a new file in
        // the same folder; start treats null or a missing file as a signal to upload the original.
        File targetFile = null;
        if (file.exists()) {
            String type = FilenameUtils.getExtension(file.getName());
            Collection<?> mimeTypes = MimeUtil.getMimeTypes(file);
            LogUtil.e("上传-----后缀--------------" + type);
            // No copy is needed when the detected subtype already agrees with the extension (jpeg
            // and jpg count as equal) or the type is octet-stream. Example: photo.png detected as
            // jpeg is copied to a file named after the current millis with the extension .jpeg.
            if (mimeTypes.size() > 0) {
                String mimeType = MimeUtil.getSubType(mimeTypes.toString());
                LogUtil.e("上传------类型--------------" + mimeType);
                if (mimeType.equals("jpeg") && type.equals("jpg")) {
                    return null;
                } else if (mimeType.equals("jpg") && type.equals("jpeg")) {
                    return null;
                } else if (mimeType.equals(type)) {
                    return null;
                } else if (mimeType.equals("octet-stream")) {
                    return null;
                }
                type = mimeType;
            }
            // If no MIME type was detected, the copy keeps the original extension.
            targetFile = new File(file.getParent(), System.currentTimeMillis() + "." + type);
            try {
                // If the copy throws, targetFile is still returned with any partial copy removed;
                // copySuccess then rejects it because it does not exist.
                FileUtils.copyFile(file, targetFile);
            } catch (Exception e1) {
                LogUtil.e("-上传--copyFile-----异常---- " + e1.toString());
                targetFile.delete();
            }
        }
        return targetFile;
    }

    /***
     * 拷贝成功
     *
     * @param file
     * @return
     */
    private boolean copySuccess(File file) {
        if (file != null && file.exists() && file.isFile()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取文件
     */
    private void getPictureFile() {
        // The file sent is the caller's original at this index; the compressed path at the same
        // index is only written to the log.
        String path = mCompressPaths.get(index);
        String path1 = pathList.get(index);
        LogUtil.e("上传-----压缩地址-path  " + path + "----原地址--" + path1);
        start(new File(path1), path1);

    }

    /***
     * 开始
     *
     * @param file
     * @param path
     */
    private void start(final File file, final String path) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... voids) {
                return copyFile(file);
            }

            @Override
            protected void onPostExecute(File targetFile) {
                // A successful copy is sent under the caller's path so results key on what the
                // caller passed; otherwise the original file is sent with its own path.
                boolean copySuccess = copySuccess(targetFile);
                if (copySuccess) {
                    uploading(copySuccess, targetFile, path);
                } else {
                    uploading(copySuccess, file, file.getPath());
                }
            }
        }.execute();
    }

    /***
     * 上传中
     *
     * @param copySuccess
     * @param mTargetFile
     * @param path
     */
    private void uploading(final boolean copySuccess, final File mTargetFile, final String path) {
        // Each attempt gets its own map, which the callbacks fill in with "uri" later; the path is
        // wrapped in the same bracketed form as the URL.
        final HashMap<String, String> map = new HashMap<>();
        map.put("path", "[/图片|" + path + "]");
        Map<String, File> value = new HashMap<>();
        value.put("upfile", mTargetFile);
        if (!TextUtils.isEmpty(path)) {
            LogUtil.e("上传--------------file大小 " + mTargetFile.length());
        }
        OkHttpClient.getInstance(mContext).upload(ApiConstants.getUploading(), value, new GsonResponseHandler<UploadModel>() {
            @Override
            public void onSuccess(int httpStatusCode, Headers headers, UploadModel model) {
                // A null body is recorded as a failure for this path.
                if (model == null) {
                    map.put("uri", "Failure");
                    successPaths.add(map);
                    failurePaths.add(path);

                } else {
                    LogUtil.e("上传------onSuccess       " + model.toString());
                    // The status flag decides success; a false status is recorded as Failure too.
                    if (model.isStatus()) {
                        // The key is the caller's path, even when a temporary copy was the file
                        // actually sent.
                        stringHashMap.put(path, model.getUrl());
                        uploadModel = model;
                        map.put("uri", "[/图片|" + model.getUrl() + "]");

                    } else {
                        map.put("uri", "Failure");
                        failurePaths.add(path);
                    }
                    successPaths.add(map);
                }
            }

            @Override
            public void onFailure(int httpStatusCode, int error_code, Headers headers, String rawData, Throwable error) {
                LogUtil.e("上传------onFailure   " + httpStatusCode + "------------errorCode " + error_code + "--------------headers " + headers.toString() + "---content  " + rawData + "----error   " + error.toString());
                map.put("uri", "Failure");
                successPaths.add(map);
                failurePaths.add(path);
            }

            @Override
            protected void onFinish() {
                LogUtil.e("上传------onFinish");
                // Only a temporary copy is deleted; when copySuccess is false, mTargetFile is the
                // caller's own file and is left in place.
                if (copySuccess && mTargetFile != null && mTargetFile.exists()) {
                    mTargetFile.delete();
                }
                // The index advances after success and failure alike, so the chain moves on by one
                // file per response.
                index++;
                // Example: a batch of 3 runs getPictureFile for index 0, 1 and 2, and after the
                // third response index is 3 and the batch ends. During a retry mCompressPaths is
                // empty, so the retry branch runs until index reaches failureLength.
                if (mCompressPaths.size() > 0 && index < mCompressPaths.size()) {
                    getPictureFile();
                } else if (index < failureLength) {
                    uploadFailureList();
                } else {
                    // Copies are handed out so the clears below do not empty the lists the hooks
                    // receive.
                    List<HashMap<String, String>> mSuccessPathsTemp = new ArrayList<>();
                    mSuccessPathsTemp.addAll(successPaths);
                    List<String> failurePathsTemp = new ArrayList<String>();
                    failurePathsTemp.addAll(failurePaths);
                    uploadFinish(mSuccessPathsTemp, failurePathsTemp, uploadModel);

                    failurePaths.clear();
                    successPaths.clear();
                    mCompressPaths.clear();
                    index = 0;
                    failureLength = 0;
                }
            }
        });
    }

    /***
     * 压缩
     *
     * @param pathList
     */
    private List<String> compressPicture(List<String> pathList) {
        // Produces a list parallel to pathList, with the same length and order, where each entry
        // is either the compressed file path or the unchanged path.
        CompressPicture compressPicture = new CompressPicture();
        List<String> stringList = new ArrayList<>();
        for (String path : pathList) {
            LogUtil.e("-------------上传地址  " + path);
            File file = new File(path);
            LogUtil.e("-------------上传大小  " + FileUtil.FormetFileSize(file.length()));
            if (file.length() >= COMMON_UPLOAD_IMAGE_SIZE) {
                String compress = compressPicture.compressPicture(mContext, file.getAbsolutePath());
                stringList.add(compress);
                LogUtil.e("--上传-----------压缩后的地址  " + path);
            } else {
                stringList.add(path);
                LogUtil.e("--上传----------不压缩的地址  " + path);
            }
        }
        return stringList;
    }

    /**
     * 上传完成后操作
     *
     * @param mSuccessPaths 成功
     * @param failurePaths  失败
     * @param uploadModel   非图片的上传
     */
    public void uploadFinish(List<HashMap<String, String>> mSuccessPaths, List<String> failurePaths, UploadModel uploadModel) {
        // failureSize is counted from the passed list before the merge below.
        int failureSize = failurePaths != null ? failurePaths.size() : 0;
        // Merge: each Failure entry in the kept list is replaced, in order, by the next new entry,
        // taken from the front of the passed list. Example: kept [A, Failure, Failure] and new [X,
        // Y] give [A, X, Y]; new entries beyond the Failure slots are not added.
        if (this.mSuccessPaths != null && this.mSuccessPaths.size() > 0 && mSuccessPaths.size() > 0 && failurePaths != null) {
            for (int i = 0; i < this.mSuccessPaths.size(); i++) {
                if (this.mSuccessPaths.get(i).get("uri").equals("Failure") && mSuccessPaths.size() > 0) {
                    HashMap<String, String> stringHashMap = mSuccessPaths.get(0);
                    this.mSuccessPaths.set(i, stringHashMap);
                    mSuccessPaths.remove(0);
                }
            }
        }

        // On the first call the kept list is seeded with a copy of the new entries.
        if (this.mSuccessPaths == null) {
            this.mSuccessPaths = new ArrayList<>();
            if (mSuccessPaths != null) {
                this.mSuccessPaths.addAll(mSuccessPaths);
            }
        }

        // The hooks run in a fixed order: the result list with failures, then the path-to-URL map,
        // then the last successful model.
        onFinish(this.mSuccessPaths, failurePaths, failureSize);
        onFinish(stringHashMap);
        onFinish(uploadModel);
    }

    /**
     * 图片上传
     *
     * @param mSuccessPaths 成功
     * @param failurePaths  失败
     * @param failureSize   失败数量
     */
    public abstract void onFinish(List<HashMap<String, String>> mSuccessPaths, List<String> failurePaths, int failureSize);

    /**
     * 非图片上传
     *
     * @param stringHashMap
     */
    public abstract void onFinish(HashMap<String, String> stringHashMap);

    /**
     * 图片上传
     */
    public abstract void onFinish(UploadModel uploadModel);

}
