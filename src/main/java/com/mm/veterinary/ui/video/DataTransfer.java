package com.mm.veterinary.ui.video;

/**
 * Lets a list tell the screen holding it that it is about to open another screen.
 */
public interface DataTransfer {
    void setvalues(boolean flag);
}
