/*
 * Builds one greenDAO session from a DaoMaster's config map. For each of the three DAOs it clones
 * the shared config, gives the clone an identity scope of the requested type, and constructs the
 * DAO on it. registerDao then maps each entity class to its DAO, so the session's generic calls on
 * an Event, EventParam or UserProperty reach the right table.
 */
package storage;

import com.ixtafen.event.database.dao.EventDao;
import com.ixtafen.event.database.dao.EventParamDao;
import com.ixtafen.event.database.dao.UserPropertyDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import entity.Event;
import entity.EventParam;
import entity.UserProperty;

/** The "ew_event" database's DAOs of one session (in greenDAO's generated form). */
public class DaoSession extends AbstractDaoSession {

    private final EventDao eventDao;
    private final EventParamDao eventParamDao;
    private final UserPropertyDao userPropertyDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that this session's identity scope is its own and not the master's shared
        // config. The map holds all three DAOs because DaoMaster's constructor registers each of
        // them.
        DaoConfig eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);
        DaoConfig eventParamDaoConfig = daoConfigMap.get(EventParamDao.class).clone();
        eventParamDaoConfig.initIdentityScope(type);
        DaoConfig userPropertyDaoConfig = daoConfigMap.get(UserPropertyDao.class).clone();
        userPropertyDaoConfig.initIdentityScope(type);

        eventDao = new EventDao(eventDaoConfig, this);
        eventParamDao = new EventParamDao(eventParamDaoConfig, this);
        userPropertyDao = new UserPropertyDao(userPropertyDaoConfig, this);

        registerDao(Event.class, eventDao);
        registerDao(EventParam.class, eventParamDao);
        registerDao(UserProperty.class, userPropertyDao);
    }
}
