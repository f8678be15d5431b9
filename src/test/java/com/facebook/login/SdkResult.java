/*
 * Builds the Intent that a test can return as the Facebook login activity's result: a successful
 * token result stored under LoginFragment's result key. success needs the SDK to already hold an
 * application id, because the request and the token both read it.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Collections;
import java.util.UUID;

/** The intent that the Facebook SDK's login activity finishes with after a login (its result classes are package-private). */
public final class SdkResult {
    public static Intent success(String token, String userId) {
        // The request asks for the email permission under a random UUID, and the token grants that
        // same single permission.
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, Collections.singleton("email"),
                DefaultAudience.FRIENDS, "rerequest", FacebookSdk.getApplicationId(), UUID.randomUUID().toString());
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId, Collections.singleton("email"),
                null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, accessToken));
    }
}
