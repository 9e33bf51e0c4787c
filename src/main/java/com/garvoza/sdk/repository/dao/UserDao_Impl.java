/*
 * Stores and reads user profiles in the `users` table of a Room database through the `UserDao`
 * contract. The constructor builds two reusable statements from the shared `__db`: an
 * insert-or-replace adapter that binds a `User`'s twenty fields, and a delete-all statement. The
 * two write methods each run inside a database transaction. `getUser` returns a `LiveData` that
 * queries one row on a background compute and re-runs that query whenever Room reports a change to
 * `users`, so observers see the latest stored user or null.
 */
package com.garvoza.sdk.repository.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.Set;

public class UserDao_Impl implements UserDao {
  /**
   * The single database handle behind every operation here; the statements, transactions and
   * invalidation tracker all come from it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor so the compiled INSERT is reused by every `insertUser` call
   * instead of being prepared again each time.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  /**
   * Must be obtained with `acquire` and handed back with `release` in pairs, as `deleteAllUsers`
   * does.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a key or unique constraint overwrite the stored
        // one rather than fail; the twenty `?` placeholders match the column list by position, and
        // `bind` fills them in that order.
        return "INSERT OR REPLACE INTO `users`(`user_id`,`user_name`,`user_phone`,`user_avatar`,`company_name`,`company_id`,`country`,`gender`,`urgent_phone`,`urgent_name`,`single_order`,`qiniu_token`,`canSign`,`version`,`is_ec`,`qiye_name`,`can_qiye_youhui`,`qiye_id`,`qiye_youhui_money`,`gradeName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.getUserId());
        // Object-typed fields may be null, and SQL NULL is bound explicitly for them instead of
        // passing null to `bindString`; primitive fields such as the ids are always bound
        // directly.
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserPhone());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserAvatar());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyName());
        }
        stmt.bindLong(6, value.getCompanyId());
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        stmt.bindLong(8, value.getGender());
        if (value.getUrgentPhone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrgentPhone());
        }
        if (value.getUrgentName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrgentName());
        }
        stmt.bindLong(11, value.getSingleOrder());
        if (value.getQiniuToken() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getQiniuToken());
        }
        stmt.bindLong(13, value.getCanSign());
        stmt.bindLong(14, value.getVersion());
        // The `getWasEc` value goes into the `is_ec` column; the read side maps it back through
        // `setWasEc`.
        stmt.bindLong(15, value.getWasEc());
        if (value.getQiyeName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getQiyeName());
        }
        stmt.bindLong(17, value.getCanQiyeYouhui());
        stmt.bindLong(18, value.getQiyeId());
        // The only floating-point field, bound as a double so the stored value keeps its fraction.
        stmt.bindDouble(19, value.getQiyeYouhuiMoney());
        if (value.getGradeName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getGradeName());
        }
      }
    };
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this clears the same `users` table
        // the other queries use.
        final String _query = "DELETE FROM Users";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(final User user) {
    // If `insert` throws, `setTransactionSuccessful` is skipped and `endTransaction` in the
    // finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllUsers() {
    // The statement is taken before the transaction opens and given back in the finally block
    // after it closes, so it is returned even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows that this returns is discarded; an empty table is simply a
      // no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUsers.release(_stmt);
    }
  }

  @Override
  public LiveData<User> getUser() {
    // Reads at most one row; with no ORDER BY, which row that is depends on SQLite's own order,
    // which matters only if more than one is ever stored.
    final String _sql = "SELECT * FROM users LIMIT 1 OFFSET 0";
    // The query has no bind arguments, hence the argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<User>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected User compute() {
        // The observer is created and registered only on the first compute; keeping it in this
        // field holds a strong reference, which the weak registration needs to stay alive for as
        // long as this LiveData exists.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("users") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the LiveData stale so that `compute` runs again and delivers the re-read
              // row.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same pooled `_statement` is run again on every compute, so it stays acquired between
        // runs.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up before any row is read, so a schema that is missing one
          // of these columns throws even when the table is empty.
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
          final int _cursorIndexOfUserPhone = _cursor.getColumnIndexOrThrow("user_phone");
          final int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_avatar");
          final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
          final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("company_id");
          final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfUrgentPhone = _cursor.getColumnIndexOrThrow("urgent_phone");
          final int _cursorIndexOfUrgentName = _cursor.getColumnIndexOrThrow("urgent_name");
          final int _cursorIndexOfSingleOrder = _cursor.getColumnIndexOrThrow("single_order");
          final int _cursorIndexOfQiniuToken = _cursor.getColumnIndexOrThrow("qiniu_token");
          final int _cursorIndexOfCanSign = _cursor.getColumnIndexOrThrow("canSign");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfWasEc = _cursor.getColumnIndexOrThrow("is_ec");
          final int _cursorIndexOfQiyeName = _cursor.getColumnIndexOrThrow("qiye_name");
          final int _cursorIndexOfCanQiyeYouhui = _cursor.getColumnIndexOrThrow("can_qiye_youhui");
          final int _cursorIndexOfQiyeId = _cursor.getColumnIndexOrThrow("qiye_id");
          final int _cursorIndexOfQiyeYouhuiMoney = _cursor.getColumnIndexOrThrow("qiye_youhui_money");
          final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("gradeName");
          final User _result;
          // An empty table yields null, which observers must handle as "no stored user".
          if(_cursor.moveToFirst()) {
            _result = new User();
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final String _tmpUserPhone;
            _tmpUserPhone = _cursor.getString(_cursorIndexOfUserPhone);
            _result.setUserPhone(_tmpUserPhone);
            final String _tmpUserAvatar;
            _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            _result.setUserAvatar(_tmpUserAvatar);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _result.setCompanyName(_tmpCompanyName);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            _result.setCompanyId(_tmpCompanyId);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result.setCountry(_tmpCountry);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            _result.setGender(_tmpGender);
            final String _tmpUrgentPhone;
            _tmpUrgentPhone = _cursor.getString(_cursorIndexOfUrgentPhone);
            _result.setUrgentPhone(_tmpUrgentPhone);
            final String _tmpUrgentName;
            _tmpUrgentName = _cursor.getString(_cursorIndexOfUrgentName);
            _result.setUrgentName(_tmpUrgentName);
            final int _tmpSingleOrder;
            _tmpSingleOrder = _cursor.getInt(_cursorIndexOfSingleOrder);
            _result.setSingleOrder(_tmpSingleOrder);
            final String _tmpQiniuToken;
            _tmpQiniuToken = _cursor.getString(_cursorIndexOfQiniuToken);
            _result.setQiniuToken(_tmpQiniuToken);
            final int _tmpCanSign;
            _tmpCanSign = _cursor.getInt(_cursorIndexOfCanSign);
            _result.setCanSign(_tmpCanSign);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result.setVersion(_tmpVersion);
            final int _tmpWasEc;
            // Reads `is_ec` back into the field that `bind` wrote from `getWasEc`, so the two
            // sides stay symmetric.
            _tmpWasEc = _cursor.getInt(_cursorIndexOfWasEc);
            _result.setWasEc(_tmpWasEc);
            final String _tmpQiyeName;
            _tmpQiyeName = _cursor.getString(_cursorIndexOfQiyeName);
            _result.setQiyeName(_tmpQiyeName);
            final int _tmpCanQiyeYouhui;
            _tmpCanQiyeYouhui = _cursor.getInt(_cursorIndexOfCanQiyeYouhui);
            _result.setCanQiyeYouhui(_tmpCanQiyeYouhui);
            final long _tmpQiyeId;
            _tmpQiyeId = _cursor.getLong(_cursorIndexOfQiyeId);
            _result.setQiyeId(_tmpQiyeId);
            final double _tmpQiyeYouhuiMoney;
            _tmpQiyeYouhuiMoney = _cursor.getDouble(_cursorIndexOfQiyeYouhuiMoney);
            _result.setQiyeYouhuiMoney(_tmpQiyeYouhuiMoney);
            final String _tmpGradeName;
            _tmpGradeName = _cursor.getString(_cursorIndexOfGradeName);
            _result.setGradeName(_tmpGradeName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in the finally block frees the cursor even if reading a column throws partway
          // through mapping.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when this LiveData object is garbage-collected, because every
        // recompute reuses it and it cannot be returned to the pool after a single run.
        _statement.release();
      }
    }.getLiveData();
  }
}
