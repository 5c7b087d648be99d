package com.alsavo.baseui.utils;

/**
 * A component that folds out sub-components when it is tapped.
 */
public interface ExpandableCmp {
    boolean containsSubCmps();

    /**
     * Told by the list which row was tapped to fold out (focusedPosition, -1 for none) and where the
     * component cmpId's rows start.
     */
    void markExpandPosition(String cmpId, int focusedPosition, int startPositionOfSection);
}
