/*
 * Provides the generic machinery for storing JSON-derived properties in an EnumMap keyed by an
 * enum type. An EnumSpec names the enum, maps and converts incoming keys and values, and declares
 * factory and callback hooks for subclasses. A PropertyHolder uses the spec to turn each JSON key
 * into an enum constant and store the converted value. Every write goes through updateValue, which
 * removes, inserts or replaces an entry and reports whether anything changed; the Locked variants
 * hold the map's monitor while they run.
 */
package com.samsung.msca.samsungvr.sdk;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings({"NullableProblems", "Attributes"})
final class PropertyTypes {
    private static final String TAG = Tags.forClass(PropertyTypes.class);

    // Callbacks for JSON updates and lifecycle events; PropertyHolder does not implement them and
    // leaves them to subclasses.
    interface Attachable<CONTAINER> {

        boolean applyJson(JSONObject jsonObject);

        void onAttach();

        void onDetach();

        void onRelease();

        Object getPayload();
    }

    /**
     * Base class for enum-keyed property holders
     */
    abstract static class PropertyHolder<CONTAINER extends Bindings.Host> implements Attachable<CONTAINER> {
        protected final CONTAINER container;
        /**
         * Keyed by the spec's enum class, and also the monitor that the Locked methods synchronize
         * on.
         */
        private final java.util.EnumMap values;
        private final PropertyTypes.EnumSpec spec;
        private final PropertyTypes.Attachable listener;

        protected PropertyHolder(PropertyTypes.EnumSpec spec,
                                 PropertyTypes.Attachable listener,
                                 CONTAINER container,
                                 JSONObject json) throws IllegalArgumentException {
            this.container = container;
            final Class enumType = spec.getEnumType();
            this.values = new java.util.EnumMap(enumType);
            // A null listener makes the holder its own listener.
            this.listener = (listener == null) ? this : listener;
            this.spec = spec;

            // spec and values must be assigned before this call because applying JSON reads both.
            // A non-null JSON that changes no value, such as an empty object or one with only
            // unknown keys, makes the constructor throw.
            if (json != null && !applyJsonLocked(json)) {
                throw new IllegalArgumentException();
            }
        }

        protected PropertyHolder(PropertyTypes.EnumSpec spec, CONTAINER container, JSONObject json) throws IllegalArgumentException {
            this(spec, null, container, json);
        }

        @SuppressWarnings("BooleanMethodIsAlwaysInverted")
        protected boolean applyJson2(JSONObject json) {
            boolean changed = false;
            final Iterator<String> it = json.keys();
            while (it.hasNext()) {
                final String k = it.next();
                // Keys the spec cannot map yield null and are skipped. Because |= does not
                // short-circuit, every key is still applied after the first change.
                final Enum e = spec.parseKey(k);
                if (e != null) {
                    final Object v = json.opt(k);
                    changed |= setValue(e, v);
                }
            }
            return changed;
        }

        protected boolean applyJsonLocked(JSONObject json) {
            synchronized (values) {
                return applyJson2(json);
            }
        }

        private boolean valuesEqual(Object a, Object b) {
            // Checks equality in both directions, so a null on either side still compares; two
            // nulls match through ==.
            return (a == b) || (a != null && a.equals(b)) || (b != null && b.equals(a));
        }

        private boolean removeValue(Enum<?> k) {
            values.remove(k);
            return true;
        }

        private boolean putValue(Enum<?> k, Object v) {
            values.put(k, v);
            return true;
        }

        private boolean replaceValue(Enum<?> k, Object oldValue, Object newValue) {
            values.put(k, newValue);
            return true;
        }

        protected boolean updateValue(Enum<?> k, Object v, boolean convert) {
            // Returns true only when the stored value differs. For example, old 5 and new 5 gives
            // false; old 5 and new null removes the key and gives true; no entry and new 7 inserts
            // it and gives true.
            boolean changed = false;
            final Object oldV = values.get(k);
            // When convert is false the spec's conversion is skipped and the raw value is stored.
            final Object newV = convert ? spec.convertValue(k, v) : v;
            if (!valuesEqual(oldV, newV)) {
                if (newV == null) {
                    changed = removeValue(k);
                } else if (oldV == null) {
                    changed = putValue(k, newV);
                } else {
                    changed = replaceValue(k, oldV, newV);
                }
            }
            return changed;
        }

        protected boolean setValue(Enum<?> k, Object v) {
            return updateValue(k, v, true);
        }

        Object getValue(Enum<?> k) {
            // Reads without locking; getValueLocked wraps this in the map's monitor.
            return values.get(k);
        }

        Object getValueLocked(Enum<?> k) {
            synchronized (values) {
                return getValue(k);
            }
        }


        public CONTAINER getContainer() {
            return container;
        }

    }

    /**
     * Base class for key to entity conversion
     *
     * @param <CONTAINER> Container type
     * @param <CONTAINED> Contained entity type
     */
    abstract static class EnumSpec<CONTAINER extends Bindings.Host, CONTAINED extends Attachable> {
        private final Class<Enum> enumType;

        protected EnumSpec(Class enumType) {
            this.enumType = enumType;
        }

        /**
         * Returns enum class
         */
        Class<Enum> getEnumType() {
            return enumType;
        }

        /**
         * Maps key to enum value
         *
         * @return mapped enum value or null if mapping is not possible
         */
        Enum parseKey(String k) {
            Enum e = null;
            //noinspection ConstantConditions
            k = mapKey(k);
            if (k != null) {
                try {
                    // An unknown name makes valueOf throw, and the exception is swallowed so that
                    // the method returns null.
                    e = Enum.valueOf(enumType, k);
                } catch (Exception ex) {
                    //no-op
                }
            }
            return e;
        }

        /**
         * Allows client to do custom mapping of external keys to enum keys
         */
        String mapKey(String k) {
            // The default keeps the key unchanged; a subclass that returns null here makes
            // parseKey reject the key.
            return k;
        }

        /**
         * Allows custom conversions of values
         */
        Object convertValue(Enum<?> k, Object v) {
            return v;
        }

        /**
         * Creates new contained entity from JSON
         *
         * @param container Holder of the entity
         * @param json      JSON data for the entity
         */
        abstract CONTAINED create(CONTAINER container, JSONObject json) throws IllegalArgumentException;

        /**
         * Reads value from JSON
         *
         * @param json JSON containing property
         */
        abstract Object readValue(JSONObject json);

        /**
         * Hooks taking a key, the container and contained entities; their behavior is defined by
         * subclasses.
         */
        abstract void apply(Object key, CONTAINER container, CONTAINED v);

        abstract void applyAll(Object key, CONTAINER container, List<CONTAINED> values);

        abstract void add(Object key, CONTAINER container, CONTAINED v);

        abstract void remove(Object key, CONTAINER container, CONTAINED v);

        abstract void update(Object key, CONTAINER container, CONTAINED v);
    }

}
