/*
 * Detects the soft keyboard appearing and disappearing by watching, from a background thread,
 * where the container's bottom edge sits on screen. Focus gained by any EditText under the
 * container, or a showKeyboard call, records the current bottom as targetY, sets keyboardRequested
 * and wakes the watcher. The watcher polls until the edge leaves targetY and comes back, posting
 * the listener callbacks through clearFocusHandler. It then clears the flag and has the Handler
 * clear focus from the last focused field. keyboardRequested and targetY are written on one thread
 * and read on the other, which is why both are volatile.
 */
package com.dalsano.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeyboardToggler implements View.OnFocusChangeListener {
    private ViewGroup container;
    private View focusedView;
    private volatile int targetY;
    private InputMethodManager inputMethodManager;
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the screen y. Both the UI thread and
     * the watcher overwrite it on every call.
     */
    private int[] location;
    private volatile boolean keyboardRequested;
    private KeyboardWatcherThread watcher;
    /**
     * Filled once, during construction, so EditTexts added to the layout later get no focus
     * listener.
     */
    private List<EditText> editTexts;

    /**
     * Must be constructed on a thread with a Looper, since clearFocusHandler binds to it and the
     * listener is called there. The watcher thread starts here and runs until cancel() is called.
     */
    public KeyboardToggler(ViewGroup container, InputMethodManager inputMethodManager) {
        this.container = container;
        this.makeFocusable();
        this.registerEditTexts(container);
        this.inputMethodManager = inputMethodManager;
        this.location = new int[2];
        this.keyboardRequested = false;
        this.watcher = new KeyboardWatcherThread();
        this.watcher.start();
    }

    /**
     * Walks the whole view tree depth first. For example, a container holding a LinearLayout with
     * two EditTexts registers both, in child order. An EditText is not a ViewGroup, so at most one
     * of the two branches runs per child.
     */
    private void registerEditTexts(ViewGroup container) {
        if(editTexts==null)
            editTexts=new ArrayList<EditText>();

        int numChildren = container.getChildCount();
        int childIndex=0;
        while (childIndex<=numChildren-1){
            View child = container.getChildAt(childIndex);
            if (child instanceof ViewGroup) {
                registerEditTexts((ViewGroup) child);
            }
            if(child instanceof EditText) {
                EditText editText = (EditText) child;
                editText.setOnFocusChangeListener(this);
                editText.setCursorVisible(true);
                editTexts.add(editText);
            }
            childIndex++;
        }
    }

    /**
     * Example: a container at screen y 100 with height 800 gives 900. When the keyboard shrinks
     * the window, this value moves.
     */
    private int getContainerBottom() {
        this.container.getLocationOnScreen(this.location);
        return (this.location[1] + this.container.getHeight());
    }

    private void makeFocusable() {
        this.container.setFocusable(true);
        this.container.setFocusableInTouchMode(true);
    }

    public void showKeyboard() {
        // Guards against toggling again while a watch cycle is in progress. targetY is taken
        // before the toggle, so it is the bottom edge without the keyboard.
        if(!this.keyboardRequested) {
            this.targetY = this.getContainerBottom();
            this.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            this.keyboardRequested = true;
            this.watcher.wakeUp();
        }
    }

    public void setListener(KeyboardListener listener) {
        this.watcher.setListener(listener);
    }

    public void cancel() {
        this.watcher.stopWatching();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if(focus) {
            // Updated on every focus gain, even mid-cycle, so the field cleared at the end of the
            // cycle is the one focused last. Losing focus changes nothing.
            this.focusedView = view;
            if(!this.keyboardRequested) {
                this.targetY = this.getContainerBottom();
                this.keyboardRequested = true;
                this.watcher.wakeUp();
            }
        }
    }

    public interface KeyboardListener {
        public void onKeyboardShown();
        public void onKeyboardHidden();
    }

    private class KeyboardWatcherThread extends Thread {
        /**
         * stopWatching sets this under the same lock it notifies with, so a watcher blocked in
         * wait sees false and leaves its loops.
         */
        private AtomicBoolean running;
        private KeyboardListener listener;

        public KeyboardWatcherThread() {
            super();
            this.running = new AtomicBoolean(true);
        }

        /**
         * Called after keyboardRequested is set; the watcher only waits while it is clear, so a call
         * made while it is not yet waiting is not lost.
         */
        public void wakeUp() {
            synchronized(this) {
                this.notify();
            }
        }

        public void setListener(KeyboardListener listener) {
            this.listener = listener;
        }

        public void stopWatching() {
            synchronized(this) {
                this.running.set(false);
                this.notify();
            }
        }

        // Waits until the container's bottom edge moves away from targetY (keyboard shown) and then
        // returns to it (keyboard hidden).
        @Override
        public void run() {
            while(this.running.get()) {
                synchronized(this) {
                    try {
                        // The loop re-checks after each wake, so a notify that arrives without a
                        // request just waits again.
                        while(!KeyboardToggler.this.keyboardRequested && this.running.get())
                            this.wait();
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Polls continuously, without sleeping, until the edge moves.
                int bottom = KeyboardToggler.this.getContainerBottom();
                while(bottom == KeyboardToggler.this.targetY && this.running.get()) {
                    bottom = KeyboardToggler.this.getContainerBottom();
                }
                // setListener must have been called before the first cycle reaches here. This
                // fires on the first move away from targetY in either direction: the keyboard is shown.
                // The listener is called on the UI thread, like clearFocus below.
                if(this.running.get()) {
                    KeyboardToggler.this.clearFocusHandler.post(this.listener::onKeyboardShown);
                }
                // Example: with targetY 900 and the keyboard at 500, the first loop exits at 500,
                // this loop is skipped, and the next polls every 500 ms until the edge is back at
                // 900.
                while(bottom >= KeyboardToggler.this.targetY && this.running.get()) {
                    bottom = KeyboardToggler.this.getContainerBottom();
                }
                while(bottom != KeyboardToggler.this.targetY && this.running.get()) {
                    synchronized(this) {
                        try {
                            this.wait(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    bottom = KeyboardToggler.this.getContainerBottom();
                }
                // Back at targetY: the keyboard is hidden again.
                if(this.running.get()) {
                    KeyboardToggler.this.clearFocusHandler.post(this.listener::onKeyboardHidden);
                }
                // Clearing the flag lets the next focus gain or showKeyboard call start a new
                // cycle.
                if(KeyboardToggler.this.keyboardRequested && this.running.get()) {
                    KeyboardToggler.this.keyboardRequested = false;
                }
                if(this.running.get()) {
                    // Message code 0 is the only one handleMessage acts on.
                    KeyboardToggler.this.clearFocusHandler.obtainMessage(0).sendToTarget();
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this Handler exists before the
     * watcher thread starts.
     */
    private final Handler clearFocusHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Any other message code is ignored.
            switch(message.what) {
                case 0: {
                    if(KeyboardToggler.this.focusedView != null) {
                        KeyboardToggler.this.focusedView.clearFocus();
                        KeyboardToggler.this.focusedView = null;
                    }
                    break;
                }
            }
        }
    };
}
