/*
 * Lists the keys under which values are stored; each constant's name() becomes the stored
 * preference key.
 */
package com.melranor.api.storage;

public enum  KeyType {

    appId,
    appToken,
    refreshToken,
    expireTime,
    accessToken,
    deliveryInfo,
    deliveryFields,
    payment_id,
    deliveryId,
    //для карт
    card,
    version,
    configSyncDate,
    regFields,
    deliveryRegion,
    deliveryAddress,
    phoneNumber,
    START_SCREENS,
}
