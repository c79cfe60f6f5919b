package unnamed;

/** Another name of BorderLayout. */
public class RegionLayout extends BorderLayout {
}
