/*
 * Abstract marker base for the payload types that BaseResponse can carry.
 */
package com.melranor.api.responses;

import java.io.Serializable;

public abstract class BaseResponseItem implements Serializable {

}
