/*
 * Drives the checkout screen: it copies the cart into one shared UserOrder, finds the region,
 * loads the delivery methods for that region and place, and then cascades the selection from
 * delivery method to payment types to saved cards. init must run first. It loads cart items and,
 * once that load ends, either asks the server for a region list, looks the region up through place
 * autocomplete, or asks for delivery methods directly. Each result is published through a LiveData
 * that the screen observes. The order is then completed by makeNewOrder, the promo calls, and the
 * Google Pay path (paymentDo, then confirmPayment, then newOrder). Every subscription goes into
 * one CompositeDisposable, which onCleared clears.
 */
package com.melranor.screens.checkout.components;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Place;
import com.melranor.ReferenceApplication;
import com.melranor.api.method_parameters.PaymentDoParam;
import com.melranor.api.method_parameters.UserOrder;
import com.melranor.api.responses.DeliveryMethodsResponse;
import com.melranor.api.responses.NewOrderResponse;
import com.melranor.api.serializable_items.Field;
import com.melranor.api.serializable_items.FieldType;
import com.melranor.api.serializable_items.Region;
import com.melranor.api.serializable_items.checkout.DeliveryMethod;
import com.melranor.api.serializable_items.checkout.DeliveryType;
import com.melranor.api.serializable_items.checkout.LocationInfo;
import com.melranor.api.serializable_items.checkout.Payment;
import com.melranor.api.serializable_items.checkout.PaymentType;
import com.melranor.api.serializable_items.points.Point;
import com.melranor.api.serializable_items.regions.LocationParam;
import com.melranor.api.serializable_items.regions.PlaceType;
import com.melranor.cabinet_api.CabinetApiClient;
import com.melranor.cabinet_api.models.response.CabinetProfileResponse;
import com.melranor.configModel.ConfigProvider;
import com.melranor.configModel.PaymentConfigModel;
import com.melranor.configModel.PaymentConfigProvider;
import com.melranor.screens.account.components.AccountRepository;
import com.melranor.screens.cart.item.CartInfo;
import com.melranor.screens.catalog.components.CatalogRepository;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.checkout.CheckoutData;
import com.melranor.screens.checkout.CheckoutLoadingType;
import com.melranor.screens.checkout.items.DialogData;
import com.melranor.screens.region.AutocompleteObject;
import com.melranor.utils.Logger;
import com.melranor.utils.PaymentTypeComparer;
import com.melranor.utils.RequestCodes;
import com.melranor.utils.text.CurrencyUtil;
import com.melranor.utils.text.SpannableUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Each selection is kept both as the chosen object and as its index in the loaded list, so a
 * dialog can highlight it. The cascade methods run on both the main thread and io threads, so
 * LiveData is set with setValue or postValue to match.
 */
public class CheckoutViewModel extends ViewModel {
    private final static String TAG = "CheckoutViewModel";

    /**
     * Every Rx subscription below is added here, so clearing it in onCleared stops results from
     * arriving after the ViewModel is gone.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Starts at false, so the button stays hidden until setGooglePayButtonAvailable is called.
     */
    private final MutableLiveData<Boolean> googlePayButtonAvailable = new MutableLiveData<>(false);
    /**
     * Holds the order response while the Google Pay payment runs; confirmPayment copies it into
     * newOrder only when the payment is confirmed.
     */
    private final MutableLiveData<NewOrderResponse> newOrderToGooglePay = new MutableLiveData<>();
    /**
     * Becomes true only at the end of startRegionDetermination, which runs after the cart load
     * ends. An init call made before that point runs the full setup again.
     */
    private boolean isInitialized;
    /**
     * The last non-empty promo code. applyPromo called with null or "" sends this stored code
     * again, and removePromoPrice sets it back to null.
     */
    private String currentPromo;
    /**
     * Index into loadedRegions. onReceiveRegions sets it from the region flagged isSelected, and
     * onRegionSelected sets it from the dialog.
     */
    private int regionPosition;
    /**
     * Ids given to init that preselect a delivery method, payment type and card. They stay null
     * until init runs, and the receive methods below call them directly.
     */
    private Optional<String> paymentId, deliveryId, cardId;
    /**
     * Text shown in a delivery method's row when its cost is not constant or when delivery prices
     * are hidden by config.
     */
    private String customCost;
    /**
     * First entry of the stored location list, kept current by the subscription made in init.
     */
    private LocationInfo info;
    /**
     * Id of the selected delivery method's OUTPOST_FIELD. makeNewOrder puts the chosen outpost
     * point's id under this key in the delivery info.
     */
    private String outpostId;

    @Inject
    PaymentConfigProvider paymentConfigProvider;

