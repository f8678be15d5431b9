/*
 * Runs a checkout screen. It binds the order form views, subscribes to LiveData from a
 * CheckoutViewModel, and turns each emission into picker cards, field forms and a running total of
 * subtotal, delivery, bonus and promo. Choices of region, delivery method, payment type and saved
 * card go through ListDialogFragment pickers. Their results return through onActivityResult, which
 * hands the chosen position both to the view model and to the local card text. Typed field values
 * live in maps that saveFields writes to KeyValueStorage, so they refill the form on the next
 * visit. Placing an order runs validation, an optional shop-closed prompt, then the view model
 * request; its response either navigates onward or, for Google Pay, opens the payment sheet, whose
 * result comes back as a token that is Base64 encoded and sent to paymentDo.
 */
package com.melranor.screens.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;

import butterknife.BindView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.libraries.places.compat.AutocompletePrediction;
import com.google.android.libraries.places.compat.GeoDataClient;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.PlaceBufferResponse;
import com.google.android.libraries.places.compat.Places;
import com.google.android.libraries.places.compat.ui.PlaceAutocomplete;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.melranor.ReferenceApplication;
import com.melranor.api.responses.NewOrderResponse;
import com.melranor.api.serializable_items.Field;
import com.melranor.api.serializable_items.FieldType;
import com.melranor.api.serializable_items.checkout.NewOrder;
import com.melranor.api.serializable_items.checkout.Payment;
import com.melranor.api.serializable_items.checkout.PaymentType;
import com.melranor.api.storage.KeyType;
import com.melranor.api.storage.KeyValueStorage;
import com.melranor.api.storage.KeyValueStorageImpl;
import com.melranor.cabinet_api.models.response.CabinetProfileResponse;
import com.melranor.cabinet_api.models.response.SignUpField;
import com.melranor.configModel.ConfigProvider;
import com.melranor.configModel.PaymentConfigModel;
import com.melranor.configModel.PaymentConfigProvider;
import com.melranor.configModel.modelItems.AppInfo;
import com.melranor.custom_views.ListDialogFragment;
import com.melranor.screens.CiceroneScreens;
import com.melranor.screens.InjectAbstractFragment;
import com.melranor.screens.account.FieldUtils;
import com.melranor.screens.account.TextInputLayoutWithId;
import com.melranor.screens.cart.item.CartInfo;
import com.melranor.screens.catalog.adapter.CatalogListAdapter;
import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.catalog.item.Type;
import com.melranor.screens.checkout.components.CheckoutViewModel;
import com.melranor.screens.checkout.items.DialogData;
import com.melranor.screens.checkout.items.OrderData;
import com.melranor.screens.points.AddressPointsFragment;
import com.melranor.screens.region.SearchRegionFragment;
import com.melranor.screens.web.WebStaticFragment;
import com.melranor.utils.Logger;
import com.melranor.utils.PaymentTypeComparer;
import com.melranor.utils.RequestCodes;
import com.melranor.utils.ShopTimer;
import com.melranor.utils.check_providers.PayCheckProvider;
import com.melranor.utils.text.CheckOutUtils;
import com.melranor.utils.text.ConditionsOnClickListener;
import com.melranor.utils.text.CurrencyUtil;
import com.melranor.utils.text.KeyboardUtils;
import com.melranor.utils.text.SpannableUtils;
import com.melranor8166.app.R;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import ru.terrakok.cicerone.Router;

/**
 * Acts as its own global layout listener, hiding the agreement text while the root view is shrunk.
 * It is also the TextWatcher of the bonus amount field, recomputing the total on each edit.
 */
public class NewProcedureCheckoutFragment extends InjectAbstractFragment implements ViewTreeObserver.OnGlobalLayoutListener, TextWatcher {

    /**
     * Root view whose height onGlobalLayout compares with its first measured height.
     */
    @BindView(R.id.big_view)
    View view;
    @BindView(R.id.checkout_button)
    Button checkoutButton;
    @BindView(R.id.agree_text_view)
    TextView agreeTextView;

    @BindView(R.id.items_scroll)
    RecyclerView recyclerView;

    @BindView(R.id.items_tv_1)
    TextView itemsCountTextView;
    @BindView(R.id.items_tv_4)
    TextView interSumTextView;
    @BindView(R.id.items_tv_6)
    TextView delivSumTextView;
    @BindView(R.id.items_tv_7)
    TextView bonusTitleTextView;
    @BindView(R.id.items_tv_8)
    TextView bonusSumTextView;
    @BindView(R.id.items_tv_10)
    TextView totalSumTextView;
    @BindView(R.id.bonus_tv_2)
    TextInputLayout bonusTextInputLayout;
    @BindView(R.id.bonus_toggle)
    Switch bonusSwitch;
    @BindView(R.id.items_tv_11)
    TextView promoTitleTextView;
    @BindView(R.id.textInputLayout)
    TextInputLayout promoTextInputLayout;
    @BindView(R.id.items_tv_12)
    TextView promoSumTextView;
    @BindView(R.id.applyButton)
    MaterialButton applyButton;

    @BindView(R.id.bonus_card)
    View bonusCard;
    @BindView(R.id.payment_card)
    View paymentCard;
    @BindView(R.id.delivery_card)
    View deliveryCard;
    @BindView(R.id.region_card)
    View regionCard;
    @BindView(R.id.card_card)
    View cardCard;
    @BindView(R.id.progress_view)
    ProgressBar progressView;
    @BindView(R.id.scrollView2)
    ScrollView scrollView;

    @BindView(R.id.static_fields_linear_layout)
    LinearLayout staticFieldsLayout;
    @BindView(R.id.methods_fields_linear_layout)
    LinearLayout methodFieldsLayout;

    @BindView(R.id.code_text_input_layout)
    TextInputLayout codeTextInputLayout;
    @BindView(R.id.city_text_view)
    TextView cityTextView;

    @BindView(R.id.delivery_text_view)
    TextView deliveryTextView;
    @BindView(R.id.payment_text_view)
    TextView paymentTextView;
    @BindView(R.id.card_text_view)
    TextView cardTextView;
    @BindView(R.id.delivery_hint_text_view)
    TextView deliveryHintTextView;
    @BindView(R.id.payment_hint_text_view)
    TextView paymentHintTextView;
    @BindView(R.id.card_hint_text_view)
    TextView cardHintTextView;

    @BindView(R.id.timerImageView)
    ImageView timerImageView;
    @BindView(R.id.timerTextView)
    TextView timerTextView;

    @BindView(R.id.google_pay_button)
    RelativeLayout googlePayButton;
    /**
     * Created in possiblyShowGooglePayButton only when the payment config is present and valid;
     * requestGooglePayment uses it to load payment data.
     */
    private PaymentsClient mPaymentsClient;
    private Boolean googlePayExists = false;

    @Inject
    ViewModelProvider.Factory viewModelFactory;
    private CheckoutViewModel viewModel;

    /**
     * Bonus amount subtracted from the displayed total. It is set from the computed allowance by
     * getBonusString(true) or from the typed text in afterTextChanged, and is 0 for an empty
     * field.
     */
    private double bonusSum;
    /**
     * Difference between the cart total and its promo price, or 0 when the cart reports no
     * positive promo price.
     */
    private double promoSum;
    /**
     * Cart total before delivery, bonus and promo, taken from CartInfo; it is also the base from
     * which the bonus allowance is computed.
     */
    private double interSum;
    /**
     * Boxed so that null can mean no delivery price yet; updateSum and createOrderData both count
     * null as 0.
     */
    private Double deliverySum;

    private Router router;
    @Inject
    PaymentConfigProvider paymentConfigProvider;
    @Inject
    ConfigProvider configProvider;
    private AppInfo appInfo;
    private KeyValueStorage keyValueStorage;
    private GeoDataClient geoDataClient;
    /**
     * Original key listener of the bonus field, kept so setBonusEditText can make the field
     * editable again after locking it with a null listener.
     */
    private KeyListener keyListener;

