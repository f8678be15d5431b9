/*
 * Dagger module supplying singleton ConfigProvider and PaymentConfigProvider objects, both built
 * from the Application and the shared Gson, plus a singleton StartUseCase.
 */
package com.melranor.modules;

import android.app.Application;

import com.google.gson.Gson;
import com.melranor.api.storage.KeyValueStorage;
import com.melranor.configModel.ConfigProvider;
import com.melranor.configModel.PaymentConfigProvider;
import com.melranor.regionDetermination.StartUseCase;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class ConfigModule {

    @Provides
    @Singleton
    ConfigProvider configProvider(Application application, Gson gson) {
        return new ConfigProvider(application, gson);
    }

    @Provides
    @Singleton
    PaymentConfigProvider paymentConfigProvider(Application application, Gson gson) {
        return new PaymentConfigProvider(application, gson);
    }

    /**
     * StartUseCase takes the ConfigProvider singleton provided above together with the
     * KeyValueStorage, so Dagger must build the config provider first.
     */
    @Provides
    @Singleton
    StartUseCase regionUseCase(ConfigProvider configProvider,
                               KeyValueStorage keyValueStorage) {
        return new StartUseCase(configProvider, keyValueStorage);
    }


}
