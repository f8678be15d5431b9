/*
 * Declares the Room operations on the searchrequest table: a live list of all rows, the same list
 * read once, a lookup by request text, an insert and a full delete.
 */
package com.melranor.screens.search.components;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melranor.screens.search.items.SearchRequest;

import java.util.List;

@Dao
public interface SearchDao {
  @Query("SELECT * FROM searchrequest")
  public LiveData<List<SearchRequest>> getAllRequests();

  @Query("SELECT * FROM searchrequest")
        public List<SearchRequest> getAllRequestsSimple();

  /**
   * IS instead of = lets a null argument match rows whose request is null, where = would match
   * nothing.
   */
  @Query("SELECT * FROM searchrequest WHERE request IS :request")
  public SearchRequest getSearchRequest(String request);

  /**
   * When the insert conflicts with an existing row on a constraint, the old row is removed and
   * this one is written in its place.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public void insertRequest(SearchRequest request);

  @Query("DELETE FROM searchrequest")
  public void deleteAllRequests();


}
