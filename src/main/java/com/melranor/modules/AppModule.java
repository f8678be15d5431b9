/*
 * Hands out the app-wide objects, each built from the Application given to the constructor. The
 * database is made once, and every DAO provider takes that one instance as its argument, so all
 * four DAOs come from the same Room database. The key-value storage and the default preferences
 * are both read from the same Application.
 */
package com.melranor.modules;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.room.Room;

import com.melranor.AppDatabase;
import com.melranor.activity.components.ApplicationDao;
import com.melranor.api.storage.KeyValueStorage;
import com.melranor.api.storage.KeyValueStorageImpl;
import com.melranor.screens.account.components.AccountDao;
import com.melranor.screens.product.components.ProductDao;
import com.melranor.screens.search.components.SearchDao;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Application-wide bindings: the Application, the Room database and its DAOs, the key-value
 * storage and the default preferences. Brings in ViewModelModule for the view model map.
 */
@dagger.Module(includes = ViewModelModule.class)
public class AppModule {

    /**
     * Set only in the constructor, so the module must have the real Application before any
     * provider here runs.
     */
    private final Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return application;
    }

    @Provides
    @Singleton
    AppDatabase providesAppDataBase() {
        // The database file is named "app_database"; the @Singleton scope keeps one Room instance
        // for the component, and the DAO providers below reuse it.
        return Room.databaseBuilder(application, AppDatabase.class, "app_database").build();
    }

    @Provides
    @Singleton
    ProductDao providesCartDao(AppDatabase db) {
        // The ProductDao binding is read through getCartDao, so product code and cart code receive
        // the same DAO.
        return db.getCartDao();
    }

    @Provides
    @Singleton
    AccountDao provideAccountDao(AppDatabase db) {
        return db.getAccountDao();
    }

    @Provides
    @Singleton
    ApplicationDao provideApplicationDao(AppDatabase db) {
        return db.getApplicationDao();
    }

    @Provides
    @Singleton
    SearchDao provideSearchDao(AppDatabase db) {
        return db.getSearchDao();
    }

    @Provides
    @Singleton
    KeyValueStorage providesKeyValueStorage() {
        // Goes through getInstance, not a constructor; AppIdProvider makes the same getInstance
        // call without injection.
        return KeyValueStorageImpl.getInstance(application);
    }

    @Provides
    @Singleton
    SharedPreferences providesDefaultSharedPreference() {
        // RateDialogUtils opens these same default preferences directly through PreferenceManager.
        return PreferenceManager.getDefaultSharedPreferences(application);
    }
}
