/*
 * Declares Room access to the region table: an insert that replaces on conflict, a delete, and
 * three reads of at most one row picked by the isAppRegion flag, two returned as LiveData that
 * keeps updating and one as a single-shot Single.
 */
package com.melranor.activity.components;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melranor.api.serializable_items.Region;

import io.reactivex.Single;

@Dao
public interface ApplicationDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertRegion(Region region);

    @Query("DELETE FROM region WHERE isAppRegion IS :appRegion")
    void deleteRegion(boolean appRegion);

    @Query("SELECT * FROM region WHERE isAppRegion IS :appRegion LIMIT 1")
    LiveData<Region> getMapRegion(boolean appRegion);

    @Query("SELECT * FROM region WHERE isAppRegion IS :appRegion LIMIT 1")
    LiveData<Region> getChosenRegionLive(boolean appRegion);

    @Query("SELECT * FROM region WHERE isAppRegion IS :appRegion LIMIT 1")
    Single<Region> getChosenRegion(boolean appRegion);
}
