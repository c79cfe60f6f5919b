package unnamed;

/**
 * Entry icon and memo.
 *
 */
public final class AttachmentInfo {

    /** Icon. */
    public Image2 icon;

    /** Information about the entry. */
    public String label;
}
