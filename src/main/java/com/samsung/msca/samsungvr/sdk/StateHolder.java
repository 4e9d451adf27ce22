package com.samsung.msca.samsungvr.sdk;

/**
 * A simple state machine that allows its observers to know what the current
 * state is (non-persistent).
 * @param <R> the type of record for this state machine's payload
 */
class StateHolder<R> extends Observable.BaseImpl<StateHolder.StateListener<R>>  {
    interface StateListener<R> {
        void onStateChanged(R object, Enum<?> oldState, Enum<?> newState);
    }

    private static final String TAG = Logs.tagFor(StateLogSource.class);

    /**
     * Lock used to guard fields of {@link StateHolder} below
     */
    private final Object lock = new Object();

    /**
     * The current state of this state machine
     */
    private Enum<?> state;

    /**
     * The payload that is contained in this state machine
     */
    private final R payload;


    /**
     * Creates an instance of this class
     * @param payload the payload that is encapsulated within this state machine
     * @param initialState the initial state for this state machine
     */
    StateHolder(R payload, Enum<?> initialState) {
        this.state = initialState;
        this.payload = payload;
    }

    /**
     * Safely compares the current state against the passed state
     * @param testState the state that is to be compared to the
     *                  current state of this state machine
     * @return true if this state machine is in the passed state
     */
    public boolean isState(Enum<?> testState) {
        synchronized (lock) {
            // Identity comparison. Enum constants are singletons, so this agrees with equals.
            return testState == state;
        }
    }

    /**
     * Defines the new state that this state machine represents, and signals
     * to any observers that the state has changed.
     * @param newState the new state for this state machine
     * @return true if the new state is different from the state before this
     * call to setState.
     */
    public boolean setState(final Enum<?> newState) {
        Enum<?> old;
        synchronized(lock) {
            // Setting the current state again sends no notification.
            if (newState == state) {
                return false;
            }
            old = state;
            state = newState;
        }
        //
        // Notify the observers of the payload, the old and the new state.
        //
        super.iterate(new Observable.IterationObserver<StateListener<R>>() {
            @Override
            public boolean onIterate(Observable.Block<StateListener<R>> b, Object... args) {
                R o = (R) args[0];
                Enum<?> ostate = (Enum<?>) args[1];
                Enum<?> nstate = (Enum<?>) args[2];
                b.mCallback.onStateChanged(o, ostate, nstate);
                return true;
            }
        }, payload, old, newState);
        return true;

    }


}
