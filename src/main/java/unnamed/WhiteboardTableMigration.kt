/*
 * Room migration from schema version 1 to 2 that creates the whiteboards table, keyed by its
 * integer local_id column.
 */
package unnamed

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class WhiteboardTableMigration: Migration(1,2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE `whiteboards` (`local_id` INTEGER, `id` TEXT, `name` TEXT, `description` TEXT, `os` TEXT, `created_at` TEXT, `updated_at` TEXT, PRIMARY KEY(`local_id`))")
    }
}
