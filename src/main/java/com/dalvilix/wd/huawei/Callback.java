/*
 * Reports an asynchronous outcome: typed data on success, an exception on failure.
 */
package com.dalvilix.wd.huawei;

public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(Exception e);
}
