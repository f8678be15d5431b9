/*
 * Pager adapter that makes a list of banner items appear to loop. With more than one item it
 * reports two extra pages: a copy of the last item in front and a copy of the first at the end.
 * mapPagerPositionToModelPosition turns each pager position into an index in the list. Each page
 * is a banner ImageView loaded with Glide and wired to run its item's action on click.
 * LoopImageViewPager relies on this layout to jump from the copy pages to the real ones.
 */
package com.melranor.custom_views.viewpagers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.melranor.GlideRequests;
import com.melranor.actions.ItemActionClickListener;
import com.melranor.screens.main.item.BlockItem;
import com.melranor.utils.Logger;
import com.melranor8166.app.R;

import java.util.ArrayList;
import java.util.List;

public class LoopingPagerAdapter extends PagerAdapter {

    //region Private fields
    private final List<BlockItem> blockItems = new ArrayList<>();
    private final GlideRequests glideRequests;
    //endregion

    //region Constructor
    public LoopingPagerAdapter(GlideRequests glideRequests, @NonNull final List<BlockItem> newBlockItems) {
        // The items are copied into this adapter's own list, so later changes to the caller's list
        // do not change the pages.
        this.glideRequests = glideRequests;
        blockItems.clear();
        blockItems.addAll(newBlockItems);
    }
    //endregion

    //region Override methods
    @Override
    public int getCount() {
        // With items A, B, C the count is 5, laid out as C A B C A. A single item gives 1 and an
        // empty list gives 0, with no copy pages.
        return blockItems.size() > 1 ? blockItems.size() + 2 : blockItems.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        // The pager position is replaced by a list index before it is used below.
        position = mapPagerPositionToModelPosition(position);
        ImageView bannerImage = (ImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner, container, false);
        // An empty list maps position 0 to index -1, so this check keeps get from being called
        // with that index.
        if (blockItems.size() > 0) {
            glideRequests.load(blockItems.get(position).getBackgroundUrl())
                    .optionalCenterCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(bannerImage);
            // Each banner's click runs the action of its own item; a copy page runs the same
            // action as the real page it mirrors.
            bannerImage.setOnClickListener(new ItemActionClickListener(blockItems.get(position).getAction(), null));
        }
        container.addView(bannerImage);
        return bannerImage;
    }

    @Override
    public void destroyItem(@NonNull final ViewGroup container, int position, @NonNull final Object object) {
        Logger.Companion.d("LOOP", "destroyItem");
        // The object returned by instantiateItem is the ImageView itself, so it can be removed
        // directly.
        container.removeView((ImageView) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull final View view, @NonNull final Object object) {
        // A page's key object and its view are the same ImageView.
        return view == object;
    }
    //endregion

    //region Helper methods
    public int getRealCount() {
        return blockItems.size();
    }

    /**
     * With 3 items, position 0 gives 2, position 4 gives 0, and positions 1 to 3 give 0 to 2. For
     * a single item, position 0 gives 0.
     */
    private int mapPagerPositionToModelPosition(int position) {
        if (position == 0) {
            return getRealCount() - 1;
        } else if (position == getRealCount() + 1) {
            return 0;
        } else {
            return position - 1;
        }
    }
    //endregion
}
