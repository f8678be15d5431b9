package ru.ok.android.sdk;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int web_view = 2131362614;
    }

    public static final class layout {
        private layout() {
        }

        public static final int oksdk_webview_activity = 2131558574;
    }

    public static final class string {
        private string() {
        }

        public static final int error_connect = 2131820738;
        public static final int retry = 2131820899;
        public static final int no_application_data = 2131820823;
        public static final int error_timeout = 2131820747;
        public static final int authorization_canceled = 2131820600;
        public static final int suggest_canceled = 2131820947;
        public static final int api_method_cant_be_empty = 2131820591;
        public static final int error_host_lookup = 2131820740;
        public static final int error_unknown = 2131820748;
        public static final int posting_canceled = 2131820873;
        public static final int error_failed_ssl_handshake = 2131820739;
        public static final int error_ssl_not_yet_valid = 2131820745;
        public static final int invite_canceled = 2131820791;
        public static final int error_ssl_untrusted = 2131820746;
        public static final int cancel = 2131820614;
        public static final int error_ssl_expired = 2131820743;
        public static final int error_ssl_date_invalid = 2131820742;
        public static final int no_valid_token = 2131820830;
        public static final int no_ok_application_installed = 2131820828;
        public static final int error_ssl_id_mismatch = 2131820744;
    }
}
