package com.weldaza.sdk.entities.init;

/**
 * A payment-security badge (for example a 3-D Secure scheme logo) the project shows, with the
 * address of its image; from the "secureLogos" object of the init answer ({"name": "url"}).
 */
public class SecureLogo {

    private final String name;
    private final String imageUrl;

    /**
     * name is a key of the secureLogos object and imageUrl its string value.
     */
    public SecureLogo(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
