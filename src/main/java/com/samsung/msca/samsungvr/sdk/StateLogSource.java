package com.samsung.msca.samsungvr.sdk;

/**
 * Names the log source of the state machines (StateHolder).
 */
final class StateLogSource {
    private StateLogSource() {
    }
}
