// Stand-in for RongCloud push's PushType: the channel a push came by (here only RongCloud's own).
package io.rong.push;

public enum PushType {
    RONG
}
