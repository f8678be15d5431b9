/*
 * Merges the profile and cabinet responses into one status and error, fixed at construction, where
 * NEED_AUTH from either response outranks ERROR, which outranks OK.
 */
package com.melranor.screens.account.items

import com.melranor.cabinet_api.models.response.CabinetProfileResponse
import com.melranor.cabinet_api.models.response.CabinetResponse
import com.melranor.cabinet_api.models.response.ResponseStatus

data class CabinetInformation(
    val profile: CabinetResponse<CabinetProfileResponse>,
    val cabinet: CabinetResponse<CabinetProfileResponse>
) {

    val status: ResponseStatus
    val error: String?

    init {
        when {
            // Checked first, so NEED_AUTH on one response with ERROR on the other yields NEED_AUTH
            // and a null error.
            profile.type == ResponseStatus.NEED_AUTH || cabinet.type == ResponseStatus.NEED_AUTH -> {
                status = ResponseStatus.NEED_AUTH
                error = null
            }
            profile.type == ResponseStatus.ERROR || cabinet.type == ResponseStatus.ERROR -> {
                status = ResponseStatus.ERROR
                // The profile's message is used when it is non-null, otherwise the cabinet's, and
                // the error can still be null.
                error = profile.errorString ?: cabinet.errorString
            }
            else -> {
                status = ResponseStatus.OK
                error = null
            }
        }
    }
}
