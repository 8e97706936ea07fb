/*
 * Holds six independent booleans, each with a getter and a setter. A new instance has every
 * section collapsed until resetDefaults is called, which is the only place defaults are applied.
 */
package com.evrovan.translator.bean;

/** The expanded state of the six dictionary sections; after resetDefaults the first two (usual
 *  meanings, meanings) are on, as those sections start expanded. */
public class FlagSettings {
    /**
     * False on construction; only resetDefaults or the setter turns it on.
     */
    private boolean usualExpanded;
    private boolean contentExpanded;
    private boolean phrasesExpanded;
    private boolean phrasalVerbsExpanded;
    private boolean derivativesExpanded;
    private boolean originExpanded;

    public boolean isUsualExpanded() {
        return usualExpanded;
    }

    public void setUsualExpanded(boolean usualExpanded) {
        this.usualExpanded = usualExpanded;
    }

    public boolean isContentExpanded() {
        return contentExpanded;
    }

    public void setContentExpanded(boolean contentExpanded) {
        this.contentExpanded = contentExpanded;
    }

    public boolean isPhrasesExpanded() {
        return phrasesExpanded;
    }

    public void setPhrasesExpanded(boolean phrasesExpanded) {
        this.phrasesExpanded = phrasesExpanded;
    }

    public boolean isPhrasalVerbsExpanded() {
        return phrasalVerbsExpanded;
    }

    public void setPhrasalVerbsExpanded(boolean phrasalVerbsExpanded) {
        this.phrasalVerbsExpanded = phrasalVerbsExpanded;
    }

    public boolean isDerivativesExpanded() {
        return derivativesExpanded;
    }

    public void setDerivativesExpanded(boolean derivativesExpanded) {
        this.derivativesExpanded = derivativesExpanded;
    }

    public boolean isOriginExpanded() {
        return originExpanded;
    }

    public void setOriginExpanded(boolean originExpanded) {
        this.originExpanded = originExpanded;
    }

    public void resetDefaults() {
        usualExpanded = contentExpanded = true;
        // Resetting also collapses any of these four sections the user had opened.
        phrasesExpanded = phrasalVerbsExpanded = derivativesExpanded = originExpanded = false;
    }
}
