// Stand-in for the NebulaX engine SDK: a node of the engine's app/page tree (pages and engines are nodes).
package com.alipay.mobile.nebulax.kernel.node;

public interface Node {
}
