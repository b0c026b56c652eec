package com.tencent.klevin.listener;

/**
 * Stand-in for the Klevin ad SDK: the init result; a is failure with its code and message, b success.
 */
public interface InitializationListener {
    void a(int code, String message);

    void b();
}
