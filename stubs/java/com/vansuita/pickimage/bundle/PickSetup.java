// Stand-in for PickImage's PickSetup (library not served here): the texts of the pick dialog's two choices.
package com.vansuita.pickimage.bundle;

public class PickSetup {

    private String cameraButtonText = "Camera";
    private String galleryButtonText = "Gallery";

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }
}