    /**
     * Changed mostly through setLoadingStatus, which drops a value equal to the current one.
     * LOADING and OPEN_LOADING are separate states, so the promo flow does not end the main
     * loading state.
     */
    private final MutableLiveData<CheckoutLoadingType> loadingStatus = new MutableLiveData<>();
    /**
     * Null means no error. Most successful calls set it to null so that an earlier error is
     * cleared.
     */
    private final MutableLiveData<Throwable> error = new MutableLiveData<>();
    private final MutableLiveData<CabinetProfileResponse.Bonus> bonus = new MutableLiveData<>();
    private final MutableLiveData<CabinetProfileResponse> profile = new MutableLiveData<>();
    private final MutableLiveData<NewOrderResponse> newOrder = new MutableLiveData<>();
    private final MutableLiveData<DialogData> regionData = new MutableLiveData<>();
    private final MutableLiveData<DialogData> methodData = new MutableLiveData<>();
    private final MutableLiveData<DialogData> paymentData = new MutableLiveData<>();
    private final MutableLiveData<DialogData> cardData = new MutableLiveData<>();
    /**
     * Order-level fields from getOrderFields. methodFields below holds the fields of the selected
     * delivery method.
     */
    private final MutableLiveData<List<Field>> staticFields = new MutableLiveData<>();
    private final MutableLiveData<List<Field>> methodFields = new MutableLiveData<>();
    /**
     * The delivery cost when the selected method's cost type is CONST; otherwise null.
     */
    private final MutableLiveData<Double> deliverySum = new MutableLiveData<>();
    private final MutableLiveData<PaymentType> paymentTypeLD = new MutableLiveData<>();
    /**
     * First autocomplete match for the region title. A repeated init and a search with no matches
     * both set it to null.
     */
    private final MutableLiveData<AutocompletePrediction> placePrediction = new MutableLiveData<>();
    /**
     * True when the current region or place has no delivery methods.
     */
    private final MutableLiveData<Boolean> showRegionError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showPromoSuccess = new MutableLiveData<>();
    private final MutableLiveData<String> showError = new MutableLiveData<>();
    /**
     * Id of the first PLACE_ID field of the selected delivery method.
     */
    private final MutableLiveData<String> addressId = new MutableLiveData<>();
    private final MutableLiveData<String> comment = new MutableLiveData<>();
    //requests
    private int reqCodePromo;
    /**
     * Stays -1 until init stores the caller's code. onReceiveRegions uses it when it picks a
     * region automatically.
     */
    private int reqCodeMethod = -1;
    //data
    //regions
    private final ArrayList<Region> loadedRegions = new ArrayList<>();
    private Region selectedRegion;

    /**
     * One UserOrder is built up across calls. Items come from the cart, price and discount come
     * from the setters, and delivery, payment and info are added in makeNewOrder.
     */
    private final UserOrder order = new UserOrder();
    /**
     * Generated once per ViewModel, so each makeNewOrder call from this screen sends the same
     * order id.
     */
    private String orderId = UUID.randomUUID().toString();
    //delivery
    private final List<DeliveryMethod> loadedDeliveryMethods = new ArrayList<>();
    /**
     * Index of the selected method in loadedDeliveryMethods.
     */
    private int deliveryMethodPos = 0;
    private DeliveryMethod selectedDeliveryMethod;
    //payment
    private List<Payment> loadedPaymentTypes = new ArrayList<>();
    private Payment selectedPaymentType;
    private int paymentTypePos = 0;
    //card
    private List<String> loadedSavedCards = new ArrayList<>();
    private String selectedCard;
    private int cardPos = 0;

    private final CheckoutRepository repository;
    private final AccountRepository accountRepository;
    private final CatalogRepository catalogRepository;
    private final ConfigProvider configProvider;

    @Inject
    public CheckoutViewModel(CheckoutRepository repository,
                      AccountRepository accountRepository,
                      CatalogRepository catalogRepository,
                      ConfigProvider configProvider) {
        this.repository = repository;
        this.accountRepository = accountRepository;
        this.catalogRepository = catalogRepository;
        this.configProvider = configProvider;
    }

    /**
     * Returns the live list rather than a snapshot.
     */
    public List<Payment> getLoadedPaymentTypes() {
        return loadedPaymentTypes;
    }

    public Payment getSelectedPaymentType() {
        return selectedPaymentType;
    }

    //-------------------------------------Livedata--------------------------------------//
    public LiveData<Boolean> getGooglePayButtonAvailable() {
        return googlePayButtonAvailable;
    }

    public LiveData<CheckoutLoadingType> getLoadingStatus() {
        return loadingStatus;
    }

    public LiveData<Throwable> getError() {
        return error;
    }

    public LiveData<String> getComment() {
        return comment;
    }

    public LiveData<CabinetProfileResponse.Bonus> getBonus() {
        return bonus;
    }

    public LiveData<CabinetProfileResponse> getCabinetProfile() {
        return profile;
    }

    public LiveData<NewOrderResponse> getNewOrder() {
        return newOrder;
    }

    public LiveData<NewOrderResponse> getNewOrderToGooglePay() {
        return newOrderToGooglePay;
    }

    public LiveData<CartInfo> getCartInfo() {
        return repository.getCartInfo();
    }

    public LiveData<List<BaseProduct>> getCartItems() {
        return repository.getCartItems();
    }

    public LiveData<DialogData> getRegionData() {
        return regionData;
    }

    public LiveData<DialogData> getMethodData() {
        return methodData;
    }

    public LiveData<DialogData> getPaymentData() {
        return paymentData;
    }

    public LiveData<DialogData> getCardData() {
        return cardData;
    }

    public LiveData<List<Field>> getStaticFields() {
        return staticFields;
    }

    public LiveData<List<Field>> getMethodFields() {
        return methodFields;
    }

