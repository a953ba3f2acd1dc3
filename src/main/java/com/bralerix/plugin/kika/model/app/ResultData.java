package com.bralerix.plugin.kika.model.app;

/**
 * The server's answer. data is generic because each request asks for its own payload; the
 * recommend list's is a ResourceList.
 */
public class ResultData<T> {
    public T data;
}
