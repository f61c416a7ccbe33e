/*
 * Builds one database session over three tables. For each table it copies the shared DAO
 * configuration, gives the copy an identity scope of the requested type, builds a DAO on it and
 * registers that DAO under its entity class. Callers reach a table through its typed getter or
 * through the session's generic entity methods, which look the DAO up by entity class.
 */
package com.garravex.db.core;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig playRecordDaoConfig;
    private final DaoConfig searchCourseRecordDaoConfig;
    private final DaoConfig videoMsgDaoConfig;

    private final PlayRecordDao playRecordDao;
    private final SearchCourseRecordDao searchCourseRecordDao;
    private final VideoMsgDao videoMsgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the three DAO classes. A missing entry makes get
        // return null, and the clone call then throws a NullPointerException. Cloning before
        // initIdentityScope leaves the shared map's configurations unchanged.
        playRecordDaoConfig = daoConfigMap.get(PlayRecordDao.class).clone();
        playRecordDaoConfig.initIdentityScope(type);

        searchCourseRecordDaoConfig = daoConfigMap.get(SearchCourseRecordDao.class).clone();
        searchCourseRecordDaoConfig.initIdentityScope(type);

        videoMsgDaoConfig = daoConfigMap.get(VideoMsgDao.class).clone();
        videoMsgDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configurations have identity scopes, because each
        // DAO reads its scope from the configuration when it is constructed.
        playRecordDao = new PlayRecordDao(playRecordDaoConfig, this);
        searchCourseRecordDao = new SearchCourseRecordDao(searchCourseRecordDaoConfig, this);
        videoMsgDao = new VideoMsgDao(videoMsgDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the matching DAO from an entity alone.
        registerDao(PlayRecord.class, playRecordDao);
        registerDao(SearchCourseRecord.class, searchCourseRecordDao);
        registerDao(VideoMsg.class, videoMsgDao);
    }

    public PlayRecordDao getPlayRecordDao() {
        return playRecordDao;
    }

    public SearchCourseRecordDao getSearchCourseRecordDao() {
        return searchCourseRecordDao;
    }

    public VideoMsgDao getVideoMsgDao() {
        return videoMsgDao;
    }

}
