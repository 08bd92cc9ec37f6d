/*
 * Subclasses decide how each flag is applied; this class keeps no state.
 */
package ui;

/**
 * Switches the system bars between light and dark content.
 */
public abstract class SystemBarsStyle {
    public abstract void setLightNavigationBars(boolean on);

    public abstract void setLightStatusBars(boolean on);
}
