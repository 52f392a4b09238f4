/*
 * Stand-in for Crashlytics Answers (event analytics; no registry serves it): keeps the custom
 * events it is given, in order, in a list.
 */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers instance = new Answers();

    public final List<CustomEvent> events = new ArrayList<CustomEvent>();

    public static Answers getInstance() {
        return instance;
    }

    public synchronized void logCustom(CustomEvent event) {
        events.add(event);
    }
}
