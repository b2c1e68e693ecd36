/*
 * Observable holder of an int state and a message. Each setter records the change and notifies
 * observers, and setChanged must come before notifyObservers or the observers are not called.
 */
package mob.smart.tube.tools;

import java.util.Observable;

public final class StateNotifier extends Observable{

    private int state = 0;
    private String message;

    public StateNotifier(){

    }

    public final void setState(int state) {
        this.state = state;
        setChanged();
        notifyObservers();
    }

    public final void setStateAndMessage(int state, String message) {
        // a message always puts the notifier into state 1
        this.state = 1;
        this.message = message;
        setChanged();
        notifyObservers();
    }

    public final int getState() {
        return state;
    }

    public final String getMessage() {
        return message;
    }
}
