/*
 * Stand-in for the Facebook SDK's CallbackManager (no registry serves the SDK), made by
 * CallbackManager.Factory.create(). The stand-in ShareDialog answers its callback directly, never
 * through an activity result, so onActivityResult finds nothing of its own and returns false.
 */
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
