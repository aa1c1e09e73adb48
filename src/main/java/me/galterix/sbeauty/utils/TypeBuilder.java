/*
 * Collects type arguments in call order on a builder made for one raw class, then asks Gson's
 * TypeToken for the matching parameterized type.
 */
package me.galterix.sbeauty.utils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a parameterized type such as MagicApiResponse&lt;Foo&gt; for Gson.
 */
public class TypeBuilder {
    private final Class<?> rawType;
    private final List<Type> typeParams = new ArrayList<>();

    private TypeBuilder(Class<?> rawType) {
        this.rawType = rawType;
    }

    public static TypeBuilder newInstance(Class<?> rawType) {
        return new TypeBuilder(rawType);
    }

    public TypeBuilder addTypeParam(Type type) {
        // Order matters: the first argument added fills the first type parameter, so Map with
        // String then Integer builds Map<String, Integer>.
        typeParams.add(type);
        return this;
    }

    public Type build() {
        return TypeToken.getParameterized(rawType, typeParams.toArray(new Type[0])).getType();
    }
}
