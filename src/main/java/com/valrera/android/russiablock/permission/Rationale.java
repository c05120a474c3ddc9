/*
 * Shows a rationale for the given permissions and is handed a RequestExecutor whose execute or
 * cancel continues or abandons the request.
 */
package com.valrera.android.russiablock.permission;

import android.content.Context;

public interface Rationale<T> {

    void showRationale(Context context, T permissions, RequestExecutor executor);
}
