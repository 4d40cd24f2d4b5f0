/*
 * Opens the named SQLite database through TBSQLiteHelper with the application context, and
 * registers the two model classes whose tables the helper manages.
 */
package com.renrevo.haipa.utils;

import com.renrevo.haipa.base.BaseApplication;
import com.renrevo.haipa.mine.bean.LoginBean;
import com.renrevo.haipa.model.HpDynamicMessageBean;
import com.tgb.lk.ahibernate.util.TBSQLiteHelper;

/**
 * The app's SQLite database for the AHibernate DAOs: the logged-in user (table userinfo) and the
 * stored system "dynamic" messages (table dynamicinfo).
 */
public class DatabaseUtil extends TBSQLiteHelper {
    private static final int DATABASE_VERSION = 1;
    private static final Class<?>[] MODEL_CLASSES = {LoginBean.DataBean.class, HpDynamicMessageBean.class};

    /**
     * dbName picks the database, so different names give separate databases with the same tables.
     */
    public DatabaseUtil(String dbName) {
        super(BaseApplication.getAppContext(), dbName, null, DATABASE_VERSION, MODEL_CLASSES);
    }
}
