package com.melranor.screens.search.items;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class SearchRequest {

    /**
     * Leaves key at 0, which Room treats as unset and replaces with a generated id on insert.
     */
    public SearchRequest(String request) {
        this.request = request;
    }

    @PrimaryKey(autoGenerate = true)
    public int key;

    public String request;
}
