/*
 * Abstract holder whose only state is a public, mutable byte array payload.
 */
package app.stat;

/**
 * 负载抽象类，核心是一个byte数组的数据负载
 */
public abstract class Payload {
    public byte[] data;//数据
}
