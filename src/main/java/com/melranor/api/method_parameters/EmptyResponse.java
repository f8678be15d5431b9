/*
 * Serializable type with no fields, so nothing from a body is kept.
 */
package com.melranor.api.method_parameters;

import java.io.Serializable;

public class EmptyResponse implements Serializable {

}
