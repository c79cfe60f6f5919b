package unnamed;

/** Image source of the row renderers; a Bundle. */
public interface IconSet {
    Image2 get(String id);

    Image2 getIcon(String id);
}
