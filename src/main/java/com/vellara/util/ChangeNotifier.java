/*
 * Shares one Observable across the app through a lazily created, double-checked singleton. Every
 * notifyObservers call marks the object changed first, so observers are always notified.
 */
package com.vellara.util;

import java.util.Observable;

public class ChangeNotifier extends Observable {

  private static volatile ChangeNotifier instance;

  public static ChangeNotifier getInstance() {
    if (instance == null) {
      synchronized (ChangeNotifier.class) {
        if (instance == null) {
          instance = new ChangeNotifier();
        }
      }
    }

    return instance;
  }

  /**
   * The constructor is public, so instances other than the shared one can also be made.
   */
  public ChangeNotifier() {

  }


  @Override
  public void notifyObservers() {
    super.setChanged();
    super.notifyObservers();
  }

  @Override
  public void notifyObservers(Object data) {
    super.setChanged();
    super.notifyObservers(data);
  }

}
