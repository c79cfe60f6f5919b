package unnamed;

/** Hook that handles a command before it is shown or executed. */
abstract class CommandFilter {
    protected abstract CommandItem process(CommandItem command, CommandItem alternative);
}
