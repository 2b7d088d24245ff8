/*
 * greenDAO session that wires a single DAO, for OpenLockLog entities. The constructor clones the
 * shared config so the identity scope set here belongs to this session, builds the DAO on it and
 * registers it under the entity class. clear empties that scope's cached entities.
 */
package com.nb.community.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig openLockLogDaoConfig;

    private final OpenLockLogDao openLockLogDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        openLockLogDaoConfig = daoConfigMap.get(OpenLockLogDao.class).clone();
        openLockLogDaoConfig.initIdentityScope(type);

        openLockLogDao = new OpenLockLogDao(openLockLogDaoConfig, this);

        registerDao(OpenLockLog.class, openLockLogDao);
    }
    
    public void clear() {
        openLockLogDaoConfig.getIdentityScope().clear();
    }

    public OpenLockLogDao getOpenLockLogDao() {
        return openLockLogDao;
    }

}
