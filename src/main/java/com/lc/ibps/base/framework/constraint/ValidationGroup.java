/*
 * Empty marker interfaces that name bean-validation groups, such as SwitchVo's Group1.
 */
package com.lc.ibps.base.framework.constraint;

public interface ValidationGroup {
    interface Create {
    }

    interface Update {
    }

    interface Group1 {
    }
}
