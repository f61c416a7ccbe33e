/*
 * Compresses a list of local images in the background, where files of at least 1 MiB go through
 * CompressPicture, and then uploads them one at a time in list order. Before each upload, a
 * background task compares the MIME subtype detected from the file's content with its extension.
 * If they differ, the file is copied to a timestamp-named file with the detected subtype as its
 * extension, and that copy is uploaded and then deleted. Each result becomes a map: "path" holds a
 * tag with the original path, and "uri" holds either a tag with the returned URL or "Failure".
 * Failed original paths are also collected separately. The shared index drives the chain, since
 * each upload's onFinish advances it and starts the next one; after the last upload the lists are
 * handed to uploadFinish and all shared state is reset. uploadFailureListStart retries failed
 * paths the same way, and uploadFinish merges those retry results into the first batch's stored
 * results before calling the abstract onFinish.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import android.content.Context;
import android.os.AsyncTask;

import com.garravex.sdk.api.UploadPictureAPI;
import com.garravex.bean.UploadModel;

import eu.medsea.mimeutil.MimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public abstract class UploadPictureUtil {
	private static final String TAG = "UploadPictureUtil";
	/**
	 * Threshold of 1,048,576 bytes; compressPicture compresses a file whose length is at or above
	 * it.
	 */
	public static final int COMMON_UPLOAD_IMAGE_SIZE = 1024 * 1024;
	// 压缩图片路径
	private List<String> mCompressPaths = new ArrayList<String>();
	// 成功地址
	private List<HashMap<String, String>> successPaths = new ArrayList<HashMap<String, String>>();
	// 失败地址
	private List<String> failurePaths = new ArrayList<String>();

	/**
	 * Stored results of the first batch, null until uploadFinish sets them; later retry results
	 * are merged into this same list.
	 */
	private List<HashMap<String, String>> mSuccessPaths;

	/**
	 * Original paths, read at the same index as mCompressPaths, so each map names the original
	 * file even when a compressed file is uploaded.
	 */
	private List<String> pathList;
	/**
	 * Paths of the retry in progress, read by index in the same way as the main batch.
	 */
	private List<String> failureRepeatPaths = new ArrayList<String>();
	private Context mContext;

	/**
	 * Position of the current upload in whichever list is active; it is reset to 0 only when a
	 * batch completes.
	 */
	public int index = 0;
	/**
	 * Size of the retry list; it lets the chain continue with retry paths once mCompressPaths is
	 * exhausted.
	 */
	private int failureLength = 0;

	public UploadPictureUtil(Context context) {
		this.mContext = context;
		// Registers the content-based detector, so getMimeTypes judges a file by its bytes rather
		// than its name.
		MimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector");
	}

	/**
	 * 压缩并上传图片
	 */
	public void upload(List<String> pathList) {
		this.pathList = pathList;
		// A new batch starts its own results; only uploadFailureListStart merges into them.
		mSuccessPaths = null;
		// Empty or null input goes straight to onFinish with nulls and 0, without passing through
		// uploadFinish.
		if (pathList == null || pathList.size() == 0) {
			onFinish(null, null, 0);
			return;
		}
		AsyncTask<Void, Void, List<String>> task = new AsyncTask<Void, Void, List<String>>() {

			@Override
			protected List<String> doInBackground(Void... params) {
				// Runs off the main thread and returns one path per input, in the same order.
				return compressPicture(pathList);
			}

			@Override
			protected void onPostExecute(List<String> compressPaths) {
				super.onPostExecute(compressPaths);
				mCompressPaths.addAll(compressPaths);
				// Starts the upload chain at the current index, which is 0 after any completed
				// batch.
				getPictureFile();
			}
		};
		task.execute();

	}

	/**
	 * 上传失败列表
	 */
	public void uploadFailureListStart(List<String> fps) {
		// index is not reset here, so the retry starts from whatever value the last completed
		// batch left, which is 0.
		failureRepeatPaths.clear();
		failureLength = fps.size();//获取失败列表大小
		failureRepeatPaths.addAll(fps);
		uploadFailureList();
	}

	private void uploadFailureList() {
		// Retries skip compression and use the stored path both as the file to upload and as its
		// label.
		String path = failureRepeatPaths.get(index);
		File file = new File(path);
		start(file, path);
	}

	/**
	 * 按实际图片类型复制文件,类型与扩展名一致时返回null
	 * 
	 * @param file
	 * @return
	 */
	private File copyFile(File file) {
		// Example: if photo.png is detected as jpeg, it is copied to <parent>/<millis>.jpeg. If no
		// type is detected, the subtype stays the extension, so a.png is copied to <millis>.png. A
		// missing file returns null.
		File d = null;
		if (file.exists()) {
			String extension = FilenameUtils.getExtension(file.getName());
			String substring = extension;
			File file2 = null;
			Collection<?> mimeTypes = MimeUtil.getMimeTypes(file);
			if (mimeTypes.size() > 0) {
				substring = MimeUtil.getSubType(mimeTypes.toString());
				if ((substring.equals("jpeg") && extension
						.equals("jpg"))
						|| (substring.equals("jpg") && extension
								.equals("jpeg"))
						|| substring.equals(extension)
						|| substring.equals("octet-stream")) {
					return null;
				}
			}
			long currentTimeMillis = System.currentTimeMillis();
			file2 = new File(file.getParent(), currentTimeMillis + "."
					+ substring);
			LogUtil.i(TAG, "file:" + substring);
			LogUtil.i(TAG, "file:" + file2.getAbsolutePath());
			try {
				// A failed copy is logged and any partial copy removed; copySuccess then decides
				// by whether the copy exists.
				FileUtils.copyFile(file, file2);
			} catch (IOException e) {
				e.printStackTrace();
				file2.delete();
			}
			d = file2;
		}
		return d;
	}

	/**
	 * 检测复制成功
	 * 
	 * @param file2
	 * @return
	 */
	private boolean copySuccess(File file2) {
		// Only an existing regular file counts, so a null result or a removed partial copy makes
		// start upload the given file instead.
		if (file2 != null && file2.exists() && file2.isFile()) {
			return true;
		}
		return false;
	}

	/**
	 * 获取图片文件
	 */
	private void getPictureFile() {
		// Uploads the compressed (or unchanged) file, but labels the result with the original path
		// at the same index.
		String path = mCompressPaths.get(index);
		String originalPath = pathList.get(index);
		File file = new File(path);
		start(file, originalPath);
	}

	/**
	 * The type check and copy run in the background. Back on the main thread, the copy is uploaded
	 * if it exists, and the flag tells uploading whether to delete it afterwards.
	 */
	private void start(final File file, final String originalPath) {

		AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {

			@Override
			protected File doInBackground(Void... params) {
				return copyFile(file);
			}

			@Override
			protected void onPostExecute(File result) {
				boolean copySuccess = copySuccess(result);
				if (copySuccess) {
					uploading(copySuccess, result, originalPath);
				} else {
					uploading(copySuccess, file, originalPath);
				}
			}
		};
		task.execute();

	}

	private void uploading(final boolean copySucceed, final File file,
			final String originalPath) {
		LogUtil.i(TAG, "file:" + file.getAbsolutePath());
		LogUtil.i(TAG, "file:" + file.getParent());
		LogUtil.i(TAG, "file:" + file.getName());
		LogUtil.i(TAG, "file:" + file.getPath());
		final HashMap<String, String> map = new HashMap<String, String>();
		String v = "[/图片|file://" + originalPath + "]";
		map.put("path", v);
		UploadPictureAPI api = new UploadPictureAPI(mContext) {

			@Override
			protected void onFailure(int statusCode, String message) {
				// Failures still add the map to successPaths, keeping one entry per image in
				// order; uploadFinish relies on those "Failure" slots to merge retry results.
				map.put("uri", "Failure");
				successPaths.add(map);
				failurePaths.add(originalPath);
			}

			@Override
			public void onSuccess(UploadModel uploadModel) {
				// A null model is treated the same as a failed request.
				if (uploadModel == null) {
					map.put("uri", "Failure");
					successPaths.add(map);
					failurePaths.add(originalPath);
				} else {
					if (uploadModel.isStatus()) {
						map.put("uri",
								"[/图片|" + uploadModel.getUrl() + "]");
					} else {
						map.put("uri", "Failure");
						failurePaths.add(originalPath);
					}
					successPaths.add(map);
				}
			}

			@Override
			protected void onFinish() {
				// Deletes only the timestamped copy made by copyFile, never the file that was
				// passed in.
				if (copySucceed) {
					file.delete();
				}
				LogUtil.i(TAG, "onFinish originalPath:" + originalPath);
				index++;
				LogUtil.i(TAG, "index:" + index);
				LogUtil.i(TAG, "failurePaths size:" + failurePaths.size());
				// Remaining main-batch images come first, then retry paths. During a retry
				// mCompressPaths is empty, so only the second branch can continue the chain.
				if (mCompressPaths.size() > 0
						&& index < mCompressPaths.size()) {
					getPictureFile();
				} else if(index < failureLength){
					uploadFailureList();
				}else {
					// Copies are handed on because the shared lists are cleared just below to
					// prepare for the next batch.
					List<HashMap<String, String>> sps = new ArrayList<HashMap<String, String>>();
					sps.addAll(successPaths);
					List<String> copyFailurePaths = new ArrayList<String>();
					copyFailurePaths.addAll(failurePaths);
					uploadFinish(sps, copyFailurePaths);
					failurePaths.clear();
					successPaths.clear();
					mCompressPaths.clear();
					index = 0;
					failureLength = 0;
					LogUtil.i(TAG, copyFailurePaths.toString());
				}
			}
		};
		api.upload(file);
	}

	/**
	 * 压缩
	 * 
	 * @param pathList
	 * @return
	 */
	private List<String> compressPicture(List<String> pathList) {
		// Example: a 2 MB file is replaced by the path CompressPicture returns, while a 500 KB
		// file keeps its own path. A missing file has length 0 and passes through unchanged.
		CompressPicture cp = new CompressPicture();
		List<String> paths = new ArrayList<String>();
		for (String path : pathList) {
			File file = new File(path);
			if (file.length() >= COMMON_UPLOAD_IMAGE_SIZE) {
				String url = cp.compressPicture(mContext,
						file.getAbsolutePath());
				paths.add(url);
				
				LogUtil.i(TAG, "压缩路径有:" + url);
			} else {
				paths.add(path);
				LogUtil.i(TAG, "不压缩路径有:" + path);
			}
		}
		return paths;
	}

	/**
	 * 完成上传
	 * 
	 * @param successPaths
	 * @param failureList
	 */
	public void uploadFinish(List<HashMap<String, String>> successPaths,
			List<String> failureList) {
		// This local variable shadows the field; a null failureList gives a count of 0.
		int failureLength = 0;
		if (failureList != null) {
			failureLength = failureList.size();
		}
		// On a retry, each "Failure" entry is replaced in order by the next new result,
		// taken from the front. Example: [ok, Failure, Failure] plus retry results [ok2, Failure]
		// gives [ok, ok2, Failure].
		if (mSuccessPaths != null) {
			if (mSuccessPaths.size() > 0) {
				if (successPaths.size() > 0) {
					if (failureList != null) {
						// Merging needs a non-null failureList and non-empty lists on both sides.
						// New results beyond the number of "Failure" slots are dropped.
						for (int i = 0; i < mSuccessPaths.size(); i++) {
							String urirepeat = null;
							if (mSuccessPaths.get(i).get("uri")
									.equals("Failure")) {
								if (successPaths.size() > 0) {
									HashMap<String, String> repeatMap = successPaths
											.get(0);
									urirepeat = repeatMap.get("uri");
									LogUtil.i(TAG, "for:urirepeat->"
											+ urirepeat);
									mSuccessPaths.set(i, repeatMap);
									successPaths.remove(0);
								}
							}
						}
					}
				}
			}
		}

		// The first batch stores its results. mSuccessPaths is kept for its retries to merge
		// into.
		if (mSuccessPaths == null) {
			// First batch after upload: nothing was merged, so its results become the stored list.
			mSuccessPaths = new ArrayList<HashMap<String, String>>();
			if (successPaths != null) {
				mSuccessPaths.addAll(successPaths);
			}
		}

		// The stored list itself is passed, not a copy, so a later retry changes the same list
		// this callback received.
		onFinish(mSuccessPaths, failureList, failureLength);
	}

	/**
	 * Receives the merged results, the failed original paths and their count.
	 */
	public abstract void onFinish(List<HashMap<String, String>> successPaths,
			List<String> failurePaths, int failureLength);

}
