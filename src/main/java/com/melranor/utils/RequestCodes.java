/*
 * Shared string keys and integer codes that screens use to tag requests, results, dialogs and
 * intent data.
 */
package com.melranor.utils;

public class RequestCodes {
    public static final String ACTION_CUSTOM = "com.extradea.reference.ACTION";

    public static final String BARCODE_RESULT = "Barcode";

    public static final String BARCODE_ACTIVITY_CLASS = "com.google.android.gms.samples.vision.barcodereader.BarcodeCaptureActivity";

    public static final String PUSH_TASK_ID = "push_task_id";
    public static final String ID_TAG = "Id";
    public static final String ACCESS_TAG = "Access";

    /**
     * These are compile-time constants, so their values are copied into the code that uses them;
     * changing one here needs every user rebuilt.
     */
    public static final int REGION_CODE = 1;
    public static final int REGISTER_APP_CODE = 2;
    public static final int SCAN_CODE = 0;
    public static final int REQ_SORTING = 3;
    public static final int REQ_FILTERING = 4;
    public static final int MAKE_ORDER = 5;
    public static final int VIDEO_PLAY = 6;
    public static final int PAYPAL_ORDER = 7;
    public static final int REQUEST_LOCATION = 8;
    public static final int YANDEX_ORDER = 9;

    /**
     * A separate hundreds range, kept apart from the single-digit request codes above.
     */
    public static final int FILTER_CODE = 100;
    public static final int INST_CODE = 200;
    public static final int VK_CODE = 201;
    public static final int OK_CODE = 202;
    public static final int FIELD_CODE = 300;
    public static final int INIT_LOAD = 400;

    /**
     * Dialog codes occupy 10 to 14, with 13 taken by REQ_CHOOSE_REGION below.
     */
    public static final int DIALOG_CODE_DELIVERY_METHODS = 10;
    public static final int DIALOG_CODE_PAYMENT_TYPE = 11;
    public static final int DIALOG_CODE_SAVED_CARDS = 12;
    public static final int DIALOG_CODE_REGIONS = 14;

    public static final int REQ_CHOOSE_REGION = 13;

    /**
     * Payment codes continue the 300 range after FIELD_CODE.
     */
    public static final int REQ_GOOGLE_PAY = 304;
    public static final int REQ_CONFIRM_PAYMENT = 305;
    public static final int REQ_PAYMENT_DO = 305;
}
