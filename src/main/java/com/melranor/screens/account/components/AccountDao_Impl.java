/*
 * Room implementation of AccountDao that caches CabinetProfileResponse rows and reads back the
 * first one. On the write side, an insertion adapter flattens the nested Bonus and Discount
 * objects into the amount, availableProportion and value columns. A shared delete statement
 * empties the table, and each write runs in its own transaction. On the read side, the same LIMIT
 * 1 query runs either as LiveData, which re-runs whenever the table is invalidated, or as a
 * blocking call. Both reads rebuild the nested objects from the flat columns and return null for
 * an empty table.
 */
package com.melranor.screens.account.components;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melranor.cabinet_api.models.response.CabinetProfileResponse;
import com.melranor.cabinet_api.models.response.Discount;

import java.util.concurrent.Callable;

public final class AccountDao_Impl implements AccountDao {
  private final RoomDatabase __db;

  /**
   * Binds one CabinetProfileResponse per insert and is reused for every insert through this DAO.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCabinetProfileResponse;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCabinetProfileResponses;

  public AccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCabinetProfileResponse = new EntityInsertionAdapter<CabinetProfileResponse>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row with an existing key overwrite the old one. nullif(?, 0) stores a
        // key of 0 as NULL. The placeholder order fixes the bind indexes 1 to 7 used in bind
        // below.
        return "INSERT OR REPLACE INTO `CabinetProfileResponse`(`error`,`key`,`name`,`barcodeUrl`,`amount`,`availableProportion`,`value`) VALUES (?,nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CabinetProfileResponse value) {
        // Nullable strings go through bindNull rather than bindString, which does not take null.
        if (value.error == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.error);
        }
        stmt.bindLong(2, value.key);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.getBarcodeUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBarcodeUrl());
        }
        // When bonus is null, columns 5 and 6 are both NULL. When it is present, amount is always
        // bound as a number, while availableProportion may still be NULL.
        final CabinetProfileResponse.Bonus bonus = value.bonus;
        if(bonus!=null){
          stmt.bindDouble(5, bonus.amount);
          if (bonus.availableProportion == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindDouble(6, bonus.availableProportion);
          }
        } else{
          stmt.bindNull(5);
          stmt.bindNull(6);
        }
        // Discount maps to column 7 alone, so a null discount and a discount whose value is null
        // are stored the same way, as NULL.
        final Discount discount = value.discount;
        if(discount!=null){
          if (discount.getValue()==null) {
            stmt.bindNull(7);
          } else {
            stmt.bindDouble(7, discount.getValue());
          }
        } else{
          stmt.bindNull(7);
        }
      }
    };
    // A single compiled DELETE is handed out by acquire and taken back by release in
    // deleteAllCabinetProfileResponses.
    this.__preparedStmtOfDeleteAllCabinetProfileResponses = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cabinetprofileresponse";
        return _query;
      }
    };
  }

  @Override
  public void insertCabinetProfileResponse(CabinetProfileResponse model) {
    // This write blocks, and the assert rejects calls made while a suspending transaction is open.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally then
    // rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCabinetProfileResponse.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCabinetProfileResponses() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCabinetProfileResponses.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCabinetProfileResponses.release(_stmt);
    }
  }

  @Override
  public LiveData<CabinetProfileResponse> getCabinetProfileResponse() {
    // Only the first row is read, and without ORDER BY, so when several keys exist the row
    // returned is whichever SQLite yields first.
    final String _sql = "SELECT * FROM cabinetprofileresponse LIMIT 1";
    // The query is released in finalize, not after each run, because the LiveData may re-run it on
    // every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any change to cabinetprofileresponse invalidates the LiveData and re-runs call(). The false
    // argument means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"cabinetprofileresponse"},false,new Callable<CabinetProfileResponse>() {
      @Override
      public CabinetProfileResponse call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name on each run, and a missing column throws.
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfBarcodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeUrl");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
          final int _cursorIndexOfAvailableProportion = CursorUtil.getColumnIndexOrThrow(_cursor, "availableProportion");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final CabinetProfileResponse _result;
          if (_cursor.moveToFirst()) {
            final CabinetProfileResponse.Bonus _tmpBonus;
            // A Bonus is rebuilt unless both of its columns are NULL, mirroring the insert. For
            // example, amount 5.0 with a NULL availableProportion gives a Bonus with amount 5.0
            // and availableProportion null, while NULL in both gives a null bonus.
            if (!(_cursor.isNull(_cursorIndexOfAmount) && _cursor.isNull(_cursorIndexOfAvailableProportion))) {
              _tmpBonus = new CabinetProfileResponse.Bonus();
              _tmpBonus.amount = _cursor.getDouble(_cursorIndexOfAmount);
              if (_cursor.isNull(_cursorIndexOfAvailableProportion)) {
                _tmpBonus.availableProportion = null;
              } else {
                _tmpBonus.availableProportion = _cursor.getDouble(_cursorIndexOfAvailableProportion);
              }
            }else{
              _tmpBonus = null;
            }
            final Discount _tmpDiscount;
            // A NULL value column yields a null discount, so a stored discount whose value was
            // null comes back as null rather than as a Discount holding null.
            if (!(_cursor.isNull(_cursorIndexOfValue))) {
              final Double _tmpValue;
              if (_cursor.isNull(_cursorIndexOfValue)) {
                _tmpValue = null;
              } else {
                _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
              }
              _tmpDiscount = new Discount(_tmpValue);
            }else{
              _tmpDiscount = null;
            }
            // When at least one row exists, all seven columns are copied onto a new object.
            _result = new CabinetProfileResponse();
            _result.error = _cursor.getString(_cursorIndexOfError);
            _result.key = _cursor.getInt(_cursorIndexOfKey);
            _result.name = _cursor.getString(_cursorIndexOfName);
            _result.setBarcodeUrl(_cursor.getString(_cursorIndexOfBarcodeUrl));
            _result.bonus = _tmpBonus;
            _result.discount = _tmpDiscount;
          } else {
            // Observers receive null while the table is empty, for example after
            // deleteAllCabinetProfileResponses.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every run, even if mapping throws, while the statement is kept
          // for the next run.
          _cursor.close();
        }
      }
      @Override
      protected void finalize() {
        // The pooled query is released only when this Callable is garbage-collected, since the
        // LiveData can re-run it until then.
        _statement.release();
      }
    });
  }

  @Override
  public CabinetProfileResponse getCabinetProfileResponseSimple() {
    // Runs the same LIMIT 1 query once on the caller's thread. It blocks and is rejected inside a
    // suspending transaction.
    final String _sql = "SELECT * FROM cabinetprofileresponse LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Stays null when the table has no rows.
    CabinetProfileResponse _result = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfBarcodeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "barcodeUrl");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfAvailableProportion = CursorUtil.getColumnIndexOrThrow(_cursor, "availableProportion");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // The mapping matches the LiveData path: the bonus comes from amount and
      // availableProportion, and the discount from value.
      if (_cursor.moveToFirst()) {
        final CabinetProfileResponse.Bonus _tmpBonus;
        if (!(_cursor.isNull(_cursorIndexOfAmount) && _cursor.isNull(_cursorIndexOfAvailableProportion))) {
          _tmpBonus = new CabinetProfileResponse.Bonus();
          _tmpBonus.amount = _cursor.getDouble(_cursorIndexOfAmount);
          if (_cursor.isNull(_cursorIndexOfAvailableProportion)) {
            _tmpBonus.availableProportion = null;
          } else {
            _tmpBonus.availableProportion = _cursor.getDouble(_cursorIndexOfAvailableProportion);
          }
        }else{
          _tmpBonus = null;
        }
        final Discount _tmpDiscount;
        if (!(_cursor.isNull(_cursorIndexOfValue))) {
          final Double _tmpValue;
          if (_cursor.isNull(_cursorIndexOfValue)) {
            _tmpValue = null;
          } else {
            _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
          }
          _tmpDiscount = new Discount(_tmpValue);
        }else{
          _tmpDiscount = null;
        }
        _result = new CabinetProfileResponse();
        _result.error = _cursor.getString(_cursorIndexOfError);
        _result.key = _cursor.getInt(_cursorIndexOfKey);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.setBarcodeUrl(_cursor.getString(_cursorIndexOfBarcodeUrl));
        _result.bonus = _tmpBonus;
        _result.discount = _tmpDiscount;
      }
    } finally {
      // Both the cursor and the statement are released here because this query serves a single
      // call.
      _cursor.close();
      _statement.release();
    }
    return _result;
  }
}
