// Stand-in for the NebulaX engine SDK: the Cube engine type (the key its proxies are registered under).
package com.alipay.mobile.nebulax.engine.cube;

public class CubeEngine {
}
