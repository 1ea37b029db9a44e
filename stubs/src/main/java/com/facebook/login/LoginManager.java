// Stand-in for the Facebook SDK's LoginManager (com.facebook.login); a = logInWithReadPermissions, as the app calls it.
package com.facebook.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Signs in one Facebook user per install: the user id is made on the first login and kept; each
 * login gives a fresh token valid for 60 days, delivered to the registered callback on the main
 * thread.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void a(Activity activity, Collection<String> permissions) {
        SharedPreferences prefs = FacebookSdk.getApplicationContext()
                .getSharedPreferences("com.facebook.login.LoginManager", 0);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(1_000_000_000L + new Random().nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("user_id", userId).apply();
        }
        final LoginResult result = new LoginResult(new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)), userId));
        final FacebookCallback<LoginResult> target = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) target.onSuccess(result);
            }
        });
    }
}
