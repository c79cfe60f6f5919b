package unnamed;

import java.util.Vector;

/** Listener list of a button: action listeners and item listeners, notified in the order added. */
final class StateMachine {
    private final Vector listeners = new Vector();

    final void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    final void notifyListeners(NotificationBase event) {
        for (int i = 0; i < listeners.size(); i++) {
            Object l = listeners.elementAt(i);
            if (l instanceof ActionListener) {
                ((ActionListener) l).actionPerformed(event);
            } else {
                ((ItemListener) l).onCommand(event);
            }
        }
    }
}
