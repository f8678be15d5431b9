/*
 * Carries out each SearchDao operation against the Room database given to the constructor. Writes
 * run inside a transaction that commits only if the statement finished without throwing. The
 * insert and delete statements are built once in the constructor and reused. Reads acquire a
 * pooled query and map each cursor row to a SearchRequest, setting request through the constructor
 * and key afterwards. getAllRequests wraps its read in LiveData that reruns when the table
 * changes, while the other reads release the cursor and query in finally.
 */
package com.melranor.screens.search.components;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melranor.screens.search.items.SearchRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDao_Impl implements SearchDao {
  private final RoomDatabase __db;

  // Builds the INSERT OR REPLACE statement once and binds a SearchRequest into it on each insert.
  private final EntityInsertionAdapter __insertionAdapterOfSearchRequest;

  // One compiled DELETE statement shared between calls; every acquire must be paired with a
  // release so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRequests;

  public SearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchRequest = new EntityInsertionAdapter<SearchRequest>(__db) {
      @Override
      public String createQuery() {
        // nullif maps a bound key of 0 to NULL, so key 0 writes NULL into the key column while key
        // 7 writes 7.
        return "INSERT OR REPLACE INTO `SearchRequest`(`key`,`request`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchRequest value) {
        // Bind positions are 1-based and follow the column order in the INSERT text: key first,
        // then request.
        stmt.bindLong(1, value.key);
        // A null request is written as SQL NULL through bindNull rather than passed to bindString.
        if (value.request == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.request);
        }
      }
    };
    this.__preparedStmtOfDeleteAllRequests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM searchrequest";
        return _query;
      }
    };
  }

  @Override
  public void insertRequest(SearchRequest request) {
    // Room's guard against running this blocking call inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchRequest.insert(request);
      // Reached only when the insert did not throw; without this mark, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, committing if the transaction was marked successful and rolling back
      // otherwise.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRequests() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in finally after it ends, so the shared
    // statement is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRequests.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRequests.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SearchRequest>> getAllRequests() {
    final String _sql = "SELECT * FROM searchrequest";
    // The query has no arguments, so the pooled query is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker reruns the callable whenever the searchrequest table changes while
    // the LiveData is observed; false means the read is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"searchrequest"}, false, new Callable<List<SearchRequest>>() {
      @Override
      public List<SearchRequest> call() throws Exception {
        // Every rerun reuses the same statement, so it is not released after this call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "request");
          // The list is sized to the row count; an empty table yields an empty list, not null.
          final List<SearchRequest> _result = new ArrayList<SearchRequest>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpRequest;
            // request goes in through the SearchRequest constructor; key is set on the item
            // afterwards.
            _tmpRequest = _cursor.getString(_cursorIndexOfRequest);
            final SearchRequest _item = new SearchRequest(_tmpRequest);
            final int _tmpKey;
            _tmpKey = _cursor.getInt(_cursorIndexOfKey);
            _item.key = _tmpKey;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Because every rerun needs the statement, it is released only when the callable itself is
      // garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<SearchRequest> getAllRequestsSimple() {
    final String _sql = "SELECT * FROM searchrequest";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread, unlike getAllRequests.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "request");
      final List<SearchRequest> _result = new ArrayList<SearchRequest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpRequest;
        _tmpRequest = _cursor.getString(_cursorIndexOfRequest);
        final SearchRequest _item = new SearchRequest(_tmpRequest);
        final int _tmpKey;
        _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        _item.key = _tmpKey;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query is used once, so its statement goes back to the pool right after the cursor
      // closes.
      _statement.release();
    }
  }

  @Override
  public SearchRequest getSearchRequest(String request) {
    final String _sql = "SELECT * FROM searchrequest WHERE request IS ?";
    // One bind slot, for the request argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null request is bound as NULL, which with IS finds rows whose request is null.
    if (request == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, request);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfRequest = CursorUtil.getColumnIndexOrThrow(_cursor, "request");
      final SearchRequest _result;
      // Only the first matching row is read; if several rows hold the same request, the rest are
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpRequest;
        _tmpRequest = _cursor.getString(_cursorIndexOfRequest);
        _result = new SearchRequest(_tmpRequest);
        final int _tmpKey;
        _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        _result.key = _tmpKey;
      } else {
        // No match gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
