package ixdatec;

/** Hears how putting a save into the game ended: action 200 when it worked, else status says why. */
public interface StatusCallback {
    void onResult(Object status, int action);
}
