/*
 * Jackson model of one identity card as read from JSON: a numeric type code, the card number, an
 * expiry kept as text, a display name, a record id, and front and back images held as ImageID
 * objects. The getters and setters only store and return values. JSON keys unknown to the class
 * are ignored on read.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class IdCard {

    /**
     * Primitive int, so a missing "id_type" key leaves it at 0, which cannot be told apart from a
     * sent zero.
     */
    @JsonProperty("id_type")
    private int idType;

    @JsonProperty("id_number")
    private String idNumber;

    /**
     * Raw text; no date parsing or validation happens in this class.
     */
    @JsonProperty("valid_upto")
    private String validUpto;

    @JsonProperty("front_view_image")
    private ImageID frontView;

    @JsonProperty("back_view_image")
    private ImageID backView;

    /**
     * Mapped from the plain "id" key, so it is the card's own record id, separate from idType. It
     * stays 0 when the key is absent.
     */
    @JsonProperty("id")
    private int idCardId;

    @JsonProperty("id_name")
    private String idName;

    public int getIdCardId() {
        return idCardId;
    }

    public void setIdCardId(int idCardId) {
        this.idCardId = idCardId;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public void setValidUpto(String validUpto) {
        this.validUpto = validUpto;
    }

    public ImageID getFrontView() {
        return frontView;
    }

    public void setFrontView(ImageID frontView) {
        this.frontView = frontView;
    }

    public ImageID getBackView() {
        return backView;
    }

    public void setBackView(ImageID backView) {
        this.backView = backView;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }
}
