/*
 * Builds the side-menu screen. In onCreate it injects its dependencies and takes the app-wide
 * router. In onActivityCreated it gets MenuViewModel, calls init, and observes its LiveData to
 * toggle the progress bar, rebuild the item rows, set the account header and keep a copy of the
 * region list. Menu rows are inflated by item type, and each row with an action gets a listener
 * that shares this fragment's handler. Taps on the account and region rows go through
 * RippleAnimationUtils.delayClick before opening the profile or the region chooser. All observers
 * use the view lifecycle owner, so they stop when the view is destroyed.
 */
package com.melranor.screens.menu;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.melranor.GlideApp;
import com.melranor.ReferenceApplication;
import com.melranor.actions.ActionHandler;
import com.melranor.actions.ItemActionClickListener;
import com.melranor.api.serializable_items.Region;
import com.melranor.cabinet_api.CabinetApiClient;
import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.CiceroneScreens;
import com.melranor.screens.InjectAbstractFragment;
import com.melranor.screens.menu.components.MenuViewModel;
import com.melranor.screens.menu.item.MenuItem;
import com.melranor.screens.region.ChooseRegionFragment;
import com.melranor.utils.Logger;
import com.melranor.utils.text.RippleAnimationUtils;
import com.melranor8166.app.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.terrakok.cicerone.Router;

public class MenuFragment extends InjectAbstractFragment {

    @BindView(R.id.progress_view)
    ProgressBar progressBar;
    @BindView(R.id.items_layout)
    LinearLayout layout;
    @BindView(R.id.account_layout)
    ViewGroup accountLayout;
    @BindView(R.id.name_text_view)
    TextView nameTextView;
    @BindView(R.id.signin_text_view)
    TextView signInTextView;

    @BindView(R.id.region_layout)
    ViewGroup regionLayout;
    @BindView(R.id.region_text_view)
    TextView regionTextView;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    @Inject
    ConfigProvider configProvider;

    /**
     * Set in onCreate from the application singleton and used only when a region tap navigates to
     * the chooser.
     */
    private Router router;

    /**
     * One handler is shared by both row clicks and every item listener. The no-argument
     * constructor ties it to the looper of the thread that builds the fragment.
     */
    private final Handler handler = new Handler();

    private MenuViewModel viewModel;

    /**
     * Local copy filled by the region observer. While it is empty, clickRegion does nothing.
     */
    private final List<Region> regionList = new ArrayList<>();
    /**
     * Snapshot of the latest emitted list. addAllMenuItems and the create methods index into it by
     * position.
     */
    private final List<MenuItem> menuItems = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_menu;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must finish before onActivityCreated reads configProvider and
        // viewModelFactory.
        ReferenceApplication.getInstance().getInjector().inject(this);
        this.router = ReferenceApplication.getInstance().getRouter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The account row starts visible. The cabinet observer may later hide it.
        showPersonalData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same config flag decides whether MenuViewModel.init requests regions, so when it is
        // off the row is hidden and no regions are loaded.
        final boolean isRegionsEnabled = configProvider.getConfig().getSettings().getAppInfo().getRegionInfo().isEnabled();
        if (isRegionsEnabled) regionLayout.setVisibility(View.VISIBLE);
        else regionLayout.setVisibility(View.GONE);



        viewModel = ViewModelProviders.of(this, viewModelFactory).get(MenuViewModel.class);
        // init runs on every onActivityCreated. It republishes the items from config but requests
        // regions only while the view model's region list is null or empty.
        viewModel.init();
        viewModel.getLoadingStatus().observe(getViewLifecycleOwner(), aBoolean -> {
            // A null value counts as not loading.
            if (aBoolean != null && aBoolean) progressBar.setVisibility(View.VISIBLE);
            else progressBar.setVisibility(View.GONE);
        });

        // Each emission replaces the snapshot and rebuilds the whole row list.
        viewModel.getMenuItems().observe(getViewLifecycleOwner(), menuItems -> {
            if (menuItems != null) {
                this.menuItems.clear();
                this.menuItems.addAll(menuItems);
                addAllMenuItems();
            }
        });

        viewModel.getCabinet().observe(getViewLifecycleOwner(), cabinetProfileResponse -> {
            // Three outcomes: a profile plus cabinet plus valid token shows the name with the
            // go-to-account text, a cabinet without profile or token shows the generic labels, and
            // no cabinet hides the row. For example, with a cabinet and a profile but a failed
            // token check, the second branch runs.
            if (cabinetProfileResponse != null && isCabinetExist() && isTokenExist()) {
                showPersonalData();
                showCheckIn(cabinetProfileResponse.name);
            } else if (isCabinetExist()) {
                showPersonalData();
                showCheckOut();
            } else {
                accountLayout.setVisibility(View.GONE);
            }
        });

