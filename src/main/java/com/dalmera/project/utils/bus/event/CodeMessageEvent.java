package com.dalmera.project.utils.bus.event;

/** A session event: code 1 after login, -1 after logout. */
public class CodeMessageEvent {
    public final int code;
    public final String msg;

    public CodeMessageEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
