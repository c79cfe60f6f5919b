package unnamed;

/**
 * Editable text with a cursor: symbol buttons (InsertTextListener) insert their label at the
 * cursor, which counts from 1, and ActionCommand commits the text to the listeners.
 */
class TextEditor extends TextArea {
    final void executeAction() {
        notifyListeners();
    }

    /** keeps the cursor inside the text before an insertion */
    static void prepareInsert(TextEditor editor) {
        editor.setCaretPosition(Math.max(1, Math.min(editor.getCaretPosition(), editor.getText().length() + 1)));
    }

    static int getCursor(TextEditor editor) {
        return editor.getCaretPosition();
    }

    static void moveCursor(TextEditor editor, int delta, int from) {
        editor.setCaretPosition(from + delta);
    }
}
