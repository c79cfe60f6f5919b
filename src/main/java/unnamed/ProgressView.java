package unnamed;

/**
 * Progress bar of the splash screen, 0..100: the track image tiled across, the filled part tiled with the
 * bar image, framed by the frame image.
 */
final class ProgressView extends Component {
	private final Image2 bar;
	private final Image2 track;
	private final Image2 frame;
	private byte progress;

	ProgressView(Image2 bar, Image2 track, Image2 frame) {
		this.bar = bar;
		this.track = track;
		this.frame = frame;
		setFocusable(false);
	}

	final void setProgress(byte progress) {
		this.progress = (byte) Math.min(progress, 100);
		repaint();
	}

	final byte getProgress() {
		return progress;
	}

	public final void paint(Painter g) {
		int filled = getWidth() * progress / 100;
		for (int x = 0; track != null && x < getWidth(); x += track.getWidth()) {
			g.drawImage(x < filled && bar != null ? bar : track, getX() + x, getY());
		}
		if (frame != null) {
			g.drawImage(frame, getX() + (getWidth() - frame.getWidth()) / 2, getY());
		}
	}

	protected final Dimension computeSize() {
		return new Dimension(MailboxRegistry.getInstance().getWidth() - 20, track != null ? track.getHeight() : 10);
	}
}
