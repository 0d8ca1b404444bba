// Stand-in for the NebulaX engine SDK: the web engine type (the key its proxies are registered under).
package com.alipay.mobile.nebulax.engine.core;

public class WebEngine {
}
