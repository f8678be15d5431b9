/*
 * Builds a profile URL provider from a configuration model. Each getter of the returned object
 * reads one field of config.settings.appInfo.profileApiV2 when it is called, so no value is copied
 * when the holder is built. Every getter uses !! on profileApiV2. If that section is null, the
 * call throws a NullPointerException, but building the holder does not.
 */
package com.melranor.cabinet_api

import com.melranor.configModel.ConfigurationModel

/**
 * Has no state, so one instance can serve any number of configurations.
 */
class ProfileUrlsHolderFabric {

    /**
     * The anonymous object captures config and reads nothing until a getter runs. A later change
     * to the model's URL fields therefore shows up in later calls.
     */
    fun getProfileUrlsHolder(config: ConfigurationModel): ProfileUrlsHolder {
        // Each override maps one-to-one onto a same-purpose field, for example getAuthorizationUrl
        // to login and getRefreshUrl to updateToken.
        return object : ProfileUrlsHolder {
            override fun getBaseUrl(): String
                = config.settings.appInfo.profileApiV2!!.baseUrl
            override fun getRegistrationUrl(): String
                = config.settings.appInfo.profileApiV2!!.registration
            override fun getAuthorizationUrl(): String
                = config.settings.appInfo.profileApiV2!!.login
            override fun getRefreshUrl(): String
                = config.settings.appInfo.profileApiV2!!.updateToken
            override fun getRegFieldsUrl(): String
                = config.settings.appInfo.profileApiV2!!.registrationFields
            override fun getOrdersUrl(): String
                = config.settings.appInfo.profileApiV2!!.orders
            override fun getProfileUrl(): String
                = config.settings.appInfo.profileApiV2!!.profileInfo
            override fun getLogOutUrl(): String
                = config.settings.appInfo.profileApiV2!!.logout
            override fun getResetPasswordFieldsUrl(): String
                = config.settings.appInfo.profileApiV2!!.resetPasswordFields
            override fun getResetPasswordUrl(): String
                = config.settings.appInfo.profileApiV2!!.resetPassword
            override fun getCodeRepeatUrl(): String
                = config.settings.appInfo.profileApiV2!!.repeatUrl
            override fun getVerificationUrl(): String
                = config.settings.appInfo.profileApiV2!!.verificationUrl
            override fun getChangeUrl(): String
                = config.settings.appInfo.profileApiV2!!.changeUrl
            override fun getPhotoUrl(): String
                = config.settings.appInfo.profileApiV2!!.photoUrl
            override fun getLoginByPhoneUrl(): String
                = config.settings.appInfo.profileApiV2!!.loginByPhone
            override fun getCodeLoginUrl(): String
                = config.settings.appInfo.profileApiV2!!.codeLogin
            override fun getCodeLoginRepeat(): String
                = config.settings.appInfo.profileApiV2!!.codeLoginRepeat
        }
    }
}
