/*
 * Shows the user's favourite products in a two-column grid, or a hint when there are none.
 * Dependencies are injected in onCreate, the adapter and grid are wired to the bound views in
 * onViewCreated, and the view model's favourites LiveData is observed in onActivityCreated. Each
 * emission hides the progress bar, marks items as favourites and switches between the list and the
 * empty-state views.
 */
package com.melranor.screens.favourites;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.melranor.ReferenceApplication;
import com.melranor.actions.CatalogClickListener;
import com.melranor.configModel.ConfigProvider;
import com.melranor.custom_views.navigation.BottomNavigationControlInterface;
import com.melranor.custom_views.navigation.CatalogBottomNavigationListener;
import com.melranor.listeners.CatalogListener;
import com.melranor.screens.InjectAbstractFragment;
import com.melranor.screens.catalog.adapter.CatalogListAdapter;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.catalog.item.Type;
import com.melranor.screens.favourites.components.FavouritesViewModel;
import com.melranor.utils.text.SpannableUtils;
import com.melranor8166.app.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Фрагмент избранных товаров
 *
 * Позволяет пользователю просматривать список избранных товаров
 */
public class FavouritesFragment extends InjectAbstractFragment implements CatalogBottomNavigationListener {

    @BindView(R.id.titleTextView)
    TextView titleTV;
    @BindView(R.id.info_text_view)
    TextView infoTV;
    @BindView(R.id.products)
    RecyclerView recyclerView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.catalog_button)
    Button catalogButton;
    @BindView(R.id.fav_image_view)
    ImageView imageView;

    /**
     * Filled by the application injector in onCreate; both must be set before onViewCreated and
     * onActivityCreated use them.
     */
    @Inject
    ViewModelProvider.Factory factory;
    @Inject
    ConfigProvider configProvider;
    private FavouritesViewModel viewModel;
    private CatalogListAdapter catalogAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs here, before the view callbacks, because onViewCreated reads
        // configProvider and onActivityCreated reads factory.
        ReferenceApplication.getInstance().getInjector().inject(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        catalogAdapter =
                new CatalogListAdapter(configProvider, this);
        GridLayoutManager layoutManager = new GridLayoutManager(
                getContext(),
                2);
        // Lets the adapter decide how many of the two columns each item spans.
        layoutManager.setSpanSizeLookup(
                catalogAdapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(catalogAdapter);
        // The catalog button gets a click handler only when the host activity implements
        // CatalogListener; otherwise no listener is set here.
        if (getActivity() instanceof CatalogListener) {
            catalogButton.setOnClickListener(new CatalogClickListener((CatalogListener) getActivity()));
        }
        setHintWithImage(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(this, factory).get(FavouritesViewModel.class);
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so the
        // callback does not run against views that are gone.
        viewModel.getFavouriteItems().observe(getViewLifecycleOwner(), products -> {
            progressBar.setVisibility(View.GONE);
            List<BaseProduct> catalogItems = new ArrayList<>();
            // A null list and an empty list both show the empty state, but only the empty case
            // clears the adapter; after null, previously submitted items stay in the adapter while
            // the grid is hidden.
            if (products == null) {
                setInitialState();
            } else if (!products.isEmpty()) {
                setNormalState();
                Stream.of(products).forEach(baseProduct -> {
                    // Each received product object is changed in place, not copied, before it is
                    // added to the new list.
                    baseProduct.type = Type.TYPE_FAVOURITE;
                    catalogItems.add(baseProduct);
                });
                catalogAdapter.submitList(catalogItems);
            } else {
                setInitialState();
                catalogAdapter.submitList(catalogItems);
            }
        });
    }

    @Override
    public String getTitle() {
        return getString(R.string.favourites);
    }

    @Override
    public void onItemClick() {
        // Asks the host activity to show the bottom menu when it implements
        // BottomNavigationControlInterface; otherwise the click is ignored.
        if (getActivity() instanceof BottomNavigationControlInterface) {
            ((BottomNavigationControlInterface) getActivity()).showBottomMenu();
        }
    }

    private void setHintWithImage(Context context) {
        String hintText = getString(R.string.favourites_empty_text);
        // SpannableUtils places the like_accent drawable into the hint text, so the hint shows an
        // inline image.
        Drawable imageDrawable = ContextCompat.getDrawable(context, R.drawable.like_accent);
        infoTV.setText(SpannableUtils.INSTANCE.placeImage(hintText, imageDrawable));
    }

    /**
     * Empty state: the grid is hidden and the image, title, hint and catalog button are shown;
     * setNormalState is its exact inverse.
     */
    private void setInitialState() {
        recyclerView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.VISIBLE);
        infoTV.setVisibility(View.VISIBLE);
        catalogButton.setVisibility(View.VISIBLE);
    }

    private void setNormalState() {
        recyclerView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        titleTV.setVisibility(View.GONE);
        infoTV.setVisibility(View.GONE);
        catalogButton.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_favourites;
    }
}
