// Stand-in for the SDK's bundled copy of Gson's TypeToken (not served by any registry): gives the
// type for the served Gson to parse with.
package com.branoro.msmartsdk.common.externalLibs.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Made as an anonymous subclass, new TypeToken&lt;X&gt;() {}, whose type argument X it gives.
 */
public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public final Type getType() {
        return type;
    }
}
