/*
 * Screen that lists either news or articles, chosen by one boolean in its argument bundle.
 * onCreate injects the view-model factory and reads the flag, and onViewCreated attaches a
 * NewsAdapter to the list. onActivityCreated then gets the NewsViewModel, starts the first load
 * and observes the loading, list and error values. The flag decides both which list is requested
 * and what detail screen a row opens. A result with REQ_INIT and RESULT_OK repeats the load.
 */
package com.melranor.screens.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melranor.GlideApp;
import com.melranor.ReferenceApplication;
import com.melranor.screens.InjectAbstractFragment;
import com.melranor.screens.news.components.NewsViewModel;
import com.melranor.utils.Logger;
import com.melranor8166.app.R;

import javax.inject.Inject;

public class NewsFragment extends InjectAbstractFragment {

    private static final String ARG_IS_ARTICLE = "is article";
    /**
     * Passed to the view model as the error code, and matched again in onActivityResult to trigger
     * a reload.
     */
    private static final int REQ_INIT = 240;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    @BindView(R.id.new_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    private NewsViewModel viewModel;
    private NewsAdapter adapter;
    private boolean isArticle;

    public static Bundle fragmentBundle(String articleType) {
        // Matches "article" ignoring case. For example, "Article" gives true, while "news" or null
        // give false.
        boolean isArticle = articleType != null ? articleType.toLowerCase().equals("article") : false;
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_ARTICLE, isArticle);
        return args;
    }

    public static NewsFragment newInstance(Bundle args) {
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because onActivityCreated reads viewModelFactory.
        ReferenceApplication.getInstance().getInjector().inject(this);

        Bundle bundle = getArguments();
        // Without arguments isArticle stays false.
        if (bundle != null) {
            isArticle = bundle.getBoolean(ARG_IS_ARTICLE);
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_recycler;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here, before onActivityCreated registers the observer that calls
        // setNewsRecords on it.
        adapter = new NewsAdapter(GlideApp.with(getContext()), isArticle);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders
                .of(this, viewModelFactory)
                .get(NewsViewModel.class);

        // The load starts before the observers are attached. LiveData hands the latest value to an
        // observer once it becomes active, so no result is missed.
        viewModel.updateNewsList(isArticle, REQ_INIT);

        viewModel.getLoadingStatus().observe(getViewLifecycleOwner(), aBoolean -> {
            // A null value counts as not loading, so the bar stays hidden.
            if (aBoolean == null || !aBoolean) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        viewModel.getNewsLiveData().observe(getViewLifecycleOwner(), newsRecords -> {
            // A null list leaves the rows unchanged.
            if (newsRecords != null) {
                adapter.setNewsRecords(newsRecords);
            }
        });

        // Every error value goes to Logger together with this fragment, including the null the
        // view model sets after each successful load.
        viewModel.getError().observe(getViewLifecycleOwner(), throwable ->
            Logger.Companion.showThrowable(throwable, getContext(), this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for REQ_INIT reloads. Any other result gets only the superclass
        // handling.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_INIT) {
            viewModel.updateNewsList(isArticle, REQ_INIT);
        }
    }
}
