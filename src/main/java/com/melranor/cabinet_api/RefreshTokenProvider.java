/*
 * Keeps the access token, refresh token and expiry value in the key-value storage under separate
 * KeyType keys. Each getter returns null when its key is absent, and each check method only
 * reports whether the key exists. TokenProvider writes the same KeyType.accessToken key, so an
 * access token set through either class is seen by both when they receive the same storage
 * instance.
 */
package com.melranor.cabinet_api;

import android.content.Context;

import com.melranor.api.storage.KeyType;
import com.melranor.api.storage.KeyValueStorage;
import com.melranor.api.storage.KeyValueStorageImpl;

public class RefreshTokenProvider implements RefreshAccessTokenHolder {
    private final KeyValueStorage storage;
    private final Context context;

    public RefreshTokenProvider(Context context) {
        storage = KeyValueStorageImpl.getInstance(context);
        this.context = context;
    }

    @Override
    public String getAccessToken() {
        // orElseGet(() -> null) turns an empty Optional into null, so call checkAccessToken first
        // when a non-null value is needed.
        return storage.get(KeyType.accessToken).orElseGet(() -> null);
    }

    @Override
    public void setAccessToken(String accessToken) {
        storage.put(KeyType.accessToken, accessToken);
    }

    @Override
    public boolean checkAccessToken() {
        return storage.get(KeyType.accessToken).isPresent();
    }

    @Override
    public void clearAccessToken() {
        storage.clear(KeyType.accessToken);
    }

    @Override
    public String getRefreshToken() {
        return storage.get(KeyType.refreshToken).orElseGet(() -> null);
    }


    @Override
    public void setRefreshToken(String refreshToken) {
        storage.put(KeyType.refreshToken, refreshToken);
    }

    @Override
    public boolean checkRefreshToken() {
        return storage.get(KeyType.refreshToken).isPresent();
    }

    @Override
    public void clearRefreshToken() {
        storage.clear(KeyType.refreshToken);
    }

    @Override
    public String getExpireTime() {
        // The value is returned exactly as it was stored; nothing here parses it or compares it
        // with the clock.
        return storage.get(KeyType.expireTime).orElseGet(() -> null);
    }

    @Override
    public void setExpireTime(String expiresIn) {
        storage.put(KeyType.expireTime, expiresIn);
    }

    @Override
    public boolean checkExpireTime() {
        // True once any expiry value has been stored, even one that has already passed.
        return storage.get(KeyType.expireTime).isPresent();
    }

    @Override
    public void clearExpireTime() {
        storage.clear(KeyType.expireTime);
    }
}
