package unnamed;

import java.util.Vector;

/** Radio buttons of which one at most is selected. */
public final class RadioGroup {
    private final Vector buttons = new Vector();

    public final void add(RadioButton button) {
        buttons.addElement(button);
        button.group = this;
    }

    public final void select(RadioButton button) {
        for (int i = 0; i < buttons.size(); i++) {
            RadioButton b = (RadioButton) buttons.elementAt(i);
            b.setSelected(b == button);
        }
    }
}
