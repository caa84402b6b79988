/*
 * A final class holding one fixed array of eight resource ids.
 */
package com.dalterex;

public final class ThemeIds {

    // Resource ids.
    public static final int[] ids = {2130968679, 2130968681, 2130968756, 2130968775, 2130968825, 2130969236, 2130969556,
            2130969557};

}
