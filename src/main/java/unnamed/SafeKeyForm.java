/*
 * Filters key presses before the panel handles them: key -5 is passed on as -6, and -7 is dropped
 * while command 1 has an empty name. Any exception is logged, not thrown.
 */
package unnamed;

import com.miravio.utils.LoggerRegistry;

final class SafeKeyForm extends Panel {

    public final void handleKeyPress(int keyCode) {
        try {
            if (keyCode == -5) {
                keyCode = -6;
            }
            CommandItem command = getCommandAt(1);
            if (keyCode == -7 && command.getName().length() == 0) {
                return;
            }
            super.handleKeyPress(keyCode);
        }
        catch (Exception e) {
            LoggerRegistry.getLogger().log(new StringBuffer().append("Exception -> ").append(e).toString());
        }
    }
}
