// Stand-in for RongCloud IMLib's MessageTag: a message type's object name and whether the server stores it
// (ISPERSISTED) and counts it as unread (ISCOUNTED).
package io.rong.imlib.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0, ISPERSISTED = 1, ISCOUNTED = 3, STATUS = 16;

    String value();

    int flag() default NONE;
}
