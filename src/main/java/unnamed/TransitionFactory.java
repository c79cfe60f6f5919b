package unnamed;

/**
 * The empty transition: ends at once and shows the incoming form. MailboxRegistry queues one
 * when a form is shown while other transitions still run.
 */
final class TransitionFactory extends AbstractScreen {
    static AbstractScreen create() {
        return new TransitionFactory();
    }

    public AbstractScreen copy() {
        return create();
    }

    public boolean animate() {
        return false;
    }

    public void render(Painter g) {
        if (getRightPane() != null) {
            getRightPane().paint(g);
        }
    }
}
