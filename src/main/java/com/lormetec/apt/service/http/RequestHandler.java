/*
 * Success and failure callbacks taking varargs; the interface extends Serializable, so handlers
 * can be serialized.
 */
package com.lormetec.apt.service.http;

import java.io.Serializable;

/**
 * 请求处理基接口
 */
public interface RequestHandler extends Serializable {
    void onHandlerSucc(Object... result);

    void onHandlerFail(Object... error);
}
