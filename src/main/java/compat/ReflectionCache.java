package compat;

import java.lang.reflect.Method;

/** Methods looked up once by reflection (DispatchTask 3): the three-parameter form, else the two-parameter one. */
public final class ReflectionCache {
    /**
     * Both stay null until set; callers must check before invoking.
     */
    public static Method primaryMethod;
    public static Method fallbackMethod;
}
