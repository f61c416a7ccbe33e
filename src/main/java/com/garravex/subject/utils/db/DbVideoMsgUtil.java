/*
 * Persists downloaded-video entries in a greenDAO table and converts them to and from
 * DownloadItemModel. Most queries are scoped to the logged-in user, whose id is read from
 * preferences under "loginUserId", with -1 when absent. The status column splits rows: the queries
 * treat 0 or null as downloaded and any other value as still downloading. Progress arrives through
 * updateStatusBy1, which updates the user's row for a vid or creates one through the model-based
 * insertOrReplace. getDownloadItemModel turns stored rows back into models, filling defaults for
 * null columns.
 */
package com.garravex.subject.utils.db;

import android.content.Context;

import com.garravex.db.core.DaoSession;
import com.garravex.db.core.VideoMsg;
import com.garravex.db.core.VideoMsgDao;
import com.garravex.bean.PLVideoMsgModel;
import com.garravex.subject.model.DownloadItemModel;
import com.garravex.xsteachbbs.XSApplication;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

public class DbVideoMsgUtil {
    private static DbVideoMsgUtil instance;
    private static Context appContext;
    private DaoSession mDaoSession;
    private VideoMsgDao videoMsgDao;
    private final static String TAG = "DbVideoMsgUtil";

    /**
     * The DAO is bound only on the first call, so the context matters only then; every call also
     * turns on greenDAO's global SQL logging.
     */
    public static DbVideoMsgUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DbVideoMsgUtil();
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            instance.mDaoSession = XSApplication.getRecordDaoSession(context);
            instance.videoMsgDao = instance.mDaoSession.getVideoMsgDao();
        }
        QueryBuilder.LOG_SQL = true;
        return instance;
    }

    public VideoMsg loadVideoMsg(long id) {
        return videoMsgDao.load(id);
    }

    public List<VideoMsg> loadAllVideoMsg() {
        return videoMsgDao.loadAll();
    }

    /**
     * Counts every row in the table across all users, as videoMsgCount does.
     */
    public long count() {
        return videoMsgDao.queryBuilder().count();
    }

    /**
     * 查询下载完成的视频数据
     *
     * @return
     */
    public List<VideoMsg> loadAllDownloadedVideoMsgByUid() {
        List<VideoMsg> list = null;
        try {
            int uid = PreferencesUtil.getInstance(appContext).getValue("loginUserId", -1);
            QueryBuilder<VideoMsg> qb = videoMsgDao.queryBuilder();
            // The or group is ANDed with the uid match, giving uid = ? AND (status = 0 OR status
            // IS NULL); rows come back ordered by index ascending.
            qb.where(VideoMsgDao.Properties.Uid.eq(uid), qb.or(VideoMsgDao.Properties.Status.eq(0), VideoMsgDao.Properties.Status.isNull()));
            list = qb.orderAsc(VideoMsgDao.Properties.Index).list();
        } catch (Exception e) {
            // On an exception the method returns null, not an empty list.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询全部正在下载的视频数据
     *
     * @return
     */
    public List<VideoMsg> loadAllDownloadingVideoMsgByUid() {
        List<VideoMsg> list = null;
        try {
            int uid = PreferencesUtil.getInstance(appContext).getValue("loginUserId", -1);
            QueryBuilder<VideoMsg> qb = videoMsgDao.queryBuilder();
            if (qb != null) {
                // In SQL, NULL <> 0 is not true, so rows with a null status are left out here and
                // appear only in the downloaded list.
                qb.where(VideoMsgDao.Properties.Uid.eq(uid), VideoMsgDao.Properties.Status.notEq(0));
                list = qb.orderAsc(VideoMsgDao.Properties.Index).list();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 查询指定的视频数据通过视频ID（vid） @param vid
     */
    public VideoMsg queryVideoMsgEqUid(String vid) {
        try {
            int uid = PreferencesUtil.getInstance(appContext).getValue("loginUserId", -1);
            QueryBuilder<VideoMsg> qb = videoMsgDao.queryBuilder();
            if (qb != null) {
                // Successive where calls are ANDed, so only the current user's row for this vid
                // matches; the first one listed is returned, or null when none match or the query
                // fails.
                qb.where(VideoMsgDao.Properties.Vid.eq(vid));
                qb.where(VideoMsgDao.Properties.Uid.eq(uid));
                List<VideoMsg> list = qb.list();
                if (list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询其他用户是否有该视频ID（vid）的数据 @param vid
     */
    public boolean otherUsersExist(String vid) {
        boolean result = false;
        try {
            int uid = PreferencesUtil.getInstance(appContext).getValue("loginUserId", -1);
            QueryBuilder<VideoMsg> qb = videoMsgDao.queryBuilder();
            if (qb != null) {
                qb.where(VideoMsgDao.Properties.Vid.eq(vid));
                // True when any row for this vid belongs to a user id other than the one in
                // preferences.
                qb.where(VideoMsgDao.Properties.Uid.notEq(uid));
                List<VideoMsg> list = qb.list();
                if (list != null && !list.isEmpty()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据vid删除
     *
     * @param vid
     */
    public void deleteBy(String vid) {
        // Only the current user's row is removed; rows other users hold for the same vid stay.
        VideoMsg videoMsg = queryVideoMsgEqUid(vid);
        if (videoMsg != null) {
            videoMsgDao.delete(videoMsg);
        }
    }

    public void updateVideoMsg(VideoMsg videoMsg) {
        videoMsgDao.update(videoMsg);

    }

    public void insertOrReplace(VideoMsg videoMsg) {
        videoMsgDao.insertOrReplace(videoMsg);
    }

    /**
     * 插入数据库
     *
     * @param m
     */
    public void insertOrReplace(DownloadItemModel m) {
        // A null model builds this entity but stores nothing; a model without a PLVideoMsgModel is
        // stored with the duration and file-size columns left unset.
        VideoMsg v = new VideoMsg();
        v.setDate(new Date());
        if (m != null) {
            PLVideoMsgModel p = m.getPlVideoMsgModel();
            if (p != null) {
                v.setDuration(p.getDuration());
                v.setFilesize1(p.getFilesize1());
                v.setFilesize2(p.getFilesize2());
                v.setFilesize3(p.getFilesize3());
            }
            v.setKey_course_id(m.getCourseId());
            v.setKey_cover_image(m.getCourseImage());
            v.setKey_request_type(m.getCourseType());
            v.setKey_cover_name(m.getCourseName());
            v.setStatus(m.getDownloadStatus());
            v.setDownlength(m.getProgress());
            v.setIndex(m.getIndex());
            v.setIsVip(m.isVip());
            v.setName(m.getName());
            v.setSubjectTitle(m.getSubjectTitle());
            v.setVid(m.getVid());
            v.setDefinition(m.getDefinition());
            // The row is tagged with the user logged in at save time, which is what the uid-scoped
            // queries match later.
            int uid = PreferencesUtil.getInstance(appContext).getValue("loginUserId", -1);
            v.setUid(uid);
            videoMsgDao.insertOrReplace(v);
        }
    }

    /**
     * 数据装换
     *
     * @param v
     * @return
     */
    public DownloadItemModel getDownloadItemModel(VideoMsg v) {
        DownloadItemModel m = null;
        if (v != null) {
            try {
                m = new DownloadItemModel();
                // Null columns get fallbacks: -1 for index and course id, "-1" for vid and
                // duration, 1 for course type and definition, 0 for status, progress and file
                // sizes, empty strings for text and false for VIP.
                m.setIndex(v.getIndex() == null ? -1 : v.getIndex());
                m.setName(v.getName() == null ? "" : v.getName());
                m.setSubjectTitle(v.getSubjectTitle() == null ? "" : v.getSubjectTitle());
                m.setVip(v.getIsVip() == null ? false : v.getIsVip());
                m.setVid(v.getVid() == null ? "-1" : v.getVid());
                m.setCourseId(v.getKey_course_id() == null ? -1 : v.getKey_course_id());
                m.setCourseImage(v.getKey_cover_image() == null ? "" : v.getKey_cover_image());
                m.setCourseName(v.getKey_cover_name() == null ? "" : v.getKey_cover_name());
                m.setCourseType(v.getKey_request_type() == null ? 1 : v.getKey_request_type());
                m.setProgress(v.getDownlength() == null ? 0 : v.getDownlength());
                Integer status = v.getStatus();
                // Mapping a null status to 0 matches loadAllDownloadedVideoMsgByUid, which also
                // counts null-status rows as downloaded.
                m.setDownloadStatus(status == null ? 0 : status);
                PLVideoMsgModel p = new PLVideoMsgModel();
                p.setDuration(v.getDuration() == null ? "-1" : v.getDuration());
                p.setFilesize1(v.getFilesize1() == null ? 0 : v.getFilesize1());
                p.setFilesize2(v.getFilesize2() == null ? 0 : v.getFilesize2());
                p.setFilesize3(v.getFilesize3() == null ? 0 : v.getFilesize3());
                m.setPlVideoMsgModel(p);
                m.setDefinition(v.getDefinition() == null ? 1 : v.getDefinition());
            } catch (Exception e) {
                m = null;
            }
        }
        return m;
    }

    /**
     * 查询数据库条数
     */
    public long videoMsgCount() {
        return videoMsgDao.count();
    }

    /**
     * Synchronized on the shared instance, so concurrent calls to this method run one at a time
     * and each lookup stays paired with its own update or insert.
     */
    public synchronized void updateStatusBy1(DownloadItemModel m) {
        if (m != null) {
            try {
                String vid = m.getVid();
                VideoMsg v = queryVideoMsgEqUid(vid);
                if (v != null) {
                    v.setStatus(m.getDownloadStatus());
                    v.setDownlength(m.getProgress());
                    // Only status, progress and update date change; the original date and every
                    // other column keep their stored values.
                    v.setUpdateDate(new Date());
                    updateVideoMsg(v);
                } else {
                    LogUtil.i(TAG, "updateStatusBy1:如果没有记录新增一条");
                    // With no row for this user and vid, the whole model is inserted, including
                    // its current status and progress.
                    insertOrReplace(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
