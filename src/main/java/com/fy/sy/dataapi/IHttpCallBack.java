/*
 * Receives a request's outcome: onFail with the IOException, or onSuccess with the parsed reply.
 */
package com.fy.sy.dataapi;

import java.io.IOException;

public interface IHttpCallBack<T>{
    void onFail(IOException e);
    void onSuccess(T resp);
}
