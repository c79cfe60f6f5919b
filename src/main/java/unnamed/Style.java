package unnamed;

/** The style class that is instantiated; ItemStyle and Constraints are its other names. */
public class Style extends Constraints {
}
