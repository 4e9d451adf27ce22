package com.samsung.msca.samsungvr.sdk;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * <b>This class contains implementation details that may change at any point and should not be referenced directly</b>
 */
/* package */ final class JsonBindings {

    private static final String tag = Logs.tagFor(JsonBindings.class);

    interface Bindable<CONTAINER> {
        void onAttach();
        void onDetach();
        boolean loadJson(final JSONObject source);
        Object toValue();
        void reset();
    }

    /**
     * <p>Use this class as a base for the implementation of the internal bindings API</p>
     * <p><b>This class contains implementation details that may change at any point and should not be referenced directly</b></p>
     */
    /* package */ static abstract class BaseBinding<CONTAINER extends EntityCaches.ApiOwner> implements Bindable<CONTAINER> {
        /**
         * Raw map keyed by the descriptor's enum type. It also serves as the lock for the *Locked
         * methods.
         */
        private final EnumMap values;
        private final Bindable owner;
        private final JsonBindings.FieldDescriptor descriptor;
        protected final CONTAINER container;

        protected BaseBinding(FieldDescriptor descriptor, Bindable owner, CONTAINER container, JSONObject json) throws IllegalArgumentException {
            this.container = container;
            final Class type = descriptor.getEnumType();
            this.values = new EnumMap(type);
            // With no owner given, the binding acts as its own owner.
            this.owner = null != owner ? owner : this;
            this.descriptor = descriptor;
            if (null != json) {
                // The map starts empty, so this fails when no key yields a stored value. For
                // example {} or {"unknownKey": 1} both throw.
                if (false == applyJsonLocked(json)) {
                    throw new IllegalArgumentException();
                }
            }
        }

        protected BaseBinding(FieldDescriptor descriptor, CONTAINER container, JSONObject json) throws  IllegalArgumentException {
            this(descriptor, null, container, json);
        }

        /**
         * Apply a Json representation to the current object
         * @param source The JSONObject describing the current object
         * @return True if any fields were changed, false otherwise
         */
        protected boolean applyJson(final JSONObject source) {
            boolean changed = false;
            // Keys that do not map to an enum constant are skipped. opt() returns JSONObject.NULL
            // for a JSON null, so such a value is stored unless convertValue maps it to null.
            final Iterator keys = source.keys();
            while (keys.hasNext()) {
                final String key = (String)keys.next();
                final Enum field = descriptor.parseEnum(key);
                if (null == field) {
                    continue;
                }
                final Object value = source.opt(key);
                // The non-short-circuit |= applies every key. One changed field is enough to
                // report a change.
                changed |= setValue(field, value);
            }
            return changed;
        }

        protected boolean applyJsonLocked(JSONObject source) {
            boolean changed = false;
            synchronized(values) {
                changed = applyJson(source);
            }
            return changed;
        }

        private boolean equalValues(Object oldValue, Object newValue) {
            // A null pair counts as equal. equals() is tried both ways so a null on either side is
            // handled.
            return oldValue == newValue || (null != oldValue && oldValue.equals(newValue)) || (null != newValue && newValue.equals(oldValue));
        }
        private boolean removeValue(Enum<?> field) {
            this.values.remove(field);
            return true;
        }

        private boolean putValue(Enum<?> field, Object value) {
            values.put(field, value);
            return true;
        }

        private boolean replaceValue(Enum<?> field, Object oldValue, Object newValue) {
            values.put(field, newValue);
            return true;
        }

        protected boolean setValueConverted(final Enum field, Object newValue, final boolean convert) {
            final Object oldValue = this.values.get(field);
            // Convert the incoming value before comparing it with the stored one
            if (convert) {
                newValue = descriptor.convertValue(field, newValue);
            }
            if (equalValues(oldValue, newValue)) {
                // No change
                return false;
            } else if (null == newValue) {
                // Removing the field
                return removeValue(field);
            } else if (null == oldValue) {
                // First time field gets a value
                return putValue(field, newValue);
            }
            // Replacing the field value
            return replaceValue(field, oldValue, newValue);
        }

        protected boolean setValue(final Enum field, Object newValue) {
            return setValueConverted(field, newValue, true);
        }

        /* package */ Object getValue(final Enum field) {
            // Unsynchronized. Callers on other threads use getValueLocked().
            return values.get(field);
        }

        /* package */ Object getValueLocked(final Enum field) {
            synchronized (values) {
                return getValue(field);
            }
        }

        public CONTAINER getContainer() {
            return container;
        }
    }

    /**
     * <p>Describes the fields of a binding and how they are read, written and applied</p>
     * <p><b>This class contains implementation details that may change at any point and should not be referenced directly</b></p>
     */
    /* package */ static abstract class FieldDescriptor<CONTAINER extends EntityCaches.ApiOwner, CONTAINED extends Bindable> {
        private final Class<Enum> enumType;

        protected FieldDescriptor(final Class enumType) {
            this.enumType = enumType;
        }

        /* package */ Class<Enum> getEnumType() {
            return enumType;
        }

        /* package */ Enum parseEnum(final String key) {
            // Unknown names make Enum.valueOf throw. The exception is swallowed, and null tells
            // applyJson to skip the key.
            final String enumName = keyFor(key);
            if (null != enumName) {
                try {
                    return Enum.valueOf(enumType, enumName);
                } catch (Exception e) {
                    // Not a valid field
                }
            }
            return null;
        }

        /**
         * Create a bindable object from a JSON, raise {@link IllegalArgumentException} if the json is invalid
         */
        /* package */ abstract CONTAINED create(CONTAINER container, final JSONObject json) throws IllegalArgumentException;

        /* package */ abstract void applyValues(final Object value, final CONTAINER container, List<CONTAINED> contained);

        /* package */ abstract void applyValue(final Object value, final CONTAINER container, CONTAINED contained);

        /**
         * Return the mapped name for an enum associated with the key in the json representation of the binding,
         * by default the key itself is used
         */
        /* package */ String keyFor(final String value) {
            // Identity by default, so JSON keys must match enum constant names exactly unless this
            // is overridden.
            return value;
        }

        /**
         * Set the value on the json object for that field
         */
        /* package */ abstract void writeValue(final Object value, final CONTAINER container, CONTAINED contained);

        /* package */ Object convertValue(final Enum<?> field, final Object value) {
            // Pass-through by default. Overrides run before the equality check in
            // setValueConverted.
            return value;
        }

        /**
         * Apply any fields processing or cache management needed to react to the applied change.
         */
        /* package */ abstract void onChanged(final Object field, CONTAINER container, CONTAINED contained);

        /* package */ abstract void onRemoved(final Object field, final CONTAINER container, CONTAINED contained);

        /**
         * Read a value from the given JSON object
         */
        /* package */ abstract Object readValue(final JSONObject json);
    }
}
