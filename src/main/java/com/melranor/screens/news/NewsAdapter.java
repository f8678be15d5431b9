/*
 * Shows news records as rows that load an icon through Glide, show the title and a formatted date,
 * and open the detail screen when tapped. The owning screen passes in a whole new list through
 * setNewsRecords, which replaces the copy held here and redraws every row. The isArticles flag
 * given at construction is forwarded to each detail screen opened from a row.
 */
package com.melranor.screens.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melranor.GlideRequests;
import com.melranor.ReferenceApplication;
import com.melranor.api.serializable_items.NewsRecord;
import com.melranor.screens.CiceroneScreens;
import com.melranor.utils.text.DurationFormatter;
import com.melranor8166.app.R;

import java.util.ArrayList;
import java.util.List;

import ru.terrakok.cicerone.Router;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    /**
     * This is a private copy. The caller's list is copied in, so later changes to that list do not
     * reach the rows until setNewsRecords is called again.
     */
    private final List<NewsRecord> newsRecords = new ArrayList<>();

    private final GlideRequests glideRequests;
    private Router router;
    private final boolean isArticles;

    public NewsAdapter(GlideRequests glideRequests, boolean isArticles) {
        this.glideRequests = glideRequests;
        this.isArticles = isArticles;
        // The router comes from the application singleton at construction time, so the application
        // must already be set up when an adapter is built.
        router = ReferenceApplication.getInstance().getRouter();
    }

    public void setNewsRecords(@NonNull List<NewsRecord> items) {
        newsRecords.clear();
        newsRecords.addAll(items);
        // Redraws every row, because no per-item changes are computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_news, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        NewsRecord newsRecord = newsRecords.get(position);

        glideRequests.load(newsRecord.icon.defaultIcon).centerCrop().into(holder.imageView);
        holder.titleTextView.setText(newsRecord.title);

        DurationFormatter durationFormatter = DurationFormatter.INSTANCE;
        String[] declension = holder
            .itemView
            .getContext()
            .getResources()
            .getStringArray(R.array.months);
        // The record's date is multiplied by 1000L, so the multiplication is done in long
        // arithmetic before the value and the month names from resources go to the formatter.
        holder.dateTextView.setText(durationFormatter.formatHumanReadableDate(newsRecord.date * 1000L, declension));

        // The listener is set again on every bind, so a recycled row always opens the record it
        // currently shows, with that record's id and the adapter's isArticles flag.
        holder.itemView.setOnClickListener(view -> router.navigateTo(new CiceroneScreens.NewsDetailScreen(
            NewsDetailFragment.Companion.fragmentBundle(newsRecord.id, isArticles))));
    }

    @Override
    public int getItemCount() {
        return newsRecords.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {

        @BindView(butterknife.R.id.icon)
        ImageView imageView;
        @BindView(R.id.titleTextView)
        TextView titleTextView;
        @BindView(R.id.dateTextView)
        TextView dateTextView;

        public NewsViewHolder(View view) {
            super(view);
            // ButterKnife fills the three annotated fields here, so onBindViewHolder can use them
            // once the holder exists.
            ButterKnife.bind(this, view);
        }
    }
}
