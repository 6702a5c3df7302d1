package ai.literal.core.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.Insight
import unnamed.InsightDao
import unnamed.ScreenUpload
import unnamed.ScreenUploadDao
import unnamed.VideoUpload
import unnamed.VideoUploadDao
import unnamed.WhiteboardTableMigration

/** Room database of the SDK. */
@Database(
    entities = [
        Insight::class,
        VideoUpload::class,
        ScreenUpload::class],
    version = 1, exportSchema = false
)
/**
 * Version 1 with exportSchema false means no schema file is written for migration checks.
 */
internal abstract class LiteralDatabase : RoomDatabase() {

    /** Instance of video upload data access object. */
    abstract fun videoUploadDao(): VideoUploadDao

    /** Instance of insight data access object. */
    abstract fun insightDao(): InsightDao

    /** Instance of screen upload data access object. */
    abstract fun screenUploadDao(): ScreenUploadDao

    /**
     * A nested class, so callers reach the single instance through the companion's provider.
     */
    class DatabaseProvider {

        fun getInstance(context: Context): LiteralDatabase {
            // The first non-null read skips the lock; the second read inside it keeps a thread that
            // waited from building a second database. The assignment inside also() publishes the
            // database to the volatile field.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context,
                    LiteralDatabase::class.java,
                    "literal_db"
                )
                    .addMigrations(WhiteboardTableMigration())
                    .fallbackToDestructiveMigration()
                    .build().also { instance = it }
            }
        }
    }

    internal companion object {

        @Volatile
        var instance: LiteralDatabase? = null

        val provider = DatabaseProvider()
    }

}
