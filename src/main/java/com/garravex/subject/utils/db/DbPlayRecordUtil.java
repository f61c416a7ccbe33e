/*
 * Stores per-video play records in a greenDAO table, keyed in practice by video URL. getInstance
 * must run first: it builds the single shared instance and takes the PlayRecordDao from the record
 * DaoSession, which every other method uses. The URL lookup feeds both isPlayed checks, and the
 * record-based one inserts the record when no row matches. The remaining methods pass straight
 * through to the DAO for loading, raw queries, saving and deleting.
 */
package com.garravex.subject.utils.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garravex.db.core.DaoSession;
import com.garravex.db.core.PlayRecord;
import com.garravex.db.core.PlayRecordDao;
import com.garravex.xsteachbbs.XSApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DbPlayRecordUtil {
	private static DbPlayRecordUtil instance;
	private static Context appContext;
	private static final String TAG = DbPlayRecordUtil.class.getSimpleName();

	private DbPlayRecordUtil() {
	}

	private DaoSession mDaoSession;
	private PlayRecordDao playRecordDao;

	/**
	 * The DAO is bound only on the first call; later calls return the same instance and ignore the
	 * context passed in.
	 */
	public static DbPlayRecordUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DbPlayRecordUtil();
			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
			instance.mDaoSession = XSApplication.getRecordDaoSession(context);
			instance.playRecordDao = instance.mDaoSession.getPlayRecordDao();
		}
		return instance;
	}

	public PlayRecord loadPlayRecord(long id) {
		return playRecordDao.load(id);
	}

	/**
	 * 指定video url代表的记录是否存在
	 * 
	 * @param video_url
	 * @return
	 */
	public PlayRecord loadPlayRecord(String video_url) {
		// A null or empty URL skips the query and returns null; if several rows share the URL, the
		// first one listed is returned.
		PlayRecord result = null;
		if (!TextUtils.isEmpty(video_url)) {
			QueryBuilder<PlayRecord> qb = playRecordDao.queryBuilder();
			qb.where(PlayRecordDao.Properties.Video_url.eq(video_url));
			List<PlayRecord> playRecords = qb.list();
			if (!playRecords.isEmpty()) {
				result = playRecords.get(0);
			}
		}
		return result;
	}

	/**
	 * 查询记录，不存在则插入
	 * 
	 * @param playRecord
	 * @return
	 */
	public boolean isPlayed(PlayRecord playRecord) {
		boolean result = false;
		if (playRecord != null) {
			PlayRecord p = loadPlayRecord(playRecord.getVideo_url());
			// A URL not yet stored is saved from the given record, and false is returned even if
			// that record's own played flag is true.
			if (p == null) {
				saveplayRecord(playRecord);
			} else {
				// A stored row whose played flag is null counts as not played.
				Boolean played = p.getPlayed();
				if (played != null) {
					result = played;
				}
			}
		}
		return result;
	}

	/**
	 * 查询记录是否存在
	 * 
	 * @param video_url
	 * @return
	 */
	public boolean isPlayed(String video_url) {
		boolean result = false;
		PlayRecord p = loadPlayRecord(video_url);
		if (p != null) {
			Boolean played = p.getPlayed();
			if (played != null) {
				result = played;
			}
		}
		return result;
	}

	public List<PlayRecord> loadAllplayRecord() {
		return playRecordDao.loadAll();
	}

	public List<PlayRecord> queryplayRecord(String where, String... params) {
		return playRecordDao.queryRaw(where, params);
	}

	public long saveplayRecord(PlayRecord playRecord) {
		return playRecordDao.insertOrReplace(playRecord);
	}

	public void saveplayRecordLists(final List<PlayRecord> list) {
		if (list != null && !list.isEmpty()) {
			// runInTx wraps all the inserts in one transaction, so the list is written in a single
			// commit; a null or empty list writes nothing.
			playRecordDao.getSession().runInTx(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						PlayRecord playRecord = list.get(i);
						playRecordDao.insertOrReplace(playRecord);
					}
				}
			});
		}
	}

	public void deleteAllplayRecord() {
		playRecordDao.deleteAll();
	}

	public void deleteplayRecord(long id) {
		playRecordDao.deleteByKey(id);
		Log.i(TAG, "delete");
	}

	public void deleteplayRecord(PlayRecord playRecord) {
		playRecordDao.delete(playRecord);
	}
}
