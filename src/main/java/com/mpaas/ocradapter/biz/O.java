package com.mpaas.ocradapter.biz;

/**
 * Empty marker class.
 */
public final class O {
}
