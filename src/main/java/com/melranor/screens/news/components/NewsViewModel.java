/*
 * Holds news state as LiveData: a list, a single record, a loading flag and the latest error.
 * updateNewsList and updateNewsRecord each subscribe to a repository request on the io scheduler
 * and set the loading flag while it runs. Each delivers its result or error on the main thread.
 * Every subscription goes into one CompositeDisposable, which onCleared clears, disposing any
 * request still running.
 */
package com.melranor.screens.news.components;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melranor.api.serializable_items.NewsRecord;
import com.melranor.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class NewsViewModel extends ViewModel {

    private static final String TAG = "NewsViewModel";

    private final NewsRepository repository;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private final MutableLiveData<List<NewsRecord>> newsLiveData = new MutableLiveData<>();
    private final MutableLiveData<NewsRecord> newsRecord = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingStatus = new MutableLiveData<>();
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();

    @Inject
    public NewsViewModel(NewsRepository repository) {
        this.repository = repository;
    }

    public LiveData<List<NewsRecord>> getNewsLiveData() {
        return newsLiveData;
    }

    public LiveData<NewsRecord> getNewsRecord() {
        return newsRecord;
    }

    public LiveData<Boolean> getLoadingStatus() {
        return loadingStatus;
    }

    public LiveData<Throwable> getError() {
        return error;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.clear();
    }

    public void updateNewsList(boolean isArticles, int code) {
        // doOnSubscribe sits after subscribeOn, so it runs on an io thread and must use postValue.
        // doAfterTerminate and the subscribers sit after observeOn, so they run on the main
        // thread, where setValue is allowed. Loading turns false only after the result or error
        // has been set.
        compositeDisposable.add(repository.getNews(isArticles)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> loadingStatus.postValue(true))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> loadingStatus.setValue(false))
                .subscribe(newsRecords -> {
                    newsLiveData.setValue(newsRecords);
                    // Setting error to null after a success tells error observers that the
                    // previous failure no longer applies.
                    error.setValue(null);
                }, throwable -> error.setValue(
                    Logger.Companion.logThrowable(TAG, throwable, code))));
    }

    public void updateNewsRecord(String newsId, boolean isArticles, int code) {
        compositeDisposable.add(repository.getNewsRecord(newsId, isArticles)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> loadingStatus.postValue(true))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> loadingStatus.setValue(false))
                .subscribe(newsRecord -> {
                    // The lambda parameter hides the field of the same name, so the field is
                    // reached through NewsViewModel.this.
                    NewsViewModel.this.newsRecord.setValue(newsRecord);
                    error.setValue(null);
                }, throwable -> error.setValue(
                    Logger.Companion.logThrowable(TAG, throwable, code))));
    }
}
