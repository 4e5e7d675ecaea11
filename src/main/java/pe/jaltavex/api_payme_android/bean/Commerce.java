package pe.jaltavex.api_payme_android.bean;

import java.io.Serializable;

/**
 * Merchant shown on the payment screens. commerceColor is hex without '#'; commerceLogo and
 * payButtonIcon name drawables of this package (looked up with getIdentifier).
 */
public class Commerce implements Serializable {

    private static final long serialVersionUID = 1L;

    private String commerceName;
    private String commerceColor;
    private String commerceLogo;
    private String payButtonIcon;

    public Commerce() {
    }

    public String getCommerceName() {
        return commerceName;
    }

    public void setCommerceName(String commerceName) {
        this.commerceName = commerceName;
    }

    public String getCommerceColor() {
        return commerceColor;
    }

    public void setCommerceColor(String commerceColor) {
        this.commerceColor = commerceColor;
    }

    public String getCommerceLogo() {
        return commerceLogo;
    }

    public void setCommerceLogo(String commerceLogo) {
        this.commerceLogo = commerceLogo;
    }

    public String getPayButtonIcon() {
        return payButtonIcon;
    }
}
