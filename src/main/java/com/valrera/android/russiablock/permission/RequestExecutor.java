/*
 * Handle given to a rationale: execute resumes the pending request and cancel drops it.
 */
package com.valrera.android.russiablock.permission;

public interface RequestExecutor {

    void execute();

    /**
     * Cancel it.
     */
    void cancel();

}
