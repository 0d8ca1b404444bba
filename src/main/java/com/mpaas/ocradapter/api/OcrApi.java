/*
 * Declares an empty final class with no members.
 */
package com.mpaas.ocradapter.api;

public final class OcrApi {

}
