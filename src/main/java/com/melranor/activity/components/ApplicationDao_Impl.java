/*
 * Implements ApplicationDao on a RoomDatabase by mapping Region objects to and from rows of the
 * region table. The insert and delete use two reusable statements built once in the constructor,
 * and each runs inside a begin, set-successful, end transaction so a failure rolls back. The three
 * reads bind the boolean as 1 or 0 and copy the first row into a new Region. getChosenRegion wraps
 * this in a Single that errors when there is no row, while the two LiveData reads re-run on region
 * table changes and emit null when there is no row.
 */
package com.melranor.activity.components;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melranor.api.serializable_items.Region;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class ApplicationDao_Impl implements ApplicationDao {
  /**
   * Database that every statement and query in this class runs against; it also supplies the
   * transactions and the invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Reusable insert statement for Region rows, created once and bound again on each insertRegion
   * call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRegion;

  /**
   * Delete statement shared across deleteRegion calls; it must be acquired before use and released
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRegion;

  public ApplicationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRegion = new EntityInsertionAdapter<Region>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a key of 0 into NULL, so a Region whose key was never set is written with a
        // NULL key instead of 0. OR REPLACE deletes any row that clashes on a unique constraint
        // before inserting. The nine placeholders follow the column list, and bind must fill them
        // in the same order.
        return "INSERT OR REPLACE INTO `Region`(`key`,`id`,`isSelected`,`title`,`fullTitle`,`googlePlaceId`,`longitude`,`latitude`,`isAppRegion`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Region value) {
        stmt.bindLong(1, value.key);
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        final int _tmp;
        // SQLite has no boolean type, so isSelected is stored as 1 for true and 0 for false; reads
        // turn any non-zero value back into true.
        _tmp = value.isSelected ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        if (value.fullTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fullTitle);
        }
        if (value.googlePlaceId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.googlePlaceId);
        }
        stmt.bindDouble(7, value.longitude);
        stmt.bindDouble(8, value.latitude);
        final Integer _tmp_1;
        // isAppRegion is a nullable Boolean: true maps to 1, false maps to 0 and null stays NULL.
        // A row with NULL matches neither deleteRegion nor the reads, because they compare with IS
        // 1 or IS 0, and IS only matches NULL against NULL.
        _tmp_1 = value.isAppRegion == null ? null : (value.isAppRegion ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfDeleteRegion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // IS behaves like = here, since the bound value is always 1 or 0 and never NULL.
        final String _query = "DELETE FROM region WHERE isAppRegion IS ?";
        return _query;
      }
    };
  }

  @Override
  public void insertRegion(Region region) {
    // Room check that fails fast if this blocking call is made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the finally
    // block rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRegion.insert(region);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRegion(boolean appRegion) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement, and the finally block releases it even if the delete
    // throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRegion.acquire();
    int _argIndex = 1;
    final int _tmp;
    // The flag is bound as an integer: deleteRegion(true) binds 1 and removes every row whose
    // isAppRegion is 1, leaving rows with 0 or NULL.
    _tmp = appRegion ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRegion.release(_stmt);
    }
  }

  @Override
  public Single<Region> getChosenRegion(boolean appRegion) {
    // Pooled query object with one argument slot. It stays bound for the life of the returned
    // Single and is released only in finalize below.
    final String _sql = "SELECT * FROM region WHERE isAppRegion IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = appRegion ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // fromCallable defers the query until subscription, and each new subscription runs it again on
    // whatever thread subscribes.
    return Single.fromCallable(new Callable<Region>() {
      @Override
      public Region call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are looked up by name, so SELECT * may list them in any order, but each of the
          // nine must exist or getColumnIndexOrThrow throws.
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFullTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "fullTitle");
          final int _cursorIndexOfGooglePlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "googlePlaceId");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfIsAppRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppRegion");
          final Region _result;
          // LIMIT 1 leaves at most one row; when there is none, moveToFirst is false and the
          // result stays null.
          if(_cursor.moveToFirst()) {
            _result = new Region();
            _result.key = _cursor.getInt(_cursorIndexOfKey);
            _result.id = _cursor.getString(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _result.isSelected = _tmp != 0;
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.fullTitle = _cursor.getString(_cursorIndexOfFullTitle);
            _result.googlePlaceId = _cursor.getString(_cursorIndexOfGooglePlaceId);
            _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final Integer _tmp_1;
            // isNull is checked first so that a NULL column becomes a null Boolean instead of
            // going through getInt; a stored 1 gives true, 0 gives false and NULL gives null.
            if (_cursor.isNull(_cursorIndexOfIsAppRegion)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppRegion);
            }
            _result.isAppRegion = _tmp_1 == null ? null : _tmp_1 != 0;
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result is signalled as EmptyResultSetException,
          // which subscribers receive through onError.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, because a later
      // subscription may still need it bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Region> getChosenRegionLive(boolean appRegion) {
    final String _sql = "SELECT * FROM region WHERE isAppRegion IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = appRegion ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // While the LiveData has active observers, the tracker watches the region table and re-runs
    // call after each change to it. The false argument means the query is not run inside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"region"}, false, new Callable<Region>() {
      @Override
      public Region call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFullTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "fullTitle");
          final int _cursorIndexOfGooglePlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "googlePlaceId");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfIsAppRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppRegion");
          final Region _result;
          if(_cursor.moveToFirst()) {
            _result = new Region();
            _result.key = _cursor.getInt(_cursorIndexOfKey);
            _result.id = _cursor.getString(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _result.isSelected = _tmp != 0;
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.fullTitle = _cursor.getString(_cursorIndexOfFullTitle);
            _result.googlePlaceId = _cursor.getString(_cursorIndexOfGooglePlaceId);
            _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsAppRegion)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppRegion);
            }
            _result.isAppRegion = _tmp_1 == null ? null : _tmp_1 != 0;
          } else {
            _result = null;
          }
          // Unlike getChosenRegion, an empty table yields null here, so observers must expect a
          // null Region rather than an error.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same release rule as in getChosenRegion: the query stays bound for as long as the LiveData
      // may re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs exactly the same query and mapping as getChosenRegionLive; only the name differs.
   */
  @Override
  public LiveData<Region> getMapRegion(boolean appRegion) {
    final String _sql = "SELECT * FROM region WHERE isAppRegion IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = appRegion ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"region"}, false, new Callable<Region>() {
      @Override
      public Region call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFullTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "fullTitle");
          final int _cursorIndexOfGooglePlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "googlePlaceId");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfIsAppRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppRegion");
          final Region _result;
          if(_cursor.moveToFirst()) {
            _result = new Region();
            _result.key = _cursor.getInt(_cursorIndexOfKey);
            _result.id = _cursor.getString(_cursorIndexOfId);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
            _result.isSelected = _tmp != 0;
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.fullTitle = _cursor.getString(_cursorIndexOfFullTitle);
            _result.googlePlaceId = _cursor.getString(_cursorIndexOfGooglePlaceId);
            _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsAppRegion)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsAppRegion);
            }
            _result.isAppRegion = _tmp_1 == null ? null : _tmp_1 != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
