/*
 * Enumerates the two xUtils databases, an HTTP cache and a cookie store, each carrying a DaoConfig
 * built once when the enum is initialized and returned by getConfig. Both configs use version 1
 * and switch on write-ahead logging whenever the database opens. On a version change they drop the
 * whole database instead of migrating it, so raising the version discards all stored rows.
 */
package db;

import org.xutils.DbManager;

import org.xutils.common.util.LogUtil;

import org.xutils.ex.DbException;

public enum DbType {
    HTTP(new DbManager.DaoConfig()
            .setDbName("xUtils_http_cache.db") // 设置数据库名
            .setDbVersion(1) // 设置数据库版本
            .setDbOpenListener(new DbManager.DbOpenListener() { // 设置数据库打开的监听
                @Override
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() { // 设置数据库更新的监听
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    try {
                        // Dropping deletes every table; a failure here is only logged, so the
                        // upgrade callback still returns normally.
                        db.dropDb();
                    } catch (DbException e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            })),
    COOKIE(new DbManager.DaoConfig()
            .setDbName("xUtils_http_cookie.db") // 设置数据库名
            .setDbVersion(1) // 设置数据库版本
            .setDbOpenListener(new DbManager.DbOpenListener() { // 设置数据库打开的监听
                @Override
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            })
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() { // 设置数据库更新的监听
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    try {
                        db.dropDb();
                    } catch (DbException e) {
                        LogUtil.e(e.getMessage(), e);
                    }
                }
            }));

    /**
     * getConfig hands out this same instance on every call rather than a copy.
     */
    private DbManager.DaoConfig config;

    DbType(DbManager.DaoConfig config) {
        this.config = config;
    }

    public DbManager.DaoConfig getConfig() {
        return config;
    }
}
