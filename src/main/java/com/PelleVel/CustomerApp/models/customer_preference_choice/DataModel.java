/*
 * Wraps the preference-choice payload: the customer's stored answers, a flag for whether they
 * answered, and the option lists for two of the questions, each list read from a JSON array of
 * choice models.
 */
package com.PelleVel.CustomerApp.models.customer_preference_choice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataModel {

    @JsonProperty(value = "answers")
    private AnswersModel answers;

    /**
     * Boxed, so it may be null when the key is missing.
     */
    @JsonProperty(value = "is_answered")
    private Boolean isAnswered;

    @JsonProperty(value = "why_are_you_here_for")
    private List<WhyAreYouHereForModel> whyAreYouHereFor;

    @JsonProperty(value = "how_did_you_hear_about_us")
    private List<HowDidYouHearAboutUsModel> howDidYouHearAboutUs;

    public AnswersModel getAnswers() {
        return answers;
    }

    public void setAnswers(AnswersModel answers) {
        this.answers = answers;
    }

    public Boolean getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(Boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    /**
     * Never returns null: a missing list yields a new empty ArrayList on each call, so items added
     * to that list are not kept in the model.
     */
    public List<WhyAreYouHereForModel> getWhyAreYouHereFor() {

        return whyAreYouHereFor == null ? new ArrayList<>() : whyAreYouHereFor;
    }

    public void setWhyAreYouHereFor(List<WhyAreYouHereForModel> whyAreYouHereFor) {
        this.whyAreYouHereFor = whyAreYouHereFor;
    }

    /**
     * Follows the same null-to-empty rule as the list above.
     */
    public List<HowDidYouHearAboutUsModel> getHowDidYouHearAboutUs() {
        return howDidYouHearAboutUs == null ? new ArrayList<>() : howDidYouHearAboutUs;
    }

    public void setHowDidYouHearAboutUs(List<HowDidYouHearAboutUsModel> howDidYouHearAboutUs) {
        this.howDidYouHearAboutUs = howDidYouHearAboutUs;
    }
}
