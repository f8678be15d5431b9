/*
 * Supplies a pager with one ProductFragment per product id, in list order. The list is kept by
 * reference, not copied, so its size at each getCount call sets the page count.
 */
package com.melranor.screens.product;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class ProductsPagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> itemsIds;

    public ProductsPagerAdapter(FragmentManager fragmentManager, List<String> itemsIds){
        super(fragmentManager);
        this.itemsIds = itemsIds;
    }

    @Override
    public Fragment getItem(int i) {
        // Builds a new fragment for page i from the id at that index. An i outside 0 to size-1
        // throws from List.get.
        return ProductFragment.Companion.newInstance(ProductFragment.Companion.fragmentBundle(itemsIds.get(i)));
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return itemsIds.size();
    }
}
