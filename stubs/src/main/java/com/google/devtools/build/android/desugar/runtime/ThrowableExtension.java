/*
 * Stand-in for the desugar runtime's ThrowableExtension (Android's build tools add it to the app;
 * no registry serves it): prints the stack trace as Throwable.printStackTrace does.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
