package com.zennolio.gamesdk.net.utilss.reflection;

import java.lang.reflect.Type;

public class ReflectionUtils {

    // Callers hand in the bean class itself, which is the type to map to.
    public static Type discoverType(Type type) {
        // The type is returned as it is; no generic type is looked up.
        return type;
    }
}
