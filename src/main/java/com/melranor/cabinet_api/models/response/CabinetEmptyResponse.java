package com.melranor.cabinet_api.models.response;

/**
 * Data of an answer that carries nothing but a possible errorMessage.
 */
public class CabinetEmptyResponse extends CabinetResponseData {
}