        // The view model sets null here after a successful region load, so this logger call also
        // receives null values.
        viewModel.getError().observe(getViewLifecycleOwner(), throwable -> Logger.Companion.showThrowable(throwable, getContext(), this));
        viewModel.getRegionList().observe(getViewLifecycleOwner(), regions -> {
            if (regions != null) {
                regionList.clear();
                regionList.addAll(regions);
            }
        });
        viewModel.getAppRegion().observe(getViewLifecycleOwner(), appRegion -> {
            // A null region leaves the previous text in place.
            if (appRegion != null) regionTextView.setText(appRegion.fullTitle);
        });
    }

    @OnClick(R.id.account_layout)
    protected void click(View view) {
        // The profile opens with false only after the ripple delay.
        RippleAnimationUtils.delayClick(handler, () -> ActionHandler.Companion.openProfile(false));
    }

    @OnClick(R.id.region_layout)
    protected void clickRegion() {
        // The list stays empty until the region response arrives, so earlier taps are ignored.
        if (!this.regionList.isEmpty()) {
            // Copied at tap time, so the list passed to the chooser is not changed by later
            // observer updates.
            final ArrayList<Region> regionsBundle = new ArrayList<>(this.regionList);
            RippleAnimationUtils.delayClick(handler, () -> {
                router.navigateTo(new CiceroneScreens.ChooseRegionScreen(ChooseRegionFragment.Companion.fragmentBundleDialog(regionsBundle)));
            });
        }
    }

    private void showPersonalData() {
        accountLayout.setVisibility(View.VISIBLE);
    }

    private void showCheckIn(final String name) {
        nameTextView.setText(name);
        signInTextView.setText(getString(R.string.go_to_account));
    }

    private void showCheckOut() {
        nameTextView.setText(getString(R.string.my_account));
        signInTextView.setText(getString(R.string.sign));
    }

    private boolean isCabinetExist() {
        return ReferenceApplication.getInstance().isCabinetExist();
    }

    private boolean isTokenExist() {
        // Both checks are needed: the client's cabinet check and a positive access-token check.
        return CabinetApiClient.getInstance().isCabinetExist() && CabinetApiClient.getInstance().getAccessTokenHolder().checkAccessToken();
    }

    private void addAllMenuItems() {
        // Clearing first keeps rows from being duplicated when the list is emitted again.
        layout.removeAllViews();
        for (int i = 0; i < menuItems.size(); i++) {
            // Items of any other type add no row.
            switch (menuItems.get(i).getType()) {
                case MENU_ITEM:
                    createRegularItem(i);
                    break;
                case FOOTER_ITEM:
                    createFooterItem(i);
                    break;
            }

        }
    }

    private void createRegularItem(int position) {
        // Not attached on inflate, so the row gets its layout params from the parent and is added
        // once, at the end.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.holder_menu, layout, false);
        TextView textView = view.findViewById(R.id.menu_title);
        ImageView imageView = view.findViewById(R.id.menu_icon);

        MenuItem item = menuItems.get(position);
        textView.setText(item.getTitle());


        // An empty icon URL hides the icon. Otherwise Glide loads it with a cross-fade.
        if (!item.getIconUrl().isEmpty()) {
            GlideApp.with(getContext()).load(item.getIconUrl()).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else imageView.setVisibility(View.GONE);


        // Items without an action get no click listener.
        if (item.getAction() != null) view.setOnClickListener(new ItemActionClickListener(item.getAction(), handler));

        layout.addView(view);
    }

    private void createFooterItem(int position){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.holder_menu_footer, layout, false);
        TextView textView = view.findViewById(R.id.menu_title);

        MenuItem item = menuItems.get(position);

        // '$' in the footer title is replaced with the app version name
        if (item.getTitle().indexOf('$')!=-1){
            try {
                String version = this.getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                // Every '$' is replaced, so "v$ ($)" becomes "vX (X)" when versionName is X.
                // setTitle writes back to the shared MenuItem, so a later rebuild finds no '$' to
                // replace.
                item.setTitle(item.getTitle().replace("$", version));
            } catch (PackageManager.NameNotFoundException e){
                // If the package lookup fails, the title keeps its '$' and is shown as is.
                e.printStackTrace();
            }
        }

        textView.setText(item.getTitle());


        if (item.getAction() != null) view.setOnClickListener(new ItemActionClickListener(item.getAction(), handler));

        layout.addView(view);
    }
}
