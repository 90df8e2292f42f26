package db;

import kf.b_2;

import app.util.f_2;

import org.xutils.ex.DbException;

public enum DbType {
    /**
     * Both databases are at version 1. Raising m is what makes the upgrade listener run.
     */
    HTTP(new b_2.a_2()
            .j("xUtils_http_cache.db") // 设置数据库名
            .m(1) // 设置数据库版本
            .k(new b_2.b_3() { // 设置数据库打开的监听
                @Override
                public void a(b_2 db) {
                    db.C0().enableWriteAheadLogging();
                }
            })
            .l(new b_2.c_2() { // 设置数据库更新的监听
                @Override
                public void a(b_2 db, int oldVersion, int newVersion) {
                    try {
                        db.q0();
                    } catch (DbException e) {
                        // A failure during upgrade is logged and not rethrown, so opening the
                        // database continues.
                        f_2.d(e.getMessage(), e);
                    }
                }
            })),
    COOKIE(new b_2.a_2()
            .j("xUtils_http_cookie.db") // 设置数据库名
            .m(1) // 设置数据库版本
            .k(new b_2.b_3() { // 设置数据库打开的监听
                @Override
                public void a(b_2 db) {
                    db.C0().enableWriteAheadLogging();
                }
            })
            .l(new b_2.c_2() { // 设置数据库更新的监听
                @Override
                public void a(b_2 db, int oldVersion, int newVersion) {
                    try {
                        db.q0();
                    } catch (DbException e) {
                        f_2.d(e.getMessage(), e);
                    }
                }
            }));

    /**
     * Each constant holds a single builder instance. getConfig returns that same instance, so
     * changes by any caller are shared.
     */
    private b_2.a_2 config;

    DbType(b_2.a_2 config) {
        this.config = config;
    }

    public b_2.a_2 getConfig() {
        return config;
    }
}