    /**
     * Read from the fragment arguments. Null means no timer row and no shop-closed check before
     * ordering.
     */
    private ShopTimer shopTimer;
    private CountDownTimer countDownTimer;
    private static final String ARG_TIMER = "timer";

    private static final String DIALOG_BASE = "BaseDialog";

    /**
     * Request codes passed into the view model and matched in onActivityResult. REQ_INIT re-runs
     * init, REQ_METHOD reloads delivery methods, REQ_ORDER retries order creation and REQ_PROMO
     * re-applies the promo text.
     */
    private static final int REQ_INIT = 300;
    private static final int REQ_METHOD = 301;
    private static final int REQ_ORDER = 302;
    private static final int REQ_PROMO = 303;

    private static final String TAG = "NewProcedureCheckoutFragment";

    /**
     * Static order field values by field id. They are filled from storage before the form is
     * built, refreshed from the layouts by saveFields, and then checked and sent with the order.
     */
    private final Map<String, String> orderInfoMap = new HashMap<>();
    private final List<TextInputLayoutWithId> staticFieldsLayouts = new ArrayList<>();

    /**
     * Delivery method field values by field id; handled like orderInfoMap but stored under
     * KeyType.deliveryFields.
     */
    private final Map<String, String> deliveryInfo = new HashMap<>();
    private final List<TextInputLayoutWithId> methodFieldsLayouts = new ArrayList<>();

    /**
     * Profile values by field id, rebuilt on every processCabinetFields call.
     */
    private HashMap<String, String> cabinetFieldMap = new HashMap<>();
    /**
     * Values that the static form is rebuilt from once profile data arrives. A non-empty map also
     * stops the static fields observer from running processCabinetFields again.
     */
    private HashMap<String, String> staticFieldsUpdateMap = new HashMap<>();
    /**
     * Latest static field definitions, kept so updateStaticFields can rebuild the form without
     * waiting for a new emission.
     */
    private List<Field> cachedFields = new ArrayList<>();

    @Nullable
    private CabinetProfileResponse.Bonus bonus;

    private CatalogListAdapter catalogAdapter;

    /**
     * True when the cart reports a positive promo price; it makes the apply button remove the
     * promo instead of applying the typed one.
     */
    private boolean isPromoApplied;

    private PaymentType paymentType;

    private DialogData paymentDialogData;
    private DialogData deliveryMethodDialogData;
    private DialogData regionDialogData;
    private DialogData cardDialogData;

    private CabinetProfileResponse cabinetProfileResponse;

    /**
     * Key under which makeNewOrder files the region value moved out of deliveryInfo; set by the
     * view model observer.
     */
    private String addressId;
    /**
     * Card security code; it is stored only once exactly three characters have been typed.
     */
    private String code;

    private ViewTreeObserver viewTreeObserver;
    /**
     * Height of the root view at its first global layout, or -1 before that.
     */
    private int viewHeight = -1;

