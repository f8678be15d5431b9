/*
 * Stores the access token alone in the key-value storage under KeyType.accessToken, returning null
 * from getAccessToken when none is present. Context is kept so clearAccessToken can show a debug
 * toast.
 */
package com.melranor.cabinet_api;

import android.content.Context;

import com.melranor.api.storage.KeyType;
import com.melranor.api.storage.KeyValueStorage;
import com.melranor.api.storage.KeyValueStorageImpl;
import com.melranor.utils.ToastProvider;

public class TokenProvider implements AccessTokenHolder {

    private final KeyValueStorage storage;
    private final Context context;

    public TokenProvider(final Context context) {
        this.context = context;
        storage = KeyValueStorageImpl.getInstance(context);
    }

    @Override
    public String getAccessToken() {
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
        // The toast is shown before the key is removed and adds nothing to what clearing does.
        ToastProvider.Companion.showDebugToast(context, "AccessToken was cleared");
        storage.clear(KeyType.accessToken);
    }
}
