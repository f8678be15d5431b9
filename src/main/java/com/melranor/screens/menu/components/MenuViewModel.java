/*
 * Supplies the menu screen's state. init publishes the config's menu items that have a non-null
 * type. When regions are enabled in config, init also fetches the region list on the io scheduler
 * and delivers it on the main thread into regionList, with failures going into error. The cabinet
 * and app-region LiveData come straight from the repositories. The region subscription is held in
 * compositeDisposable and cleared in onCleared.
 */
package com.melranor.screens.menu.components;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.melranor.activity.components.MainActivityRepository;
import com.melranor.api.method_parameters.GetRegionsParam;
import com.melranor.api.serializable_items.Region;
import com.melranor.cabinet_api.models.response.CabinetProfileResponse;
import com.melranor.configModel.ConfigProvider;
import com.melranor.screens.account.components.AccountRepository;
import com.melranor.screens.menu.item.MenuItem;
import com.melranor.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

public class MenuViewModel extends ViewModel {

    private static final String TAG = "MenuViewModel";

    private final AccountRepository repository;
    private final MainActivityRepository mainRepository;
    private final ConfigProvider configProvider;

    /**
     * Clearing this in onCleared disposes a pending region request, so its callbacks no longer
     * touch this view model's LiveData.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private final MutableLiveData<List<MenuItem>> items = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingStatus = new MutableLiveData<>();
    private final MutableLiveData<List<Region>> regionList = new MutableLiveData<>();
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();

    @Inject
    public MenuViewModel(AccountRepository repository, MainActivityRepository mainRepository, ConfigProvider configProvider) {
        this.repository = repository;
        this.mainRepository = mainRepository;
        this.configProvider = configProvider;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        compositeDisposable.clear();
    }

    public LiveData<List<MenuItem>> getMenuItems(){
        return items;
    }

    public LiveData<Boolean> getLoadingStatus(){
        return loadingStatus;
    }

    /**
     * Returns the repository's LiveData itself rather than a field of this class.
     */
    public LiveData<CabinetProfileResponse> getCabinet(){
        return repository.getCabinet();
    }

    public LiveData<List<Region>> getRegionList(){
        return regionList;
    }
    public LiveData<Region> getAppRegion(){
        return mainRepository.getAppRegion();
    }
    public LiveData<Throwable> getError(){
        return error;
    }

    public void init(){
        // Dropping null-typed items means the fragment's switch on type never receives null.
        List<MenuItem> menuItems = Stream.of(configProvider.getConfig().getScreens().getMenuScreen())
                        .filter(menuItem -> menuItem.getType() != null)
                        .collect(Collectors.toList());
        // setValue must run on the main thread, and the fragment calls init from
        // onActivityCreated.
        items.setValue(menuItems);

        if (configProvider.getConfig().getSettings().getAppInfo().getRegionInfo().isEnabled()) getRegionRequest();
    }

    private void getRegionRequest(){
        // A list that is already non-empty skips the request, so a repeated init reuses loaded
        // regions. A null or empty list allows another attempt.
        if (regionList.getValue() == null || regionList.getValue().isEmpty()){
            GetRegionsParam param = new GetRegionsParam.Builder().build();
            compositeDisposable.add(mainRepository
                    .getRegions(param)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(regionResponse -> {
                        // A null response leaves the list unchanged, but the error is still reset
                        // to null.
                        if (regionResponse!= null) this.regionList.setValue(regionResponse.regions);
                        this.error.setValue(null);
                    }, throwable -> {
                        // The throwable is both logged and published, and the fragment's error
                        // observer receives it.
                        Logger.Companion.e(TAG, throwable.getMessage(), throwable);
                        this.error.setValue(throwable);
                    })
            );
        }
    }
}
