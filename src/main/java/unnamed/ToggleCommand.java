/*
 * On each action, flips the target's checked flag and then asks the target to refresh.
 */
package unnamed;

final class ToggleCommand implements ActionListener {
    private final Toggleable target;        
    ToggleCommand (final Toggleable target) {
        this.target = target;
    }
    
    public final void actionPerformed(final NotificationBase event) {
        this.target.setChecked(!this.target.isChecked());
        this.target.refresh();
    }
}
