/*
 * Android bound service that manages a queue of video downloads and the list of finished ones for
 * the current user. It reloads both lists from the database when created and runs at most one
 * PolyvDownloader at a time, held in a static field. When a download succeeds or fails, the
 * progress listener picks the next waiting item, so the queue advances one item after another.
 * Network changes can pause everything, and each status change is written back through
 * DbVideoMsgUtil. Clients reach the instance through DownloadBinder, and the static download list
 * is shared by every instance.
 */
package com.garravex.subject.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.SparseArray;

import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloader;
import com.easemob.chat.NotificationCompat;
import com.garravex.db.core.VideoMsg;
import com.garravex.subject.exception.DBVideoMsgException;
import com.garravex.subject.model.DownloadCourseModel;
import com.garravex.subject.model.DownloadItemModel;
import com.garravex.subject.ui.me.MyCacheActivity;
import com.garravex.utils.NetworkStatusListenerUtil;
import com.garravex.utils.VideoFileUtil;
import com.garravex.subject.utils.db.DbVideoMsgUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadCacheService extends Service {
	
	public static final String TAG = "DownloadCacheService";
	
	public final static String ACTION = "com.garravex.subject.service.cache.action";

	/**
	 * The item the active downloader is working on; it may stay set after pausing, so callers also
	 * check its status.
	 */
	private DownloadItemModel currentDownload;
	
	private NotificationManager notificationManager;
	
	/**已完成的下载的video*/
	private List<DownloadItemModel> mSuccessList = new ArrayList<DownloadItemModel>();
	/**正在下载的video*/
	public static List<DownloadItemModel> mDownloadList = new ArrayList<DownloadItemModel>();
	
	private DbVideoMsgUtil mDbVideoMsgUtil;
	
	private DownloadBinder myBinder = new DownloadBinder();
	
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The handler is created before any listener can post to it.
		mHandler = new Handler();
		//videoLocalCache
		mDbVideoMsgUtil = DbVideoMsgUtil.getInstance(this);
		if(mDbVideoMsgUtil == null){
			throw new DBVideoMsgException("DbVideoMsgUtil.getInstance is null on onCreate()");
		}
		// After this reload every queued item is paused and currentDownload is still null, so the
		// next line picks no item until one is queued or resumed.
		setVideoLocalCache();
		startDownload(getDefaultDownloadItemModel());
		
		LogUtil.i(TAG, "DownloadCacheService:onCreate");
		
		final NetworkStatusListenerUtil notwork = new NetworkStatusListenerUtil(this);
		notwork.registerReceiver();
		notwork.setOnNetworkStatusListener(new NetworkStatusListenerUtil.NetworkStatusListener() {
			@Override
			public void networkStatus(int status) {
				// Status 1 pauses every download. Status 2 pauses and shows a toast unless the user
				// allows downloading without Wi-Fi.
				if(status == 1){
					DownloadCacheService.this.button_pauseAll();
				}else if(status == 2){
					boolean isSet = PreferencesUtil.getInstance(DownloadCacheService.this).getValue("key_set_net_download_no_wifi", false);
					if(!isSet){
						DownloadCacheService.this.button_pauseAll();
						ToastUtil.show(getApplicationContext(), "当前使用2G/3G/4G网络,课程缓存已暂停");
					}
				}
			}
		});
	}
	
	/**
	 * Static, so stopDownloader can reach the running downloader without a service instance; only
	 * one download runs at any time.
	 */
	private static PolyvDownloader polyvDownloader;
	
	private Handler mHandler;

	/**
	 * 停止当前下载
	 */
	public static void stopDownloader(){
		// The reference is cleared after stopping, so later calls do nothing until a new
		// downloader is assigned.
		if(polyvDownloader != null){
			polyvDownloader.stop();
			polyvDownloader = null;
		}
	}
	
	/**
	 * Returns true as soon as any network, of any type, reports CONNECTED; false if there is no
	 * ConnectivityManager or no network info.
	 */
	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if(mConnectivityManager != null){
            NetworkInfo[] mNetworkInfos = mConnectivityManager.getAllNetworkInfo();
            if (mNetworkInfos != null) {
                for (int i = 0; i < mNetworkInfos.length; i++) {
                    if (mNetworkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

	/**
	 * 执行下载
	 * @param downloadItemModel
	 */
	private void startDownload(final DownloadItemModel downloadItemModel) {
		// Calling again for the item already downloading would restart it, so that case returns
		// early. An item that is current but only waiting, as after a failure, is allowed through.
		if (downloadItemModel == null || ( downloadItemModel == currentDownload && downloadItemModel.getDownloadStatus() == DownloadItemModel.STATUS_DOWNLOADING)) {
			return;
		}
		
		if(!isNetworkAvailable(this)){
			return;
		}
		
		ConnectivityManager  connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// Needs Wi-Fi, or the user preference that allows downloading on mobile data; otherwise
		// nothing changes and the item keeps its status.
		if(wifiNetInfo.isConnected() || PreferencesUtil.getInstance(this).getValue("key_set_net_download_no_wifi", false)){
		
			// The previous item goes back to waiting rather than paused, so
			// getDefaultDownloadItemModel can pick it again later.
			if (currentDownload != null && currentDownload.getDownloadStatus() == DownloadItemModel.STATUS_DOWNLOADING) {
				//如当前正在缓存,则先置为等待
				currentDownload.setDownloadStatus(DownloadItemModel.STATUS_WAITING);
			}
			
			currentDownload = downloadItemModel;
			currentDownload.setDownloadStatus(DownloadItemModel.STATUS_DOWNLOADING);
			// The new downloader is built before the old one is stopped and replaced in the static
			// field.
			PolyvDownloader downloader = new PolyvDownloader(currentDownload.getVid(), currentDownload.getDefinition());
			
			stopDownloader();
			
			polyvDownloader = downloader;
			// Each downloader gets its own listener bound to its item, so callbacks update that
			// item even after currentDownload moves on.
			polyvDownloader.setPolyvDownloadProressListener(new XsDownloadProgressListener(currentDownload));
			System.out.println("开始下载");
			downloader.start();
		}
	}
	
	/**
	 * 获取默认的下载资料
	 * @return 正在下载的项,或第一个等待下载的项,没有则为null
	 */
	public DownloadItemModel getDefaultDownloadItemModel(){
		// Picks in list order. For example, with statuses [paused, waiting, waiting] and no active
		// download, the item at position 1 is returned.
		if (currentDownload != null && currentDownload.getDownloadStatus() == DownloadItemModel.STATUS_DOWNLOADING) {
			return currentDownload;
		}else{
			for (int i = 0; i < mDownloadList.size(); i++) {
				if (mDownloadList.get(i).getDownloadStatus() == DownloadItemModel.STATUS_WAITING) {
					return mDownloadList.get(i);
				}
			}
			return null;
		}
	}
	
	
	/**
	 * 添加一个下载项
	 * @param downloadItemModel
	 */
	public void addDownload(DownloadItemModel downloadItemModel){
		// Items are matched by vid in both lists, so a duplicate is neither re-queued nor
		// re-persisted. A new item is started below when nothing is downloading.
		if(!exists(downloadItemModel)){
			downloadItemModel.setDownloadStatus(DownloadItemModel.STATUS_WAITING);
			 // The item is persisted as waiting before it is queued.
			 mDbVideoMsgUtil.updateStatusBy1(downloadItemModel);
			mDownloadList.add(downloadItemModel);
			if (currentDownload == null || currentDownload.getDownloadStatus() != DownloadItemModel.STATUS_DOWNLOADING) {
				startDownload(downloadItemModel);
			}
		}
	}
	
	
	/**
	 * The success list is checked by vid, so a second success for the same video is not added
	 * twice. Removal from the download list uses the list's own equals match.
	 */
	private void succeedBy(DownloadItemModel downloadItemModel) {
		boolean isExists = false;
		for (DownloadItemModel item : mSuccessList) {
			if(item == null) continue;
			if (item.getVid().equals(downloadItemModel.getVid())) {
				isExists = true;
				break;
			}
		}
		if (!isExists) {
			mSuccessList.add(downloadItemModel);
		}
		mDownloadList.remove(downloadItemModel);
		//拿到PendingIntent,传递一个点击跳转参数 判断点击打开已下载的还是正在下载的
		notification(downloadItemModel);
	}
	
	/**
	 * Both lists are searched by vid; a match in either counts.
	 */
	private boolean exists(DownloadItemModel downloadItemModel) {
		boolean isExists = false;
		// 查找正在下载的
		for (DownloadItemModel model : mDownloadList) {
			if (downloadItemModel.getVid().equals(model.getVid())) {
				isExists = true;
				break;
			}
		}
		
		// 查找下载完成的
		for (DownloadItemModel model : mSuccessList) {
			if (downloadItemModel.getVid().equals(model.getVid())) {
				isExists = true;
				break;
			}
		}
		return isExists;
	} 

	public boolean isEmpty() {
		return mDownloadList.isEmpty() && mSuccessList.isEmpty();
	}
	
	public List<DownloadItemModel> getDownloadList() {
		return mDownloadList;
	}
	
	/**
	 * Searches the download list first, then the success list, and removes the first item found
	 * with that vid.
	 */
	public void remove(String vid){
		DownloadItemModel model = null;
		
		for (DownloadItemModel itemModel : mDownloadList) {
			if (itemModel.getVid().equals(vid)) {
				model = itemModel;
				break;
			}
		}
		if(model == null){
			for (DownloadItemModel itemModel : mSuccessList) {
				if (itemModel.getVid().equals(vid)) {
					model = itemModel;
					break;
				}
			}
		}
		if(model != null){
			// The item is marked paused before the running downloader is stopped.
			model.setDownloadStatus(DownloadItemModel.STATUS_PAUSE);
			if(currentDownload != null && vid.equals(currentDownload.getVid())){
				stopDownloader();
			}
			mDbVideoMsgUtil.deleteBy(model.getVid());
			mDownloadList.remove(model);
			mSuccessList.remove(model);
			model.setProgress(0);
			// The video files are deleted only when no other user's records refer to the same vid;
			// the database row for this user is removed in either case.
			if(!DbVideoMsgUtil.getInstance(this).otherUsersExist(model.getVid())){
				//如果其他用户有缓存就不删除
				VideoFileUtil.deleteVideoFile(this,vid);
				PolyvDownloader.deleteVideo(vid);
				LogUtil.i(TAG, "expandable:删除：其他用户不存在此视频");
			}
		}
	}

	public List<DownloadItemModel> getSuccessList() {
		return mSuccessList;
	}
	
	private MyCacheSuccessListener mMyCacheSuccessListener;
	
	public void setMyCacheSuccessListener(MyCacheSuccessListener myCacheSuccessListener){
		this.mMyCacheSuccessListener = myCacheSuccessListener;
	}
	
	public GroupHolder getSuccessGroup(){
		return group(mSuccessList);
	}

	public GroupHolder group() {
		return group(mDownloadList);
	}
	
	/**
	 * Groups items by courseId in first-seen order, since LinkedHashMap keeps insertion order, and
	 * sorts each group by index. For example, items with courseIds [5, 3, 5] and indexes [2, 1, 0]
	 * give group 5 with indexes [0, 2], then group 3 with [1].
	 */
	public GroupHolder group(List<DownloadItemModel> downloadList){
		Map<DownloadCourseModel,List<DownloadItemModel>> map = new LinkedHashMap<DownloadCourseModel, List<DownloadItemModel>>();
		for (int i = 0; i < downloadList.size(); i++)  {
			DownloadItemModel downloadItem = downloadList.get(i);
			String title = downloadItem.getSubjectTitle();
			if(downloadItem.getCourseType() == 2){
				title += "(课程回放)";
			}
			
			boolean isExists = false;
			// Keys are matched by a linear scan on courseId, not by map lookup, so a new key
			// object never splits a course.
			for (DownloadCourseModel item : map.keySet()) {
				if(item.getCourseId() == downloadItem.getCourseId()){
					map.get(item).add(downloadItem);
					isExists = true;
					break;
				}
			}
			if(!isExists){
				List<DownloadItemModel> itemModels= new ArrayList<DownloadItemModel>();
				itemModels.add(downloadItem);
				// The group key takes its image, name and type from the first item seen for that
				// course.
				DownloadCourseModel key = new DownloadCourseModel();
				key.setCourseId(downloadItem.getCourseId());
				key.setCourseImage(downloadItem.getCourseImage());
				key.setCourseName(downloadItem.getSubjectTitle());
				key.setCourseType(downloadItem.getCourseType());
				
				map.put(key, itemModels);
			}
		}
		
		Iterator<Map.Entry<DownloadCourseModel, List<DownloadItemModel>>> it = map.entrySet().iterator();  
		while (it.hasNext()) {  
			Map.Entry<DownloadCourseModel, List<DownloadItemModel>> entry = it.next();
			List<DownloadItemModel> dim = entry.getValue();
			// Sorting changes only the per-group lists built above, never the list passed in. Null
			// items compare as equal.
			Collections.sort(dim, new Comparator<DownloadItemModel>() {
				@Override
				public int compare(DownloadItemModel d, DownloadItemModel m) {
					//按index升序
					int r = 0;
					if(d != null && m != null){
						if(d.getIndex() > m.getIndex()){
							r = 1;
						}else if(d.getIndex() < m.getIndex()){
							r = -1;
						}
					}
					return r;
				}
			});
		}   
		return new GroupHolder(map);
	}
	
	/**
	 * Any item can be marked paused, but only the current one also has its append flag set, its
	 * status persisted and the downloader stopped.
	 */
	public synchronized void pause(DownloadItemModel redownloadItem){
		redownloadItem.setDownloadStatus(DownloadItemModel.STATUS_PAUSE);
		if(redownloadItem == currentDownload){
			currentDownload.setAppend(true);
			mDbVideoMsgUtil.updateStatusBy1(currentDownload);
			stopDownloader();
		}
	}
	
	/**
	 * A different item that is currently downloading is sent back to waiting before the requested
	 * item is started.
	 */
	public synchronized void download(DownloadItemModel downloadItemModel){
		if(currentDownload != null && currentDownload != downloadItemModel && currentDownload.getDownloadStatus() == DownloadItemModel.STATUS_DOWNLOADING){
			currentDownload.setDownloadStatus(DownloadItemModel.STATUS_WAITING);
		}
			startDownload(downloadItemModel);
	}
	
	/**
	 * Every queued item, the current one included, becomes paused, so getDefaultDownloadItemModel
	 * finds nothing to resume. These statuses are not written to the database here.
	 */
	public synchronized void button_pauseAll(){
		for (DownloadItemModel model : mDownloadList) {
			model.setDownloadStatus(DownloadItemModel.STATUS_PAUSE);
		}
		stopDownloader();
	}
	
	/**
	 * Items whose status is 4 keep it; all others become waiting, and the first one is started.
	 */
	public synchronized void button_redownloadAll(){
		for (DownloadItemModel m : mDownloadList) {
			if(4 !=m.getDownloadStatus()){
				m.setDownloadStatus(DownloadItemModel.STATUS_WAITING);
			}
		}
		startDownload(getDefaultDownloadItemModel());
	}
	
	/**
	 * Each load has its own try block, so an error loading one list still leaves the other list
	 * filled. Unfinished items are restored as paused and are not resumed on their own.
	 */
	public void setVideoLocalCache(){
		mSuccessList.clear();
		mDownloadList.clear();
		try {
			List<VideoMsg> successs = mDbVideoMsgUtil.loadAllDownloadedVideoMsgByUid();
			if(successs != null){
				for (VideoMsg v : successs) {
					if(v == null) continue;
					DownloadItemModel itemModel = mDbVideoMsgUtil.getDownloadItemModel(v);
					if(itemModel != null){
						mSuccessList.add(itemModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			List<VideoMsg> downloading = mDbVideoMsgUtil.loadAllDownloadingVideoMsgByUid();
			if(downloading != null){
				for (VideoMsg v : downloading) {
					if(v == null) continue;
					DownloadItemModel itemModel = mDbVideoMsgUtil.getDownloadItemModel(v);
					if(itemModel != null){
						itemModel.setDownloadStatus(DownloadItemModel.STATUS_PAUSE);
						mDownloadList.add(itemModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isCache(String vid){
		for (DownloadItemModel d : mDownloadList) {
			if(d.getVid().equals(vid)){
				return true;
			}
		}
		return false;
	}
	
	public boolean isCacheSuccess(String vid){
		for (DownloadItemModel d : mSuccessList) {
			if(d.getVid().equals(vid)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Reads the first byte of the file, flips its lowest bit by XOR with 1 and writes it back at
	 * offset 0, so two calls restore the byte. On an empty file read returns -1, and the XOR gives
	 * -2, whose low byte is written.
	 */
	public static void saveVideo(String filePath) {
		RandomAccessFile randomFile = null;
		try {
			// 打开一个随机访问文件流，按读写方式  
			randomFile = new RandomAccessFile(filePath, "rw");
			long fileLength = 0;
			long pos = 0;
			// 文件开始处
			randomFile.seek(fileLength + pos);
			// 读一个字节
			int b = randomFile.read();
			b ^= 1;
			// 跳回当前字节
			randomFile.seek(fileLength + pos);
			// 写入修改后的字节
			randomFile.write(b);
			// The stream is closed here and again in finally; closing twice has no effect.
			randomFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public class DownloadBinder extends Binder{
		public DownloadCacheService getService() {
			return DownloadCacheService.this;
		}
	}
	
	/**
	 * Shows a "failed" title when the item's status is failure and a "completed" title otherwise.
	 * Every call uses notification id 888, so each new notice replaces the last one.
	 */
	private void notification(DownloadItemModel message) {
		CharSequence tickerText;
		CharSequence contentTitle;
		CharSequence contentText;
		long when = System.currentTimeMillis();
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(getApplicationInfo().icon)
				.setWhen(when)
				.setAutoCancel(true);

		tickerText = "下载完成";
		if(message.getDownloadStatus() == DownloadItemModel.STATUS_FAILURE){
			tickerText = "下载失败";
		}
		mBuilder.setTicker(message.getName()+tickerText);
		
		contentTitle = tickerText;
		contentText = message.getName();
		
		Intent intent1 = new Intent();            //创建Intent对象
		intent1.setClass(this, MyCacheActivity.class);

		//发送数据到需要启动的activity中
		intent1.putExtra("status", message.getDownloadStatus()); 

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so the activity receives the status of the most recent item.
		PendingIntent contentItent = PendingIntent.getActivity(this, 
				0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);// 更新
		
	    mBuilder.setContentIntent(contentItent);
	    
	    mBuilder.setContentTitle(contentTitle);
	    mBuilder.setContentText(contentText);
	    Notification notification = mBuilder.build();
		notificationManager.notify(888, notification);
	}

	public class XsDownloadProgressListener implements PolyvDownloadProgressListener{
		private DownloadItemModel model;

		public XsDownloadProgressListener(DownloadItemModel model) {
			this.model = model;
		}
		@Override
		public void onDownloadSuccess() {//成功
			System.err.println("下载成功");
			// Progress is reset to 0 and the item is unchecked before the success state is
			// persisted.
			model.setDownloadStatus(DownloadItemModel.STATUS_SUCCESS);
			model.setProgress(0);
			model.setChecked(false);
			mDbVideoMsgUtil.updateStatusBy1(model);
			
			final DownloadItemModel itemModel = model;
			// succeedBy and the listeners run later on the handler's thread. The next download
			// starts first, and the item still in mDownloadList is skipped because its status is
			// no longer waiting.
			mHandler.post(new Runnable() {
				public void run() {
					succeedBy(itemModel);
					try {
						if(itemModel.getDownloadListener() != null){
							itemModel.getDownloadListener().onSuccess();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(mMyCacheSuccessListener != null){
						mMyCacheSuccessListener.onSuccess();
					}
				}
			});
			startDownload(getDefaultDownloadItemModel());
		}

		@Override
		public void onDownload(long current, long total) {//下载中回调
			// Multiplying as long avoids int overflow before the division. For example, current
			// 512 and total 2048 give 100*512/2048 = 25.
			final int progress = (int) (100L*current/total);
			System.out.println("正在下载 "+current+"     ---"+total+" progress  -------"+progress);
			model.setProgress(progress);
			// The database is updated on every progress tick, not only at the end.
			mDbVideoMsgUtil.updateStatusBy1(model);
			try {
				if(model.getDownloadListener() != null){
					mHandler.post(new Runnable() {
						public void run() {
							model.getDownloadListener().progress(progress, 100);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDownloadFail(final String error) {//下载错误回调
			System.err.println("下载错误"+error);
			
			// A downloading item is set back to waiting and the next default item is started. If
			// the failed item is the first waiting item in the list, it is retried at once. A
			// paused item also triggers a start, but keeps its paused status.
			if(model.getDownloadStatus() == DownloadItemModel.STATUS_DOWNLOADING 
					|| model.getDownloadStatus() == DownloadItemModel.STATUS_PAUSE){
				if(model.getDownloadStatus() == DownloadItemModel.STATUS_DOWNLOADING){
					model.setDownloadStatus(DownloadItemModel.STATUS_WAITING);
				}
				startDownload(getDefaultDownloadItemModel());
			}
			// The item's status is persisted on every failure, whatever branch was taken above.
			mDbVideoMsgUtil.updateStatusBy1(model);
			try {
				if(model.getDownloadListener() != null){
					mHandler.post(new Runnable() {
						public void run() {
							model.getDownloadListener().onFailure(error);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Wraps a grouping from group() and builds titles and child lists lazily, caching each on
	 * first use.
	 */
	public class GroupHolder{
		private Map<DownloadCourseModel,List<DownloadItemModel>> map;
		private ArrayList<String> titles;
	    private SparseArray<List<DownloadItemModel>> childList;
		public GroupHolder(Map<DownloadCourseModel,List<DownloadItemModel>> map) {
			this.map = map;
		}
		/**
		 * Titles follow the map's iteration order, so title i belongs to group i in getGroups.
		 */
		public List<String> getGroupTitles() {
			if(titles == null){
				titles= new ArrayList<String>();
				for (Map.Entry<com.garravex.subject.model.DownloadCourseModel, List<com.garravex.subject.model.DownloadItemModel>> item : map.entrySet()) {
					titles.add(item.getKey().getCourseName());
				}
			}
			return titles;
		}
		/**
		 * Keys are consecutive positions from 0, matching the order of getGroupTitles.
		 */
		public SparseArray<List<DownloadItemModel>> getGroups() {
			if(childList == null){
				childList = new SparseArray<List<DownloadItemModel>>();
				int group = 0;
				for (Map.Entry<DownloadCourseModel, List<DownloadItemModel>> entry : map.entrySet()) {
					childList.append(group , entry.getValue());
					group++;
				}
			}
			return childList;
		}
		public Map<DownloadCourseModel, List<DownloadItemModel>> getGroupMap() {
			return map;
		}
	}
	
	/**
	 * Per-item callbacks. progress always receives a percentage out of 100, and the service posts
	 * every call through its handler.
	 */
	public interface DownloadListener{
		public void progress(int progress, int sum);
		
		public void onFailure(String error);
		
		public void onSuccess();
	}
	
	/**
	 * Registered through setMyCacheSuccessListener; called after each success, once the item has
	 * been moved to the success list.
	 */
	public static interface MyCacheSuccessListener{
		public void onSuccess();
	}
	
}
