package dev.cysatec.content.gantry;

import org.jetbrains.annotations.Nullable;

/**
 * Holds a {@link GantrySlide} coupling.
 */
public interface GantrySlideHolder {

    /**
     * Null when no slide couples this carriage.
     */
    @Nullable
    GantrySlide cysatec$slide();

    /**
     * Null removes the coupling.
     */
    void cysatec$setSlide(@Nullable GantrySlide slide);
}
