package unnamed;

/**
 * Option class for menu options
 */
public final class Option {

    /**
     * Overwritten by setScore without comparison; the caller decides what counts as the best
     * score.
     */
    private int score;
    private String name;
    private boolean enabled;

    /**
     * Constructor with name
     * @param name the option name
     */
    public Option(String name) {
        // This constructor leaves enabled false and score 0.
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
        this.score = 0;
    }

    /**
     * Constructor with name, enabled, and score
     * @param name the option name
     * @param enabled whether enabled
     * @param score the best score
     */
    public Option(String name, boolean enabled, int score) {
        this.name = name;
        this.enabled = enabled;
        this.score = score;
    }

    /**
     * Get the best score
     * @return score
     */
    public final int getScore() {
        return this.score;
    }

    /**
     * Set the best score
     * @param score the best score
     */
    public final void setScore(int score) {
        this.score = score;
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
        // Always sets enabled to true. No method here turns an option off again.
        this.enabled = true;
    }

}
