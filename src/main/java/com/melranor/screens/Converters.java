/*
 * Room type converters that store a list of AdditionalsGroups as a JSON string column and parse it
 * back with Gson.
 */
package com.melranor.screens;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melranor.screens.product.additionals.AdditionalsGroups;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Converters {

    @TypeConverter
    public static ArrayList<AdditionalsGroups> fromString(String value) {
        // An anonymous TypeToken subclass keeps the generic element type, which a plain
        // ArrayList.class would lose to erasure.
        Type listType = new TypeToken<ArrayList<AdditionalsGroups>>() {}.getType();
        // A null column value gives back null rather than an empty list.
        return new Gson().fromJson(value, listType);

    }

    @TypeConverter
    public static String fromArrayList(ArrayList<AdditionalsGroups> list) {
        Gson gson = new Gson();
        // A null list is written as the text null, which fromString turns back into null.
        return gson.toJson(list);
    }

}
