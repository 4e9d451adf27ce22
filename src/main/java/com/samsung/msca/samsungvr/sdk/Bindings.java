package com.samsung.msca.samsungvr.sdk;

/**
 * Links bound entities to the host that owns them.
 */
final class Bindings {
    private Bindings() {
    }

    /**
     * Something that owns bound entities.
     */
    interface Host {
    }

    /**
     * The binding of one host; subclasses add what the host exposes.
     */
    abstract static class HostBinding {
        private final Host host;

        protected HostBinding(Host host) {
            this.host = host;
        }

        Host getHost() {
            return host;
        }
    }
}
