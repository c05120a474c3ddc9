/*
 * Generic single-method callback: onAction receives one value of type T.
 */
package com.valrera.android.russiablock.permission;

public interface Action<T> {

    void onAction(T data);
}