    public LiveData<Double> getDeliverySum() {
        return deliverySum;
    }

    public LiveData<PaymentType> getPaymentTypeLD() {
        return paymentTypeLD;
    }

    public LiveData<AutocompletePrediction> getPlacePrediction() {
        return placePrediction;
    }

    public LiveData<Boolean> getShowRegionError() {
        return showRegionError;
    }

    public LiveData<Boolean> getShowPromoSuccess() {
        return showPromoSuccess;
    }

    public LiveData<String> getShowError() {
        return showError;
    }

    public LiveData<String> getAddressId() {
        return addressId;
    }

    // Order
    public void setOrderPrice(double price) {
        order.setPrice(price);
    }

    public void setOrderPromo(String promo) {
        order.setDiscount(promo);
    }

    // Region
    public Region getSelectedRegion() {
        return selectedRegion;
    }

    // Payment
    public String getSelectedPaymentId() {
        // Returns null until a payment type is chosen or after checkPayment clears the choice.
        if (selectedPaymentType != null) {
            return selectedPaymentType.getId();
        }
        return null;
    }

    // Delivery
    public String getSelectedDeliveryId() {
        // Returns null until a delivery method is chosen or when the region has no methods.
        if (selectedDeliveryMethod != null) {
            return selectedDeliveryMethod.getId();
        }
        return null;
    }

    /**
     * Maps each cart product to an order item with its id, count, price and additional groups.
     * updateMethodList sends no request until this has produced at least one item.
     */
    private void setOrderItems(@NonNull List<BaseProduct> items) {
        List<UserOrder.Item> orderItems = Stream.of(items)
                .map(item -> new UserOrder.Item(item.id, item.count, item.priceD, item.additionalsGroups)).collect(Collectors.toList());
        order.setItems(orderItems);
    }

    /**
     * Passing null clears the message.
     */
    public void setShowError(@Nullable String error) {
        showError.setValue(error);
    }

    public void setGooglePayButtonAvailable(Boolean show) {
        googlePayButtonAvailable.setValue(show);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes every subscription that is still running, including the chained payment and
        // order requests.
        compositeDisposable.clear();
    }

