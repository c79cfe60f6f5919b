package unnamed;

/** Image source of the row renderers; a Bundle. */
public interface IconSet {
    Image2 getImage(String id);
}
