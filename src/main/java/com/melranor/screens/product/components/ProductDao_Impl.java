/*
 * Stores and reads shop data in a local SQLite database through Room: catalogue products, their
 * tags, saved locations, a cart summary row and shop information. Each write method binds its
 * arguments into a prepared statement and runs it inside its own transaction. Each read method
 * runs a fixed SELECT and maps the cursor rows back into objects by column name. Products with a
 * count above zero form the cart: every cart read filters on `count > 0`, and clearing the cart
 * deletes exactly those rows. Reads come in four forms. LiveData and Flowable results re-run their
 * query when the watched table changes, a Single runs it once per subscription, and the plain
 * methods return synchronously on the calling thread.
 */
package com.melranor.screens.product.components;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melranor.api.serializable_items.checkout.LocationInfo;
import com.melranor.api.serializable_items.shop_item.Tag;
import com.melranor.screens.cart.item.CartInfo;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.shopInfo.ShopInformation;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The class holds no mutable state of its own beyond the compiled statements, so concurrent
 * callers share only the database and the statement caches managed by Room.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDao_Impl implements ProductDao {
  // The database every adapter, statement and query in this class is bound to; it also supplies
  // the transaction calls and the invalidation tracker that drives the observable reads.
  private final RoomDatabase __db;

  // Shared by insertItem and insertAllItems, so a single product and a list of products go through
  // the same column mapping and the same replace-on-conflict rule.
  private final EntityInsertionAdapter<BaseProduct> __insertionAdapterOfBaseProduct;

  private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;

  private final EntityInsertionAdapter<LocationInfo> __insertionAdapterOfLocationInfo;

  private final EntityInsertionAdapter<CartInfo> __insertionAdapterOfCartInfo;

  private final EntityInsertionAdapter<ShopInformation> __insertionAdapterOfShopInformation;

  // Used only by deleteItem; it matches rows on the product's key alone, so the other fields of
  // the passed product play no part in which row is removed.
  private final EntityDeletionOrUpdateAdapter<BaseProduct> __deletionAdapterOfBaseProduct;

  // Each SharedSQLiteStatement holds one compiled statement for reuse; callers must pair acquire
  // with release, or later callers cannot reuse it and each have to compile a fresh one.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePriceById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFavouriteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCountById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAdditionalsById;

  // Deletes whole product rows, not just their counts, so products removed here vanish from every
  // read in this class, not only from the cart.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCartItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteShopInfo;

  // Only the SQL text and bind logic are set up here; the statements are compiled when an adapter
  // or shared statement is first acquired, so building this object does no database work.
  public ProductDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBaseProduct = new EntityInsertionAdapter<BaseProduct>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list order, so bind below must use the same positions.
        // `nullif(?, 0)` turns a key of 0 into NULL, letting SQLite supply the key for a new row,
        // while a nonzero key is stored as given. OR REPLACE deletes any existing row that clashes
        // on a unique column before inserting, so re-inserting a product overwrites it instead of
        // failing.
        return "INSERT OR REPLACE INTO `BaseProduct`(`type`,`id`,`title`,`iconUrl`,`key`,`parentKey`,`cost`,`oldCost`,`article`,`isSale`,`isFavourite`,`showStepper`,`count`,`priceD`,`oldPriceD`,`modifications`,`additionalsGroups`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseProduct value) {
        // Position 1 is `type`, position 5 is `key`; shifting any of these indices without
        // changing the column list in createQuery would write values into the wrong columns.
        stmt.bindLong(1, value.type);
        // bindString does not accept null, so every nullable text field is checked first and sent
        // as SQL NULL instead.
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.iconUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.iconUrl);
        }
        // A key of 0 reaches the nullif in the SQL and is stored as NULL, which is how a new
        // product asks for a fresh key; for example key 0 inserts a new row, key 12 replaces row
        // 12.
        stmt.bindLong(5, value.key);
        // parentKey is a boxed Integer; the null check avoids an unboxing NullPointerException and
        // stores SQL NULL for a product without a parent.
        if (value.parentKey == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.parentKey);
        }
        if (value.cost == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.cost);
        }
        if (value.oldCost == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.oldCost);
        }
        if (value.article == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.article);
        }
        // SQLite has no boolean type, so the three flags are stored as 1 or 0 and the reads turn
        // any nonzero value back into true.
        final int _tmp;
        _tmp = value.isSale ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFavourite ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.showStepper ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        // The count written here decides cart membership: any value above zero makes the row
        // visible to the cart queries, and 0 or a negative value hides it.
        stmt.bindLong(13, value.count);
        // Both prices are stored as REAL values; the text columns `cost` and `oldCost` are written
        // separately and are not derived from them here.
        stmt.bindDouble(14, value.priceD);
        stmt.bindDouble(15, value.oldPriceD);
        if (value.modifications == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.modifications);
        }
        if (value.additionalsGroups == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.additionalsGroups);
        }
      }
    };
    this.__insertionAdapterOfTag = new EntityInsertionAdapter<Tag>(__db) {
      @Override
      public String createQuery() {
        // The tag key goes through the same nullif rule as the product key, so a tag built with
        // key 0 gets a key chosen by SQLite on insert.
        return "INSERT OR REPLACE INTO `tagTable`(`key`,`image`,`backgroundColor`,`textColor`,`shape`,`label`,`content`,`parentKey`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tag value) {
        // getKey returns a primitive that is bound directly; only the later nullable getters need
        // the bindNull branch.
        stmt.bindLong(1, value.getKey());
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        if (value.getBackgroundColor() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBackgroundColor());
        }
        if (value.getTextColor() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTextColor());
        }
        if (value.getShape() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShape());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLabel());
        }
        if (value.getContent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getContent());
        }
        // parentKey links a tag to a product's key; getTagsForKey reads tags back through this
        // column, so a tag stored with a null parentKey is never returned by it.
        if (value.getParentKey() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getParentKey());
        }
      }
    };
    this.__insertionAdapterOfLocationInfo = new EntityInsertionAdapter<LocationInfo>(__db) {
      @Override
      public String createQuery() {
        // Unlike the other keyed tables, `id` here has no nullif, so an id of 0 is written as 0
        // and repeated inserts with id 0 replace the same row.
        return "INSERT OR REPLACE INTO `location`(`id`,`placeId`,`placeType`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationInfo value) {
        // placeId is text and placeType a nullable Integer, so both carry null checks while the
        // primitive id does not.
        stmt.bindLong(1, value.getId());
        if (value.getPlaceId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlaceId());
        }
        if (value.getPlaceType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getPlaceType());
        }
      }
    };
    this.__insertionAdapterOfCartInfo = new EntityInsertionAdapter<CartInfo>(__db) {
      @Override
      public String createQuery() {
        // Cart totals are stored as one row per key; with the nullif rule a summary built with key
        // 0 adds a new row rather than replacing an existing one.
        return "INSERT OR REPLACE INTO `CartInfo`(`key`,`totalPrice`,`countCart`,`countFavourites`,`priceWithPromo`,`promo`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CartInfo value) {
        stmt.bindLong(1, value.getKey());
        stmt.bindDouble(2, value.getTotalPrice());
        stmt.bindLong(3, value.getCountCart());
        stmt.bindLong(4, value.getCountFavourites());
        stmt.bindDouble(5, value.getPriceWithPromo());
        if (value.getPromo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPromo());
        }
      }
    };
    this.__insertionAdapterOfShopInformation = new EntityInsertionAdapter<ShopInformation>(__db) {
      @Override
      public String createQuery() {
        // The shop row is keyed by a String id with no nullif, so inserting with the same id
        // replaces the stored row.
        return "INSERT OR REPLACE INTO `ShopInformation`(`id`,`minPrice`,`openTime`,`closeTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShopInformation value) {
        // A null id is bound as SQL NULL; whether that is accepted depends on the column's
        // constraints in the table definition.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindDouble(2, value.getMinPrice());
        if (value.getOpenTime() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOpenTime());
        }
        if (value.getCloseTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCloseTime());
        }
      }
    };
    this.__deletionAdapterOfBaseProduct = new EntityDeletionOrUpdateAdapter<BaseProduct>(__db) {
      @Override
      public String createQuery() {
        // Only the key identifies the row to delete; a product whose key was never stored, or is
        // 0, matches nothing and the delete removes no rows.
        return "DELETE FROM `BaseProduct` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseProduct value) {
        // The single bound value is the product's primitive key, read directly from the passed
        // object.
        stmt.bindLong(1, value.key);
      }
    };
    this.__preparedStmtOfUpdatePriceById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With one placeholder inside IN, the condition behaves like `id = ?` and updates every
        // row carrying that id. Binding NULL gives `id IN (NULL)`, which matches no row, unlike
        // the `id IS ?` reads that do match a NULL id.
        final String _query = "UPDATE baseproduct SET priceD = ? WHERE id IN (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFavouriteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the price update; the new flag is bound as 1 or 0 at the first
        // placeholder.
        final String _query = "UPDATE baseproduct SET isFavourite = ? WHERE id IN (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCountById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Setting count to 0 here takes the product out of every cart query, while setting it
        // above 0 adds it.
        final String _query = "UPDATE baseproduct SET count = ? WHERE id IN (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAdditionalsById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Replaces the whole additionalsGroups text of matching rows; a null value clears it to
        // SQL NULL.
        final String _query = "UPDATE baseproduct SET additionalsGroups = ? WHERE id IN (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCartItems = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses the same `count > 0` filter as the cart reads, so after this runs those reads
        // return empty lists until a count is raised again.
        final String _query = "DELETE FROM baseproduct WHERE count > 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteShopInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every stored shop information row is removed.
        final String _query = "DELETE FROM shopinformation";
        return _query;
      }
    };
  }

  // Stores one product, replacing any row with the same key; the call blocks the current thread
  // until the insert is committed.
  @Override
  public void insertItem(final BaseProduct baseProduct) {
    // Room rejects this blocking call when it comes from inside a suspending transaction; every
    // synchronous method here checks this before touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the transaction back, so nothing is written.
      __insertionAdapterOfBaseProduct.insert(baseProduct);
      __db.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally keeps the begin and end calls balanced even when the
      // insert fails.
      __db.endTransaction();
    }
  }

  // Inserts all tags in one transaction: an empty list commits nothing, and a failure on any tag
  // rolls back the tags already inserted in this call.
  @Override
  public void insertAllTags(final List<Tag> tags) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list overload reuses one compiled statement, rebinding it for each element in list
      // order; later tags replace earlier ones that clash on the key.
      __insertionAdapterOfTag.insert(tags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same all-or-nothing rule as insertAllTags, applied to products; a list containing two products
  // with the same nonzero key leaves only the later one.
  @Override
  public void insertAllItems(final List<BaseProduct> baseProduct) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBaseProduct.insert(baseProduct);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores or replaces one location by its id inside its own transaction.
  @Override
  public void insertLocation(final LocationInfo locationInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationInfo.insert(locationInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores one cart summary; readers take only the first row of that table, so extra rows added
  // with key 0 may not be the one they see.
  @Override
  public void insertCartInfo(final CartInfo cartInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCartInfo.insert(cartInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Stores one shop information row, replacing a row with the same id.
  @Override
  public void insertShopInfo(final ShopInformation information) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfShopInformation.insert(information);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose key equals the product's key inside a transaction; the number of deleted
  // rows returned by handle is not passed on.
  @Override
  public void deleteItem(final BaseProduct baseProduct) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the product through the deletion adapter and runs the DELETE once.
      __deletionAdapterOfBaseProduct.handle(baseProduct);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets priceD on every product with the given id; no row is added if none matches, and a null id
  // changes nothing.
  @Override
  public void updatePriceById(final double price, final String id) {
    __db.assertNotSuspendingTransaction();
    // Acquiring the shared statement gives this call exclusive use of it until the release in the
    // finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePriceById.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, price);
    _argIndex = 2;
    // The null branch is kept for the binding API, but as the IN query is written a null id
    // matches no row.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // Arguments are bound before the transaction starts; only the execution itself sits inside the
    // transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and in the same finally block, so the statement is
      // returned to the cache even when the update throws.
      __preparedStmtOfUpdatePriceById.release(_stmt);
    }
  }

  // Marks or unmarks a product as favourite by id; the favourite reads, which watch this table,
  // re-run after the commit and emit the new result.
  @Override
  public void updateFavouriteById(final boolean isFavourite, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFavouriteById.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Stored as 1 or 0 to match the value the favourite queries compare against with `IS ?`.
    _tmp = isFavourite ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFavouriteById.release(_stmt);
    }
  }

  // Changing the count is how a product enters or leaves the cart; for example count 2 makes it
  // appear in the cart reads, and count 0 removes it.
  @Override
  public void updateCountById(final int count, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCountById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCountById.release(_stmt);
    }
  }

  // Both arguments may be null: a null additionals value writes SQL NULL, while a null id matches
  // no row.
  @Override
  public void updateAdditionalsById(final String additionals, final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAdditionalsById.acquire();
    int _argIndex = 1;
    if (additionals == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, additionals);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAdditionalsById.release(_stmt);
    }
  }

  // Empties the cart by deleting every product row with a positive count, in its own transaction.
  @Override
  public void deleteAllCartItems() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCartItems.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCartItems.release(_stmt);
    }
  }

  // Removes all shop information rows; getShopInfo returns null afterwards until insertShopInfo
  // stores a new row.
  @Override
  public void deleteShopInfo() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteShopInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteShopInfo.release(_stmt);
    }
  }

  // Returns products with a positive count as LiveData that is re-queried whenever the baseproduct
  // table is invalidated, for example by the inserts, updates and deletes above.
  @Override
  public LiveData<List<BaseProduct>> getCartAllItems() {
    final String _sql = "SELECT * FROM baseproduct WHERE count > 0";
    // The second argument is the number of bind parameters; this query takes none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells the invalidation tracker which writes should trigger a re-run;
    // the false flag means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"baseproduct"}, false, new Callable<List<BaseProduct>>() {
      @Override
      public List<BaseProduct> call() throws Exception {
        // The query runs on whichever thread LiveData uses for the callable, not on the caller's
        // thread, so this method itself returns without touching the database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name on each run; a renamed or missing column throws
          // here instead of silently reading the wrong data.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "parentKey");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfOldCost = CursorUtil.getColumnIndexOrThrow(_cursor, "oldCost");
          final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
          final int _cursorIndexOfIsSale = CursorUtil.getColumnIndexOrThrow(_cursor, "isSale");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final int _cursorIndexOfShowStepper = CursorUtil.getColumnIndexOrThrow(_cursor, "showStepper");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "priceD");
          final int _cursorIndexOfOldPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPriceD");
          final int _cursorIndexOfModifications = CursorUtil.getColumnIndexOrThrow(_cursor, "modifications");
          final int _cursorIndexOfAdditionalsGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalsGroups");
          // The list is presized to the number of rows the cursor reports, so an empty cart yields
          // an empty list, not null.
          final List<BaseProduct> _result = new ArrayList<BaseProduct>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BaseProduct _item;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            // type and id go through the constructor; all other fields are assigned afterwards, so
            // the constructor is expected to accept any stored values for these two.
            _item = new BaseProduct(_tmpType,_tmpId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.key = _cursor.getInt(_cursorIndexOfKey);
            // The NULL check keeps a missing parentKey as null rather than whatever getInt yields
            // for a NULL column.
            if (_cursor.isNull(_cursorIndexOfParentKey)) {
              _item.parentKey = null;
            } else {
              _item.parentKey = _cursor.getInt(_cursorIndexOfParentKey);
            }
            _item.cost = _cursor.getString(_cursorIndexOfCost);
            _item.oldCost = _cursor.getString(_cursorIndexOfOldCost);
            _item.article = _cursor.getString(_cursorIndexOfArticle);
            final int _tmp;
            // Any nonzero stored flag reads back as true, matching the 1 or 0 written by the
            // insert adapter.
            _tmp = _cursor.getInt(_cursorIndexOfIsSale);
            _item.isSale = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isFavourite = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowStepper);
            _item.showStepper = _tmp_2 != 0;
            _item.count = _cursor.getInt(_cursorIndexOfCount);
            _item.priceD = _cursor.getDouble(_cursorIndexOfPriceD);
            _item.oldPriceD = _cursor.getDouble(_cursorIndexOfOldPriceD);
            _item.modifications = _cursor.getString(_cursorIndexOfModifications);
            _item.additionalsGroups = _cursor.getString(_cursorIndexOfAdditionalsGroups);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, but the query object stays alive because the
          // callable can run again on later invalidations.
          _cursor.close();
        }
      }

      // The bound query is released only when the callable itself is garbage collected, since each
      // table change re-runs it with the same statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the cart products when subscribed and again after each change to baseproduct, using the
  // same query and mapping as getCartAllItems.
  @Override
  public Flowable<List<BaseProduct>> getCartItems() {
    final String _sql = "SELECT * FROM baseproduct WHERE count > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs the callable on each observed change for as long as the Flowable is subscribed.
    return RxRoom.createFlowable(__db, false, new String[]{"baseproduct"}, new Callable<List<BaseProduct>>() {
      @Override
      public List<BaseProduct> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "parentKey");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfOldCost = CursorUtil.getColumnIndexOrThrow(_cursor, "oldCost");
          final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
          final int _cursorIndexOfIsSale = CursorUtil.getColumnIndexOrThrow(_cursor, "isSale");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final int _cursorIndexOfShowStepper = CursorUtil.getColumnIndexOrThrow(_cursor, "showStepper");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "priceD");
          final int _cursorIndexOfOldPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPriceD");
          final int _cursorIndexOfModifications = CursorUtil.getColumnIndexOrThrow(_cursor, "modifications");
          final int _cursorIndexOfAdditionalsGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalsGroups");
          final List<BaseProduct> _result = new ArrayList<BaseProduct>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BaseProduct _item;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item = new BaseProduct(_tmpType,_tmpId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.key = _cursor.getInt(_cursorIndexOfKey);
            if (_cursor.isNull(_cursorIndexOfParentKey)) {
              _item.parentKey = null;
            } else {
              _item.parentKey = _cursor.getInt(_cursorIndexOfParentKey);
            }
            _item.cost = _cursor.getString(_cursorIndexOfCost);
            _item.oldCost = _cursor.getString(_cursorIndexOfOldCost);
            _item.article = _cursor.getString(_cursorIndexOfArticle);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSale);
            _item.isSale = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isFavourite = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowStepper);
            _item.showStepper = _tmp_2 != 0;
            _item.count = _cursor.getInt(_cursorIndexOfCount);
            _item.priceD = _cursor.getDouble(_cursorIndexOfPriceD);
            _item.oldPriceD = _cursor.getDouble(_cursorIndexOfOldPriceD);
            _item.modifications = _cursor.getString(_cursorIndexOfModifications);
            _item.additionalsGroups = _cursor.getString(_cursorIndexOfAdditionalsGroups);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the LiveData reads, the statement outlives single query runs and is freed only
      // when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Reads the cart products once per subscription; unlike the Flowable it does not react to later
  // table changes.
  @Override
  public Single<List<BaseProduct>> getAllItemsSingle() {
    final String _sql = "SELECT * FROM baseproduct WHERE count > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the query until subscription, so the thread that runs it is the one the
    // caller subscribes on.
    return Single.fromCallable(new Callable<List<BaseProduct>>() {
      @Override
      public List<BaseProduct> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "parentKey");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfOldCost = CursorUtil.getColumnIndexOrThrow(_cursor, "oldCost");
          final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
          final int _cursorIndexOfIsSale = CursorUtil.getColumnIndexOrThrow(_cursor, "isSale");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final int _cursorIndexOfShowStepper = CursorUtil.getColumnIndexOrThrow(_cursor, "showStepper");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "priceD");
          final int _cursorIndexOfOldPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPriceD");
          final int _cursorIndexOfModifications = CursorUtil.getColumnIndexOrThrow(_cursor, "modifications");
          final int _cursorIndexOfAdditionalsGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalsGroups");
          final List<BaseProduct> _result = new ArrayList<BaseProduct>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BaseProduct _item;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item = new BaseProduct(_tmpType,_tmpId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.key = _cursor.getInt(_cursorIndexOfKey);
            if (_cursor.isNull(_cursorIndexOfParentKey)) {
              _item.parentKey = null;
            } else {
              _item.parentKey = _cursor.getInt(_cursorIndexOfParentKey);
            }
            _item.cost = _cursor.getString(_cursorIndexOfCost);
            _item.oldCost = _cursor.getString(_cursorIndexOfOldCost);
            _item.article = _cursor.getString(_cursorIndexOfArticle);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSale);
            _item.isSale = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isFavourite = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowStepper);
            _item.showStepper = _tmp_2 != 0;
            _item.count = _cursor.getInt(_cursorIndexOfCount);
            _item.priceD = _cursor.getDouble(_cursorIndexOfPriceD);
            _item.oldPriceD = _cursor.getDouble(_cursorIndexOfOldPriceD);
            _item.modifications = _cursor.getString(_cursorIndexOfModifications);
            _item.additionalsGroups = _cursor.getString(_cursorIndexOfAdditionalsGroups);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is not released after the one-off run; it waits for the callable to be
      // collected, so subscribing again reuses the same query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs the cart query on the calling thread and returns the list directly, so it must be called
  // from a thread where blocking database work is allowed.
  @Override
  public List<BaseProduct> getAllItemsSimple() {
    final String _sql = "SELECT * FROM baseproduct WHERE count > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The check comes after the query is acquired but before it runs, so a rejected call fails
    // before any cursor is opened.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "parentKey");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
      final int _cursorIndexOfOldCost = CursorUtil.getColumnIndexOrThrow(_cursor, "oldCost");
      final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
      final int _cursorIndexOfIsSale = CursorUtil.getColumnIndexOrThrow(_cursor, "isSale");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
      final int _cursorIndexOfShowStepper = CursorUtil.getColumnIndexOrThrow(_cursor, "showStepper");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "priceD");
      final int _cursorIndexOfOldPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPriceD");
      final int _cursorIndexOfModifications = CursorUtil.getColumnIndexOrThrow(_cursor, "modifications");
      final int _cursorIndexOfAdditionalsGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalsGroups");
      final List<BaseProduct> _result = new ArrayList<BaseProduct>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BaseProduct _item;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item = new BaseProduct(_tmpType,_tmpId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.key = _cursor.getInt(_cursorIndexOfKey);
        if (_cursor.isNull(_cursorIndexOfParentKey)) {
          _item.parentKey = null;
        } else {
          _item.parentKey = _cursor.getInt(_cursorIndexOfParentKey);
        }
        _item.cost = _cursor.getString(_cursorIndexOfCost);
        _item.oldCost = _cursor.getString(_cursorIndexOfOldCost);
        _item.article = _cursor.getString(_cursorIndexOfArticle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSale);
        _item.isSale = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
        _item.isFavourite = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowStepper);
        _item.showStepper = _tmp_2 != 0;
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.priceD = _cursor.getDouble(_cursorIndexOfPriceD);
        _item.oldPriceD = _cursor.getDouble(_cursorIndexOfOldPriceD);
        _item.modifications = _cursor.getString(_cursorIndexOfModifications);
        _item.additionalsGroups = _cursor.getString(_cursorIndexOfAdditionalsGroups);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Because this read runs only once, the query is released right away in finally instead of
      // waiting for garbage collection.
      _statement.release();
    }
  }

  // Observes the cart summary row as LiveData, re-read after any change to the cartinfo table; the
  // value is null while that table is empty.
  @Override
  public LiveData<CartInfo> getCartInfo() {
    // With LIMIT 1 and no ORDER BY, when several summary rows exist the one returned is whichever
    // SQLite reads first.
    final String _sql = "SELECT * FROM cartinfo LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"cartinfo"}, false, new Callable<CartInfo>() {
      @Override
      public CartInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
          final int _cursorIndexOfCountCart = CursorUtil.getColumnIndexOrThrow(_cursor, "countCart");
          final int _cursorIndexOfCountFavourites = CursorUtil.getColumnIndexOrThrow(_cursor, "countFavourites");
          final int _cursorIndexOfPriceWithPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "priceWithPromo");
          final int _cursorIndexOfPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "promo");
          final CartInfo _result;
          // moveToFirst is false for an empty table, which leads to the null result below instead
          // of an exception.
          if(_cursor.moveToFirst()) {
            final int _tmpKey;
            _tmpKey = _cursor.getInt(_cursorIndexOfKey);
            final double _tmpTotalPrice;
            _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
            final int _tmpCountCart;
            _tmpCountCart = _cursor.getInt(_cursorIndexOfCountCart);
            final int _tmpCountFavourites;
            _tmpCountFavourites = _cursor.getInt(_cursorIndexOfCountFavourites);
            final double _tmpPriceWithPromo;
            _tmpPriceWithPromo = _cursor.getDouble(_cursorIndexOfPriceWithPromo);
            final String _tmpPromo;
            _tmpPromo = _cursor.getString(_cursorIndexOfPromo);
            _result = new CartInfo(_tmpKey,_tmpTotalPrice,_tmpCountCart,_tmpCountFavourites,_tmpPriceWithPromo,_tmpPromo);
          } else {
            // Observers must handle null, for example before the first insertCartInfo or after the
            // table is emptied.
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

  // Blocking counterpart of getCartInfo: the same first-row rule and the same null result on an
  // empty table.
  @Override
  public CartInfo getCartInfoSimple() {
    final String _sql = "SELECT * FROM cartinfo LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPrice");
      final int _cursorIndexOfCountCart = CursorUtil.getColumnIndexOrThrow(_cursor, "countCart");
      final int _cursorIndexOfCountFavourites = CursorUtil.getColumnIndexOrThrow(_cursor, "countFavourites");
      final int _cursorIndexOfPriceWithPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "priceWithPromo");
      final int _cursorIndexOfPromo = CursorUtil.getColumnIndexOrThrow(_cursor, "promo");
      final CartInfo _result;
      if(_cursor.moveToFirst()) {
        final int _tmpKey;
        _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        final double _tmpTotalPrice;
        _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
        final int _tmpCountCart;
        _tmpCountCart = _cursor.getInt(_cursorIndexOfCountCart);
        final int _tmpCountFavourites;
        _tmpCountFavourites = _cursor.getInt(_cursorIndexOfCountFavourites);
        final double _tmpPriceWithPromo;
        _tmpPriceWithPromo = _cursor.getDouble(_cursorIndexOfPriceWithPromo);
        final String _tmpPromo;
        _tmpPromo = _cursor.getString(_cursorIndexOfPromo);
        _result = new CartInfo(_tmpKey,_tmpTotalPrice,_tmpCountCart,_tmpCountFavourites,_tmpPriceWithPromo,_tmpPromo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits products whose favourite flag matches the argument, re-running after each change to
  // baseproduct; passing false returns the non-favourite products.
  @Override
  public Flowable<List<BaseProduct>> getAllFavouritesItems(final boolean isFavourite) {
    // `IS` compares like `=` here because the bound value is never NULL; rows whose flag is NULL
    // match neither true nor false.
    final String _sql = "SELECT * FROM baseproduct WHERE isFavourite IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isFavourite ? 1 : 0;
    // The flag is bound once, before the Flowable exists, so every re-run uses the value given at
    // the time of the call.
    _statement.bindLong(_argIndex, _tmp);
    return RxRoom.createFlowable(__db, false, new String[]{"baseproduct"}, new Callable<List<BaseProduct>>() {
      @Override
      public List<BaseProduct> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "parentKey");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfOldCost = CursorUtil.getColumnIndexOrThrow(_cursor, "oldCost");
          final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
          final int _cursorIndexOfIsSale = CursorUtil.getColumnIndexOrThrow(_cursor, "isSale");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final int _cursorIndexOfShowStepper = CursorUtil.getColumnIndexOrThrow(_cursor, "showStepper");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "priceD");
          final int _cursorIndexOfOldPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPriceD");
          final int _cursorIndexOfModifications = CursorUtil.getColumnIndexOrThrow(_cursor, "modifications");
          final int _cursorIndexOfAdditionalsGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalsGroups");
          final List<BaseProduct> _result = new ArrayList<BaseProduct>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BaseProduct _item;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item = new BaseProduct(_tmpType,_tmpId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.key = _cursor.getInt(_cursorIndexOfKey);
            if (_cursor.isNull(_cursorIndexOfParentKey)) {
              _item.parentKey = null;
            } else {
              _item.parentKey = _cursor.getInt(_cursorIndexOfParentKey);
            }
            _item.cost = _cursor.getString(_cursorIndexOfCost);
            _item.oldCost = _cursor.getString(_cursorIndexOfOldCost);
            _item.article = _cursor.getString(_cursorIndexOfArticle);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSale);
            _item.isSale = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _item.isFavourite = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowStepper);
            _item.showStepper = _tmp_2 != 0;
            _item.count = _cursor.getInt(_cursorIndexOfCount);
            _item.priceD = _cursor.getDouble(_cursorIndexOfPriceD);
            _item.oldPriceD = _cursor.getDouble(_cursorIndexOfOldPriceD);
            _item.modifications = _cursor.getString(_cursorIndexOfModifications);
            _item.additionalsGroups = _cursor.getString(_cursorIndexOfAdditionalsGroups);
            _result.add(_item);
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

  // Observes the first product with the given id as LiveData; the value is null when no row
  // matches.
  @Override
  public LiveData<BaseProduct> getItemById(final String id) {
    // `id IS ?` lets a null argument match rows whose id is NULL, unlike `IN (?)` in the update
    // statements; LIMIT 1 keeps only the first match if ids repeat.
    final String _sql = "SELECT * FROM baseproduct WHERE id IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, so with `IS` it looks up rows without an id instead of returning
    // nothing.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"baseproduct"}, false, new Callable<BaseProduct>() {
      @Override
      public BaseProduct call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "parentKey");
          final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
          final int _cursorIndexOfOldCost = CursorUtil.getColumnIndexOrThrow(_cursor, "oldCost");
          final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
          final int _cursorIndexOfIsSale = CursorUtil.getColumnIndexOrThrow(_cursor, "isSale");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
          final int _cursorIndexOfShowStepper = CursorUtil.getColumnIndexOrThrow(_cursor, "showStepper");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "priceD");
          final int _cursorIndexOfOldPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPriceD");
          final int _cursorIndexOfModifications = CursorUtil.getColumnIndexOrThrow(_cursor, "modifications");
          final int _cursorIndexOfAdditionalsGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalsGroups");
          final BaseProduct _result;
          // For one row, the fields are filled directly into the result, using the same mapping as
          // the list reads.
          if(_cursor.moveToFirst()) {
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result = new BaseProduct(_tmpType,_tmpId);
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _result.key = _cursor.getInt(_cursorIndexOfKey);
            if (_cursor.isNull(_cursorIndexOfParentKey)) {
              _result.parentKey = null;
            } else {
              _result.parentKey = _cursor.getInt(_cursorIndexOfParentKey);
            }
            _result.cost = _cursor.getString(_cursorIndexOfCost);
            _result.oldCost = _cursor.getString(_cursorIndexOfOldCost);
            _result.article = _cursor.getString(_cursorIndexOfArticle);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSale);
            _result.isSale = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
            _result.isFavourite = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfShowStepper);
            _result.showStepper = _tmp_2 != 0;
            _result.count = _cursor.getInt(_cursorIndexOfCount);
            _result.priceD = _cursor.getDouble(_cursorIndexOfPriceD);
            _result.oldPriceD = _cursor.getDouble(_cursorIndexOfOldPriceD);
            _result.modifications = _cursor.getString(_cursorIndexOfModifications);
            _result.additionalsGroups = _cursor.getString(_cursorIndexOfAdditionalsGroups);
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

  // Blocking single lookup by id; returns null when no row matches, with the same null-id rule as
  // getItemById.
  @Override
  public BaseProduct getItemByIdSimple(final String id) {
    final String _sql = "SELECT * FROM baseproduct WHERE id IS ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "parentKey");
      final int _cursorIndexOfCost = CursorUtil.getColumnIndexOrThrow(_cursor, "cost");
      final int _cursorIndexOfOldCost = CursorUtil.getColumnIndexOrThrow(_cursor, "oldCost");
      final int _cursorIndexOfArticle = CursorUtil.getColumnIndexOrThrow(_cursor, "article");
      final int _cursorIndexOfIsSale = CursorUtil.getColumnIndexOrThrow(_cursor, "isSale");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavourite");
      final int _cursorIndexOfShowStepper = CursorUtil.getColumnIndexOrThrow(_cursor, "showStepper");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "priceD");
      final int _cursorIndexOfOldPriceD = CursorUtil.getColumnIndexOrThrow(_cursor, "oldPriceD");
      final int _cursorIndexOfModifications = CursorUtil.getColumnIndexOrThrow(_cursor, "modifications");
      final int _cursorIndexOfAdditionalsGroups = CursorUtil.getColumnIndexOrThrow(_cursor, "additionalsGroups");
      final BaseProduct _result;
      if(_cursor.moveToFirst()) {
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result = new BaseProduct(_tmpType,_tmpId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _result.key = _cursor.getInt(_cursorIndexOfKey);
        if (_cursor.isNull(_cursorIndexOfParentKey)) {
          _result.parentKey = null;
        } else {
          _result.parentKey = _cursor.getInt(_cursorIndexOfParentKey);
        }
        _result.cost = _cursor.getString(_cursorIndexOfCost);
        _result.oldCost = _cursor.getString(_cursorIndexOfOldCost);
        _result.article = _cursor.getString(_cursorIndexOfArticle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSale);
        _result.isSale = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFavourite);
        _result.isFavourite = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShowStepper);
        _result.showStepper = _tmp_2 != 0;
        _result.count = _cursor.getInt(_cursorIndexOfCount);
        _result.priceD = _cursor.getDouble(_cursorIndexOfPriceD);
        _result.oldPriceD = _cursor.getDouble(_cursorIndexOfOldPriceD);
        _result.modifications = _cursor.getString(_cursorIndexOfModifications);
        _result.additionalsGroups = _cursor.getString(_cursorIndexOfAdditionalsGroups);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts products with the given favourite flag; for example three rows with isFavourite 1 and a
  // call with true gives 3.
  @Override
  public int favouriteItemsCount(final boolean isFavourite) {
    final String _sql = "SELECT COUNT(*) FROM baseproduct WHERE isFavourite IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isFavourite ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) returns exactly one row, so moveToFirst succeeds and the value is 0 when nothing
      // matches.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // Defensive default for a cursor with no rows; the count result is 0 either way.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Live version of the favourite count, recomputed whenever baseproduct changes; the flag is
  // bound once at call time.
  @Override
  public LiveData<Integer> favouriteItemsCountLive(final boolean isFavourite) {
    final String _sql = "SELECT COUNT(*) FROM baseproduct WHERE isFavourite IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isFavourite ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __db.getInvalidationTracker().createLiveData(new String[]{"baseproduct"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // COUNT never yields NULL, so this branch only guards the boxed Integer the LiveData
            // carries.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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

  // Observes the additionalsGroups text of the first row returned from baseproduct, re-read after
  // each change to that table.
  @Override
  public LiveData<String> additionalsLive() {
    // The query has no WHERE or ORDER BY, so when the table holds several products only the first
    // row SQLite returns is used.
    final String _sql = "SELECT additionalsGroups FROM baseproduct";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"baseproduct"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            // Yields null either when the table is empty or when the first row's additionalsGroups
            // is NULL; observers cannot tell these apart.
            _result = _cursor.getString(0);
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

  // Blocking read of the first shop information row, or null when none is stored.
  @Override
  public ShopInformation getShopInfo() {
    final String _sql = "SELECT * FROM shopinformation LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMinPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minPrice");
      final int _cursorIndexOfOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "openTime");
      final int _cursorIndexOfCloseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTime");
      final ShopInformation _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final double _tmpMinPrice;
        _tmpMinPrice = _cursor.getDouble(_cursorIndexOfMinPrice);
        final String _tmpOpenTime;
        _tmpOpenTime = _cursor.getString(_cursorIndexOfOpenTime);
        final String _tmpCloseTime;
        _tmpCloseTime = _cursor.getString(_cursorIndexOfCloseTime);
        _result = new ShopInformation(_tmpId,_tmpMinPrice,_tmpOpenTime,_tmpCloseTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Live version of getShopInfo, re-read whenever shopinformation changes, for example after
  // deleteShopInfo or insertShopInfo.
  @Override
  public LiveData<ShopInformation> getShopInfoLive() {
    final String _sql = "SELECT * FROM shopinformation LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only shopinformation, so writes to the product or cart tables do not trigger a
    // re-read here.
    return __db.getInvalidationTracker().createLiveData(new String[]{"shopinformation"}, false, new Callable<ShopInformation>() {
      @Override
      public ShopInformation call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMinPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "minPrice");
          final int _cursorIndexOfOpenTime = CursorUtil.getColumnIndexOrThrow(_cursor, "openTime");
          final int _cursorIndexOfCloseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "closeTime");
          final ShopInformation _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final double _tmpMinPrice;
            _tmpMinPrice = _cursor.getDouble(_cursorIndexOfMinPrice);
            final String _tmpOpenTime;
            _tmpOpenTime = _cursor.getString(_cursorIndexOfOpenTime);
            final String _tmpCloseTime;
            _tmpCloseTime = _cursor.getString(_cursorIndexOfCloseTime);
            _result = new ShopInformation(_tmpId,_tmpMinPrice,_tmpOpenTime,_tmpCloseTime);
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

  // Returns the tags whose parentKey equals the given product key, as a possibly empty list, on
  // the calling thread.
  @Override
  public List<Tag> getTagsForKey(final int key) {
    // The bound key is a primitive int, so `IS ?` acts like `=` and tags with a NULL parentKey are
    // never returned.
    final String _sql = "SELECT * FROM tagTable WHERE parentKey IS ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // An int key is bound as a long; a key with no tags gives an empty list.
    _statement.bindLong(_argIndex, key);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundColor");
      final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
      final int _cursorIndexOfShape = CursorUtil.getColumnIndexOrThrow(_cursor, "shape");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfParentKey = CursorUtil.getColumnIndexOrThrow(_cursor, "parentKey");
      final List<Tag> _result = new ArrayList<Tag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Tag _item;
        final int _tmpKey;
        _tmpKey = _cursor.getInt(_cursorIndexOfKey);
        final String _tmpImage;
        _tmpImage = _cursor.getString(_cursorIndexOfImage);
        final String _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
        final String _tmpTextColor;
        _tmpTextColor = _cursor.getString(_cursorIndexOfTextColor);
        final String _tmpShape;
        _tmpShape = _cursor.getString(_cursorIndexOfShape);
        final String _tmpLabel;
        _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Integer _tmpParentKey;
        if (_cursor.isNull(_cursorIndexOfParentKey)) {
          _tmpParentKey = null;
        } else {
          _tmpParentKey = _cursor.getInt(_cursorIndexOfParentKey);
        }
        // Tag is built in one step from all eight columns, with parentKey kept nullable through
        // the isNull check above.
        _item = new Tag(_tmpKey,_tmpImage,_tmpBackgroundColor,_tmpTextColor,_tmpShape,_tmpLabel,_tmpContent,_tmpParentKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Emits every stored location when subscribed and again after each change to the location table.
  @Override
  public Flowable<List<LocationInfo>> getLocationFlowable() {
    final String _sql = "SELECT * FROM location";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"location"}, new Callable<List<LocationInfo>>() {
      @Override
      public List<LocationInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPlaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "placeId");
          final int _cursorIndexOfPlaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "placeType");
          final List<LocationInfo> _result = new ArrayList<LocationInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationInfo _item;
            final String _tmpPlaceId;
            _tmpPlaceId = _cursor.getString(_cursorIndexOfPlaceId);
            final Integer _tmpPlaceType;
            if (_cursor.isNull(_cursorIndexOfPlaceType)) {
              _tmpPlaceType = null;
            } else {
              _tmpPlaceType = _cursor.getInt(_cursorIndexOfPlaceType);
            }
            // LocationInfo is built from placeId and placeType only; the id is set afterwards
            // through its setter.
            _item = new LocationInfo(_tmpPlaceId,_tmpPlaceType);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            // The stored id is copied back so that re-inserting this object through insertLocation
            // replaces the same row.
            _item.setId(_tmpId);
            _result.add(_item);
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
