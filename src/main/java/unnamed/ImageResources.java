package unnamed;

/** Image source of the list renderers; a Bundle. */
public interface ImageResources {
    Image2 getImage(String id);
}
