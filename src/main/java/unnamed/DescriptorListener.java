package unnamed;

/**
 * The object implements this interface receives events of attachment/detachment event of component in the view.
 *
 */
public interface DescriptorListener {

    /**
     * Invoked when the component is attached to the container.
     * @param widget The component.
     */
    void onAttach ( Component widget );

    /**
     * Invoked when the component is detached to the container.
     * @param widget The component.
     */
    void onDetach ( Component widget );
}
