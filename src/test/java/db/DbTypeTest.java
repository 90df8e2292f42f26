/*
 * Opens the HTTP database through xUtils with DbType.HTTP's config, checks write-ahead logging,
 * and creates a table named entry. It then reopens the database under a higher version and expects
 * the table to be gone. The config object is changed in place, so the test sets its version back
 * to 1 afterwards.
 */
package db;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class DbTypeTest {

    /**
     * sqlite_master has one row per table, so moveToFirst returns true only when the entry table
     * exists.
     */
    private static boolean hasTable(DbManager db) throws Exception {
        try (Cursor c = db.execQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='entry'")) {
            return c.moveToFirst();
        }
    }

    @Test
    public void opensWithWalAndDropsTablesOnUpgrade() throws Exception {
        // xUtils has to be initialised with the application before x.getDb can open anything.
        x.Ext.init(RuntimeEnvironment.getApplication());
        DbManager.DaoConfig config = DbType.HTTP.getConfig();
        DbManager db = x.getDb(config);
        assertTrue(db.getDatabase().isWriteAheadLoggingEnabled());
        db.execNonQuery("CREATE TABLE entry (k TEXT)");
        assertTrue(hasTable(db));
        db.close();

        // Raising the version from 1 to 2 makes the next open run the config's upgrade step.
        config.setDbVersion(2);
        try {
            DbManager upgraded = x.getDb(config);
            assertFalse(hasTable(upgraded));
            upgraded.close();
        } finally {
            // Restores version 1 even if the assertion fails, so later users of the same config
            // object open at the original version.
            config.setDbVersion(1);
        }
    }
}
