/*
 * Post-auction state for one property as read from JSON: flags for first and completed, a name and
 * a message, the sale price as text, the sales document, other legal documents and the property
 * itself. Unknown keys are ignored, and every field has a getter and a setter.
 */
package com.PelleVel.CustomerApp.models.post_auction;

import com.PelleVel.CustomerApp.models.property.Property;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PostAuctionData {
    /**
     * Primitive flags, so a missing is_first or is_completed key reads as false.
     */
    @JsonProperty(value = "is_first")
    private boolean first;
    @JsonProperty(value = "is_completed")
    private boolean completed;
    @JsonProperty(value = "name")
    private String name;
    @JsonProperty(value = "sales_document")
    private PostAuctionDocument salesDocument;
    /**
     * Declared as ArrayList rather than List, so a setter caller must pass that class; the field
     * is null when the key is absent.
     */
    @JsonProperty(value = "other_legal_documents")
    private ArrayList<PostAuctionDocument> legalDocuments;
    /**
     * Kept as text, so no numeric parsing happens here.
     */
    @JsonProperty(value = "sale_price")
    private String salePrice;
    /**
     * A full Property object nested under the property key.
     */
    @JsonProperty(value = "property")
    private Property property;
    @JsonProperty(value = "message")
    private String message;

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PostAuctionDocument getSalesDocument() {
        return salesDocument;
    }

    public void setSalesDocument(PostAuctionDocument salesDocument) {
        this.salesDocument = salesDocument;
    }

    public ArrayList<PostAuctionDocument> getLegalDocuments() {
        return legalDocuments;
    }

    public void setLegalDocuments(ArrayList<PostAuctionDocument> legalDocuments) {
        this.legalDocuments = legalDocuments;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
