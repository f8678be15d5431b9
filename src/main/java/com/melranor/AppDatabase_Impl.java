/*
 * Implements the Room database declared by AppDatabase. It supplies the SQLite open helper, the
 * invalidation tracker that watches every table, a bulk clear, and lazily created DAO instances.
 * RoomDatabase calls createOpenHelper and createInvalidationTracker while it initialises. The open
 * callback then runs createAllTables on a new file or validateMigration after an upgrade, and runs
 * onOpen on every open. The table list is written out in createAllTables, dropAllTables,
 * validateMigration, createInvalidationTracker and clearAllTables, so changing one table means
 * editing all five places and the matching entity.
 */
package com.melranor;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.melranor.activity.components.ApplicationDao;
import com.melranor.activity.components.ApplicationDao_Impl;
import com.melranor.screens.account.components.AccountDao;
import com.melranor.screens.account.components.AccountDao_Impl;
import com.melranor.screens.product.components.ProductDao;
import com.melranor.screens.product.components.ProductDao_Impl;
import com.melranor.screens.search.components.SearchDao;
import com.melranor.screens.search.components.SearchDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("ALL")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is filled at most once by its getter. volatile lets the
   * unlocked read in the getter see a fully constructed DAO that another thread published.
   */
  private volatile ProductDao _productDao;

  private volatile AccountDao _accountDao;

  private volatile ApplicationDao _applicationDao;

  private volatile SearchDao _searchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 12 given to the Delegate must equal the version in the @Database annotation. The two
    // hash strings passed after the delegate are what RoomOpenHelper compares against
    // room_master_table when it opens the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(12) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the file has no schema yet. IF NOT EXISTS keeps a repeated call from
        // failing. Boolean-like fields such as isSale are stored as INTEGER NOT NULL, and key is
        // the autoincrement row id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BaseProduct` (`type` INTEGER NOT NULL, `id` TEXT, `title` TEXT, `iconUrl` TEXT, `key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentKey` INTEGER, `cost` TEXT, `oldCost` TEXT, `article` TEXT, `isSale` INTEGER NOT NULL, `isFavourite` INTEGER NOT NULL, `showStepper` INTEGER NOT NULL, `count` INTEGER NOT NULL, `priceD` REAL NOT NULL, `oldPriceD` REAL NOT NULL, `modifications` TEXT, `additionalsGroups` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CartInfo` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `totalPrice` REAL NOT NULL, `countCart` INTEGER NOT NULL, `countFavourites` INTEGER NOT NULL, `priceWithPromo` REAL NOT NULL, `promo` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CabinetProfileResponse` (`error` TEXT, `key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `barcodeUrl` TEXT, `amount` REAL, `availableProportion` REAL, `value` REAL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Region` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `isSelected` INTEGER NOT NULL, `title` TEXT, `fullTitle` TEXT, `googlePlaceId` TEXT, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `isAppRegion` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchRequest` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `request` TEXT)");
        // The Tag entity maps to tagTable. Its parentKey references BaseProduct.key with ON DELETE
        // CASCADE, so deleting a product row also deletes its tags, but only while foreign keys
        // are switched on as onOpen does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tagTable` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `shape` TEXT, `label` TEXT, `content` TEXT, `parentKey` INTEGER, FOREIGN KEY(`parentKey`) REFERENCES `BaseProduct`(`key`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The LocationInfo entity maps to the location table. Unlike most tables here, its id is a
        // plain INTEGER primary key without autoincrement, so the inserting code must supply the
        // id itself.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location` (`id` INTEGER NOT NULL, `placeId` TEXT NOT NULL, `placeType` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShopInformation` (`id` TEXT NOT NULL, `minPrice` REAL NOT NULL, `openTime` TEXT NOT NULL, `closeTime` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Row 42 of room_master_table holds the schema identity hash. This value must match the
        // first hash string given to RoomOpenHelper, or opening the file fails with an identity
        // check error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1c9a37799d2f9da5a6e8c89d5009dd17')");
      }

      // RoomOpenHelper calls this when it rebuilds the schema instead of migrating it. Any table
      // added to createAllTables must also be dropped here, or it survives the rebuild.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BaseProduct`");
        _db.execSQL("DROP TABLE IF EXISTS `CartInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `CabinetProfileResponse`");
        _db.execSQL("DROP TABLE IF EXISTS `Region`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchRequest`");
        _db.execSQL("DROP TABLE IF EXISTS `tagTable`");
        _db.execSQL("DROP TABLE IF EXISTS `location`");
        _db.execSQL("DROP TABLE IF EXISTS `ShopInformation`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks registered on the database builder and is null when none
        // were added. Each callback's onCreate runs once, right after the tables are first
        // created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in the base class before anything else runs, so work started from
        // the callbacks below can reach the database.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection. Its state lives per connection, so
        // this has to run on every open, not only on the first.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration and removes FTS sync triggers that Room may have installed, so
        // migration SQL does not trip over them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Called by RoomOpenHelper after migrations run. For each table it builds the expected
      // TableInfo, reads the actual one from SQLite with TableInfo.read, and throws
      // IllegalStateException with both descriptions on the first table that differs.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity 17 equals the column count. Column arguments are name, SQLite type,
        // notNull and primary key position. For example, type becomes INTEGER, true, 0, matching
        // `type` INTEGER NOT NULL, while key gets position 1 as the only primary key column.
        final HashMap<String, TableInfo.Column> _columnsBaseProduct = new HashMap<String, TableInfo.Column>(17);
        _columnsBaseProduct.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsBaseProduct.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsBaseProduct.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsBaseProduct.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0));
        _columnsBaseProduct.put("key", new TableInfo.Column("key", "INTEGER", true, 1));
        _columnsBaseProduct.put("parentKey", new TableInfo.Column("parentKey", "INTEGER", false, 0));
        _columnsBaseProduct.put("cost", new TableInfo.Column("cost", "TEXT", false, 0));
        _columnsBaseProduct.put("oldCost", new TableInfo.Column("oldCost", "TEXT", false, 0));
        _columnsBaseProduct.put("article", new TableInfo.Column("article", "TEXT", false, 0));
        _columnsBaseProduct.put("isSale", new TableInfo.Column("isSale", "INTEGER", true, 0));
        _columnsBaseProduct.put("isFavourite", new TableInfo.Column("isFavourite", "INTEGER", true, 0));
        _columnsBaseProduct.put("showStepper", new TableInfo.Column("showStepper", "INTEGER", true, 0));
        _columnsBaseProduct.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsBaseProduct.put("priceD", new TableInfo.Column("priceD", "REAL", true, 0));
        _columnsBaseProduct.put("oldPriceD", new TableInfo.Column("oldPriceD", "REAL", true, 0));
        _columnsBaseProduct.put("modifications", new TableInfo.Column("modifications", "TEXT", false, 0));
        _columnsBaseProduct.put("additionalsGroups", new TableInfo.Column("additionalsGroups", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBaseProduct = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBaseProduct = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBaseProduct = new TableInfo("BaseProduct", _columnsBaseProduct, _foreignKeysBaseProduct, _indicesBaseProduct);
        final TableInfo _existingBaseProduct = TableInfo.read(_db, "BaseProduct");
        // TableInfo.equals compares columns, foreign keys and indices. If a migration had left
        // cost as REAL instead of TEXT, this check would fail and opening the database would
        // throw.
        if (! _infoBaseProduct.equals(_existingBaseProduct)) {
          throw new IllegalStateException("Migration didn't properly handle BaseProduct(com.melranor.screens.catalog.item.BaseProduct).\n"
                  + " Expected:\n" + _infoBaseProduct + "\n"
                  + " Found:\n" + _existingBaseProduct);
        }
        final HashMap<String, TableInfo.Column> _columnsCartInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsCartInfo.put("key", new TableInfo.Column("key", "INTEGER", true, 1));
        _columnsCartInfo.put("totalPrice", new TableInfo.Column("totalPrice", "REAL", true, 0));
        _columnsCartInfo.put("countCart", new TableInfo.Column("countCart", "INTEGER", true, 0));
        _columnsCartInfo.put("countFavourites", new TableInfo.Column("countFavourites", "INTEGER", true, 0));
        _columnsCartInfo.put("priceWithPromo", new TableInfo.Column("priceWithPromo", "REAL", true, 0));
        _columnsCartInfo.put("promo", new TableInfo.Column("promo", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCartInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCartInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCartInfo = new TableInfo("CartInfo", _columnsCartInfo, _foreignKeysCartInfo, _indicesCartInfo);
        final TableInfo _existingCartInfo = TableInfo.read(_db, "CartInfo");
        if (! _infoCartInfo.equals(_existingCartInfo)) {
          throw new IllegalStateException("Migration didn't properly handle CartInfo(com.melranor.screens.cart.item.CartInfo).\n"
                  + " Expected:\n" + _infoCartInfo + "\n"
                  + " Found:\n" + _existingCartInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsCabinetProfileResponse = new HashMap<String, TableInfo.Column>(7);
        _columnsCabinetProfileResponse.put("error", new TableInfo.Column("error", "TEXT", false, 0));
        _columnsCabinetProfileResponse.put("key", new TableInfo.Column("key", "INTEGER", true, 1));
        _columnsCabinetProfileResponse.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCabinetProfileResponse.put("barcodeUrl", new TableInfo.Column("barcodeUrl", "TEXT", false, 0));
        _columnsCabinetProfileResponse.put("amount", new TableInfo.Column("amount", "REAL", false, 0));
        _columnsCabinetProfileResponse.put("availableProportion", new TableInfo.Column("availableProportion", "REAL", false, 0));
        _columnsCabinetProfileResponse.put("value", new TableInfo.Column("value", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCabinetProfileResponse = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCabinetProfileResponse = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCabinetProfileResponse = new TableInfo("CabinetProfileResponse", _columnsCabinetProfileResponse, _foreignKeysCabinetProfileResponse, _indicesCabinetProfileResponse);
        final TableInfo _existingCabinetProfileResponse = TableInfo.read(_db, "CabinetProfileResponse");
        if (! _infoCabinetProfileResponse.equals(_existingCabinetProfileResponse)) {
          throw new IllegalStateException("Migration didn't properly handle CabinetProfileResponse(com.melranor.cabinet_api.models.response.CabinetProfileResponse).\n"
                  + " Expected:\n" + _infoCabinetProfileResponse + "\n"
                  + " Found:\n" + _existingCabinetProfileResponse);
        }
        final HashMap<String, TableInfo.Column> _columnsRegion = new HashMap<String, TableInfo.Column>(9);
        _columnsRegion.put("key", new TableInfo.Column("key", "INTEGER", true, 1));
        _columnsRegion.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsRegion.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0));
        _columnsRegion.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsRegion.put("fullTitle", new TableInfo.Column("fullTitle", "TEXT", false, 0));
        _columnsRegion.put("googlePlaceId", new TableInfo.Column("googlePlaceId", "TEXT", false, 0));
        _columnsRegion.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsRegion.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsRegion.put("isAppRegion", new TableInfo.Column("isAppRegion", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRegion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRegion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRegion = new TableInfo("Region", _columnsRegion, _foreignKeysRegion, _indicesRegion);
        final TableInfo _existingRegion = TableInfo.read(_db, "Region");
        if (! _infoRegion.equals(_existingRegion)) {
          throw new IllegalStateException("Migration didn't properly handle Region(com.melranor.api.serializable_items.Region).\n"
                  + " Expected:\n" + _infoRegion + "\n"
                  + " Found:\n" + _existingRegion);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchRequest = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchRequest.put("key", new TableInfo.Column("key", "INTEGER", true, 1));
        _columnsSearchRequest.put("request", new TableInfo.Column("request", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchRequest = new TableInfo("SearchRequest", _columnsSearchRequest, _foreignKeysSearchRequest, _indicesSearchRequest);
        final TableInfo _existingSearchRequest = TableInfo.read(_db, "SearchRequest");
        if (! _infoSearchRequest.equals(_existingSearchRequest)) {
          throw new IllegalStateException("Migration didn't properly handle SearchRequest(com.melranor.screens.search.items.SearchRequest).\n"
                  + " Expected:\n" + _infoSearchRequest + "\n"
                  + " Found:\n" + _existingSearchRequest);
        }
        final HashMap<String, TableInfo.Column> _columnsTagTable = new HashMap<String, TableInfo.Column>(8);
        _columnsTagTable.put("key", new TableInfo.Column("key", "INTEGER", true, 1));
        _columnsTagTable.put("image", new TableInfo.Column("image", "TEXT", false, 0));
        _columnsTagTable.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0));
        _columnsTagTable.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0));
        _columnsTagTable.put("shape", new TableInfo.Column("shape", "TEXT", false, 0));
        _columnsTagTable.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsTagTable.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsTagTable.put("parentKey", new TableInfo.Column("parentKey", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagTable = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes referenceTable, onDelete, onUpdate, columns, referenceColumns in that
        // order. So CASCADE then NO ACTION mirrors ON DELETE CASCADE and ON UPDATE NO ACTION in
        // the CREATE statement for tagTable.
        _foreignKeysTagTable.add(new TableInfo.ForeignKey("BaseProduct", "CASCADE", "NO ACTION", Arrays.asList("parentKey"), Arrays.asList("key")));
        final HashSet<TableInfo.Index> _indicesTagTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTagTable = new TableInfo("tagTable", _columnsTagTable, _foreignKeysTagTable, _indicesTagTable);
        final TableInfo _existingTagTable = TableInfo.read(_db, "tagTable");
        if (! _infoTagTable.equals(_existingTagTable)) {
          throw new IllegalStateException("Migration didn't properly handle tagTable(com.melranor.api.serializable_items.shop_item.Tag).\n"
                  + " Expected:\n" + _infoTagTable + "\n"
                  + " Found:\n" + _existingTagTable);
        }
        final HashMap<String, TableInfo.Column> _columnsLocation = new HashMap<String, TableInfo.Column>(3);
        // Primary key position 1 on a non-autoincrement INTEGER column matches PRIMARY KEY(`id`)
        // in createAllTables. Adding AUTOINCREMENT in one place but not the other would fail this
        // check after a migration.
        _columnsLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocation.put("placeId", new TableInfo.Column("placeId", "TEXT", true, 0));
        _columnsLocation.put("placeType", new TableInfo.Column("placeType", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocation = new TableInfo("location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
        final TableInfo _existingLocation = TableInfo.read(_db, "location");
        if (! _infoLocation.equals(_existingLocation)) {
          throw new IllegalStateException("Migration didn't properly handle location(com.melranor.api.serializable_items.checkout.LocationInfo).\n"
                  + " Expected:\n" + _infoLocation + "\n"
                  + " Found:\n" + _existingLocation);
        }
        final HashMap<String, TableInfo.Column> _columnsShopInformation = new HashMap<String, TableInfo.Column>(4);
        // ShopInformation is keyed by a TEXT id, and all four of its columns are NOT NULL, so
        // notNull is true for each one.
        _columnsShopInformation.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsShopInformation.put("minPrice", new TableInfo.Column("minPrice", "REAL", true, 0));
        _columnsShopInformation.put("openTime", new TableInfo.Column("openTime", "TEXT", true, 0));
        _columnsShopInformation.put("closeTime", new TableInfo.Column("closeTime", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysShopInformation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShopInformation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShopInformation = new TableInfo("ShopInformation", _columnsShopInformation, _foreignKeysShopInformation, _indicesShopInformation);
        final TableInfo _existingShopInformation = TableInfo.read(_db, "ShopInformation");
        if (! _infoShopInformation.equals(_existingShopInformation)) {
          throw new IllegalStateException("Migration didn't properly handle ShopInformation(com.melranor.shopInfo.ShopInformation).\n"
                  + " Expected:\n" + _infoShopInformation + "\n"
                  + " Found:\n" + _existingShopInformation);
        }
      }
    }, "1c9a37799d2f9da5a6e8c89d5009dd17", "9017b31485e4c94a1ecb0089a0476e9b");
    // configuration.name becomes the database file name. When it is null, the SQLite helper opens
    // an in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory comes from the builder configuration. The helper only opens the database,
    // and so only triggers the callback above, when a readable or writable database is first
    // requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist in this schema, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tables named here notify observers of changes. A new entity left out of this list would
    // never trigger observer updates when its rows change.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BaseProduct","CartInfo","CabinetProfileResponse","Region","SearchRequest","tagTable","location","ShopInformation");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries,
    // because the deletes and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // BaseProduct is emptied before tagTable. While keys are enforced, the cascade already
      // removes the tags, and deferral keeps the intermediate state from failing. By commit every
      // table is empty.
      _db.execSQL("DELETE FROM `BaseProduct`");
      _db.execSQL("DELETE FROM `CartInfo`");
      _db.execSQL("DELETE FROM `CabinetProfileResponse`");
      _db.execSQL("DELETE FROM `Region`");
      _db.execSQL("DELETE FROM `SearchRequest`");
      _db.execSQL("DELETE FROM `tagTable`");
      _db.execSQL("DELETE FROM `location`");
      _db.execSQL("DELETE FROM `ShopInformation`");
      // If any DELETE throws, the transaction is never marked successful, so endTransaction rolls
      // back and all eight tables keep their rows.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full WAL checkpoint so the deletions reach the main database file. query returns
      // a cursor, which must be closed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller still holds an outer transaction,
      // the clear completes but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Uses double-checked locking. The fast path returns the cached ProductDao_Impl without locking,
   * and only the first callers synchronise on the database to create it. Every later call returns
   * that same instance.
   */
  @Override
  public ProductDao getCartDao() {
    if (_productDao != null) {
      return _productDao;
    } else {
      // The second null check inside the lock covers a thread that created the DAO while this one
      // was waiting, so a second instance is never built.
      synchronized(this) {
        if(_productDao == null) {
          _productDao = new ProductDao_Impl(this);
        }
        return _productDao;
      }
    }
  }

  /**
   * Creates AccountDao_Impl lazily and once per database instance, in the same way as getCartDao.
   */
  @Override
  public AccountDao getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDao_Impl(this);
        }
        return _accountDao;
      }
    }
  }

  /**
   * Creates ApplicationDao_Impl lazily and once per database instance, in the same way as
   * getCartDao.
   */
  @Override
  public ApplicationDao getApplicationDao() {
    if (_applicationDao != null) {
      return _applicationDao;
    } else {
      synchronized(this) {
        if(_applicationDao == null) {
          _applicationDao = new ApplicationDao_Impl(this);
        }
        return _applicationDao;
      }
    }
  }

  /**
   * Creates SearchDao_Impl lazily and once per database instance, in the same way as getCartDao.
   */
  @Override
  public SearchDao getSearchDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }
}
