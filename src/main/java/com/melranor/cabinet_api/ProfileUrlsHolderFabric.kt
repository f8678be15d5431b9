package com.melranor.cabinet_api

import com.melranor.configModel.ConfigurationModel

class ProfileUrlsHolderFabric {

    /**
     * Each getter reads the config again on every access, so no URL values are captured when the
     * holder is built.
     */
    fun getProfileUrlsHolder(config: ConfigurationModel): ProfileUrlsHolder {
        // Building this holder never touches profileApiV2. If it is null, the NullPointerException
        // from !! is thrown only when some property is first read, not here.
        return object : ProfileUrlsHolder {
            override val baseUrl: String
                get() = config.settings.appInfo.profileApiV2!!.baseUrl
            override val registrationUrl: String
                get() = config.settings.appInfo.profileApiV2!!.registration
            override val authorizationUrl: String
                get() = config.settings.appInfo.profileApiV2!!.login
            override val refreshUrl: String
                get() = config.settings.appInfo.profileApiV2!!.updateToken
            override val regFieldsUrl: String
                get() = config.settings.appInfo.profileApiV2!!.registrationFields
            override val ordersUrl: String
                get() = config.settings.appInfo.profileApiV2!!.orders
            override val profileUrl: String
                get() = config.settings.appInfo.profileApiV2!!.profileInfo
            override val logOutUrl: String
                get() = config.settings.appInfo.profileApiV2!!.logout
            override val resetPasswordFieldsUrl: String
                get() = config.settings.appInfo.profileApiV2!!.resetPasswordFields
            override val resetPasswordUrl: String
                get() = config.settings.appInfo.profileApiV2!!.resetPassword
            override val codeRepeatUrl: String
                get() = config.settings.appInfo.profileApiV2!!.repeatUrl
            override val verificationUrl: String
                get() = config.settings.appInfo.profileApiV2!!.verificationUrl
            override val changeUrl: String
                get() = config.settings.appInfo.profileApiV2!!.changeUrl
            override val photoUrl: String
                get() = config.settings.appInfo.profileApiV2!!.photoUrl
            override val loginByPhoneUrl: String
                get() = config.settings.appInfo.profileApiV2!!.loginByPhone
            override val codeLoginUrl: String
                get() = config.settings.appInfo.profileApiV2!!.codeLogin
            override val codeLoginRepeat: String
                get() = config.settings.appInfo.profileApiV2!!.codeLoginRepeat
        }
    }
}
