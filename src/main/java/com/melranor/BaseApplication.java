/*
 * Builds the dependency graph once per process when the application starts, and exposes it through
 * getInjector for injecting other objects. The vector-drawable flag and the start-count update run
 * in the same startup pass.
 */
package com.melranor;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.melranor.modules.AnaliticsModule;
import com.melranor.modules.AppModule;
import com.melranor.modules.DaggerInjector;
import com.melranor.modules.Injector;
import com.melranor.modules.NetModule;
import com.melranor.modules.ShopModule;
import com.melranor.utils.RateDialogUtils;

public abstract class BaseApplication extends MultiDexApplication {

    private Injector injector;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Each module is created once here, so everything the injector provides comes from this
        // one graph. getInjector returns null if it is called before onCreate.
        injector =
                DaggerInjector
                        .builder()
                        .appModule(new AppModule(this))
                        .netModule(new NetModule())
                        .shopModule(new ShopModule())
                        .analiticsModule(new AnaliticsModule())
                        .build();
        RateDialogUtils.updateAppStartCount(this);
    }

    public Injector getInjector() {
        return injector;
    }
}
