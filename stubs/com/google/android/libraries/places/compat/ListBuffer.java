// Part of the Places compat stand-in (the library is not served here): the result buffer behind
// AutocompletePredictionBufferResponse and PlaceBufferResponse, a list in memory.
package com.google.android.libraries.places.compat;

import android.os.Bundle;

import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class ListBuffer<T> implements DataBuffer<T> {

    private List<T> items;

    ListBuffer(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Bundle getMetadata() {
        return null;
    }

    @Override
    public void close() {
        release();
    }

    @Override
    public boolean isClosed() {
        return items.isEmpty();
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(items).iterator();
    }

    @Override
    public Iterator<T> singleRefIterator() {
        return iterator();
    }

    @Override
    public void release() {
        items = new ArrayList<>();
    }
}