    /**
     * Packs the shop timer under ARG_TIMER for onCreate to read back; a null timer gives a screen
     * without the timer row.
     */
    public static Bundle fragmentBundle(ShopTimer shopTimer) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_TIMER, shopTimer);
        return arguments;
    }

    /**
     * Meant to receive the bundle from fragmentBundle; it also sets a fade enter transition.
     */
    public static NewProcedureCheckoutFragment newInstance(Bundle arguments) {
        NewProcedureCheckoutFragment newProcedureCheckoutFragment = new NewProcedureCheckoutFragment();
        newProcedureCheckoutFragment.setArguments(arguments);
        newProcedureCheckoutFragment.setEnterTransition(new Fade());
        return newProcedureCheckoutFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_check_out;
    }

    @Override
    protected boolean hideBottomNavigationView() {
        return true;
    }

    @Override
    protected boolean showHomeInToolbar() {
        return true;
    }

    @Override
    public String getTitle() {
        return getString(R.string.new_order_title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.Companion.d(TAG, "CurrentActivity: " + getActivity().getLocalClassName());

        router = ReferenceApplication.getInstance().getRouter();
        // Injection must run before configProvider and paymentConfigProvider are read below, since
        // both are injected fields.
        ReferenceApplication.getInstance().getInjector().inject(this);

        appInfo = configProvider.getConfig().getSettings().getAppInfo();

        keyValueStorage = KeyValueStorageImpl.getInstance(getContext());

        Bundle args = getArguments();
        if (args != null) {
            shopTimer = args.getParcelable(ARG_TIMER);
        }

        // The readiness result arrives later through the task listener, which reports availability
        // to the view model.
        possiblyShowGooglePayButton();


    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAgreeText();
        setTimer(shopTimer);

        // Both buttons share one listener, so Google Pay and normal checkout pass the same
        // validation and order request. Which response stream the view model fills decides what
        // happens next.
        checkoutButton.setOnClickListener(new CheckOutListener());
        googlePayButton.setOnClickListener(new CheckOutListener());
        viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(this);
        }
        // Saved before any bonus handling, so the field can be unlocked after setBonusEditText
        // removes its listener.
        keyListener = bonusTextInputLayout.getEditText().getKeyListener();

        // Items are shown as a horizontal strip; updateOrderItems sets each product to the image
        // type before submitting the list.
        catalogAdapter = new CatalogListAdapter(configProvider, null);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(catalogAdapter);

        geoDataClient = Places.getGeoDataClient(getActivity());
        promoTextInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The apply button is enabled only while the promo field holds text.
                applyButton.setEnabled(editable != null && editable.length() != 0);
            }
        });
        applyButton.setOnClickListener(v -> {
            // One button toggles: with a promo applied it removes the promo price, otherwise it
            // sends the current field text.
            if (isPromoApplied) {
                viewModel.removePromoPrice();
            } else {
                viewModel.applyPromo(promoTextInputLayout.getEditText().getEditableText().toString());
            }

        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, before any observer is registered; every observer below and every dialog
        // result goes through it.
        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(CheckoutViewModel.class);
        // Region card: hidden when region info is disabled. When regions are found by place
        // search, a click opens the search screen and updateScreen restores saved places.
        // Otherwise setRegionDialog attaches a list picker once region data arrives.
        if (!appInfo.getRegionInfo().isEnabled()) {
            regionCard.setVisibility(View.GONE);
        } else if (appInfo.getLocateRegionByPlaces()) {
            setRegionPlaces();
            regionCard.setVisibility(View.VISIBLE);
            updateScreen();
        } else {
            regionCard.setVisibility(View.VISIBLE);
        }
        // Starts loading with the saved delivery id, payment id and card title, so earlier choices
        // are preselected; onActivityResult repeats this call for REQ_INIT.
        viewModel.init(REQ_INIT, REQ_METHOD, REQ_PROMO, keyValueStorage.get(KeyType.deliveryId), keyValueStorage.get(KeyType.payment_id), keyValueStorage.get(KeyType.card), getString(R.string.no_delivery_price), geoDataClient, getRegionTitle());

        viewModel.getError().observe(getViewLifecycleOwner(), throwable -> {
            // Errors that Logger reports as connectivity problems are handled there; only other
            // non-null errors get an alert here.
            if (!Logger.Companion.showInternetThrowable(throwable, getContext(), this)) {
                if (throwable != null) {
                    showAlert(throwable.getMessage(), getString(R.string.error));
                }
            }
        });

        viewModel.getLoadingStatus().observe(getViewLifecycleOwner(), this::showProgress);
        // The bonus section is rebuilt on each emission; a null or non-positive amount hides it.
        viewModel.getBonus().observe(getViewLifecycleOwner(), bonus -> {
            this.bonus = bonus;
            processBonuses();
        });
        viewModel.getCabinetProfile().observe(getViewLifecycleOwner(), cabinetProfileResponse -> {
            this.cabinetProfileResponse = cabinetProfileResponse;
            processCabinetFields();
        });

        viewModel.getCartInfo().observe(getViewLifecycleOwner(), cartInfo -> {
            if (cartInfo != null) {
                updateOrderInfo(cartInfo);
            }
        });

        viewModel.getCartItems().observe(getViewLifecycleOwner(), items -> {
            if (items != null) {
                updateOrderItems(items);
            }
        });

        // Each picker card is rebuilt from its DialogData. A null value hides the delivery,
        // payment and card sections, while a null region is ignored.
        viewModel.getRegionData().observe(getViewLifecycleOwner(), this::setRegionDialog);
        viewModel.getMethodData().observe(getViewLifecycleOwner(), this::setDeliveryMethodDialog);
        viewModel.getPaymentData().observe(getViewLifecycleOwner(), this::setPaymentDialog);
        viewModel.getCardData().observe(getViewLifecycleOwner(), this::setCardDialog);

        // Kept so processCabinetFields() can rebuild the form after the profile arrives. A profile
        // that came first, while there was no form to fill, is put into the form now.
        viewModel.getStaticFields().observe(getViewLifecycleOwner(), fields -> {
            // Replaced rather than appended, so cachedFields always mirrors the latest emission.
            cachedFields.clear();
            cachedFields.addAll(fields);
            processStaticFields(fields);
            if (cabinetProfileResponse != null && staticFieldsUpdateMap.isEmpty()) {
                processCabinetFields();
            }
        });

        viewModel.getMethodFields().observe(getViewLifecycleOwner(), this::processMethodFields);

        viewModel.getNewOrder().observe(getViewLifecycleOwner(), newOrderResponse -> {
            // A response with errors marks the matching fields in both forms; any other response
            // goes on to navigation.
            if (newOrderResponse != null && newOrderResponse.getErrors() != null) {
                setErrors(newOrderResponse.getErrors(), staticFieldsLayouts);
                setErrors(newOrderResponse.getErrors(), methodFieldsLayouts);
            } else if (newOrderResponse != null) {
                processNewOrder(newOrderResponse.order);
            }
        });

        viewModel.getNewOrderToGooglePay().observe(getViewLifecycleOwner(), newOrderResponse -> {
            // Google Pay path: on errors the loader is removed, fields are marked and the pending
            // order is cleared. Otherwise the payment sheet is requested for the order cost. A
            // JSON failure while building that request clears the order and shows the generic
            // error.
            if (newOrderResponse != null && newOrderResponse.getErrors() != null) {
                viewModel.setLoadingStatus(CheckoutLoadingType.LOADED);
                setErrors(newOrderResponse.getErrors(), staticFieldsLayouts);
                setErrors(newOrderResponse.getErrors(), methodFieldsLayouts);
                viewModel.clearNewOrder();
            } else if (newOrderResponse != null) {
                try {
                    requestGooglePayment(newOrderResponse.order.cost);
                } catch (JSONException e) {
                    viewModel.clearNewOrder();
                    viewModel.setLoadingStatus(CheckoutLoadingType.LOADED);
                    showAlert(getString(R.string.error_unknown), getString(R.string.error));
                    e.printStackTrace();
                }
            }
        });

        viewModel.getDeliverySum().observe(getViewLifecycleOwner(), deliverySum -> {
            this.deliverySum = deliverySum;
            updateSum();
        });

        // A Google Pay type shows its own button only once readiness is confirmed. Any other type
        // shows the checkout button, labelled for a cash order or for paying.
        viewModel.getPaymentTypeLD().observe(getViewLifecycleOwner(), paymentType -> {
            this.paymentType = paymentType;
            if(PaymentTypeComparer.isGooglePay(paymentType)) {
                if(viewModel.getGooglePayButtonAvailable().getValue()) {
                    showGooglePayButton();
                }
            } else {
                if(this.paymentType == PaymentType.CASH) {
                    checkoutButton.setText(getString(R.string.checkout_order));
                } else {
                    checkoutButton.setText(getString(R.string.pay));
                }
                showCheckoutButton();
            }

        });

        // Repeats the payment type decision, so the right button appears whichever of the two
        // values changes last.
        viewModel.getGooglePayButtonAvailable().observe(getViewLifecycleOwner(), googlePayButtonAvailable -> {
            if(PaymentTypeComparer.isGooglePay(paymentType) && googlePayButtonAvailable) {
                showGooglePayButton();
            } else {
                if(paymentType == PaymentType.CASH) {
                    checkoutButton.setText(getString(R.string.checkout_order));
                } else {
                    checkoutButton.setText(getString(R.string.pay));
                }
                showCheckoutButton();
            }
        });

        // A prediction from the view model is resolved as a region, not as an address.
        viewModel.getPlacePrediction().observe(getViewLifecycleOwner(), autocompletePrediction -> {
            if (autocompletePrediction != null) {
                getPlaceById(autocompletePrediction, false);
            }
        });

        viewModel.getShowRegionError().observe(getViewLifecycleOwner(), showError -> {
            if (showError != null && showError) {
                showAlert(getString(R.string.region_error), getString(R.string.error));
            }
        });

        viewModel.getShowError().observe(getViewLifecycleOwner(), errorLog -> {
            // The loader is removed first so the alert is not left behind a progress state; a null
            // message falls back to the generic error text.
            viewModel.setLoadingStatus(CheckoutLoadingType.LOADED);
            if (errorLog != null) {
                showAlert(errorLog, getString(R.string.error));
            } else {
                showAlert(getString(R.string.error_unknown), getString(R.string.error));
            }
        });

        viewModel.getShowPromoSuccess().observe(getViewLifecycleOwner(), showPromoSuccess -> {
            if (showPromoSuccess != null && showPromoSuccess) {
                showAlert(getString(R.string.promo_success), null);
                KeyboardUtils.INSTANCE.hideKeyboard(getActivity());
            }
        });

        viewModel.getAddressId().observe(getViewLifecycleOwner(), s -> {
            addressId = s;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        KeyboardUtils.INSTANCE.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Fields are saved before the view goes, so typed values return when it is recreated. The
        // layout listener and the countdown are then stopped, because both write to views of this
        // layout.
        saveFields();
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(this);
        }
        KeyboardUtils.INSTANCE.hideKeyboard(getActivity());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }

    private void possiblyShowGooglePayButton() {
        PaymentConfigModel config = paymentConfigProvider.getConfig();
        // Without a valid config no client is created. The error is sent to Crashlytics and, if
        // Google Pay is already the selected type, the user is asked to choose another method.
        if (config == null || !config.configIsValid()) {
            Crashlytics.getInstance().core.logException(new Throwable("PaymentConfigError: paymentConfig == null  || !paymentConfig.configIsValid()"));
            if(PaymentTypeComparer.isGooglePay(paymentType)) {
                showAlert("Выберите другой способ оплаты", "Ошибка конфигурации");
            }
            Logger.Companion.d("isReadyToPay", "PaymentConfigError: paymentConfig == null  || !paymentConfig.configIsValid()");
            return;
        }

        mPaymentsClient = config.createPaymentsClient(getActivity());

        // The readiness request comes from the config JSON; a null parse result ends the check
        // without setting availability.
        IsReadyToPayRequest readyToPayRequest = IsReadyToPayRequest.fromJson(config.getIsReadyToPayRequest().toString());
        if (readyToPayRequest == null) {
            return;
        }
        Task<Boolean> task = mPaymentsClient.isReadyToPay(readyToPayRequest);
        task.addOnCompleteListener(
                task1 -> {
                    try {
                        // getResult with ApiException.class rethrows an API failure as that
                        // checked exception, which the catch below handles.
                        boolean result =
                                task1.getResult(ApiException.class);
                        if (result) {
                            viewModel.setGooglePayButtonAvailable(true);
                        } else {
                            Logger.Companion.d("isReadyToPay", readyToPayRequest.toString() + ": " + result);
                            // When not ready, the loop selects the first loaded type that is not
                            // Google Pay and stops. A Google Pay entry met before it shows an
                            // alert, and availability is set to false afterwards.
                            List<Payment> payments = viewModel.getLoadedPaymentTypes();
                            for(Payment payment : payments) {
                                if(payment.getType() != PaymentType.GOOGLE_PAY) {
                                    viewModel.setPaymentType(payment);
                                    break;
                                }
                                showAlert("Выберите другой способ оплаты", "Выбранный метод оплаты не доступен");
                            }
                            viewModel.setGooglePayButtonAvailable(false);
                        }
                    } catch (ApiException exception) {
                        showAlert("Выберите другой способ оплаты", exception.getLocalizedMessage());
                        Logger.Companion.d("isReadyToPay", readyToPayRequest.toString() + ": " + exception.getMessage());
                        viewModel.setGooglePayButtonAvailable(false);
                    }
                });
    }

    /**
     * Needs the response of getNewOrderToGooglePay to still be present; without it or without
     * token JSON, the generic error is shown. The token is read from
     * paymentMethodData.tokenizationData.token and sent with the order id and cost to paymentDo.
     */
    private void handleGoogleTokenSuccess(PaymentData paymentData) {
        String rawToken = paymentData.toJson();
        NewOrderResponse orderResponse = viewModel.getNewOrderToGooglePay().getValue();

        if (rawToken == null || orderResponse == null) {
            viewModel.setShowError(null);
            return;
        }
        String token = null;
        try {
            JSONObject jsonObjectTokenData = new JSONObject(rawToken).getJSONObject("paymentMethodData").getJSONObject("tokenizationData");
            token = jsonObjectTokenData.getString("token");

            // Flag 0 is Base64.DEFAULT, which wraps long output into lines; paymentDo receives
            // this encoded form, not the raw token.
            String googlePay = Base64.encodeToString((token.getBytes()), 0);
            viewModel.paymentDo(orderResponse.order.id, googlePay, orderResponse.order.cost);
        } catch (JSONException e) {
            Log.e("handlePaymentSuccess", "Error: " + e.toString());
            viewModel.setShowError(null);
        }
    }

    /**
     * Builds the payment data request for the given cost from the config and runs it on
     * mPaymentsClient, which possiblyShowGooglePayButton creates. The result does not return here;
     * it reaches onActivityResult under RequestCodes.REQ_GOOGLE_PAY.
     */
    private void requestGooglePayment(Double cost) throws JSONException {
        PaymentConfigModel config = paymentConfigProvider.getConfig();
        if (config == null) {
            viewModel.setShowError(null);
            return;
        }
        PaymentDataRequest request = PaymentDataRequest.fromJson(config.getPaymentDataRequest(cost).toString());
        if (request != null) {
            Task<PaymentData> paymentDataTask = mPaymentsClient.loadPaymentData(request);
            // Since loadPaymentData may show the UI asking the user to select a payment method, we use
            // AutoResolveHelper to wait for the user interacting with it. Once completed,
            // onActivityResult will be called with the result.
            AutoResolveHelper.resolveTask(paymentDataTask, getActivity(), RequestCodes.REQ_GOOGLE_PAY);
        } else {
            viewModel.setShowError(null);
        }
    }

    /**
     * Three cases: a countdown that ticks every second until closing, a fixed closed message, or
     * no timer row at all. The countdown is kept in countDownTimer so onDestroyView can cancel it.
     */
    private void setTimer(ShopTimer shopTimer) {
        if (shopTimer == null) {
            return;
        }
        if (shopTimer.showCloseTimer()) {
            showTimerText();
            countDownTimer = new CountDownTimer(shopTimer.getTime(), 1000) {
                // Read once when the timer is built, then passed to getTimerText with the
                // remaining milliseconds on every tick.
                String timerText = getString(R.string.shop_closing_countdown);

                @Override
                public void onTick(long l) {
                    timerTextView.setText(shopTimer.getTimerText(timerText, l));
                }

                @Override
                public void onFinish() {
                    timerTextView.setText(shopTimer.getFinishString(getString(R.string.shop_is_closed)));
                }
            }.start();
        } else if (shopTimer.showFinishedTimer()) {
            timerTextView.setText(shopTimer.getFinishString(getString(R.string.shop_is_closed)));
            showTimerText();
        } else {
            timerImageView.setVisibility(View.GONE);
            timerTextView.setVisibility(View.GONE);
        }
    }

    private void showTimerText() {
        timerImageView.setVisibility(View.VISIBLE);
        timerTextView.setVisibility(View.VISIBLE);
    }

    /**
     * A missing intent or missing extra both give position 0, the first list entry.
     */
    private int getListPosition(Intent data) {
        int result = 0;
        if (data != null) {
            result = data.getIntExtra("position", 0);
        }
        return result;
    }

    /**
     * Uses places already resolved in CheckoutData. A missing place is fetched from its saved
     * prediction, and PlaceComplete then fills its text or field and reloads methods. A known
     * address place reloads methods directly.
     */
    private void updateScreen() {
        Logger.Companion.d("", "");
        Place place = CheckoutData.INSTANCE.getRegionData().getPlace();
        if (place != null) {
            cityTextView.setText(place.getName());
        } else {
            getPlaceById(CheckoutData.INSTANCE.getRegionData().getAutoComplete(), false);
        }
        Place addressPlace = CheckoutData.INSTANCE.getAddressData().getPlace();
        if (addressPlace != null) {
            viewModel.updateMethodList(REQ_METHOD);
        } else {
            getPlaceById(CheckoutData.INSTANCE.getAddressData().getAutoComplete(), true);
        }
    }

    /**
     * Only updates the card text; onActivityResult informs the view model separately.
     */
    private void onRegionSelected(int position) {
        regionDialogData.setPosition(position);
        if (regionDialogData.hasItem()) {
            cityTextView.setText(regionDialogData.getTitle());
        }
    }

    /**
     * With no item at this position the card falls back to its prompt texts. The total is
     * recomputed either way, because updateSum writes the delivery line only while a method is
     * selected.
     */
    private void onDeliveryMethodsSelected(int position) {
        deliveryMethodDialogData.setPosition(position);
        if (deliveryMethodDialogData.hasItem()) {
            deliveryTextView.setText(deliveryMethodDialogData.getTitle());
            deliveryHintTextView.setText(getString(R.string.change_delivery_type));
        } else {
            deliveryTextView.setText(R.string.delivery_type);
            deliveryHintTextView.setText(getString(R.string.delivery_input_hint));
        }
        updateSum();
    }

    /**
     * Unlike the delivery card, no prompt text is restored when the position has no item.
     */
    private void onPaymentTypesSelected(int position) {
        paymentDialogData.setPosition(position);
        if (paymentDialogData.hasItem()) {
            paymentTextView.setText(paymentDialogData.getTitle());
            paymentHintTextView.setText(getString(R.string.change_payment_type));
        }
    }

    /**
     * Selecting a saved card also reveals the security code field.
     */
    private void onCardSelected(int position) {
        cardDialogData.setPosition(position);
        if (cardDialogData.hasItem()) {
            cardCard.setVisibility(View.VISIBLE);
            cardTextView.setText(cardDialogData.getTitle());
            cardHintTextView.setText(getString(R.string.change_card));
            setCodeForm();
        }
    }

    /**
     * Replaces the list picker used by setRegionDialog with navigation to the region search
     * screen.
     */
    private void setRegionPlaces() {
        regionCard.setOnClickListener(v -> {
            router.navigateTo(new CiceroneScreens.SearchRegionScreen(SearchRegionFragment.Companion.fragmentBundle(4, false, getString(R.string.choose_region), false)));
        });
    }

    /**
     * Any region data also enables checkout. The stored position is applied at once so the card
     * shows the current title.
     */
    private void setRegionDialog(@Nullable DialogData regionDialogData) {
        if (regionDialogData == null) {
            return;
        }
        checkoutButton.setEnabled(true);
        this.regionDialogData = regionDialogData;
        regionCard.setOnClickListener(new CardDialogClickListener(regionDialogData, getString(R.string.choose_region), RequestCodes.DIALOG_CODE_REGIONS));
        onRegionSelected(regionDialogData.getPosition());
    }

    private void setDeliveryMethodDialog(@Nullable DialogData deliveryMethodDialogData) {
        // Stored even when null. click() and updateSum then see that no delivery choice exists and
        // skip their delivery checks; promo visibility is refreshed on every emission.
        this.deliveryMethodDialogData = deliveryMethodDialogData;
        if (deliveryMethodDialogData == null) {
            deliveryCard.setVisibility(View.GONE);
        } else {
            checkoutButton.setEnabled(true);
            deliveryCard.setVisibility(View.VISIBLE);
            if (isClickable(deliveryMethodDialogData, deliveryHintTextView)) {
                deliveryCard.setClickable(true);
                deliveryCard.setOnClickListener(new CardDialogClickListener(deliveryMethodDialogData, getString(R.string.delivery_type), RequestCodes.DIALOG_CODE_DELIVERY_METHODS));
            } else {
                deliveryCard.setOnClickListener(null);
                deliveryCard.setClickable(false);
            }
            onDeliveryMethodsSelected(deliveryMethodDialogData.getPosition());
        }
        setPromoVisibility();
    }

    private void setPaymentDialog(@Nullable DialogData paymentDialogData) {
        // A null value only hides the card.
        if (paymentDialogData == null) {
            paymentCard.setVisibility(View.GONE);
        } else {
            paymentCard.setVisibility(View.VISIBLE);
            this.paymentDialogData = paymentDialogData;
            if (isClickable(paymentDialogData, paymentHintTextView)) {
                paymentCard.setClickable(true);
                paymentCard.setOnClickListener(new CardDialogClickListener(paymentDialogData, getString(R.string.payment_type), RequestCodes.DIALOG_CODE_PAYMENT_TYPE));
            } else {
                paymentCard.setOnClickListener(null);
                paymentCard.setClickable(false);
            }
            onPaymentTypesSelected(paymentDialogData.getPosition());
        }
    }

    /**
     * With one title or none there is nothing to choose: the hint is hidden and false is returned,
     * so the caller removes the click listener. For example, titles {Cash} give false and {Cash,
     * Card} give true.
     */
    private boolean isClickable(DialogData dialogData, TextView view) {
        boolean isClickable = true;
        if (dialogData.getTitles().length <= 1) {
            view.setVisibility(View.GONE);
            isClickable = false;
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return isClickable;
    }

    /**
     * A null value hides both the card and the code field. Otherwise a saved-card picker is
     * attached and the code field is shown.
     */
    private void setCardDialog(@Nullable DialogData cardDialogData) {
        if (cardDialogData == null) {
            cardCard.setVisibility(View.GONE);
            codeTextInputLayout.setVisibility(View.GONE);
        } else {
            cardCard.setVisibility(View.VISIBLE);
            this.cardDialogData = cardDialogData;
            cardCard.setOnClickListener(new CardDialogClickListener(cardDialogData, getString(R.string.saved_cards), RequestCodes.DIALOG_CODE_SAVED_CARDS));
            setCodeForm();
            onCardSelected(cardDialogData.getPosition());
        }
    }

    /**
     * Saved values under KeyType.deliveryInfo replace orderInfoMap before the form is built, so
     * they prefill it; a null or empty list hides the section.
     */
    private void processStaticFields(List<Field> staticFields) {
        if (staticFields != null && !staticFields.isEmpty()) {
            keyValueStorage.getMap(KeyType.deliveryInfo).ifPresent(keyValueMap -> {
                orderInfoMap.clear();
                orderInfoMap.putAll(keyValueMap);
            });
            FieldUtils.INSTANCE.createFieldForm(staticFieldsLayout, staticFields, staticFieldsLayouts, getContext(), appInfo.getShowPhoneMask(), appInfo.getPhoneMask(), orderInfoMap, null, null);
            staticFieldsLayout.setVisibility(View.VISIBLE);
        } else {
            staticFieldsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike processStaticFields, this clears the old views first and prefills from
     * staticFieldsUpdateMap instead of storage.
     */
    private void updateStaticFields(List<Field> staticFields) {
        if (staticFields != null && !staticFields.isEmpty()) {
            staticFieldsLayout.removeAllViews();
            FieldUtils.INSTANCE.createFieldForm(staticFieldsLayout, staticFields, staticFieldsLayouts, getContext(), appInfo.getShowPhoneMask(), appInfo.getPhoneMask(), staticFieldsUpdateMap, null, null);
            staticFieldsLayout.setVisibility(View.VISIBLE);
        } else {
            staticFieldsLayout.setVisibility(View.GONE);
        }
    }

    private void processMethodFields(List<Field> methodFields) {
        if (methodFields != null && !methodFields.isEmpty()) {
            keyValueStorage.getMap(KeyType.deliveryFields).ifPresent(keyValueMap -> {
                deliveryInfo.clear();
                deliveryInfo.putAll(keyValueMap);
            });
            methodFieldsLayout.removeAllViews();
            // The title of the first PLACE_ID field becomes the search screen title; without such
            // a field the title is empty.
            Optional<Field> placeIdField = Stream.of(methodFields)
                    .filter(field -> field.getType() == FieldType.PLACE_ID)
                    .findFirst();
            String placeIdFieldTitle = placeIdField.isPresent() ? placeIdField.get().getTitle() : "";
            // The two click handlers open region search and the address point list for fields that
            // need them.
            FieldUtils.INSTANCE.createFieldForm(methodFieldsLayout,
                    methodFields, methodFieldsLayouts,
                    getContext(), appInfo.getShowPhoneMask(),
                    appInfo.getPhoneMask(), deliveryInfo, v -> {
                        router.navigateTo(new CiceroneScreens.SearchRegionScreen(SearchRegionFragment.Companion.fragmentBundle(2, true, placeIdFieldTitle, false)));
                    },
                    v -> {
                        router.navigateTo(new CiceroneScreens.AddressScreen(AddressPointsFragment.Companion.fragmentBundle(true)));
                    });
            methodFieldsLayout.setVisibility(View.VISIBLE);
        } else {
            methodFieldsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Anything other than exactly three characters marks the field and scrolls to it. code keeps
     * the last valid value, so a later invalid edit leaves the earlier code in place.
     */
    private void setCodeForm() {
        codeTextInputLayout.setVisibility(View.VISIBLE);
        if (codeTextInputLayout.getEditText() != null) {
            codeTextInputLayout.getEditText().addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (editable.toString().length() != 3) {
                        CheckOutUtils.setErrorAndFocus(codeTextInputLayout, scrollView);
                    } else {
                        CheckOutUtils.removeError(codeTextInputLayout);
                        code = editable.toString();
                    }
                }
            });
        }
    }

    /**
     * Copies the current text of both forms into their maps, then persists them with the chosen
     * delivery id, payment id and card title; null ids leave the stored ones untouched. Runs when
     * the view is destroyed, before each picker opens and when an order succeeds.
     */
    private void saveFields() {
        FieldUtils.INSTANCE.saveFieldsToMap(orderInfoMap, staticFieldsLayouts);
        FieldUtils.INSTANCE.saveFieldsToMap(deliveryInfo, methodFieldsLayouts);
        keyValueStorage.put(KeyType.deliveryInfo, orderInfoMap);
        keyValueStorage.put(KeyType.deliveryFields, deliveryInfo);

        String deliveryMethodId = viewModel.getSelectedDeliveryId();
        if (deliveryMethodId != null) {
            keyValueStorage.put(KeyType.deliveryId, deliveryMethodId);
        }

        String paymentTypeId = viewModel.getSelectedPaymentId();
        if (paymentTypeId != null) {
            keyValueStorage.put(KeyType.payment_id, paymentTypeId);
        }

        if (cardDialogData != null && cardDialogData.hasItem()) {
            keyValueStorage.put(KeyType.card, cardDialogData.getTitle().toString());
        }
    }

    /**
     * Cash and Google Pay orders go straight to the success screen. Other types open the order's
     * payment link in a web screen, with a check provider built from the same order data. The
     * pending order is cleared through the view model afterwards.
     */
    public void processNewOrder(NewOrder order) {
        saveFields();
        OrderData orderData = createOrderData(order.id, order.cost);
        if (paymentType == PaymentType.CASH || PaymentTypeComparer.isGooglePay(paymentType)) {
            router.navigateTo(new CiceroneScreens.OrderSuccessScreen(OrderSuccessFragment.Companion.fragmentBundle(orderData)));
        } else {
            String paymentUrl = order.getLink();
            router.navigateTo(new CiceroneScreens.WebScreen(WebStaticFragment.getBundleToPay(paymentUrl,
                    getString(R.string.payment_online), new PayCheckProvider(orderData))));
        }
        viewModel.clearNewOrder();
    }

    /**
     * Needs cabinetProfileResponse to be set. Dashes in the phone value become spaces. A static
     * field is filled from the profile when it is blank or holds only a phone prefix, and its
     * typed text is kept otherwise. Both outcomes go into staticFieldsUpdateMap, and the form is
     * rebuilt from cachedFields.
     */
    private void processCabinetFields() {
        final List<SignUpField> cabinetFields = cabinetProfileResponse.getCabinetFields();
        cabinetFieldMap.clear();
        for (SignUpField signUpField : cabinetFields) {
            if (signUpField.getId().equals("phone")) {
                signUpField.setValue(signUpField.getValue().replace('-', ' '));
            }
            cabinetFieldMap.put(signUpField.getId(), signUpField.getValue());
        }
        for (final TextInputLayoutWithId fieldLayout : staticFieldsLayouts) {
            if (fieldLayout.getEditText() != null) {
                String fieldText = fieldLayout.getEditText().getText().toString();

                // Pattern.matches requires the whole text to match, so only a bare prefix such as
                // "+7 (" counts; "+7 (912" does not.
                boolean isPhone = Pattern.matches("(\\+\\s*[0-9]+[\\- \\.]*\\()", fieldText);

                if (fieldText.equals("") || isPhone) {
                    fieldLayout.getEditText().setText(cabinetFieldMap.get(fieldLayout.getInternalId()));
                    staticFieldsUpdateMap.put(fieldLayout.getInternalId(), cabinetFieldMap.get(fieldLayout.getInternalId()));
                } else {
                    staticFieldsUpdateMap.put(fieldLayout.getInternalId(), fieldText);
                }

            }
        }
        updateStaticFields(cachedFields);
    }

    /**
     * With bonuses available, the switch toggles between a fixed maximum in a locked field and
     * free entry, starting in the fixed state. The field also gets this fragment as its
     * TextWatcher.
     */
    private void processBonuses() {
        if (bonus == null || bonus.amount <= 0) {
            bonusCard.setVisibility(View.GONE);
            bonusSumTextView.setVisibility(View.GONE);
            bonusTitleTextView.setVisibility(View.GONE);
        } else {
            bonusSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    setBonusText();
                } else {
                    setBonusHint();
                }
            });
            setBonusText();
            bonusCard.setVisibility(View.VISIBLE);
            bonusTextInputLayout.getEditText().addTextChangedListener(this);
            bonusSumTextView.setVisibility(View.VISIBLE);
            bonusTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears and unlocks the field. The clearing fires afterTextChanged, which sets bonusSum to 0
     * and redraws the total; the hint still names the allowance.
     */
    private void setBonusHint() {
        StringBuilder hintText = new StringBuilder(getString(R.string.bonuses_use_x_prefix)).append(' ')
                .append(getBonusString(false)).append(' ')
                .append(getString(R.string.bonuses_from_y_available_suffix));
        setBonusEditText(null);
        bonusTextInputLayout.setHint(hintText.toString());
    }

    private void setBonusText() {
        // getBonusString(true) stores the allowance in bonusSum. Setting the text also fires
        // afterTextChanged with the same value.
        setBonusEditText(getBonusString(true));

        StringBuilder hintText = new StringBuilder(getString(R.string.bonuses_use_x_prefix)).append(' ')
                .append(getBonusString(false)).append(' ')
                .append(getString(R.string.bonuses_from_y_available_suffix));
        bonusTextInputLayout.setHint(hintText.toString());
        bonusSumTextView.setText(CurrencyUtil.INSTANCE.getFormattedSum(configProvider, -bonusSum, false, false));
        updateSum();
    }

    /**
     * Only a call with toSum writes bonusSum, so building hint text has no side effect.
     */
    private String getBonusString(boolean toSum) {
        int sum = getBonusInt();
        if (toSum) {
            bonusSum = sum;
        }
        return String.valueOf(sum);
    }

    /**
     * The allowance is the floor of the smaller of interSum times availableProportion and the
     * bonus amount; without a proportion it is the whole amount cast to int. Example: interSum
     * 1000, proportion 0.3 and amount 500 give min(300, 500) = 300. Requires bonus to be non-null.
     */
    private int getBonusInt() {
        return (int) ((bonus.availableProportion != null) ? Math.floor(Math.min(interSum * bonus.availableProportion, bonus.amount)) : bonus.amount);
    }

    /**
     * Non-null text locks the field by removing its key listener; null clears the field and
     * restores the saved listener.
     */
    private void setBonusEditText(String text) {
        EditText editText = bonusTextInputLayout.getEditText();
        if (editText != null) {
            editText.setText(text);
            if (text != null) {
                editText.setKeyListener(null);
            } else {
                editText.setKeyListener(keyListener);
            }
        }
    }

    /**
     * Fetches full place details for a prediction asynchronously, and PlaceComplete applies them
     * as an address or a region; a null prediction does nothing.
     */
    private void getPlaceById(final AutocompletePrediction prediction, boolean isAddress) {
        if (prediction == null) {
            return;
        }

        final String placeId = prediction.getPlaceId();
        Task<PlaceBufferResponse> placeResult = geoDataClient.getPlaceById(placeId);
        placeResult.addOnCompleteListener(new PlaceComplete(isAddress));
        Logger.Companion.i(TAG, "Called getPlaceById to get Place details for " + placeId);
    }

    /**
     * Stores the first place of the response in CheckoutData and shows its name in the PLACE_ID
     * method field or the city text. It then saves that name to storage, releases the buffer and
     * reloads delivery methods. A failed query is logged and returns before the reload.
     */
    class PlaceComplete implements OnCompleteListener<PlaceBufferResponse> {

        private boolean isAddress;

        public PlaceComplete(boolean isAddress) {
            this.isAddress = isAddress;
        }

        @Override
        public void onComplete(@NonNull Task<PlaceBufferResponse> task) {

            try {
                PlaceBufferResponse places = task.getResult();

                // Get the Place object from the buffer.
                Place place = places.get(0).freeze();

                if (isAddress) {
                    CheckoutData.INSTANCE.getAddressData().setPlace(place);
                    Stream.of(methodFieldsLayouts)
                            .filter(fieldFilter -> ((Field) fieldFilter.getTag()).getType() == FieldType.PLACE_ID)
                            .findFirst()
                            .ifPresent(fillPlace -> {
                                if (place != null) {
                                    fillPlace.getEditText().setText(place.getName());
                                }
                            });
                    keyValueStorage.put(KeyType.deliveryAddress, place.getName().toString());
                } else {
                    CheckoutData.INSTANCE.getRegionData().setPlace(place);
                    cityTextView.setText(place.getName());
                    keyValueStorage.put(KeyType.deliveryRegion, place.getName().toString());
                }
                places.release();
            } catch (RuntimeRemoteException | RuntimeExecutionException e) {
                Logger.Companion.e(TAG, "Place query did not complete.", e);
                return;
            }
            viewModel.updateMethodList(REQ_METHOD);
        }
    }

    /**
     * Returns 0 for an empty field, -1 when the value exceeds the allowance bound and -2 when it
     * does not parse; callers treat any negative result as invalid. Example: interSum 1000,
     * proportion 0.3, amount 500 and typed 350 give -1, since 350 > 300. The bound here is not
     * floored and is skipped when there is no proportion.
     */
    private double getBonusValue() {
        if (bonusTextInputLayout.getEditText().getText() == null
                || bonusTextInputLayout.getEditText().getText().length() == 0) {
            return 0;
        } else {
            try {
                double value = Double.parseDouble(bonusTextInputLayout.getEditText().getText().toString());
                if (bonus != null && bonus.availableProportion != null && value > Math.min(interSum * bonus.availableProportion, bonus.amount)) {
                    value = -1.0;
                }
                return value;
            } catch (NumberFormatException e) {
                return -2.0;
            }
        }
    }

    /**
     * Refreshes the item count, subtotal and promo state from the cart. A positive promo price
     * sets promoSum to the difference. Example: a total of 1000 with promo price 850 gives
     * promoSum 150, shown as -150.
     */
    private void updateOrderInfo(@NonNull CartInfo cartInfo) {
        String itemsCount = getResources().getQuantityString(R.plurals.shop_items_category_card, cartInfo.getCountCart(), cartInfo.getCountCart());
        itemsCountTextView.setText(itemsCount);

        interSum = cartInfo.getTotalPrice();

        interSumTextView.setText(CurrencyUtil.INSTANCE.getFormattedSum(configProvider, interSum, false, true));

        String promo = cartInfo.getPromo();
        viewModel.setOrderPromo(promo);
        isPromoApplied = cartInfo.getPriceWithPromo() > 0;
        FieldUtils.INSTANCE.updatePromo(promo, promoTextInputLayout, applyButton, isPromoApplied);
        if (cartInfo.getPriceWithPromo() > 0) {
            promoSum = interSum - cartInfo.getPriceWithPromo();
            promoSumTextView.setText(CurrencyUtil.INSTANCE.getFormattedSum(configProvider, -promoSum, false, true));
            promoSumTextView.setVisibility(View.VISIBLE);
            promoTitleTextView.setVisibility(View.VISIBLE);
        } else {
            promoSumTextView.setVisibility(View.GONE);
            promoTitleTextView.setVisibility(View.GONE);
            promoSum = 0;
        }
        updateSum();
    }

    /**
     * The displayed total is subtotal plus delivery minus bonus and promo, while the price given
     * to the view model leaves the bonus out. Example: 1000 + 200 - 300 - 100 shows 800 and sets
     * an order price of 1100. The delivery line is rewritten only when a method is selected.
     */
    private void updateSum() {
        if (deliveryMethodDialogData != null && deliveryMethodDialogData.hasItem()) {
            if (deliverySum != null && appInfo.getShowDeliveryPrice()) {
                delivSumTextView.setText(CurrencyUtil.INSTANCE.getFormattedSum(configProvider, deliverySum, false, true));
            } else {
                delivSumTextView.setText(R.string.no_delivery_price);
            }
        }
        double deliverySumValue = deliverySum == null ? 0 : deliverySum;
        double totalSum = interSum + deliverySumValue;
        totalSum -= bonusSum;
        totalSum -= promoSum;

        viewModel.setOrderPrice(interSum + deliverySumValue - promoSum);

        totalSumTextView.setText(CurrencyUtil.INSTANCE.getFormattedSum(configProvider, totalSum, false, true));
    }

    /**
     * Sets the type of the given product objects themselves to image before submitting them as a
     * new list.
     */
    private void updateOrderItems(@NonNull List<BaseProduct> items) {
        List<BaseProduct> cartItems = new ArrayList<>();
        Stream.of(items).forEach(baseProduct -> {
            baseProduct.type = Type.TYPE_IMAGE;
            cartItems.add(baseProduct);
        });
        catalogAdapter.submitList(cartItems);
    }

    /**
     * Timestamp is the current time; a missing delivery sum is recorded as 0.
     */
    private OrderData createOrderData(String id, double costFinalInt) {
        double deliverySum = this.deliverySum == null ? 0d : this.deliverySum;
        return new OrderData(id, System.currentTimeMillis(), costFinalInt, deliverySum);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.Companion.d(TAG, "onActivityResult: " + requestCode + ", " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);

        // Google Pay results come first. OK sends the token, cancel only removes the loader, and
        // an error clears the pending order and shows the generic alert. Other codes act only on
        // RESULT_OK, apart from the place autocomplete error, which is logged.
        if (requestCode == RequestCodes.REQ_GOOGLE_PAY) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    PaymentData paymentData = PaymentData.getFromIntent(data);
                    handleGoogleTokenSuccess(paymentData);
                    break;
                case Activity.RESULT_CANCELED:
                    viewModel.setLoadingStatus(CheckoutLoadingType.LOADED);
                    break;
                case AutoResolveHelper.RESULT_ERROR:
                    viewModel.clearNewOrder();
                    viewModel.setShowError(null);
                    break;
            }
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Each picker result updates both the view model and the local card from the same
                // position.
                case RequestCodes.DIALOG_CODE_PAYMENT_TYPE:
                    viewModel.onPaymentTypesSelected(getListPosition(data));
                    onPaymentTypesSelected(getListPosition(data));
                    break;
                case RequestCodes.DIALOG_CODE_DELIVERY_METHODS:
                    viewModel.onDeliveryMethodsSelected(getListPosition(data));
                    onDeliveryMethodsSelected(getListPosition(data));
                    break;
                case RequestCodes.DIALOG_CODE_REGIONS:
                    viewModel.onRegionSelected(getListPosition(data), REQ_METHOD);
                    onRegionSelected(getListPosition(data));
                    break;
                // Saved cards are tracked only locally; saveFields persists the chosen title.
                case RequestCodes.DIALOG_CODE_SAVED_CARDS:
                    onCardSelected(getListPosition(data));
                    break;
                case REQ_INIT:
                    viewModel.init(REQ_INIT, REQ_METHOD, REQ_PROMO, keyValueStorage.get(KeyType.deliveryId), keyValueStorage.get(KeyType.payment_id), keyValueStorage.get(KeyType.card), getString(R.string.no_delivery_price), geoDataClient, getRegionTitle());
                    break;
                case REQ_METHOD:
                    viewModel.updateMethodList(REQ_METHOD);
                    break;
                case REQ_ORDER:
                    // Retries order creation with the bonus field as it reads now, passing through
                    // the shop-closed check again.
                    makeNewOrderWithCheck(getBonusValue());
                    break;
                case REQ_PROMO:
                    viewModel.applyPromo(promoTextInputLayout.getEditText().getEditableText().toString());
                    break;
            }
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
            Status status = PlaceAutocomplete.getStatus(getContext(), data);
            Logger.Companion.e(TAG, status.getStatusMessage());
        }
    }

    /**
     * LOADING and LOADED also swap the form out and back in; the OPEN_ variants only toggle the
     * progress bar over the form already shown.
     */
    private void showProgress(CheckoutLoadingType loadingType) {
        if (loadingType == null) {
            return;
        }

        switch (loadingType) {
            case LOADING:
                progressView.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                break;
            case LOADED:
                progressView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                break;
            case OPEN_LOADING:
                progressView.setVisibility(View.VISIBLE);
                break;
            case OPEN_LOADED:
                progressView.setVisibility(View.GONE);
                break;
        }

    }

    private void setAgreeText() {
        agreeTextView.setText(SpannableUtils.INSTANCE.underlineString(getString(R.string.agree_conditions)));
        agreeTextView.setOnClickListener(new ConditionsOnClickListener(configProvider, false));
    }

    /**
     * For each field layout, the first error whose field id equals the id of the layout's Field
     * tag is shown and focused. Fields with no matching error keep their earlier state, while a
     * null error list clears every field.
     */
    private void setErrors(List<com.melranor.cabinet_api.models.error.Error> errors, List<TextInputLayoutWithId> layouts) {
        for (int i = 0; i < layouts.size(); i++) {
            TextInputLayout layout = layouts.get(i);
            Field tag = (Field) layout.getTag();
            if (errors != null) {
                String errorMessageTxt;
                for (int j = 0; j < errors.size(); j++) {
                    if (errors.get(j).getFieldId().equals(tag.getId())) {
                        errorMessageTxt = errors.get(j).getErrorMessage();
                        CheckOutUtils.setErrorAndFocus(layout, scrollView, errorMessageTxt);
                        break;
                    }
                }
            } else {
                CheckOutUtils.removeError(layout);
            }
        }
    }

    /**
     * Cannot be dismissed by tapping outside, only by the OK button. A null title is allowed, as
     * the promo success message uses.
     */
    private void showAlert(String message, String title) {
        new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(getString(R.string.ok), (dialogInterface, which) -> dialogInterface.cancel())
                .show();
    }

    /**
     * When a region place is known, the deliveryInfo value kept under the place id is moved to the
     * key addressId before sending. The request also carries code, both field maps and the bonus
     * amount.
     */
    private void makeNewOrder(double bonusValue) {
        Place regionPlace = CheckoutData.INSTANCE.getRegionData().getPlace();
        String region = null;
        if (regionPlace != null) {
            region = deliveryInfo.remove(regionPlace.getId());
        }
        if (region != null) {
            deliveryInfo.put(addressId, region);
        }

        viewModel.makeNewOrder(REQ_ORDER, code, orderInfoMap, deliveryInfo, bonusValue);
    }

    /**
     * With no timer, or with the shop open, the order is sent at once. When the shop is closed,
     * configuration decides between a confirmation whose OK sends the order and a notice that
     * sends nothing.
     */
    private void makeNewOrderWithCheck(double bonusValue) {
        if (shopTimer == null) {
            makeNewOrder(bonusValue);
            return;
        }
        if (shopTimer.showFinishedTimer()) {
            if (appInfo.getCanMakeOrderWhenShopClosed()) {
                new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                        .setCancelable(false)
                        .setMessage(R.string.order_processing_tomorrow)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.cancel();
                            makeNewOrder(bonusValue);
                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                        .show();
            } else {
                new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle)
                        .setCancelable(false)
                        .setMessage(R.string.order_processing_closed)
                        .setPositiveButton(R.string.ok, (dialog, which) -> dialog.cancel())
                        .show();
            }
        } else {
            makeNewOrder(bonusValue);
        }
    }

    private void setPromoVisibility() {
        // The promo field and its button are shown or hidden together on each delivery method
        // emission.
        if (appInfo.getShowPromoInCart()) {
            applyButton.setVisibility(View.VISIBLE);
            promoTextInputLayout.setVisibility(View.VISIBLE);
        } else {
            applyButton.setVisibility(View.GONE);
            promoTextInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the name of a resolved region place, falling back to the last name PlaceComplete
     * saved under KeyType.deliveryRegion.
     */
    private Optional<String> getRegionTitle() {
        Place regionPlace = CheckoutData.INSTANCE.getRegionData().getPlace();
        if (regionPlace != null) {
            return Optional.of(regionPlace.getName().toString());
        }
        return keyValueStorage.get(KeyType.deliveryRegion);
    }

    /**
     * The first layout's height is the reference; below 90 percent of it the agreement text is
     * hidden. Example: a first height of 2000 hides it at any height under 1800 and shows it again
     * from 1800 up.
     */
    @Override
    public void onGlobalLayout() {
        if (viewHeight < 0) {
            viewHeight = view.getHeight();
        }
        if (view.getHeight() < viewHeight * 0.9) {
            agreeTextView.setVisibility(View.GONE);
        } else {
            agreeTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit clears an earlier invalid-value error on the bonus field.
        CheckOutUtils.removeError(bonusTextInputLayout);
    }

    /**
     * Typed text becomes bonusSum directly, without the allowance bound that getBonusValue
     * applies. Unparsable text is logged, leaving bonusSum and the total as they were.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try {
            if (editable.toString().isEmpty()) {
                bonusSum = 0;
            } else {
                bonusSum = Double.parseDouble(editable.toString());
            }
            bonusSumTextView.setText(CurrencyUtil.INSTANCE.getFormattedSum(configProvider, -bonusSum, false, false));
            updateSum();
        } catch (Exception e) {
            Logger.Companion.e(TAG, e.getMessage());
        }
    }

    /**
     * Shows the Google Pay button in place of the checkout button; showCheckoutButton does the
     * reverse, so after either call only one of the two is visible.
     */
    private void showGooglePayButton() {
        if (checkoutButton.getVisibility() != View.GONE) {
            checkoutButton.setVisibility(View.GONE);
        }
        if (googlePayButton.getVisibility() != View.VISIBLE) {
            googlePayButton.setVisibility(View.VISIBLE);
        }
    }

    private void showCheckoutButton() {
        if (checkoutButton.getVisibility() != View.VISIBLE) {
            checkoutButton.setVisibility(View.VISIBLE);
        }
        if (googlePayButton.getVisibility() != View.GONE) {
            googlePayButton.setVisibility(View.GONE);
        }
    }

    class CheckOutListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // fromAction without a scheduler runs click on the calling thread during subscribe.
            // The progress states wrap it, and the disposable joins the inherited
            // compositeDisposable.
            compositeDisposable.add(
                    Completable.fromAction(this::click)
                            .doOnSubscribe(disposable -> showProgress(CheckoutLoadingType.LOADING))
                            .doAfterTerminate(() -> showProgress(CheckoutLoadingType.LOADED))
                            .subscribe());

        }

        /**
         * Checks run in order. A delivery or payment picker with no selection shows a toast and
         * stops, then both field forms are checked, then the bonus value, where any negative
         * result marks the bonus field.
         */
        private void click() {
            KeyboardUtils.INSTANCE.hideKeyboard(getActivity());
            if (deliveryMethodDialogData != null && !deliveryMethodDialogData.hasItem()) {
                Toast.makeText(getContext(), getString(R.string.delivery_input_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            if (paymentDialogData != null && !paymentDialogData.hasItem()) {
                Toast.makeText(getContext(), getString(R.string.payment_input_hint), Toast.LENGTH_SHORT).show();
                return;
            }

            // Both checks run before the && combines them, so each form marks its own missing
            // fields.
            boolean deliveryFields = FieldUtils.INSTANCE.checkFieldsInput(deliveryInfo, methodFieldsLayouts, scrollView);
            boolean orderFields = FieldUtils.INSTANCE.checkFieldsInput(orderInfoMap, staticFieldsLayouts, scrollView);

            if (deliveryFields && orderFields) {
                double bonusValue = getBonusValue();
                if (bonusValue < 0) {
                    CheckOutUtils.setErrorAndFocus(bonusTextInputLayout, null, getString(R.string.error_incorrect_value));
                } else {
                    CheckOutUtils.removeError(bonusTextInputLayout);
                    makeNewOrderWithCheck(bonusValue);
                }
            }
        }
    }

    /**
     * Opens a single-choice list of the dialog titles with this fragment as target, so the choice
     * returns to onActivityResult under code. Fields are saved first, and a position of -1
     * preselects entry 0.
     */
    class CardDialogClickListener implements View.OnClickListener {

        private final DialogData dialogData;
        private final String title;
        private final int code;

        CardDialogClickListener(DialogData arg, String title, int code) {
            this.dialogData = arg;
            this.title = title;
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            KeyboardUtils.INSTANCE.hideKeyboard(getActivity());
            saveFields();
            if (dialogData.getTitles() != null) {
                ListDialogFragment dialog = ListDialogFragment.newInstanceSingleChoice(
                        dialogData.getTitles(),
                        title,
                        dialogData.getPosition() == -1 ? 0 : dialogData.getPosition());
                dialog.setTargetFragment(NewProcedureCheckoutFragment.this, code);
                dialog.show(getFragmentManager(), DIALOG_BASE);
            }
        }
    }
}