    /**
     * Initialize view model and populate fields
     */
    public void init(int reqCodeRegion, int reqCodeMethod, int reqCodePromo,
                     Optional<String> actualDeliveryId, Optional<String> actualPaymentId,
                     Optional<String> actualCardId, String customCost, GeoDataClient geoDataClient,
                     Optional<String> regionLastTitle) {
        // On a repeated init, for example after the screen is recreated, everything already loaded
        // is kept. Only placePrediction is cleared, so the old prediction is not handled a second
        // time.
        if (isInitialized) {
            placePrediction.setValue(null);
            return;
        }
        // The order fields request starts first and sets LOADING; nothing in this method sets
        // LOADED.
        getOrderFields();
        this.reqCodeMethod = reqCodeMethod;
        this.reqCodePromo = reqCodePromo;
        this.deliveryId = actualDeliveryId;
        this.paymentId = actualPaymentId;
        this.cardId = actualCardId;
        this.customCost = customCost;

        // The cart is read first because later steps need the order items. doAfterTerminate starts
        // region detection on both success and error. After an error the items stay empty, so
        // updateMethodList returns without a request.
        compositeDisposable.add(repository.getCartItemsSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> startRegionDetermination(reqCodeRegion, geoDataClient, regionLastTitle))
                .subscribe(this::setOrderItems,
                        e -> Logger.Companion.e(TAG, e.getMessage(), e)));
        // Resets the flags shown on the screen so that the first emissions do not show stale
        // values.
        error.setValue(null);
        showRegionError.setValue(false);
        showPromoSuccess.setValue(false);
        // No schedulers are set, so the callback runs on whichever thread the repository emits on.
        // Storing a location in updateMethodList leads to a new emission here.
        compositeDisposable.add(repository.getLocationFlowable()
                .subscribe(locationInfo -> {
                    if (locationInfo != null && !locationInfo.isEmpty()) {
                        info = locationInfo.get(0);
                    }
                }, e -> Logger.Companion.e(TAG, e.getMessage(), e)));
        // updateBonuses and updateProfileFields each make their own profile request, and each runs
        // only when shouldUpdate passes.
        updateBonuses();
        updateProfileFields();
    }

    /**
     * There are three paths. When the region feature is off, delivery methods are requested with
     * no region. When it is on and locating by places is set, the region comes from autocomplete.
     * Otherwise the region list is loaded from the server.
     */
    private void startRegionDetermination(int reqCodeRegion, GeoDataClient geoDataClient, Optional<String> regionLastTitle) {
        if (configProvider.getConfig().getSettings().getAppInfo().getRegionInfo().isEnabled()) {
            if (!locateRegionByPlaces()) {
                updateRegions(reqCodeRegion);
            } else {
                makeRegionSelection(geoDataClient, regionLastTitle);
            }
        } else {
            updateMethodList(reqCodeMethod);
        }
        // Set once the requests have started, not once they finish.
        isInitialized = true;
    }

    /**
     * No scheduler is set, so staticFields is written with postValue, which works from any thread.
     */
    private void getOrderFields() {
        compositeDisposable.add(repository.getOrderFields()
                .doOnSubscribe(data -> setLoadingStatus(CheckoutLoadingType.LOADING))
                .subscribe(response -> staticFields.postValue(response.getFields()),
                        e -> Logger.Companion.e(TAG, e.getMessage(), e)));
    }

    /**
     * Takes the region stored in the application. The caller's last title is preferred over it,
     * and the method returns early when neither exists.
     */
    private void makeRegionSelection(GeoDataClient geoDataClient, Optional<String> regionLastTitle) {
        selectedRegion = ReferenceApplication.getInstance().getRegion().orElse(null);
        if (selectedRegion == null && !regionLastTitle.isPresent()) {
            return;
        }
        // Wrapped in a Completable on io because the autocomplete call returns its predictions
        // synchronously. It asks for at most 4 predictions and publishes only the first.
        compositeDisposable.add(Completable.fromAction(() -> {
            String regionTitle = regionLastTitle.isPresent() ? regionLastTitle.get() : selectedRegion.title;
            List<AutocompletePrediction> predictions = AutocompleteObject.INSTANCE
                    .getAutocomplete(geoDataClient, regionTitle, 4, null);
            if (predictions != null && !predictions.isEmpty()) {
                placePrediction.postValue(predictions.get(0));
            } else {
                placePrediction.postValue(null);
                // With no prediction, nothing else would end the loading state, so it ends here.
                loadingStatus.postValue(CheckoutLoadingType.LOADED);
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnError(e -> Logger.Companion.e(TAG, e.getMessage(), e))
                .subscribe(() -> { }, throwable -> { }));
    }

    /**
     * The currently stored region is sent with the request. Once a list has loaded, later calls do
     * nothing.
     */
    private void updateRegions(int reqCode) {
        Region selected = ReferenceApplication.getInstance().getRegion().orElse(null);
        if (!loadedRegions.isEmpty()) {
            return;
        }
        compositeDisposable.add(repository.getRegions(selected)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> setLoadingStatus(CheckoutLoadingType.LOADING))
                .doAfterTerminate(() -> {
                    // LOADED is set here only when locating by places is on. Otherwise the loading
                    // state is ended by onReceiveRegions or by the delivery method handler.
                    if (locateRegionByPlaces()) {
                        setLoadingStatus(CheckoutLoadingType.LOADED);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            onReceiveRegions(response);
                            error.setValue(null);
                        },
                        throwable -> {
                            // On failure the loading state ends and the error is shown, tagged
                            // with the caller's request code.
                            setLoadingStatus(CheckoutLoadingType.LOADED);
                            error.setValue(Logger.Companion.logThrowable(TAG, throwable, reqCode));
                        }));
    }

    /**
     * Reads the current config on each call instead of caching the value.
     */
    private boolean locateRegionByPlaces() {
        return configProvider.getConfig().getSettings().getAppInfo().getLocateRegionByPlaces();
    }

    /**
     * Uses the place saved in CheckoutData. Without a saved place the request is sent with a null
     * location.
     */
    public void updateMethodList(int reqCode) {
        Place place = CheckoutData.INSTANCE.getPlace();
        LocationParam locationParam = null;
        if (place != null) {
            locationParam = new LocationParam(place.getId(),
                    PlaceType.Companion.getPlaceType(place.getPlaceTypes()));
        }
        updateMethodList(reqCode, locationParam);
    }

    /**
     * Builds both a request parameter and a stored LocationInfo from the same place id and types.
     * The location is stored on an io thread, and the delivery method request is started from that
     * thread.
     */
    public void updateMethodList(int reqCode, String placeId, List<Integer> placeTypes) {
        error.setValue(null);
        compositeDisposable.add(
                Completable.fromAction(() -> {
                    LocationParam locationParam = new LocationParam(placeId,
                            PlaceType.Companion.getPlaceType(placeTypes));
                    // This local info shadows the field of the same name. The field is updated
                    // only through the location subscription made in init.
                    LocationInfo info = new LocationInfo(placeId,
                            PlaceType.Companion.getPlaceCode(placeTypes));
                    repository.insertLocation(info);
                    updateMethodList(reqCode, locationParam);
                })
                        .subscribeOn(Schedulers.io())
                        .doOnError(e -> Logger.Companion.e(TAG, e.getMessage(), e))
                        .subscribe(() -> { }, throwable -> { }));
    }

    /**
     * Returns without a request, and without changing the loading state, when the order has no
     * items. selectedRegion is null when the region feature is off.
     */
    private void updateMethodList(int reqCode, LocationParam locationParam) {
        if (order.getItems() == null || order.getItems().isEmpty()) {
            return;
        }
        compositeDisposable.add(repository.getDeliveryMethods(selectedRegion, order, locationParam)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> setLoadingStatus(CheckoutLoadingType.LOADING))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeliveryMethodsReceive,
                        error -> this.error.setValue(Logger.Companion.logThrowable(TAG, error, reqCode))));
    }

    private void setComment(String value) {
        comment.setValue(value);
    }
    ///----------------------------------Network------------------------------------//

    /**
     * Apply promo code
     * On success the cart prices are updated, on error the promo price is reset
     *
     * @param promo Promo code
     */

    public void applyPromo(String promo) {
        if (promo != null && !promo.isEmpty()) {
            currentPromo = promo;
        }
        compositeDisposable.add(catalogRepository.applyPromo(currentPromo, order)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(data -> setLoadingStatus(CheckoutLoadingType.OPEN_LOADING))
                .doAfterTerminate(() -> setLoadingStatus(CheckoutLoadingType.OPEN_LOADED))
                .subscribe(response -> {
                    if (response.getUserOrder().getItems() != null) {
                        catalogRepository.updatePrices(response.getUserOrder().getItems(),
                                currentPromo, response.getUserOrder().getPrice(), true, true);
                        showPromoSuccess.postValue(true);
                    }
                }, e -> {
                    error.postValue(Logger.Companion.logThrowable(TAG, e, reqCodePromo));
                    CartInfo cartInfo = catalogRepository.getSimpleCartInfo();
                    cartInfo.setPriceWithPromo(0.0);
                    cartInfo.setPromo(null);
                    catalogRepository.updateCartInfo(cartInfo);
                    showPromoSuccess.postValue(false);
                }));
    }

    /**
     * Sets the cart's promo price back to 0.0 but keeps the promo code stored in the cart info;
     * only the error branch of applyPromo clears both.
     */
    public void removePromoPrice() {
        currentPromo = null;
        compositeDisposable.add(Completable.fromAction(() -> {
            CartInfo cartInfo = catalogRepository.getSimpleCartInfo();
            cartInfo.setPriceWithPromo(0.0);
            catalogRepository.updateCartInfo(cartInfo);
        })
                .doOnError(e -> Logger.Companion.e(TAG, e.getMessage(), e))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> { }));
    }

    /**
     * A payment counts as confirmed only when the response object exists and reports success. In
     * that case the order held for Google Pay is published as the new order. Otherwise the
     * server's error message is shown. In both cases any earlier error is cleared.
     */
    private void confirmPayment(Boolean success, @Nullable String orderId) {
        compositeDisposable.add(repository.confirmPayment(success, orderId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((disposable) -> setLoadingStatus(CheckoutLoadingType.LOADING))
                .doAfterTerminate(() -> setLoadingStatus(CheckoutLoadingType.LOADED))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getResponse() != null && response.getResponse().getSuccess()) {
                        newOrder.setValue(newOrderToGooglePay.getValue());
                    } else {
                        setShowError(response.getData().getErrorMessage());
                    }
                    error.setValue(null);
                }, e -> {
                    error.setValue(Logger.Companion.logThrowable(TAG, e, RequestCodes.REQ_CONFIRM_PAYMENT));
                }));
    }

    /**
     * Stops with a null message when there is no payment config, and with a fixed message when the
     * reference is null. The request is built and subscribed on a new thread. Its result is passed
     * to confirmPayment with the gateway's success flag and order id. LOADING set here is ended by
     * confirmPayment or by the error handler.
     */
    public void paymentDo(String reference, String amount, Double summaryCost) {
        PaymentConfigModel paymentConfig = paymentConfigProvider.getConfig();
        if (paymentConfig == null) {
            this.showError.setValue(null);
            return;
        }
        if (reference == null) {
            showError.setValue("Пустой номер заказа!");
            return;
        }
        Runnable runnable = () -> {
            PaymentDoParam paymentDoParam = new PaymentDoParam().create(
                    paymentConfig.getGatewayMerchantId(),
                    reference, amount, summaryCost,
                    paymentConfig.getReturnUrl());
            compositeDisposable.add(repository.paymentDo(paymentDoParam, paymentConfig.getPaymentDo())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe((disposable) -> setLoadingStatus(CheckoutLoadingType.LOADING))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        error.setValue(null);
                        confirmPayment(response.getSuccess(), response.getData().getOrderId());
                    }, e -> {
                        setLoadingStatus(CheckoutLoadingType.LOADED);
                        error.setValue(Logger.Companion.logThrowable(TAG, e, RequestCodes.REQ_PAYMENT_DO));
                    }));
        };
        new Thread(runnable).start();
    }

    public void makeNewOrder(int reqCodeNewOrder, String orderNumber,
                             Map<String, String> paymentInfo, Map<String, String> deliveryInfo,
                             double bonusesUsed) {
        // Needs a selected payment type and a selected delivery method; otherwise this line or the
        // order setup fails. For the card-based type, the chosen card and the order number go into
        // the payment.
        if (selectedPaymentType.getType() == PaymentType.YANDEX_MONEY) {
            selectedPaymentType.setCard(selectedCard);
            selectedPaymentType.setCode(orderNumber);
        }
        // Replaces the value under the outpost field's key with the chosen point's id. For
        // example, {street: "A", outpostId: "typed"} with point id "p7" becomes {street: "A",
        // outpostId: "p7"}. The caller's map is changed, and without a point the key is removed.
        if (outpostId != null) {
            deliveryInfo.remove(outpostId);
            Point outpostPoint = CheckoutData.INSTANCE.getOutpostPoint();
            if (outpostPoint != null) {
                deliveryInfo.put(outpostId, outpostPoint.getProperties().getId());
            }
        }
        // Completes the shared order with the delivery type, the payment info, the bonuses used,
        // the payment type and the converted delivery fields before it is sent.
        order.setOrderId(orderId).setDeliveryType(selectedDeliveryMethod.getId())
                .setOrderInfo(paymentInfo).setBonusesUsed(bonusesUsed)
                .setPaymentType(selectedPaymentType).setDeliveryInfo(fieldsMapToFieldsList(deliveryInfo));
        Place place = CheckoutData.INSTANCE.getPlace();
        LocationParam locationParam = null;
        if (place != null) {
            locationParam = new LocationParam(place.getId(),
                    PlaceType.Companion.getPlaceType(place.getPlaceTypes()));
        }
        compositeDisposable.add(repository.getNewOrder(selectedRegion, order, locationParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((disposable) -> setLoadingStatus(CheckoutLoadingType.LOADING))
                .doAfterTerminate(() -> setLoadingStatus(CheckoutLoadingType.LOADED))
                .subscribe(response -> {
                    error.setValue(null);
                    // A Google Pay order is only held back until payment is done; every other
                    // order is published at once as the new order.
                    if (PaymentTypeComparer.isGooglePay(response.order.payment.type)) {
                        newOrderToGooglePay.postValue(response);
                    } else {
                        setLoadingStatus(CheckoutLoadingType.LOADED);
                        newOrder.setValue(response);
                    }
                }, e -> {
                    error.setValue(Logger.Companion.logThrowable(TAG, e, reqCodeNewOrder));
                    setLoadingStatus(CheckoutLoadingType.LOADED);
                }));
    }

    /**
     * Turns each map entry into a two-key map. For example, "City" to "Omsk" becomes {"title":
     * "City", "value": "Omsk"}. The list follows the map's iteration order.
     */
    private List<Map<String, String>> fieldsMapToFieldsList(Map<String, String> fields) {
        return Stream.of(fields.entrySet())
                .map(item -> {
                    Map<String, String> map = new HashMap<>();
                    map.put("title", item.getKey());
                    map.put("value", item.getValue());
                    return map;
                })
                .collect(Collectors.toList());
    }

    /**
     * LiveData gives its last value to new observers, so both order values are reset so that a
     * finished order is not handled again.
     */
    public void clearNewOrder() {
        newOrder.setValue(null);
        newOrderToGooglePay.setValue(null);
    }

    /**
     * Runs only when shouldUpdate passes. It publishes the bonus block and caches the whole
     * profile in the account repository. Failures are only logged.
     */
    private void updateBonuses() {
        if (shouldUpdate()) {
            compositeDisposable.add(accountRepository.getProfileInfo()
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {
                                bonus.postValue(response.getData().bonus);
                                accountRepository.insertCabinetProfile(response.getData());
                            },
                            throwable -> {
                                Logger.Companion.e(TAG, throwable.getMessage());
                            }));
        }
    }

    /**
     * The same request as updateBonuses, but it publishes the whole profile.
     */
    private void updateProfileFields() {
        if (shouldUpdate()) {
            compositeDisposable.add(accountRepository.getProfileInfo()
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {
                                profile.postValue(response.getData());
                                accountRepository.insertCabinetProfile(response.getData());
                            },
                            throwable -> {
                                Logger.Companion.e(TAG, throwable.getMessage());
                            }));
        }
    }

    //-------------------------------------Region---------------------------------//
    private void onReceiveRegions(List<Region> dataList) {
        // Runs on an io thread. A null list leaves everything unchanged, including the loading
        // state.
        compositeDisposable.add(Completable.fromAction(() -> {
            if (dataList == null) return;
            loadedRegions.clear();
            loadedRegions.addAll(dataList);
            CharSequence[] regions = new CharSequence[loadedRegions.size()];
            for (int i = 0; i < loadedRegions.size(); i++) {
                // A missing full title is shown as "", so the dialog rows stay aligned with
                // loadedRegions.
                regions[i] = loadedRegions.get(i).fullTitle == null ? "" : loadedRegions.get(i).fullTitle;
                if (loadedRegions.get(i).isSelected) {
                    // When several regions are flagged, the last one wins. When none is flagged,
                    // the previous position is kept, 0 at first. For example, with 3 regions where
                    // only index 1 is flagged, region 1 is selected.
                    regionPosition = i;
                }
            }
            // This runs on an io thread, so the delivery method request is started off the main
            // thread. An empty list selects no region and ends the loading state.
            if (!loadedRegions.isEmpty()) {
                onRegionSelected(regionPosition, reqCodeMethod);
            } else {
                setLoadingStatus(CheckoutLoadingType.LOADED);
            }
            DialogData data = new DialogData(regions, regionPosition);
            regionData.postValue(data);
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe((disposable) -> setLoadingStatus(CheckoutLoadingType.LOADING))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    /**
     * Called from the region dialog and from onReceiveRegions. The position must lie within
     * loadedRegions. Choosing a region reloads the delivery methods for it.
     */
    public void onRegionSelected(int position, int reqCode) {
        regionPosition = position;
        selectedRegion = loadedRegions.get(regionPosition);
        updateMethodList(reqCode);
    }

    // -------------------------------------Methods-----------------------------------//
    private void onDeliveryMethodsReceive(DeliveryMethodsResponse response) {
        compositeDisposable.add(
                Completable.fromAction(() -> {
                    // getMethodsNames replaces loadedDeliveryMethods, so the size check below sees
                    // the new list. A single method is chosen automatically. With more methods,
                    // the one saved in CheckoutData is preferred over the id given to init.
                    if (response.getMethods().size() > 0) {
                        DialogData data = new DialogData(getMethodsNames(response.getMethods()));
                        if (loadedDeliveryMethods.size() == 1) {
                            onDeliveryMethodsSelected(0);
                            data.setPosition(0);
                        } else {
                            String methodId = null;
                            DeliveryMethod savedMethod = CheckoutData.INSTANCE.getDelivery();
                            if (savedMethod != null) {
                                methodId = savedMethod.getId();
                            } else if (deliveryId.isPresent()) {
                                methodId = deliveryId.get();
                            }
                            if (methodId != null) {
                                for (int i = 0; i < loadedDeliveryMethods.size(); i++) {
                                    if (loadedDeliveryMethods.get(i).getId().equals(methodId)) {
                                        onDeliveryMethodsSelected(i);
                                        data.setPosition(i);
                                        break;
                                    }
                                }
                            }
                        }
                        methodData.postValue(data);
                        error.postValue(null);
                        showRegionError.postValue(false);
                        // The -1 check is how a dialog with no selection is recognised. In that
                        // case the method fields and payment choices are cleared; otherwise the
                        // current payment type is checked against the chosen method.
                        if (data.getPosition() == -1) {
                            methodFields.postValue(null);
                            paymentData.postValue(null);
                        } else {
                            checkPayment();
                        }
                    } else {
                        // With no methods the selection and all dependent dialogs are cleared, and
                        // the region error is shown.
                        selectedDeliveryMethod = null;
                        methodData.postValue(null);
                        paymentData.postValue(null);
                        methodFields.postValue(null);
                        showRegionError.postValue(true);
                    }
                })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe((disposable) -> setLoadingStatus(CheckoutLoadingType.LOADING))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterTerminate(() -> setLoadingStatus(CheckoutLoadingType.LOADED))
                        .subscribe());
    }

    /**
     * The delivery method changed, so a payment type it does not offer is dropped and the dialog
     * shows no selection. The dialog is rebuilt from the current payment types.
     */
    private void checkPayment() {
        // Runs only when both a method and a payment type are selected and the method does not
        // offer that payment type. The payment names come from loadedPaymentTypes, which
        // onDeliveryMethodsSelected has already rebuilt for the new method.
        if (selectedDeliveryMethod != null && selectedPaymentType != null) {
            Optional<Payment> optional = Stream.of(selectedDeliveryMethod.getPayments())
                    .filter(value -> value.getId().equals(selectedPaymentType.getId())).findFirst();
            if (!optional.isPresent()) {
                DialogData dialogData = new DialogData(paymentTypeNames());
                if (dialogData != null) {
                    selectedPaymentType = null;
                    paymentTypePos = 0;
                    dialogData.setPosition(-1);
                    paymentData.postValue(dialogData);
                }
            }
        }
    }

    /**
     * Besides building names, this replaces loadedDeliveryMethods, and positions in the returned
     * array match that list.
     */
    private CharSequence[] getMethodsNames(List<DeliveryMethod> methods) {
        loadedDeliveryMethods.clear();
        loadedDeliveryMethods.addAll(methods);

        return Stream.of(loadedDeliveryMethods).map(method -> {
            String cost;
            boolean showDeliveryPrice = configProvider.getConfig().getSettings().getAppInfo().getShowDeliveryPrice();
            // A cost is formatted only when it is constant and config allows prices to be shown;
            // otherwise customCost is shown. Each row is the title, a newline, and the cost in
            // bold.
            if (method.getDeliveryCost().getType() == DeliveryType.CONST && showDeliveryPrice) {
                cost = CurrencyUtil.INSTANCE.getFormattedSum(configProvider, method.getDeliveryCost().getValue(), false, false);
            } else {
                cost = customCost;
            }
            return SpannableUtils.INSTANCE.stringWithSecondBoldPart(method.getTitle(), cost, '\n');
        })
                .collect(Collectors.toList())
                .toArray(new CharSequence[loadedDeliveryMethods.size()]);
    }

    /**
     * @param position - position delivery method in methods delivery list
     **/

    public void onDeliveryMethodsSelected(int position) {
        // The chosen method is always saved in CheckoutData. Everything that depends on it is
        // rebuilt only when its id differs from the current selection, so choosing the same method
        // again does nothing more.
        deliveryMethodPos = position;
        DeliveryMethod method = loadedDeliveryMethods.get(deliveryMethodPos);
        CheckoutData.INSTANCE.setDelivery(method);
        if (selectedDeliveryMethod == null || !(selectedDeliveryMethod.getId().equals(method.getId()))) {
            selectedDeliveryMethod = method;
            // The list is cleared even when the new method has no payments, and in that case no
            // payment dialog is posted.
            loadedPaymentTypes.clear();
            if (selectedDeliveryMethod != null) {
                if (selectedDeliveryMethod.getPayments() != null) {
                    loadedPaymentTypes.addAll(setNativePayToGooglePay(selectedDeliveryMethod.getPayments()));
                    onPaymentTypesReceive();
                }
                methodFields.postValue(selectedDeliveryMethod.getFields());
                Stream.of(selectedDeliveryMethod.getFields())
                        .filter(item -> item.getType() == FieldType.PLACE_ID)
                        .findFirst()
                        .ifPresent(item -> addressId.postValue(item.getId()));
                Stream.of(selectedDeliveryMethod.getFields())
                        .filter(item -> item.getType() == FieldType.OUTPOST_FIELD)
                        .findFirst()
                        .ifPresent(item -> outpostId = item.getId());
                Double constCost = selectedDeliveryMethod.getDeliveryCost().getType() == DeliveryType.CONST ?
                        Double.valueOf(selectedDeliveryMethod.getDeliveryCost().getValue()) : null;
                deliverySum.postValue(constCost);
            }
        }
    }

    // -------------------------------------Payment-----------------------------------//
    private List<Payment> setNativePayToGooglePay(List<Payment> payments) {
        // Returns a new list, but the title change is made on the same Payment objects the method
        // holds.
        List<Payment> list = new ArrayList<>();
        for (Payment payment : payments) {
            if (PaymentTypeComparer.isGooglePay(payment.getType())) {
                payment.setTitle("Google Pay");
            }
            list.add(payment);
        }
        return list;
    }

    private CharSequence[] paymentTypeNames() {
        // A missing title becomes "", so the rows stay aligned with loadedPaymentTypes.
        return Stream.of(loadedPaymentTypes)
                .map(item -> item.getTitle() != null ? item.getTitle() : "")
                .collect(Collectors.toList())
                .toArray(new CharSequence[loadedPaymentTypes.size()]);
    }

    private void onPaymentTypesReceive() {
        DialogData dialogData = new DialogData(paymentTypeNames());
        // A single payment type is chosen automatically. Otherwise the id given to init is
        // matched, and the dialog has no selection when nothing matches.
        if (loadedPaymentTypes.size() == 1) {
            onPaymentTypesSelected(0);
            dialogData.setPosition(0);
        } else {
            paymentId.ifPresent(id -> {
                for (int i = 0; i < loadedPaymentTypes.size(); i++) {
                    if (loadedPaymentTypes.get(i).getId().equals(id)) {
                        onPaymentTypesSelected(i);
                        dialogData.setPosition(i);
                        break;
                    }
                }
            });
        }
        paymentData.postValue(dialogData);
    }

    /**
     * Sets the payment type directly, without a list position, so paymentTypePos is left
     * unchanged.
     */
    public void setPaymentType(Payment payment) {
        selectedPaymentType = payment;
        if (selectedPaymentType != null) {
            paymentTypeLD.postValue(selectedPaymentType.getType());
        }
        onCardsReceive();
    }

    /**
     * The position comes from the payment dialog and must lie within loadedPaymentTypes.
     */
    public void onPaymentTypesSelected(int position) {
        paymentTypePos = position;
        selectedPaymentType = loadedPaymentTypes.get(paymentTypePos);
        if (selectedPaymentType != null) {
            paymentTypeLD.postValue(selectedPaymentType.getType());
        }
        onCardsReceive();
    }

    // ------------------------------------ Cards --------------------------------------//
    private void onCardsReceive() {
        // Only the card-based payment type has cards. The card dialog is posted only when there is
        // at least one card, and the card from init is preselected when it is found.
        if (selectedPaymentType != null && selectedPaymentType.getType() == PaymentType.YANDEX_MONEY) {
            if (selectedPaymentType.getSavedCards() != null) {
                loadedSavedCards.clear();
                loadedSavedCards.addAll(selectedPaymentType.getSavedCards());
            }
            if (loadedSavedCards.size() > 0) {
                DialogData dialogData = new DialogData(loadedSavedCards.toArray(new String[0]));
                cardId.ifPresent(id -> {
                    for (int i = 0; i < loadedSavedCards.size(); i++) {
                        if (loadedSavedCards.get(i).equals(id)) {
                            dialogData.setPosition(i);
                            onCardSelected(i);
                            break;
                        }
                    }
                });
                cardData.postValue(dialogData);
            }
        }
    }

    private void onCardSelected(int position) {
        cardPos = position;
        // The position must lie within loadedSavedCards. makeNewOrder reads selectedCard.
        selectedCard = loadedSavedCards.get(cardPos);
    }

    public void setLoadingStatus(CheckoutLoadingType status) {
        // Effectively posts only when the status differs from the current value, so LOADED
        // followed by LOADED is posted once. getValue shows a posted value only after the main
        // thread handles it.
        if (loadingStatus.getValue() == null ||
                (loadingStatus.getValue() != null && loadingStatus.getValue() != status)) {
            loadingStatus.postValue(status);
        }
    }

    private boolean shouldUpdate() {
        // Profile requests need the cabinet to exist in both the application and the cabinet API
        // client, and a valid access token.
        return ReferenceApplication.getInstance().isCabinetExist()
                && CabinetApiClient.getInstance().isCabinetExist()
                && CabinetApiClient.getInstance().getAccessTokenHolder().checkAccessToken();
    }
}
