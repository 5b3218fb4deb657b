/*
 * Jackson model of the ID details a client sends: a type code, number, expiry text, name, and
 * front and back images. It uses the same JSON keys as IdCard but has no "id" key. The NON_NULL
 * rule leaves any null reference field out of the written JSON. The int idType has no null state,
 * so it is always written.
 */
package com.PelleVel.CustomerApp.models.bidder_upload_id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UploadIDRequestData {

    /**
     * Primitive, so NON_NULL never drops it. An unset type goes out as 0.
     */
    @JsonProperty("id_type")
    private int idType;

    @JsonProperty("id_number")
    private String idNumber;

    @JsonProperty("valid_upto")
    private String validUpto;

    /**
     * Leaving this null removes the "front_view_image" key from the written request entirely,
     * rather than sending a JSON null.
     */
    @JsonProperty("front_view_image")
    private ImageID frontViewImage;

    /**
     * Same NON_NULL behaviour as the front image. A one-sided ID can leave this unset, and the key
     * is then omitted.
     */
    @JsonProperty("back_view_image")
    private ImageID backViewImage;

    @JsonProperty("id_name")
    private String idName;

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

    public ImageID getFrontViewImage() {
        return frontViewImage;
    }

    public void setFrontViewImage(ImageID frontViewImage) {
        this.frontViewImage = frontViewImage;
    }

    public ImageID getBackViewImage() {
        return backViewImage;
    }

    public void setBackViewImage(ImageID backViewImage) {
        this.backViewImage = backViewImage;
    }

    public String getIdName() {
        return idName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }
}
