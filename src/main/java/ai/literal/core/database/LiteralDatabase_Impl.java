/*
 * Gives Room the schema of LiteralDatabase at version 1 and the DAO accessors. RoomOpenHelper
 * calls createAllTables on a new file and compares the stored identity hash on open. onOpen then
 * keeps the open database and starts the invalidation tracker over the three tables.
 * clearAllTables empties them in one transaction. Each DAO accessor builds its implementation
 * around this database on the first call and hands out that same object afterwards.
 */
package ai.literal.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.InsightDao;
import unnamed.InsightDaoImpl;
import unnamed.ScreenUploadDao;
import unnamed.ScreenUploadDaoImpl;
import unnamed.VideoUploadDao;
import unnamed.VideoUploadDaoImpl;

/**
 * Room implementation of LiteralDatabase: the schema of its three entities, and each DAO made once
 * on first use.
 */
public final class LiteralDatabase_Impl extends LiteralDatabase {
  /**
   * Stored in room_master_table when the tables are created; Room refuses to open a file with
   * another one.
   */
  private static final String IDENTITY_HASH = "3c9b6f2a51d04e8e9a7b2f4d6c1e8a05";

  /**
   * volatile lets a DAO set under the lock in the accessor be seen by threads that read it without
   * taking the lock.
   */
  private volatile VideoUploadDao videoUploadDao;

  private volatile InsightDao insightDao;

  private volatile ScreenUploadDao screenUploadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 1 is the schema version this delegate creates.
    final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Every table gets an autoincrement local_id primary key beside a text id that has no
        // unique constraint; is_new and is_processing hold booleans as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `insights` (`kind` TEXT NOT NULL, `captured_at` TEXT NOT NULL, `info` TEXT NOT NULL, `id` TEXT NOT NULL, `local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_new` INTEGER NOT NULL, `is_processing` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `video_uploads` (`id` TEXT NOT NULL, `file_type` TEXT NOT NULL, `local_path` TEXT NOT NULL, `captured_at` TEXT NOT NULL, `session_id` TEXT NOT NULL, `ended_at` TEXT NOT NULL, `local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_new` INTEGER NOT NULL, `is_processing` INTEGER NOT NULL)");
        // ui_action_insight_id is the only column in the schema that may hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `screen_uploads` (`id` TEXT NOT NULL, `file_type` TEXT NOT NULL, `ui_action_insight_id` INTEGER, `local_path` TEXT NOT NULL, `screen_name` TEXT NOT NULL, `captured_at` TEXT NOT NULL, `local_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_new` INTEGER NOT NULL, `is_processing` INTEGER NOT NULL)");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // IF EXISTS lets this run on a file where some of the tables are absent.
        db.execSQL("DROP TABLE IF EXISTS `insights`");
        db.execSQL("DROP TABLE IF EXISTS `video_uploads`");
        db.execSQL("DROP TABLE IF EXISTS `screen_uploads`");
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // mDatabase is set before the tracker is initialized.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }
    }, IDENTITY_HASH);
    // A null config.name gives an in-memory database instead of a file.
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(openCallback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views; only these three table names are watched for changes.
    return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "insights", "video_uploads", "screen_uploads");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    assertNotMainThread();
    final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
    // Inside one transaction, so either all three tables end up empty or none do.
    runInTransaction(() -> {
      db.execSQL("DELETE FROM `insights`");
      db.execSQL("DELETE FROM `video_uploads`");
      db.execSQL("DELETE FROM `screen_uploads`");
    });
  }

  /**
   * None of the DAOs needs a type converter.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // An empty map means Room checks for no converter at all.
    return new HashMap<>();
  }

  @Override
  public VideoUploadDao videoUploadDao() {
    // The first null check skips the lock once the DAO exists. The second, made under the lock,
    // keeps two threads that both saw null from each building one.
    if (videoUploadDao == null) {
      synchronized (this) {
        if (videoUploadDao == null) videoUploadDao = new VideoUploadDaoImpl(this);
      }
    }
    return videoUploadDao;
  }

  @Override
  public InsightDao insightDao() {
    if (insightDao == null) {
      synchronized (this) {
        if (insightDao == null) insightDao = new InsightDaoImpl(this);
      }
    }
    return insightDao;
  }

  @Override
  public ScreenUploadDao screenUploadDao() {
    if (screenUploadDao == null) {
      synchronized (this) {
        if (screenUploadDao == null) screenUploadDao = new ScreenUploadDaoImpl(this);
      }
    }
    return screenUploadDao;
  }
}
