/*
 * Fetches the news list or a single news record from the shared ApiClient, forwarding the
 * isArticles flag, and unwraps the response envelope.
 */
package com.melranor.screens.news.components;

import com.melranor.api.ApiClient;
import com.melranor.api.serializable_items.NewsRecord;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NewsRepository {
    private final ApiClient apiClient = ApiClient.getInstance();

    @Inject
    public NewsRepository() {
    }

    public Single<List<NewsRecord>> getNews(boolean isArticles) {
        // flatMap with Single.just only pulls out the nested list. A failure from the client
        // passes through as the Single's error.
        return apiClient.getNewsList(isArticles)
                .flatMap(response -> Single.just(response.response.newsRecords));
    }

    public Single<NewsRecord> getNewsRecord(String newsId, boolean isArticles) {
        return apiClient.getNewRecord(newsId, isArticles)
                .flatMap(response -> Single.just(response.newsRecord));
    }
}
