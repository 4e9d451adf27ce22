/*
 * Declares the base for observable entities that keep enum-keyed properties and can be bound to a
 * container. A BoundEntity builds its property holder from a spec, its container and optional
 * JSON, and wraps itself in a host binding; the container is read back through that holder.
 */
package com.samsung.msca.samsungvr.sdk;

import org.json.JSONObject;

final class BoundTypes {
    /**
     * Base class for bound entities
     */
    abstract static class BoundEntity<CONTAINER extends Bindings.Host, OBSERVER> extends Observable.BaseImpl<OBSERVER> implements PropertyTypes.Attachable<CONTAINER>, Bindings.Host {
        protected final PropertyTypes.PropertyHolder<CONTAINER> state;
        protected final Bindings.HostBinding binding;

        protected BoundEntity(final PropertyTypes.EnumSpec spec, final CONTAINER container, final JSONObject json) {
            // The holder gets this entity as its listener, and every Attachable callback on the
            // holder itself throws, so those calls must not be made on state. Construction still
            // succeeds with JSON because the holder applies it through applyJsonLocked, not
            // applyJson.
            this.state = new PropertyTypes.PropertyHolder<CONTAINER>(spec, this, container, json) {
                @Override
                public boolean applyJson(JSONObject jsonObject) {
                    throw new RuntimeException();
                }

                @Override
                public void onAttach() {
                    throw new RuntimeException();
                }

                @Override
                public void onDetach() {
                    throw new RuntimeException();
                }

                @Override
                public void onRelease() {
                    throw new RuntimeException();
                }

                @Override
                public Object getPayload() {
                    throw new RuntimeException();
                }
            };

            binding = new Bindings.HostBinding(this) {

            };
        }


        public CONTAINER getContainer() {
            return state.getContainer();
        }
    }
}
