/*
 * Extends BaseResponseModel with one string, registration_status, exposed through a plain getter
 * and setter with no mapping annotations.
 */
package com.PelleVel.CustomerApp.models.response;

import com.PelleVel.CustomerApp.models.BaseResponseModel;

public class BidderRegistrationStatusResponseModel extends BaseResponseModel {

    private String registration_status;

    public String getRegistration_status() {
        return registration_status;
    }

    public void setRegistration_status(String registration_status) {
        this.registration_status = registration_status;
    }
}
