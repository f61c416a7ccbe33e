/*
 * Keeps a search history of course keywords in a greenDAO table. getInstance binds the shared
 * SearchCourseRecordDao once and, on every call, switches on greenDAO's global SQL logging.
 * queryCourseFromKeyword is the core lookup: a prefix match, newest first by Id, capped at a size.
 * insert and delFromKeyword both run it with Integer.MAX_VALUE as the cap to find rows to remove.
 * Errors in queries and deletes are caught and printed rather than thrown.
 */
package com.garravex.subject.utils.db;

import android.content.Context;
import android.text.TextUtils;

import com.garravex.db.core.DaoSession;
import com.garravex.db.core.SearchCourseRecord;
import com.garravex.db.core.SearchCourseRecordDao;
import com.garravex.xsteachbbs.XSApplication;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DbSearchCourseRecordUtil {
	private static DbSearchCourseRecordUtil instance;
	private static Context appContext;

	private DaoSession mDaoSession;
	private SearchCourseRecordDao searchCourseRecordDao;

	public static DbSearchCourseRecordUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DbSearchCourseRecordUtil();
			if (appContext == null) {
				appContext = context.getApplicationContext();
			}
			instance.mDaoSession = XSApplication.getRecordDaoSession(context);
			instance.searchCourseRecordDao = instance.mDaoSession.getSearchCourseRecordDao();
		}
		QueryBuilder.LOG_SQL = true;
		return instance;
	}

	public List<SearchCourseRecord> queryCourseFromKeyword(String keyword, int size) {
		List<SearchCourseRecord> list = new ArrayList<SearchCourseRecord>();
		try {
			QueryBuilder<SearchCourseRecord> qb = searchCourseRecordDao.queryBuilder();
			// For keyword "ab" the pattern is "ab%", which matches both "ab" and "abc"; ordering
			// by Id descending puts the most recently inserted rows first, and the one-argument
			// overload keeps 5.
			qb.where(SearchCourseRecordDao.Properties.Keyword.like(keyword + "%")).orderDesc(SearchCourseRecordDao.Properties.Id).limit(size);
			if (qb.list() != null) {
				list.addAll(qb.list());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is created before the try, so an exception yields an empty list and callers
		// never get null.
		return list;
	}

	public List<SearchCourseRecord> queryCourseFromKeyword(String keyword) {
		return queryCourseFromKeyword(keyword, 5);
	}

	public List<SearchCourseRecord> queryAll() {
		List<SearchCourseRecord> list = searchCourseRecordDao.loadAll();
		if (list == null) {
			list = new ArrayList<SearchCourseRecord>();
		}
		return list;
	}

	public boolean insert(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			String s = keyword.trim();
			// Earlier copies are removed so the keyword reappears as the newest row. Only exact
			// matches are deleted, so inserting "ab" keeps "abc".
			try {
				for (SearchCourseRecord record : queryCourseFromKeyword(s, Integer.MAX_VALUE)) {
					if (s.equals(record.getKeyword())) {
						searchCourseRecordDao.delete(record);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			SearchCourseRecord entity = new SearchCourseRecord();
			entity.setKeyword(s);
			entity.setTime(System.currentTimeMillis());
			// insertOrReplace returns the new row id, so any non-negative id reports success.
			if (searchCourseRecordDao.insertOrReplace(entity) >= 0) {
				return true;
			}
		}
		return false;
	}

	public void delFromKeyword(String keyword) {
		try {
			// Unlike insert, every prefix match is deleted here, so deleting "ab" also removes
			// "abc".
			List<SearchCourseRecord> tem = queryCourseFromKeyword(keyword, Integer.MAX_VALUE);
			if (tem != null) {
				for (SearchCourseRecord searchCourseRecord : tem) {
					searchCourseRecordDao.delete(searchCourseRecord);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void delAll() {
		try {
			searchCourseRecordDao.deleteAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
