/*
 * Plain mutable holder for one step: its label, number, status and completion date as text, plus
 * independent boolean flags. Each setter changes only its own field, so keeping combinations such
 * as complete and rejected consistent is up to the callers.
 */
package com.PelleVel.CustomerApp.models;

public class ApplicationStepObject {
    /**
     * The class has no Jackson annotations, unlike the models next to it, and its strings stay
     * null until their setters run.
     */
    private String completionDate;
    private String label;
    private String stepNumber;
    private String stepStatus;
    private boolean isComplete;
    private boolean isRejected;
    /**
     * The only flag that starts true: a new step counts as not pending until setNotPending(false)
     * is called, while every other flag starts false.
     */
    private boolean isNotPending=true;
    private boolean isApproved;
    private boolean isLatest;
    private boolean isCreditCardPreAuthPending;
    private boolean isFinalStepComplete;

    public String getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(String stepNumber) {
        this.stepNumber = stepNumber;
    }

    public String getStepStatus() {
        return stepStatus;
    }

    public void setStepStatus(String stepStatus) {
        this.stepStatus = stepStatus;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isRejected() {
        return isRejected;
    }

    public void setRejected(boolean rejected) {
        isRejected = rejected;
    }

    public boolean isNotPending() {
        return isNotPending;
    }

    public void setNotPending(boolean notPending) {
        isNotPending = notPending;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean approved) {
        isApproved = approved;
    }

    public boolean isLatest() {
        return isLatest;
    }

    public void setLatest(boolean latest) {
        isLatest = latest;
    }

    public boolean isCreditCardPreAuthPending() {
        return isCreditCardPreAuthPending;
    }

    public void setCreditCardPreAuthPending(boolean creditCardPreAuthPending) {
        isCreditCardPreAuthPending = creditCardPreAuthPending;
    }

    public boolean isFinalStepComplete() {
        return isFinalStepComplete;
    }

    public void setFinalStepComplete(boolean finalStepComplete) {
        isFinalStepComplete = finalStepComplete;
    }
}
