package io.toro.martini.ide;

/**
 * File extensions of the languages whose usages get special handling.
 */
public enum FileExtension {
    /**
     * The value is stored without a dot; UsageUtils adds one, giving ".groovy".
     */
    GROOVY("groovy");

    private final String fileExtension;

    FileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    /**
     * The extension without a dot.
     */
    public String getFileExtension() {
        return fileExtension;
    }
}
