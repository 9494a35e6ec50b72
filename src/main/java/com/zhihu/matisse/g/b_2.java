/*
 * Declares one interface whose single method, m, takes no arguments and returns nothing.
 */
package com.zhihu.matisse.g;

public interface b_2 {
    void m();
}
