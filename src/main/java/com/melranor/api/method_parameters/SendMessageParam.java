package com.melranor.api.method_parameters;

import java.io.Serializable;

/**
 * Param of the SendMessage action. No code builds one, so it carries no fields yet.
 */
public class SendMessageParam implements Serializable {
}
