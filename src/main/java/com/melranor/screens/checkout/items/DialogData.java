/*
 * Holds an array of selectable titles and the index of the chosen one, with lookups that check
 * bounds.
 */
package com.melranor.screens.checkout.items;

import android.widget.ListView;

public class DialogData {

    /**
     * Starts as ListView.INVALID_POSITION when no position is given, so hasItem() is false until a
     * valid index is set.
     */
    private int position = ListView.INVALID_POSITION;
    private CharSequence[] titles;


    public DialogData(CharSequence[] titles) {
        this.titles = titles;
    }

    public DialogData(CharSequence[] titles, int position) {
        this.titles = titles;
        this.position = position;
    }

    public CharSequence[] getTitles() {
        return titles;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public boolean hasItem() {
        return hasItem(position);
    }

    public boolean hasItem(int position) {
        // False for a null array, a negative index or one past the end; with three titles only 0,
        // 1 and 2 pass.
        return titles != null && position >= 0 && position < titles.length;
    }

    public CharSequence getTitle() {
        return getTitle(position);
    }

    public CharSequence getTitle(int position) {
        return hasItem(position) ?
                titles[position] : null;
    }

    public void setTitles(CharSequence[] titles) {
        this.titles = titles;
    }
}
