/*
 * Holds one shared constant string used as the social-login tag.
 */
package com.melranor.utils.text;

public class TagUtils {

    public static final String LOGIN_TAG = "Login with social networks";

}
