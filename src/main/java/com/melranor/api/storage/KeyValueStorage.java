/*
 * Declares typed reads and writes of strings, booleans and string maps, each addressed by a
 * KeyType; reads without a default value return an Optional.
 */
package com.melranor.api.storage;

import com.annimon.stream.Optional;

import java.util.Map;

public interface KeyValueStorage {

    String get(KeyType key, String defValue);

    Optional<String> get(KeyType key);

    Optional<Map<String, String>> getMap(KeyType key);

    Optional<Boolean> getBoolean(KeyType key);

    void put(KeyType key, String value);

    void put(KeyType key, boolean value);

    void put(KeyType key, Map<String, String> value);

    void clear(KeyType key);

}
