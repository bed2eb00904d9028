package unnamed;

/**
 * Option class for menu options
 */
public final class Option {

    private int index;
    private String name;
    private boolean enabled;

    /**
     * Constructor with name
     * @param name the option name
     */
    public Option(String name) {
        this.name = name;
    }

    /**
     * Constructor with name and enabled
     * @param name the option name
     * @param enabled whether enabled
     */
    public Option(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.index = 0;
    }

    /**
     * Constructor with name, enabled, and index
     * @param name the option name
     * @param enabled whether enabled
     * @param index the index
     */
    public Option(String name, boolean enabled, int index) {
        this.name = name;
        this.enabled = enabled;
        this.index = index;
    }

    /**
     * Get the index
     * @return index
     */
    public final int getIndex() {
        return this.index;
    }

    /**
     * Set the index
     * @param index the index
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Get the name
     * @return name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Check if enabled
     * @return true if enabled
     */
    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Enable the option
     * @param enable ignored parameter
     */
    public final void enable(boolean enable) {
        this.enabled = true;
    }

}
