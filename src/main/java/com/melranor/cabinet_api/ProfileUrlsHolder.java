/*
 * Supplies the base URL and the endpoint paths that the cabinet calls need, one getter per
 * endpoint, so those paths can be passed in when calls are made instead of being fixed in
 * annotations.
 */
package com.melranor.cabinet_api;

public interface ProfileUrlsHolder {
    String getBaseUrl();

    String getCodeLoginUrl();

    String getAuthorizationUrl();

    String getVerificationUrl();

    String getRefreshUrl();

    String getLoginByPhoneUrl();

    String getRegFieldsUrl();

    String getRegistrationUrl();

    String getCodeRepeatUrl();

    String getCodeLoginRepeat();

    String getLogOutUrl();

    String getOrdersUrl();

    String getProfileUrl();

    String getChangeUrl();

    String getPhotoUrl();

    String getResetPasswordFieldsUrl();

    String getResetPasswordUrl();

}
